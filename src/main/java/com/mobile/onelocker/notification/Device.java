/*
 * Gives static checks of whether the running Android API level is at or above a given release.
 */
package com.mobile.onelocker.notification;

import android.os.Build;

public class Device {

    /**
     * Returns true from KITKAT_WATCH (API 20) onward.
     */
    public static boolean hasLemonCakeApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    }

    /**
     * Each check below compares SDK_INT with its release code using >=, so newer releases also
     * pass.
     */
    public static boolean hasKitKatApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasJellyBeanMR2Api() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean hasJellyBeanApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasICSApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
