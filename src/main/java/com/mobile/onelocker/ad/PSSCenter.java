/*
 * Sets up the promotion-service library. onAppCreate runs at application start: it starts the
 * tracker, registers the app icon and a default quit-promotion drawable, and turns off debug
 * logging and setUseDophinTopApp. startPSService then starts the service from an Activity, turns
 * off the splash ad, and broadcasts a launch intent that carries this app's package name.
 */
package com.mobile.onelocker.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.mobile.screen.locker.R;
import com.service.promotion.service.PSServicesHelper;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.log.LogHelper;
import com.service.promotion.util.tracker.PromotionTrackerHelper;

public class PSSCenter {
    public static void onAppCreate(Application app) {
        // A tracker setup failure is printed and skipped, so the rest of the setup still runs.
        try {
            PromotionTrackerHelper.init(app, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        PSServicesHelper.appInit(R.drawable.icon, R.drawable.ps_quit_promote_default_ad);
        LogHelper.setDebug(false);
        PSServicesHelper.setUseDophinTopApp(false);
    }

    public static void startPSService(Activity act) {
        PSServicesHelper.start(act);
        PSServicesHelper.setSplashWindowAdEnable(false);
        Intent launchAppIntent = new Intent("com.promotion.action.USER_LAUNCH_APP");
        launchAppIntent.putExtra("keyExtraContent", ApkUtil.getPackageName(act.getApplicationContext()));
        act.sendBroadcast(launchAppIntent);
    }

    public static void handleTopAppClick(Activity activity, String stat, boolean fromBanner) {
        PSServicesHelper.setTopAppThemeType(stat);
        PSServicesHelper.handleTopAppClickEvent(activity, fromBanner);
    }
}
