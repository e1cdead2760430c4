/*
 * Feeds app usage-frequency counts into AppStatisticsService from a background worker. The two
 * static entry points pack component names as flattened strings into intents for this
 * IntentService. onHandleIntent unflattens them and calls updateFrequency with weight 2 for an
 * unlock and weight 1 for each app in an initial list. Intents are handled one at a time on the
 * IntentService worker thread, so callers return before any count changes.
 */
package com.mobile.onelocker.service;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.mimeren.app.track.service.AppStatisticsService;
import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;

import java.util.ArrayList;
import java.util.Collections;

public class UpdateStaticticsService extends IntentService {

    private static final String TAG = "UpdateStaticticsService";

    private static final String ACTION_UNLOCK_APP = AppContext
            .getInstance().getPackageName() + ".action.UNLOCK_APP";
    private static final String ACTION_INIT_APP = AppContext
            .getInstance().getPackageName() + ".action.INIT_APP";

    /**
     * One unlock counts twice as much as one initial-list entry.
     */
    private static final int FREQUENCY_WEIGHT_UNLOCK = 2;
    private static final int FREQUENCY_WEIGHT_INIT_APP = 1;

    public static final String KEY_PACKAGE_NAME = "package_name";
    public static final String KEY_PACKAGE_LIST = "package_list";

    public static void updateUnlockApp(Context context, ComponentName componentName) {
        Intent service = new Intent(context, UpdateStaticticsService.class);
        service.setAction(ACTION_UNLOCK_APP);
        // flattenToString gives the "package/class" form that onHandleIntent turns back into a
        // ComponentName with unflattenFromString.
        service.putExtra(KEY_PACKAGE_NAME, componentName.flattenToString());
        context.startService(service);
    }

    public static void initPopApp(Context context, ArrayList<ComponentName> allResolveInfos) {
        ArrayList<String> componentStringList = new ArrayList<String>();
        for (ComponentName componentName : allResolveInfos) {
            componentStringList.add(componentName.flattenToString());
        }
        // The list is reversed before sending, so for input A, B, C the updates run for C, then B,
        // then A.
        Collections.reverse(componentStringList);
        Intent service = new Intent(context, UpdateStaticticsService.class);
        service.setAction(ACTION_INIT_APP);
        service.putStringArrayListExtra(KEY_PACKAGE_LIST, componentStringList);
        context.startService(service);
    }

    /**
     * TAG becomes the name of the worker thread.
     */
    public UpdateStaticticsService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is only logged, with no update.
        if (intent == null) {
            LogUtil.w(TAG, "onHandleIntent intent is null");
        } else {
            String action = intent.getAction();
            if (ACTION_UNLOCK_APP.equals(action)) {
                String componentName = intent.getStringExtra(KEY_PACKAGE_NAME);
                // A missing or empty name is skipped without any update.
                if (!TextUtils.isEmpty(componentName)) {
                    AppStatisticsService.updateFrequency(
                            this, ComponentName.unflattenFromString(componentName),
                            FREQUENCY_WEIGHT_UNLOCK, true);
                }
            } else if (ACTION_INIT_APP.equals(action)) {
                ArrayList<String> componentStringList = intent.getStringArrayListExtra(KEY_PACKAGE_LIST);
                // For a null or empty list nothing is updated and no broadcast is sent.
                if (componentStringList != null && !componentStringList.isEmpty()) {
                    for (String componentString : componentStringList) {
                        AppStatisticsService.updateFrequency(
                                this, ComponentName.unflattenFromString(componentString),
                                FREQUENCY_WEIGHT_INIT_APP, true);
                    }
                    // The local broadcast goes out once after the whole list, not per entry, and
                    // reaches only receivers in this process.
                    LocalBroadcastManager.getInstance(this)
                                        .sendBroadcast(new Intent("com.mobile.d_locker.slide_content_update"));
                }
            }
        }
    }
}
