/*
 * Keeps a long-lived service that replaces the system keyguard with the app's own LockActivity.
 * onCreate registers for screen on/off callbacks and sets the keyguard to match LockerSettings. It
 * also loads several app-list singletons and schedules a one-minute repeating alarm that keeps
 * starting the service. When the screen goes off, onScreenStateChanged either shows the locker
 * through lockScreen or hides a shown locker if the feature is off. Other code reaches the running
 * instance through static helpers that send action intents, which onStartCommand maps to keyguard
 * or lock calls; every keyguard change goes through the single KeyguardLock held in mLock.
 */
package com.mobile.onelocker.service;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;
import com.mimeren.app.track.AppTrackerController;
import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.activity.LockActivity;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.manager.SystemAppCollector;
import com.mobile.onelocker.monitor.applist.AutoAppList;
import com.mobile.onelocker.monitor.applist.CustomAppList;
import com.mobile.onelocker.receiver.ScreenReceiver;
import com.mobile.onelocker.util.VibrateHelper;

public class LockService extends Service implements ScreenReceiver.OnScreenStateChangedListener {

    private static final String TAG = "LockService";
    private static final String KEY_SOURCE = "source";

    /**
     * The action strings are built in static initialisers, so AppContext.getInstance() must
     * already return a context when this class is first loaded, or class loading fails.
     */
    private static final String ACTION_DISABLE_KEYGUARD_FORCE = AppContext
            .getInstance().getPackageName() + ".action.DISABLE_KEY_GUARD_FORCE";
    private static final String ACTION_DISABLE_KEYGUARD = AppContext
            .getInstance().getPackageName() + ".action.DISABLE_KEY_GUARD";
    private static final String ACTION_REENABLE_KEYGUARD = AppContext
            .getInstance().getPackageName() + ".action.REENABLE_KEY_GUARD";
    private static final String ACTION_LOCK = AppContext.getInstance()
            .getPackageName() + ".action.LOCK";

    private ScreenReceiver mScreenReceiver;
    /**
     * Sixty seconds between firings of the alarm set in setupRepeatAlarm.
     */
    private static final long REPEAT_INTERVAL_MS = 60000;

    /**
     * Created lazily by setEnableKeyguard and then reused, so every disable and reenable acts on
     * the same keyguard lock.
     */
    private KeyguardManager.KeyguardLock mLock;

    public static void launch() {
        Context context = AppContext.getInstance();
        context.startService(buildLaunchIntentBySource("Launch"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "onCreate");
        mScreenReceiver = ScreenReceiver.createAndRegister(this, this);

        // With the locker enabled the system keyguard is disabled, otherwise it is re-enabled, so
        // the keyguard matches the setting from the moment the service starts.
        setEnableKeyguard(!LockerSettings.isLockerEnabled());

        AppTrackerController.startAppStatisticsService(getApplicationContext());

        // These calls only obtain or load the singletons up front; their return values are
        // discarded.
        AutoAppList.getInstance().getAppList();
        CustomAppList.getInstance().getAppList();
        SystemAppCollector.getInstance();

        setupRepeatAlarm();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Below API 18 the service runs in the foreground with a bare Notification, using the
            // hash of TAG as its id.
            startForeground(TAG.hashCode(), new Notification());
        }

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Feeds the current screen state through the same handler the receiver calls, so a service
        // created while the screen is off locks at once; with the screen on nothing happens.
        onScreenStateChanged(pm.isScreenOn());
        VibrateHelper.getInstance();
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        // The receiver is released here, and the next instance's onCreate registers a new one.
        ScreenReceiver.unregister(this, mScreenReceiver);
        // restart the service right away
        Intent intent = new Intent(this, getClass());
        startService(intent);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system recreates this sticky service; then action and
        // source stay null and only the log line runs.
        String action = (intent == null) ? null : intent.getAction();
        String source = null;
        if (intent != null) {
            source = intent.getStringExtra(KEY_SOURCE);
            if (ACTION_DISABLE_KEYGUARD_FORCE.equals(action)) {
                // re-enable first so that the following disable takes effect again
                setEnableKeyguard(true);
                setEnableKeyguard(false);
            } else if (ACTION_DISABLE_KEYGUARD.equals(action)) {
                setEnableKeyguard(false);
            } else if (ACTION_REENABLE_KEYGUARD.equals(action)) {
                setEnableKeyguard(true);
            } else if (ACTION_LOCK.equals(action)) {
                lockScreen();
            }
        }

        // Requests from the static action helpers carry no source extra and log source as null,
        // while launch and the alarm set "Launch" and "AlarmManager".
        LogUtil.v(TAG, "onStartCommand action:" + action + ", source: "
                + source);
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    // OnScreenStateChangedListener
    @Override
    public void onScreenStateChanged(boolean isScreenOn) {
        LogUtil.d(TAG, "onScreenStateChanged isScreenOn->" + isScreenOn);
        // Only the screen-off transition is handled; turning the screen on is ignored here.
        if (!isScreenOn) {
            LockerSettings.trackLockerEnableIfNeeded();
            if (LockerSettings.isLockerEnabled()) {
                lockScreen();
            } else {
                LogUtil.d(TAG, "onScreenStateChanged locker has been disabled");
                LockerViewController controller = LockerViewController
                        .getInstance();
                if (controller.isLockerShown()) {
                    LogUtil.d(TAG, "onScreenStateChanged hide locker");
                    controller.hideLocker();
                }
            }
        }
    }

    private void lockScreen() {
        LogUtil.d(TAG, "lockScreen E");
        // The keyguard is disabled before the call-state check, so it stays disabled even when the
        // locker is not launched.
        setEnableKeyguard(false);
        TelephonyManager tm = (TelephonyManager) AppContext.getInstance().getSystemService(
                Context.TELEPHONY_SERVICE);
        int state = tm.getCallState();
        // During a ringing or active call the state is not idle, so no LockActivity is started.
        boolean isTelephonyIdle = (state == TelephonyManager.CALL_STATE_IDLE);
        LogUtil.d(TAG, "onScreenStateChanged isTelephonyIdle->"
                + isTelephonyIdle);
        if (isTelephonyIdle) {
            LockActivity.launch(this);
        }
    }

    private void setEnableKeyguard(boolean enable) {
        if (mLock == null) {
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            mLock = km.newKeyguardLock(getPackageName());
        }
        // A SecurityException from the keyguard lock is reported to Crashlytics and swallowed,
        // leaving the keyguard as it was.
        try {
            if (!enable) {
                mLock.disableKeyguard();
            } else {
                mLock.reenableKeyguard();
            }
        } catch (SecurityException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Each static helper only starts the service with its action; the work runs in onStartCommand
     * of the running instance, or of a new one after its onCreate.
     */
    public static void disableKeyguard() {
        Context context = AppContext.getInstance();
        Intent intent = new Intent(context, LockService.class);
        intent.setAction(ACTION_DISABLE_KEYGUARD);
        context.startService(intent);
    }

    /**
     * The force variant makes onStartCommand re-enable and then disable the keyguard.
     */
    public static void disableKeyguardForce() {
        Context context = AppContext.getInstance();
        Intent intent = new Intent(context, LockService.class);
        intent.setAction(ACTION_DISABLE_KEYGUARD_FORCE);
        context.startService(intent);
    }

    public static void reenableKeyguard() {
        Context context = AppContext.getInstance();
        Intent intent = new Intent(context, LockService.class);
        intent.setAction(ACTION_REENABLE_KEYGUARD);
        context.startService(intent);
    }

    public static void showLocker() {
        Context context = AppContext.getInstance();
        Intent intent = new Intent(context, LockService.class);
        intent.setAction(ACTION_LOCK);
        context.startService(intent);
    }

    private void setupRepeatAlarm() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The fixed request code TAG.hashCode() with FLAG_UPDATE_CURRENT always yields the same
        // PendingIntent, so cancel removes an alarm set by an earlier onCreate before the new one
        // is set.
        PendingIntent intent = PendingIntent.getService(this,
                TAG.hashCode(),
                buildLaunchIntentBySource("AlarmManager"),
                PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(intent);
        // An RTC alarm starting now repeats every 60000 ms, each time starting the service with
        // source "AlarmManager" and no action, so a running instance only logs it.
        am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(),
                REPEAT_INTERVAL_MS, intent);
    }

    /**
     * Intents built here carry only the source extra and no action, so onStartCommand just logs
     * them.
     */
    private static Intent buildLaunchIntentBySource(String source) {
        Intent intent = new Intent(AppContext.getInstance(), LockService.class);
        intent.putExtra(KEY_SOURCE, source);
        return intent;
    }
}
