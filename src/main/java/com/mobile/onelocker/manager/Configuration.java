/*
 * A constants-only holder; the class keeps no state and has no methods.
 */
package com.mobile.onelocker.manager;

public class Configuration {

    /** The page the browser opens after the app was uninstalled (UninstallWatcher adds the facts). */
    public static final String FEEDBACK_URL = "http://feedback.example/uninstall";
}
