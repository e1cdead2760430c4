package com.mobile.core;

import android.app.Application;
import android.content.ContextWrapper;

/**
 * The application context, reachable from anywhere once {@link #init(Application)} ran.
 */
public class AppContext extends ContextWrapper {

    private static AppContext sInstance;

    private AppContext(Application app) {
        super(app);
    }

    public static void init(Application app) {
        sInstance = new AppContext(app);
    }

    public static AppContext getInstance() {
        return sInstance;
    }
}
