/*
 * Sends an analytics event only when the privacy tracking setting allows it, doing the work on the
 * shared query thread. Category and action go through the TrackUtils encoders, and a non-empty
 * label is RSA-encoded before sending.
 */
package com.mobile.onelocker.track;

import android.os.Handler;
import android.text.TextUtils;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.monitor.QueryHandlerThread;
import com.mobile.utils.SecurityUtil;

public class PrivacyTracker {

    private static final String TAG = "PrivacyTracker";
    /**
     * Bound to the QueryHandlerThread looper at class load, so posted events run in post order on
     * that thread.
     */
    private static Handler TRACK_HANDLER = new Handler(QueryHandlerThread.getInstance().getLooper());

    public static void trackEvent(final String category, final String action, final String label) {
        if (!LockerSettings.isTrackPrivacy()) {
            LogUtil.d(TAG, "setting api does not allow to send,ignore");
            return;
        }
        TRACK_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "trackEvent, " + category + "---->" + action + "---->" + label);
                String categoryEncode = TrackUtils.encodeCategory(category);
                String actionEncode = TrackUtils.encodeAction(action);
                String labelEncode = label;
                // A null or empty label is sent unchanged.
                if (!TextUtils.isEmpty(label)) {
                    labelEncode = SecurityUtil.rsaEncode(label);
                }
                BelugaBoostAnalytics.trackEvent(categoryEncode, actionEncode, labelEncode);
            }
        });
    }
}
