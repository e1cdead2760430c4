/*
 * Reads the default display's metrics through the WindowManager service on each call, and looks up
 * the system status bar height by resource name.
 */
package com.mobile.onelocker.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Window sizes in pixels.
 */
public class WindowUtil {

    private static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // These metrics can leave out space taken by system bars such as the navigation bar, so
        // they may be smaller than the physical screen.
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getWindowWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * The system's status_bar_height dimension, 0 when the platform has none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when no such resource exists, which is why 0 is returned then.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
