/*
 * Lists the browser package names this app can talk to and tells whether any of them is installed.
 * It checks them one by one through PackageInfoUtil with the app's global context.
 */
package com.mobile.onelocker.util;

import com.mobile.core.AppContext;
import com.mobile.onelocker.model.DolphinApiConfiguration;
import com.mobile.utils.PackageInfoUtil;

/**
 * The browser builds whose API this app knows (those of DolphinApiConfiguration).
 */
public class DolphinBuildVariantUtil {

    private static final String[] PACKAGE_NAMES = {
            "mobi.mgeek.TunnyBrowser",
            "com.mimeren.browser.android.jp",
    };

    /**
     * In order of preference; a copy, so callers cannot change the list.
     */
    public static String[] getDolphinBuildVariantPackageNames() {
        return PACKAGE_NAMES.clone();
    }

    /**
     * Decided by DolphinApiConfiguration, not by PACKAGE_NAMES.
     */
    public static boolean isDolphinBrowser(String packageName) {
        return DolphinApiConfiguration.isDolphinPackage(packageName);
    }

    public static boolean isDolphinBrowserInstalled() {
        // Stops at the first installed package in PACKAGE_NAMES order; false when none is
        // installed.
        for (String packageName : PACKAGE_NAMES) {
            if (PackageInfoUtil.isAppInstalled(AppContext.getInstance(), packageName)) {
                return true;
            }
        }
        return false;
    }
}
