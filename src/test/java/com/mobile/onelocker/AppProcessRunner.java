/*
 * Test runner that changes only how Robolectric's sandbox class loader is configured, keyed to
 * each test method.
 */
package com.mobile.onelocker;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs each test in a sandbox (class loader) of its own, as a phone starts the app in a new
 * process: the app's singletons start anew, whatever ran before in the same JVM.
 */
public class AppProcessRunner extends RobolectricTestRunner {
    public AppProcessRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** Robolectric keeps one sandbox per configuration; a name that no class has makes each test's unique. */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Builds on the superclass's configuration so all its other settings stay; the extra name,
        // such as "com.x.FooTest#bar", differs for every method.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(method.getDeclaringClass().getName() + "#" + method.getName())
                .build();
    }
}
