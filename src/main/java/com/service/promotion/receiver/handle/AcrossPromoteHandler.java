/*
 * Decides, on app launch and screen-unlock events, whether a cross-promotion ad may be shown and
 * whether the cached promotion spec should be refreshed from the server, then passes both
 * decisions to one AcrossPromoteAsyncTask. Both checks read state cached on the SD card through
 * SdcardAcrossPromoteAdStore: the spec, the last dispatched ad id, the last sync time, the sync
 * date and a daily retry count. A sync also needs a working network, a daily retry allowance, and
 * this app being the first installed package found with the cross-promotion metadata key. The
 * day-change check writes the new date and resets the retry count as a side effect.
 */
package com.service.promotion.receiver.handle;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.service.promotion.business.impl.acrosspromote.AcrossPromoteAsyncTask;
import com.service.promotion.business.impl.acrosspromote.SdcardAcrossPromoteAdStore;
import com.service.promotion.model.acrosspromote.AcrossPromoteAdInfo;
import com.service.promotion.model.acrosspromote.AcrossPromoteSpec;
import com.service.promotion.receiver.listener.BroadcastListener;
import com.service.promotion.util.NetworkHelper;
import com.service.promotion.util.SDCardManager;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.date.DateUtil;
import com.service.promotion.util.log.LogHelper;

import java.util.List;

public class AcrossPromoteHandler implements BroadcastListener {
    private final String TAG = AcrossPromoteHandler.class.getSimpleName();;
    /**
     * Manifest meta-data name looked up in every installed package; a non-empty value under it
     * makes a package a candidate in isFirstOneEnableSyncSpec.
     */
    private static final String METE_DATA_KEY_FOR_ACROSS_PROMOTE = "com.service.promotion.ads.across";

    /**
     * Step(1) : App Launch event
     * Step(2) : User present event
     */

    @Override
    public void onAppLaunchEvent(Context context, Intent intent) {
        // Launch and unlock take the same path, and the boolean returned by
        // startAcrossPromoteAsyncTask is ignored.
        startAcrossPromoteAsyncTask(context);
    }

    @Override
    public void onUserPresentEvent(Context context) {
        startAcrossPromoteAsyncTask(context);
    }

    /**
     * Clearing a notification and refreshing the new-icon state need no action for cross
     * promotion.
     */
    @Override
    public void onUserClearNotification(Context context, Intent intent) {

    }

    @Override
    public void onRefreshNewIconVisibleState(Context context, Intent intent) {

    }

    /**
     * Both flags are computed before the running-task check, so the date write and retry reset
     * inside isTimeToSyncSpec can happen even when this launch is then skipped. Returns true only
     * when a new task was started.
     */
    private boolean startAcrossPromoteAsyncTask(Context context) {

        boolean isAdStart = false;

        boolean isReachAdImpressTime = isTimeForShowAd(context);
        boolean isNeedSyncServerSpec = isTimeToSyncSpec(context);

        // Only one task runs at a time; an event that arrives while one is running is dropped, not
        // queued.
        if (!AcrossPromoteAsyncTask.isRunning()) {
            AcrossPromoteAsyncTask acrossPromoteAsyncTask = new AcrossPromoteAsyncTask(context, isReachAdImpressTime , isNeedSyncServerSpec);
            acrossPromoteAsyncTask.execute();

            LogHelper.v("AcrossPromote", "Async Task...START");

            isAdStart = true;
        } else {
            LogHelper.w(TAG, "[startAcrossPromoteAsyncTask][AcrossPromoteAsyncTask]kernel Async Task is running, just return back.");
        }

        return isAdStart;
    }

    /**
     * Returns true only when the SD card is ready, a cached spec with a group spec exists, the
     * last dispatched ad id matches an ad in that group with a non-zero freeze period, and the
     * store reports that ad as no longer frozen.
     */
    private boolean isTimeForShowAd(Context context) {

        boolean isReadyToShowAd = false;
        if (!SDCardManager.isSDCardPrepared()) {
            // SDCard NOT prepared.
            LogHelper.d("AcrossPromote", "[isTimeForShowAd]Sdcard is NOT prepared.");
            isReadyToShowAd = false;
        } else {
            final AcrossPromoteSpec acrossPromoteSpec = SdcardAcrossPromoteAdStore.getCachedAcrossPromoteSpec();
            if (null == acrossPromoteSpec || null == acrossPromoteSpec.getGroupSpec()) {

                LogHelper.v("AcrossPromote", "[No cache data for show Ad]");
                LogHelper.v("AcrossPromote", "First install? clear sdcard? sync new spec?");

                isReadyToShowAd = false;

            } else {

                // Id of the ad last dispatched for this package; it selects whose freeze period
                // applies.
                int hasDispatchAdId = SdcardAcrossPromoteAdStore.getIntForDispatchAdId(ApkUtil.getPackageName(context));
                boolean isFreezedPeroid = false;
                long freezedPeroidInMiniSeconds = 0;
                List<AcrossPromoteAdInfo> adList = acrossPromoteSpec.getGroupSpec().getAdInfoList();
                // The first matching ad wins; if none matches, the period stays 0 and the branch
                // below treats the ad as not showable.
                for (AcrossPromoteAdInfo singleAd : adList) {
                    if (hasDispatchAdId == singleAd.getId()) {
                        // The period is in minutes: for example 30 gives 30 * 60000 = 1,800,000
                        // ms. The long literal keeps the multiplication in long arithmetic.
                        freezedPeroidInMiniSeconds = singleAd.getFreezedPeroid() * 60000L;
                        break;
                    }
                }

                // A zero period, whether no id matched or the matching ad has period 0, blocks
                // showing rather than meaning there is no freeze.
                if (0L != freezedPeroidInMiniSeconds) {
                    isFreezedPeroid = SdcardAcrossPromoteAdStore.isAdInFreezedPeroid(hasDispatchAdId, freezedPeroidInMiniSeconds);
                    isReadyToShowAd = !isFreezedPeroid;
                    if (isReadyToShowAd) {
                        LogHelper.d("AcrossPromote", "[isTimeForShowAd]Ad is free to show.");
                    } else {
                        LogHelper.v("AcrossPromote", "[isTimeForShowAd]Ad is in freezed peroid.");
                    }

                } else {
                    LogHelper.e("AcrossPromote", "[isTimeForShowAd]Not found match id of Across promote Ad");
                    isReadyToShowAd = false;
                }

            } // end if cache Spec exist or NULL

        } // end if SDCard PREPARED or NOT

        return isReadyToShowAd;
    }

    //ONLY four kind of case to sync with server
    //case(1). It's time according to trigger time interval.
    //case(2). SDCard is OK
    //case(3). Network is OK.
    //case(4). In today up to now(include now) NOT sync, first ONE alive --> Try to sync once, second OR OTHERS substitutes --> NEVER try.
    private boolean isTimeToSyncSpec(Context context) {

        // The checks run in this order: SD card, interval, network, daily allowance, then the
        // first-package scan. Each runs only if the earlier ones passed, so the date write and
        // retry reset in the daily check happen only with a ready card, a passed interval and a
        // network.
        boolean isTimeForSyncSpec = false;
        if (!SDCardManager.isSDCardPrepared()) {
            // case(2) NOT PASS.
            isTimeForSyncSpec = false;
        } else {
            // Time of the last sync, measured against the spec's request frequency.
            long lastSyncSpecTime = SdcardAcrossPromoteAdStore.getLongForSyncSpecTime();
            AcrossPromoteSpec acrossPromoteSpec = SdcardAcrossPromoteAdStore.getCachedAcrossPromoteSpec();
            boolean isTimeForNextSync = false;
            long intervalTime = 0L;
            if (null != acrossPromoteSpec && null != acrossPromoteSpec.getGroupSpec()) {
                // reach case(1)
                intervalTime = acrossPromoteSpec.getGroupSpec().getRequestFrequency();
                // The request frequency is passed without conversion and compared against a
                // difference in milliseconds.
                isTimeForNextSync = hasPassIntervalTimeForSyncWithServer(lastSyncSpecTime, intervalTime);
            } else {
                // no cached spec or group spec yet, e.g. first install or cleared sdcard
                // reach case(1)
                isTimeForNextSync = true;

                LogHelper.v("TagForNotify" ,"[isTimeToSyncSpec]No cache data for next trigger time");
                LogHelper.v("TagForNotify" ,"[isTimeToSyncSpec]First install? clear sdcard? sync new spec?");
            }

            // Without a cached spec the interval counts as passed, so a fresh install can fetch
            // its first spec once the other conditions hold.
            if (isTimeForNextSync) {
                // case(1) PASS.
                if (NetworkHelper.isNetworkAvailable(context)) {
                    //case(4)
                    if (isTimeForTodaySyncTopApp()) {
                        // The installed-package scan runs only after the daily allowance passes.
                        isTimeForSyncSpec = isFirstOneEnableSyncSpec(context);
                    } else {
                        isTimeForSyncSpec = false;
                    }
                } else {
                    isTimeForSyncSpec = false;
                    LogHelper.e(TAG, "[isTimeToSyncSpec]Net work is BAD...STOP");
                }
            } else {
                // case(1) NOT PASS.
                isTimeForSyncSpec = false;
            }
        }

        if (isTimeForSyncSpec) {
            LogHelper.d("AcrossPromote" ,"[isTimeToSyncSpec][YES]It's time for sync spec with server.");
        } else {
            LogHelper.v("AcrossPromote" ,"[isTimeToSyncSpec][NO]Not reach time for sync spec with server.");
        }

        return isTimeForSyncSpec;
    }

    /**
     * Scans installed packages in the order ApkUtil returns them and stops at the first one with a
     * non-empty value for the metadata key. Returns true only if that package is this app. If no
     * package has the key, or the list is empty, the result is false.
     */
    private boolean isFirstOneEnableSyncSpec(Context context) {
        //find android:name="com.service.promotion.ads.across"
        //Alive item one, is current one is first one ?
        boolean isFirstOne = false;

        List<PackageInfo> installedPackages = ApkUtil.getInstalledPackages(context);
        for(PackageInfo packageInfo : installedPackages) {
            if(!TextUtils.isEmpty(ApkUtil.getMetedataValue(context, packageInfo.packageName, METE_DATA_KEY_FOR_ACROSS_PROMOTE))) {
                LogHelper.d("AcrossPromote", "[Found first one] = " + packageInfo.packageName);
                isFirstOne = context.getPackageName().equals(packageInfo.packageName);
                break;
            } else {
                isFirstOne = false;
            }
        }

        if (isFirstOne) {
            LogHelper.d("AcrossPromote", "[Is First One Allow Sync][YES]First one to sync server spec");
        } else {
            LogHelper.v("AcrossPromote", "[Is First One Allow Sync][NO]First one to sync server spec");
        }

        return isFirstOne;
    }

    /**
     * The first parameter is the last sync time. Math.abs makes a stored time in the future count
     * by its distance too. Example: a sync 10,000 ms ago with an interval of 3,600,000 gives
     * false; a stored 0 makes the difference the current epoch millis, which passes any smaller
     * interval. A difference equal to the interval gives false, because the test is strict.
     */
    private boolean hasPassIntervalTimeForSyncWithServer(long currentTriggerTime, long intervalTime) {

        boolean isReachTriggerTime = false;
        long now = System.currentTimeMillis();

        LogHelper.d("AcrossPromote", "Last sync time = " + DateUtil.getDateAsString(currentTriggerTime));
        LogHelper.d("AcrossPromote", "Interval time = " + DateUtil.getMillisecondAsString(intervalTime));
        if (Math.abs((now - currentTriggerTime)) > intervalTime) {
            isReachTriggerTime = true;
            LogHelper.d("AcrossPromote", "[Checkout][HAS Pass] sync server interval time.");
        } else {
            isReachTriggerTime = false;
            LogHelper.v("AcrossPromote", "[Checkout][NOT Pass] sync server interval time...STOP");
        }

        return isReachTriggerTime;
    }

    /**
     * case(4). In today up to now(include now) NOT sync, first ONE alive --> Try to sync once, second OR OTHERS substitutes --> NEVER try.<p>
     * Today Retry 5 OR NOT.<p>
     * In order to prevent repeat to generate request server time.<p>
     */
    private boolean isTimeForTodaySyncTopApp() {
        // Returns true when the stored sync date is empty or differs from today, after writing
        // today's date and resetting the retry count. On the same day it returns true while the
        // stored count is at most 5: counts 0 through 5 allow a sync, 6 blocks it. Dates are
        // compared as exact strings, and the stored value is written here from the same DateUtil
        // call.
        boolean isCanntSync = false;
        String storeLastSyncDate = SdcardAcrossPromoteAdStore.getStringDateForSyncSpec();
        String currentDate = DateUtil.getCurrentDateAsString2();
        LogHelper.d("AcrossPromote", "[Checkout]Last sync TopApp Date = " + storeLastSyncDate);
        if (!TextUtils.isEmpty(storeLastSyncDate)) {
            if (currentDate.equals(storeLastSyncDate)) {
                int dailyRetryTimes = SdcardAcrossPromoteAdStore.getIntForDailyRetryTimeForSyncSpec();
                boolean isAllowRetryToday = false;
                if (dailyRetryTimes <= 5) {
                    isAllowRetryToday = true;
                } else {
                    isAllowRetryToday = false;
                }
                isCanntSync = isAllowRetryToday;
                LogHelper.d("AcrossPromote", "[Checkout]Today retry times = " + dailyRetryTimes);
                if (isAllowRetryToday) {
                    LogHelper.d("AcrossPromote", "[Checkout][YES]Today allow sync.");
                } else {
                    LogHelper.v("AcrossPromote", "[Checkout][NO]Today no time to sync.");
                }
            } else {
                // NOT equal current date, means is new date, so clear them, then -- can sync
                LogHelper.d("AcrossPromote", "[Checkout]It's new day");
                LogHelper.d("AcrossPromote", "[Checkout]Set Date = " + currentDate);
                // The date is written before the reset, so later calls on the same day take the
                // same-day branch and read the reset count.
                SdcardAcrossPromoteAdStore.setSyncSpecDate(currentDate);
                LogHelper.d("AcrossPromote", "[Checkout]Reset today retry times = 1");
                SdcardAcrossPromoteAdStore.resetIntForDailyRetryTimesForSyncSpec();
                isCanntSync = true;
            }
        } else {
            // equal epmty, means is first install or has clear data, so set them -- can sync
            LogHelper.d("AcrossPromote", "[isTimeForTodaySyncTopApp]First install? OR has clear data?");
            SdcardAcrossPromoteAdStore.setSyncSpecDate(currentDate);
            SdcardAcrossPromoteAdStore.resetIntForDailyRetryTimesForSyncSpec();

            isCanntSync = true;
        }

        return isCanntSync;
    }

}
