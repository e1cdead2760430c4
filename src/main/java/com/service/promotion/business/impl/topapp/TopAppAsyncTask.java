/*
 * Optionally syncs the cached top app spec, then picks one ad and shows it as a notification.
 * onPreExecute raises a static running flag and reads the ad-enable switch on the calling thread.
 * If asked, doInBackground syncs up to five times, then, when ads are enabled, picks from whatever
 * spec is cached on the sdcard, new or old. onPostExecute lowers the flag and, only when the box
 * actually shows, records the ad's freeze time, passes the current time to setNextTriggerTime and
 * tracks a display event.
 */
package com.service.promotion.business.impl.topapp;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.service.promotion.business.EncryptionManager;
import com.service.promotion.model.topapps.TopAppAdInfo;
import com.service.promotion.model.topapps.TopAppGroupSpec;
import com.service.promotion.model.topapps.TopAppSpec;
import com.service.promotion.service.PSServicesHelper;
import com.service.promotion.ui.topapp.TopAppNotificationBox;
import com.service.promotion.util.NetworkHelper;
import com.service.promotion.util.PSHttpClient;
import com.service.promotion.util.Response;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.log.LogHelper;
import com.service.promotion.util.tracker.PromotionTrackerHelper;

import org.apache.http.HttpStatus;

/**
 * Syncs the top app spec with the server (when asked), then shows the top app notification of the
 * cached spec: the ad of highest priority that is not in its freezed period.
 */
public class TopAppAsyncTask extends AsyncTask<Void, Void, TopAppAdInfo> {
    private static final String TAG = TopAppAsyncTask.class.getSimpleName();
    private static final String EMPTY_JSON = "[]";
    private static final String FORMAT_REQUEST_PARAM = "nbv=%d";
    private static final int SYNC_MAX_TIMES = 5;
    /** the top app freezed period is given in days */
    private static final long FREEZED_PERIOD_UNIT = 24 * 60 * 60 * 1000L;

    /**
     * Static, so it reflects any instance; it is lowered on both finish and cancel.
     */
    private static boolean sIsRunning = false;

    private Context mContext;
    private boolean mIsTimeToSync;
    private boolean mIsTopAppAdEnable;
    private TopAppAdJsonParseFactory mFactory = new TopAppAdJsonParseFactory();

    public static boolean isTopAppAsyncTaskRunning() {
        return sIsRunning;
    }

    public TopAppAsyncTask(Context context, boolean isTimeToSync) {
        super();
        mContext = context;
        mIsTimeToSync = isTimeToSync;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        sIsRunning = true;
        mIsTopAppAdEnable = PSServicesHelper.isTopAppAdEnable();
    }

    @Override
    protected TopAppAdInfo doInBackground(Void... params) {
        if (mIsTimeToSync) {
            // The sync result is only logged, so selection still runs on the old spec when syncing
            // failed.
            LogHelper.i("TagForNotify", "[doInBackground]Sync TopApp spec with server, success = " + loopSyncSpec());
        }
        return mIsTopAppAdEnable ? selectAd() : null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        sIsRunning = false;
    }

    @Override
    protected void onPostExecute(TopAppAdInfo adInfo) {
        super.onPostExecute(adInfo);
        sIsRunning = false;
        // The records and tracking depend on show() returning true; a null ad or a failed show
        // leaves the freeze and trigger times unchanged.
        if (adInfo != null && TopAppNotificationBox.show(mContext, adInfo)) {
            SdcardAdStore.setLastTimeForAdInFreeezedPeroid(adInfo.getId());
            SdcardAdStore.setNextTriggerTime(System.currentTimeMillis());
            TopAppSpec spec = SdcardAdStore.getCachedTopAppSpec();
            // Version 0 is tracked when no spec is cached.
            PromotionTrackerHelper.trackEventForNotificationCheckAccount(mContext, ApkUtil.getPackageName(mContext),
                    spec != null ? spec.getVersion() : 0,
                    TopAppAdInfo.buildTrackLabelForNotification(PromotionTrackerHelper.Action.Notification_Display, adInfo), 1);
        }
    }

    private boolean loopSyncSpec() {
        for (int i = 0; i < SYNC_MAX_TIMES; i++) {
            if (!NetworkHelper.isNetworkAvailable(mContext)) {
                LogHelper.i(TAG, "[loopSyncSpec]network is unavailible...STOP LOOP");
                return false;
            }
            if (syncSpec()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 200 with a spec replaces the cached spec and its records; 200 "[]" (nothing) and 304 (current)
     * keep it. Those three update the sync time.
     */
    private boolean syncSpec() {
        try {
            TopAppSpec cachedSpec = SdcardAdStore.getCachedTopAppSpec();
            // With nothing cached, the request asks for version 0, as "nbv=0".
            String params = String.format(FORMAT_REQUEST_PARAM, cachedSpec != null ? cachedSpec.getVersion() : 0);
            String requestUrl = EncryptionManager.getEncryUrlString(mContext, params);
            if (TextUtils.isEmpty(requestUrl)) {
                return false;
            }
            Response response = new PSHttpClient().get(requestUrl);
            int statusCode = response.getStatusCode();
            if (HttpStatus.SC_OK == statusCode) {
                String json = EncryptionManager.getJson(response.asString());
                if (TextUtils.isEmpty(json)) {
                    return false;
                }
                if (!EMPTY_JSON.equals(json)) {
                    // The parse only validates; what gets saved is the raw JSON string, not the
                    // parsed object.
                    if (mFactory.parseAdSpec(json) == null) {
                        LogHelper.e(TAG, "[syncSpec]broken TopApp spec");
                        return false;
                    }
                    // Old records are removed only after the new spec has parsed, so a broken
                    // answer leaves the old records and spec in place.
                    SdcardAdStore.cleanOldRecord();
                    SdcardAdStore.saveCachedTopAppSpec(json);
                }
            } else if (HttpStatus.SC_NOT_MODIFIED != statusCode) {
                LogHelper.e(TAG, "[syncSpec]Server response: " + statusCode);
                return false;
            }
            // Reached for a valid 200, a "[]" answer and a 304, so all three count as a completed
            // sync.
            SdcardAdStore.setSyncTopAppSpecTime(System.currentTimeMillis());
            return true;
        } catch (Exception e) {
            LogHelper.e(TAG, "[syncSpec]" + e);
            return false;
        }
    }

    private TopAppAdInfo selectAd() {
        TopAppSpec spec = SdcardAdStore.getCachedTopAppSpec();
        // A missing or disabled spec yields no ad, so nothing is shown.
        if (spec == null || !spec.isEnable()) {
            return null;
        }
        TopAppGroupSpec groupSpec = spec.getGroupSpec();
        // The day count is multiplied by a long constant, so the product is computed in long.
        long freezedPeriod = groupSpec.getFreezedPeroid() * FREEZED_PERIOD_UNIT;
        TopAppAdInfo selectAd = null;
        for (TopAppAdInfo ad : groupSpec.getAdInfoList()) {
            // Ads still frozen since their last display are skipped.
            if (SdcardAdStore.isAdInFreezedPeroid(ad.getId(), freezedPeriod)) {
                continue;
            }
            // Strictly greater keeps the first of equal priorities, so priorities 2, 5, 5 pick the
            // first 5; an empty or fully frozen list returns null.
            if (selectAd == null || ad.getPriority() > selectAd.getPriority()) {
                selectAd = ad;
            }
        }
        return selectAd;
    }
}
