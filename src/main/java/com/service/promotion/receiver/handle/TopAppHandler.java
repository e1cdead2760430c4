/*
 * Decides when to start a TopAppAsyncTask. It is triggered on app launch, on screen unlock, and
 * when a cleared-notification broadcast names this app. A start requires, in order: the trigger
 * interval since the stored trigger time has passed; SdcardAdStore.isFirstOneEnableNotification
 * returns true; and a spec sync is due, meaning the SD card is ready, the request interval has
 * passed, the network is up and today's retry count is within a limit. The daily count is
 * incremented before the running-task check, and the day-change path writes the date and resets
 * the count, so these checks change stored state.
 */
package com.service.promotion.receiver.handle;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.service.promotion.business.impl.topapp.SdcardAdStore;
import com.service.promotion.business.impl.topapp.TopAppAsyncTask;
import com.service.promotion.model.topapps.TopAppGroupSpec;
import com.service.promotion.model.topapps.TopAppSpec;
import com.service.promotion.receiver.listener.BroadcastListener;
import com.service.promotion.util.NetworkHelper;
import com.service.promotion.util.SDCardManager;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.date.DateUtil;
import com.service.promotion.util.log.LogHelper;

public class TopAppHandler implements BroadcastListener {
    private static final String TAG = "TopAppHandler";

    public TopAppHandler() {
    }

    @Override
    public void onAppLaunchEvent(Context context, Intent intent) {
        startTopAppAsyncTask(context);
    }

    @Override
    public void onUserPresentEvent(Context context) {
        startTopAppAsyncTask(context);
    }

    /**
     * Unlike the cross-promotion handler, a cleared notification can restart the top-app flow, but
     * only for a broadcast naming this app.
     */
    @Override
    public void onUserClearNotification(Context context, Intent intent) {
        handleTopAppEvent(context, intent);
    }

    @Override
    public void onRefreshNewIconVisibleState(Context context, Intent intent) {

    }

    /**
     * Returns true only when a new task was started. Every failed check gives false, including the
     * case where no sync is due, which logs but starts nothing.
     */
    private boolean startTopAppAsyncTask(Context context) {
        boolean isSendNotificationStart = false;

        if (isTimeForTrigger()) {
            if (SdcardAdStore.isFirstOneEnableNotification(context)) {
                LogHelper.d("TagForNotify", "HAS enable show notification");
                boolean isTimeForSync = isTimeToSyncSpec(context);
                if (isTimeForSync) {
                    LogHelper.d("TagForNotify", "[isTimeToSyncSpec]It's time to sync spec with server...START");
                    //Execute just sync today retry, Main Thread OK
                    LogHelper.d("TagForNotify", "[startTopAppAsyncTask]Today retry times increase");
                    // The count is increased before the running-task check, so an attempt skipped
                    // because a task is already running still uses one of today's retries.
                    SdcardAdStore.incIntForDailyRetryTimesForSyncTopApp();
                    if (!TopAppAsyncTask.isTopAppAsyncTaskRunning()) {

                        // isTimeForSync is always true at this point, since this branch runs only
                        // when it is.
                        TopAppAsyncTask topAppAsyncTask = new TopAppAsyncTask(context, isTimeForSync);
                        topAppAsyncTask.execute();

                        LogHelper.v("TagForNotify", "Top App Async Task...START");

                        isSendNotificationStart = true;
                    } else {
                        LogHelper.w(TAG, "[startTopAppAsyncTask][TopAppAsyncTask]kernel Async Task is running, just return back.");
                        isSendNotificationStart = false;
                    }
                } else {
                    LogHelper.v("TagForNotify", "[isTimeToSyncSpec]NOT time to sync spec with server...SKIP SYNC");
                }
            } else {
                LogHelper.v("TagForNotify", "NOT enable show notification, jump over this alarm event...FINISH");
                isSendNotificationStart = false;
            }
        }

        return isSendNotificationStart;
    }

    /**
     * Triggers when there is no cached spec or group spec, when the stored trigger time is 0, or
     * when more than the group's trigger interval separates now from it in either direction.
     * Example: 60 minutes becomes 60 * 60 * 1000 = 3,600,000 ms, so a trigger 50 minutes ago
     * blocks and one 61 minutes ago passes.
     */
    private boolean isTimeForTrigger() {
        long lastTriggerTime = SdcardAdStore.getLongForNextTriggerTime();

        boolean isTimeForTrigger = false;
        TopAppSpec topAppSpec = SdcardAdStore.getCachedTopAppSpec();
        if (null == topAppSpec || null == topAppSpec.getGroupSpec()) {
            isTimeForTrigger = true;

            LogHelper.v("TagForNotify" ,"[No cache data for next trigger time]");
            LogHelper.v("TagForNotify" ,"first install? clear sdcard? sync new spec?");
        } else {
            // A stored 0 is handled as never triggered.
            if (0L == lastTriggerTime) {

                isTimeForTrigger = true;
                LogHelper.v("TagForNotify" ,"[No cache data for next trigger time]");
                LogHelper.v("TagForNotify" ,"first install? clear sdcard? sync new spec?");
            } else {
                TopAppGroupSpec topAppGroupSpec = topAppSpec.getGroupSpec();
                long now = System.currentTimeMillis();
                long intervalTime = topAppGroupSpec.getTriggerIntervalMunites();
                // The long literal keeps the product in long arithmetic.
                long intervalTimeInMilliseconds = intervalTime * 60 * 1000L;

                LogHelper.v("TagForNotify" ,"[HAS Passed Interval Time]Interval time is " + DateUtil.getMillisecondAsString(intervalTimeInMilliseconds));

                if (Math.abs((now - lastTriggerTime)) > intervalTimeInMilliseconds) {
                    isTimeForTrigger = true;
                    LogHelper.v("TagForNotify" ,"[HAS Passed Interval Time]Last trigger time is " + DateUtil.getDateAsString(lastTriggerTime));
                } else {
                    isTimeForTrigger = false;
                    LogHelper.v("TagForNotify" ,"[NOT Reach Next trigger Time]Last trigger time is " + DateUtil.getDateAsString(lastTriggerTime));
                }

            }
        }

        return isTimeForTrigger;
    }

    //ONLY four kind of case to sync with server
    //case(1). It's time according to trigger time interval.
    //case(2). SDCard is OK
    //case(3). Network is OK.
    //case(4). In today up to now(include now) NOT sync, first ONE alive --> Try to sync once, second OR OTHERS substitutes --> NEVER try.
    private boolean isTimeToSyncSpec(Context context) {

        // Same order of checks as the cross-promotion handler, but without a package scan; the
        // first-one test has already run in startTopAppAsyncTask.
        boolean isTimeForSyncSpec = false;
        if (!SDCardManager.isSDCardPrepared()) {

            // case(2) NOT PASS.
            isTimeForSyncSpec = false;
        } else {
            long lastSyncSpecTime = SdcardAdStore.getLongForSyncTopAppSpecTime();
            TopAppSpec topAppSpec = SdcardAdStore.getCachedTopAppSpec();
            boolean isTimeForNextSync = false;
            long intervalTime = 0L;
            if (null != topAppSpec && null != topAppSpec.getGroupSpec()) {
                // reach case(1)
                intervalTime = topAppSpec.getGroupSpec().getRequestFrequency();
                // The request frequency is compared against a millisecond difference without
                // conversion, unlike the trigger interval, which is converted from minutes.
                isTimeForNextSync = isTimeForNextSyncTopAppWithServer(lastSyncSpecTime, intervalTime);
            } else {
                // no cached spec or group spec yet, e.g. first install or cleared sdcard
                // reach case(1)
                isTimeForNextSync = true;

                LogHelper.v("TagForNotify" ,"[isTimeToSyncSpec]No cache data for next trigger time");
                LogHelper.v("TagForNotify" ,"[isTimeToSyncSpec]First install? clear sdcard? sync new spec?");
            }


            if (isTimeForNextSync) {
                // case(1) PASS.
                if (NetworkHelper.isNetworkAvailable(context)) {
                    //case(4)
                    isTimeForSyncSpec = isTimeForTodaySyncTopApp();
                } else {
                    isTimeForSyncSpec = false;
                    LogHelper.e(TAG, "[isTimeToSyncSpec]Net work is BAD...STOP");
                }
            } else {
                // case(1) NOT PASS.
                isTimeForSyncSpec = false;
            }
        }

        return isTimeForSyncSpec;
    }

    /**
     * The comparison is strict, so a difference equal to the interval is not yet due. A stored
     * time of 0 makes the difference the current epoch millis, so any smaller interval passes.
     */
    private boolean isTimeForNextSyncTopAppWithServer(long currentTriggerTime, long intervalTime) {
        boolean isTimeForSyncTopApp = false;
        long now = System.currentTimeMillis();
        LogHelper.d("TagForNotify" ,"Last sync time = " + DateUtil.getDateAsString(currentTriggerTime));
        LogHelper.d("TagForNotify" ,"Interval time = " + DateUtil.getMillisecondAsString(intervalTime));
        if (Math.abs((now - currentTriggerTime)) > intervalTime) {
            isTimeForSyncTopApp = true;
            LogHelper.v("TagForNotify" ,"[isTimeForNextSyncTopAppWithServer]It time to sync spec with server");
        } else {
            isTimeForSyncTopApp = false;
            LogHelper.v("TagForNotify" ,"[isTimeForNextSyncTopAppWithServer]NOT time to sync spec with server...STOP");
        }
        return isTimeForSyncTopApp;
    }

    /**
     * case(4). In today up to now(include now) NOT sync, first ONE alive --> Try to sync once, second OR OTHERS substitutes --> NEVER try.<p>
     * Limits the number of sync retries per day.<p>
     * In order to prevent repeat to generate request server time.<p>
     */
    private boolean isTimeForTodaySyncTopApp() {
        // Same-day limit of 3: counts 0 to 3 allow a sync and 4 blocks it. Each allowed call is
        // followed by an increment in startTopAppAsyncTask, so the count rises until it passes 3
        // and blocks syncing until the date changes.
        boolean isCanntSync = false;
        String storeLastSyncDate = SdcardAdStore.getStringDateForTopAppSync();
        String currentDate = DateUtil.getCurrentDateAsString2();
        LogHelper.d("TagForNotify" ,"[isTimeForTodaySyncTopApp]Last sync TopApp Date = " + storeLastSyncDate);
        if (!TextUtils.isEmpty(storeLastSyncDate)) {
            if (currentDate.equals(storeLastSyncDate)) {
                final int MAX_DAILY_RETRY_TIMES = 3;
                int dailyRetryTimes = SdcardAdStore.getIntForDailyRetryTimeForSyncTopApp();
                boolean isAllowRetryToday = false;
                if (dailyRetryTimes <= MAX_DAILY_RETRY_TIMES) {
                    isAllowRetryToday = true;
                } else {
                    isAllowRetryToday = false;
                }
                isCanntSync = isAllowRetryToday;
                LogHelper.d("TagForNotify" ,"[isTimeForTodaySyncTopApp]Today retry times = " + dailyRetryTimes);
                LogHelper.d("TagForNotify" ,"[isTimeForTodaySyncTopApp]Today allow sync = " + isCanntSync);
            } else {
                // NOT equal current date, means is new date, so clear them, then -- can sync
                LogHelper.d("TagForNotify" ,"[isTimeForTodaySyncTopApp]It's new day");
                LogHelper.d("TagForNotify" ,"[isTimeForTodaySyncTopApp]Set Date = " + currentDate);
                // The date is written before the reset, so later calls on the same day take the
                // same-day branch.
                SdcardAdStore.setSyncTopAppSpecDate(currentDate);
                LogHelper.d("TagForNotify" ,"[isTimeForTodaySyncTopApp]Reset today retry times = 1");
                SdcardAdStore.resetIntForDailyRetryTimesForSyncTopApp();
                isCanntSync = true;
            }
        } else {
            // equal epmty, means is first install or has clear data, so set them -- can sync
            LogHelper.d("TagForNotify" ,"[isTimeForTodaySyncTopApp]First install? OR has clear data?");
            SdcardAdStore.setSyncTopAppSpecDate(currentDate);
            SdcardAdStore.resetIntForDailyRetryTimesForSyncTopApp();

            isCanntSync = true;
        }

        return isCanntSync;
    }

    private void handleTopAppEvent(Context context, Intent intent) {

        // The extra carries a package name. Only a broadcast naming this app restarts the flow; a
        // missing or empty extra is ignored, because TextUtils.isEmpty treats null as empty.
        String receivePackageName = intent.getStringExtra("keyExtraContent");
        if (!TextUtils.isEmpty(receivePackageName) && receivePackageName.equals(ApkUtil.getPackageName(context))) {
            startTopAppAsyncTask(context);
        } else {
            LogHelper.d("TagForTopApp" ,"Not self application broadcast, so ignore it.");
        }
    }

}
