/*
 * Opens a recommended app's page, first in the Play Store app and, if that cannot start, in a web
 * browser, and records analytics for each route. gotoBrowserIfFailtoMarket drives the flow:
 * gotoMarket reports success as a boolean, while the gotoBrowser overloads resolve which
 * activities can show the URL, pin the intent to a package listed by DolphinBuildVariantUtil when
 * one is installed, and return a BrowserType naming the kind of app launched.
 */
package com.mobile.onelocker.setting.picks;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.onelocker.search.SearchTrackUtil;
import com.mobile.onelocker.util.DolphinBuildVariantUtil;

import java.util.List;

public class PicksDownLoadUtil {

    public static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";
    /**
     * Both detail prefixes end in id=, so appending a package name forms the store-app link or its
     * web equivalent.
     */
    public static final String MARKET_APP_DETAIL = "market://details?id=";
    public static final String BROWSER_APP_DETAIL = "https://play.google.com/store/apps/details?id=";
    public static final String MARKET_DOLOHINBROWSER_DETAIL = "market://details?id=mobi.mgeek.TunnyBrowser&referrer=channel_id%3Donelocker%26utm_source%3Donelocker";

    /**
     * Restricting the intent to the Play Store package means no other app can take it; if that app
     * is missing, startActivity throws and the method returns false. Any exception counts as
     * failure, not only ActivityNotFoundException.
     */
    public static boolean gotoMarket(Context context, String marketUrl) {
        boolean success = true;
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        marketIntent.setPackage(GOOGLE_PLAY_PACKAGE_NAME);
        // NEW_TASK is needed because context may not be an Activity, and Android refuses to start
        // an activity from such a context without it.
        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(marketIntent);
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Same flow as the two-argument overload, but also tracks the search through SearchTrackUtil
     * before launching; that tracking runs even if startActivity then fails.
     */
    public static BrowserType gotoBrowser(Context context, String url, String searchStr, int type) {
        BrowserType browserType = BrowserType.OTHER_BROWSER;
        // A null url launches nothing and reports NO_BROWSER.
        if (url == null) {
            browserType = BrowserType.NO_BROWSER;
        } else {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> queryResolveInfoList = pm.queryIntentActivities(intent, 0);
            //if has dolphin browser,then jump to dolphin
            browserType = chooseDolphinBrowserIfAvailable(intent, queryResolveInfoList);
            boolean hasDolphinBrowser = browserType == BrowserType.DOLPHIN_BROWSER;
            try {
                SearchTrackUtil.trackByType(hasDolphinBrowser, url,
                        searchStr, type);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                browserType = BrowserType.NO_BROWSER;
            }
        }
        return browserType;
    }

    public static BrowserType gotoBrowser(Context context, String url) {
        BrowserType browserType = BrowserType.OTHER_BROWSER;
        if (url == null) {
            browserType = BrowserType.NO_BROWSER;
        } else {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> queryResolveInfoList = pm.queryIntentActivities(intent, 0);
            //if has dolphin browser,then jump to dolphin
            browserType = chooseDolphinBrowserIfAvailable(intent, queryResolveInfoList);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                browserType = BrowserType.NO_BROWSER;
            }
        }
        return browserType;
    }

    public enum BrowserType {
        DOLPHIN_BROWSER,OTHER_BROWSER,NO_BROWSER
    }

    /**
     * Tries the variant package names in the order they are returned, so an earlier name wins when
     * several are installed, and on a match rewrites the intent to that exact activity. With no
     * match the intent stays implicit and OTHER_BROWSER is returned, even when nothing resolved at
     * all; startActivity then throws and gotoBrowser turns that into NO_BROWSER.
     */
    private static BrowserType chooseDolphinBrowserIfAvailable(Intent intent, List<ResolveInfo> queryResolveInfoList) {
        BrowserType browserType = BrowserType.OTHER_BROWSER;
        String[] browserPackageNames = DolphinBuildVariantUtil.getDolphinBuildVariantPackageNames();
        for (String browserPackageName : browserPackageNames) {
            for (ResolveInfo resolveInfo : queryResolveInfoList) {
                String resolveInfoPackageName = resolveInfo.activityInfo.packageName;
                if (browserPackageName.equals(resolveInfoPackageName)) {
                    intent.setClassName(resolveInfoPackageName, resolveInfo.activityInfo.name);
                    browserType = BrowserType.DOLPHIN_BROWSER;
                    return browserType;
                }
            }
        }
        return browserType;
    }

    /**
     * Falls back to the browser only when gotoMarket returns false; a DOLPHIN_BROWSER launch sends
     * an extra launch event on top of the per-type download event.
     */
    public static void gotoBrowserIfFailtoMarket(Context context, String marketUrl, String browserUrl) {
        boolean suc = gotoMarket(context, marketUrl);
        if (suc) {
            BelugaBoostAnalytics.trackEvent("picks", "download", "google_play");
        } else {
            BrowserType type = gotoBrowser(context, browserUrl);
            trackOpenPicksBrowserType(type);
            if (type == BrowserType.DOLPHIN_BROWSER) {
                BelugaBoostAnalytics.trackEvent("dolphin", "launch_from", "picks");
            }
        }
    }

    /**
     * Maps each BrowserType to a label under the picks/download event, next to the google_play
     * label used for the store route.
     */
    private static void trackOpenPicksBrowserType(BrowserType browserType) {
        String label = null;
        switch (browserType) {
            case DOLPHIN_BROWSER:
                label = "dolphin_browser";
                break;
            case OTHER_BROWSER:
                label = "other_browser";
                break;
            case NO_BROWSER:
                label = "no_browser";
                break;
        }
        if (label != null) {
            BelugaBoostAnalytics.trackEvent("picks", "download", label);
        }
    }

}
