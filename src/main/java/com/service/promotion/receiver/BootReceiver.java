/*
 * Receives the promotion broadcasts and fans them out. Unlock, app-launch and notification-cleared
 * events go to each handler in a listener list. A refresh action starts an async new-mark check. A
 * click on a cross-promotion notification is tracked and then opened. The listener list is filled
 * lazily on the first onReceive. Opening a clicked ad chooses between launching the source app, a
 * market page and an APK download page, based on the ad's fields.
 */
package com.service.promotion.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.service.promotion.model.acrosspromote.AcrossPromoteAdInfo;
import com.service.promotion.model.topapps.TopAppAdInfo;
import com.service.promotion.receiver.handle.AcrossPromoteHandler;
import com.service.promotion.receiver.handle.TopAppHandler;
import com.service.promotion.receiver.listener.BroadcastListener;
import com.service.promotion.service.PSServicesHelper;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.log.LogHelper;
import com.service.promotion.util.market.MarketUtil;
import com.service.promotion.util.net.UrlUtil;
import com.service.promotion.util.tracker.PromotionTrackerHelper;

import java.util.ArrayList;

/**
 * Description: receive the promotion broadcasts and dispatch them to the
 * registered listeners
 */
public class BootReceiver extends BroadcastReceiver {

    public static final String ACTION_LAUNCH_APP = "com.promotion.action.USER_LAUNCH_APP";
    public static final String EXTRA_CONTENT = "extraContent";

    public static final String ACTION_USER_CLEARN_NOTIFY = "com.promotion.action.USER_CLEARN_NOTIFY";

    private static final String TAG = BootReceiver.class.getSimpleName();

    /**
     * An instance field, so the handlers belong to this receiver object; the order they are added
     * in is the order in which every event reaches them.
     */
    private ArrayList<BroadcastListener> sBroadcastListenerList = new ArrayList<BroadcastListener>();

    private void addListener(BroadcastListener listener) {
        sBroadcastListenerList.add(listener);
    }

    private void removeListener(BroadcastListener listener) {
        sBroadcastListenerList.remove(listener);
    }

    @SuppressWarnings("unused")
    private void clearListener() {
        sBroadcastListenerList.clear();
    }

    private void ensureListenrList() {
        if (sBroadcastListenerList == null) {
            sBroadcastListenerList = new ArrayList<BroadcastListener>();
        }

        // Only fills an empty list, so repeated calls on the same receiver add no duplicate
        // handlers; the top apps handler is always notified before the across promote one.
        if (sBroadcastListenerList.size() == 0) {
            addListener(new TopAppHandler());// for top apps
            addListener(new AcrossPromoteHandler());// for across promote
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ensureListenrList();

        String action = intent.getAction();
        LogHelper.d(TAG, "[onReceive]action = " + action);
        if (Intent.ACTION_USER_PRESENT.equals(action)) {
            for (BroadcastListener listenr : sBroadcastListenerList) {
                listenr.onUserPresentEvent(context);
            }
        } else if (ACTION_LAUNCH_APP.equals(action)) {
            for (BroadcastListener listenr : sBroadcastListenerList) {
                listenr.onAppLaunchEvent(context, intent);
            }
        } else if (ACTION_USER_CLEARN_NOTIFY.equals(action)) {
            // Tracking runs only when this extra equals the package name ApkUtil reports for the
            // current context; the listeners are notified in every case.
            final String receivePackageName = intent.getStringExtra("keyExtraContent");
            if (!TextUtils.isEmpty(receivePackageName) && receivePackageName.equals(ApkUtil.getPackageName(context))) {
                trackEventForUserClickNotify(context, intent, action);
            }
            for (BroadcastListener listenr : sBroadcastListenerList) {
                listenr.onUserClearNotification(context, intent);
            }
        } else if ("com.promotion.action.REFRESH_NEW_MARK_STATE".equals(action)) {
            PSServicesHelper.checkNewMarkShowStateAsync();
        } else if ("com.promotion.action.CLICK_ACROSS_PROMOTE_AD".equals(action)) {
            // click the across promote notification
            AcrossPromoteAdInfo params = (AcrossPromoteAdInfo) intent.getSerializableExtra("keyAcrossPromoteAd");
            // The ad is read from the "keyAcrossPromoteAd" extra and its getters are called right
            // here, so the extra must be present; the click is recorded with count 1 before the ad
            // is opened.
            PromotionTrackerHelper.trackEventForAcrossPromoteNotificationCheckAccount(context,
                    params.getSourceAppPackageName(),
                    params.getDestAppPackageName(),
                    PromotionTrackerHelper.Action.Click_Notification, 1);
            openAcrossPromoteUrl(context, params);
        }
    }

    private void openAcrossPromoteUrl(Context context, AcrossPromoteAdInfo params) {
        if (context != null && params != null) {

            boolean bootApp = params.bootApp();
            if (bootApp) {
                // launch the source app directly if it can be launched
                final String sourcePackageName = params.getSourceAppPackageName();
                final String param = params.getBootAppParsm();
                // getLaunchIntentForPackage returns null when the package isn't installed or has
                // no launcher activity. In that case control does not return here but falls
                // through to the market and APK URLs below.
                final Intent launchAppIntent = context.getPackageManager().getLaunchIntentForPackage(sourcePackageName);
                if (launchAppIntent != null && params != null) {
                    launchAppIntent.putExtra(EXTRA_CONTENT, param);
                    context.startActivity(launchAppIntent);
                    return;
                }
            }

            final String destAppMarketUrl = params.getDestAppMarketUrl();
            final String destAppApkRrl = params.getDestAppApkUrl();

            final boolean installGooglePlay = ApkUtil.isInstalledGooglePlay(context);

            // prefer the market url when google play is installed or no apk url is given
            final boolean openMarket = !TextUtils.isEmpty(destAppMarketUrl)
                    && (installGooglePlay || TextUtils.isEmpty(destAppApkRrl));

            // With both URLs set, an installed Google Play picks the market and a missing one
            // picks the APK page. With only a market URL, the market opens even without Play; with
            // only an APK URL, the web page opens; with neither, nothing happens.
            if (openMarket) {
                MarketUtil.openMarketUrl(context, destAppMarketUrl);
            } else if (!TextUtils.isEmpty(destAppApkRrl)) {
                UrlUtil.openWebPage(context, destAppApkRrl);
            }
        }
    }

    private void trackEventForUserClickNotify(Context context, Intent intent, String action) {
        LogHelper.e(TAG, "receive action = " + action);
        // Only reads the ad from EXTRA_CONTENT and logs when it is absent; no tracking event is
        // sent from here.
        final TopAppAdInfo adInfo = (TopAppAdInfo) intent.getExtras().get(EXTRA_CONTENT);
        if (adInfo == null) {
            LogHelper.e(TAG, "Intent bundle miss TopAppAdInfo extra param");
        }
    }
}
