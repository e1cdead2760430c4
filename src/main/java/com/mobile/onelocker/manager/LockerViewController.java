/*
 * Shows and hides the lock screen as an overlay window and decides when it has to give way to
 * another app. showLocker adds the LockerHolder view to WindowManager, plus a strip the height of
 * the status bar in secure lock mode. hideLocker removes both, and mIsLockerShown is checked and
 * flipped under the instance lock so each transition runs once. While the locker is shown, a
 * polling TopTaskWatcher reports foreground changes to onComponentChanged, which hides the locker
 * when another app comes to the front. Watchers started at hide time launch LockActivity again
 * when the user leaves settings or an image picker. LockActivity reports itself through
 * onActivityLaunched, which then shows the locker.
 */
package com.mobile.onelocker.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.activity.LockActivity;
import com.mobile.onelocker.monitor.history.DolphinHistoryManager;
import com.mobile.onelocker.monitor.music.TransportControlView;
import com.mobile.onelocker.monitor.watcher.AlarmTopTaskWatcher;
import com.mobile.onelocker.monitor.watcher.CameraTopTaskWatcher;
import com.mobile.onelocker.monitor.watcher.TopTaskWatcher;
import com.mobile.onelocker.notification.NotificationCenter;
import com.mobile.onelocker.receiver.PackageReceiver;
import com.mobile.onelocker.receiver.ScreenReceiver;
import com.mobile.onelocker.receiver.SystemDialogReceiver;
import com.mobile.onelocker.track.BehaviorTrack;
import com.mobile.onelocker.track.MemoryTrack;
import com.mobile.onelocker.track.SwitchWatcher;
import com.mobile.onelocker.track.TopAppsWatcher;
import com.mobile.onelocker.util.WindowUtil;
import com.mobile.onelocker.util.locale.LocalizationConfiger;
import com.mobile.onelocker.weather.settings.WeatherDataHelper;
import com.mobile.onelocker.weather.settings.WeatherSettings;
import com.mobile.onelocker.widget.AppLayout;
import com.mobile.onelocker.widget.HookLayout;
import com.mobile.onelocker.widget.LockSecurityUtils;
import com.mobile.onelocker.widget.LockerHolder;

import java.lang.ref.WeakReference;

public class LockerViewController implements TopTaskWatcher.ComponentChangedListener,
        ScreenReceiver.OnScreenStateChangedListener,
        SystemDialogReceiver.OnCloseSystemDialogListener {
    private static final String TAG = "LockerViewController";

    /**
     * Reason strings this class passes to LockActivity.launch; showLocker hands whatever reason it
     * receives on to LockerHolder.onPreShow.
     */
    public static final String EXTRA_REASON_KEY = "reason";
    public static final String EXTRA_REASON_VALUE_DEFAULT = "default";
    public static final String EXTRA_REASON_VALUE_CLEAR_PASSWORD = "clear_password";
    public static final String EXTRA_REASON_VALUE_PICK_WALLPAPER = "pick_image";
    public static final String EXTRA_REASON_VALUE_BACK_FROM_SETTINGS = "back_from_settings";
    public static final String EXTRA_REASON_VALUE_INCOMING_CALL_END = "incoming_call_end";
    public static final String EXTRA_REASON_VALUE_NOTIFICATION_SERVICE= "notification_service";

    /**
     * Milliseconds that onCloseSystemDialog keeps the app-launch watcher paused before it restarts
     * it.
     */
    private static final long DISABLE_TASK_WATCHER_FOR_SYSTEM_BOADCAST = 1000;

    /**
     * Polling interval in ms for the camera, alarm and image-picker watchers, against 500 ms for
     * the app-launch and clear-password watchers.
     */
    private static final long FAST_QUERY_INTERVAL = 200;

    /**
     * Created eagerly when the class loads, so the first getInstance call runs the constructor and
     * registers its receivers.
     */
    private static final LockerViewController INSTANCE = new LockerViewController();

    public static LockerViewController getInstance() {
        return INSTANCE;
    }

    /**
     * Compared against the new top component so that opening recent apps does not hide the locker.
     */
    private static final ComponentName COMPONENT_RECENT_APPS = new ComponentName("com.android.systemui",
            "com.android.systemui.recent.RecentsActivity");
    /**
     * Built from this app's package name; equality with it marks the locker's own activity in the
     * top-task callbacks.
     */
    private static ComponentName LOCK_ACTIVITY = new ComponentName(AppContext.getInstance().getPackageName(),
            LockActivity.class.getName());
    private static boolean isLockActivity(ComponentName component){
        return LOCK_ACTIVITY.equals(component);
    }
    private static final WindowManager.LayoutParams STATUS_BAR_OVERLAY_LAYOUT_PARAMS =
            new StatusBarOverlayLayoutParams();

    /**
     * A weak reference, so the singleton does not hold a destroyed activity; it starts empty, so
     * get() returns null before any launch.
     */
    private WeakReference<Activity> mHostActivity = new WeakReference<Activity>(null);

    private final LockerHolder mLockerHolder;
    /**
     * Empty view laid over the status bar area; mStatusBarOverlayAttached records whether it is
     * currently in WindowManager, so it is added and removed at most once per show/hide cycle.
     */
    private final View mStatusBarOverlay;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Polls every 500 ms while the locker is shown and the screen is on, and sends its changes to
     * onComponentChanged below.
     */
    private final TopTaskWatcher mAppLaunchWatcher =
            new TopTaskWatcher("AppLaunchWatcher", 500L, this);
    /**
     * Started by hideLocker when the locker was hidden so the password could be cleared in system
     * settings; once settings loses the top task, it launches the locker again.
     */
    private final TopTaskWatcher mClearPasswordWatcher =
            new TopTaskWatcher("ClearPasswordWatcher",
                    500L,
                    new TopTaskWatcher.ComponentChangedListener() {
                        @Override
                        public void onComponentChanged(ComponentName from, ComponentName to) {
                            TopTaskWatcher.checkComponentChangedArguments(from, to);
                            if (from == null || to == null) {
                                return;
                            }

                            boolean isPhoneIdle = mTelephonyManager.getCallState()
                                    == TelephonyManager.CALL_STATE_IDLE;
                            // There may be a call between Locker Lock activity and Settings activity
                            if (!isPhoneIdle) {
                                // Setting the flag hands the relaunch to the IDLE branch of
                                // mPhoneStateListener, which launches the locker when the call
                                // ends in secure mode.
                                mIsLockerShownWhenIncomingCall = true;
                                mClearPasswordWatcher.stop();
                                return;
                            }


                            // For example, a move from a com.android.settings screen to the
                            // launcher launches the locker, while a move between two settings
                            // screens does nothing.
                            if (mIsHideLockerForClearPassword
                                    && from.getPackageName().equals("com.android.settings")
                                    && !to.getPackageName().equals("com.android.settings")) {
                                LockActivity.launch(AppContext.getInstance(),
                                        EXTRA_REASON_VALUE_CLEAR_PASSWORD);
                            }
                        }
                    });
    /**
     * This class only starts and stops the camera and alarm watchers, which post to the
     * main-thread handler.
     */
    private final TopTaskWatcher mCameraTaskWatcher =
            new CameraTopTaskWatcher(FAST_QUERY_INTERVAL, mMainHandler);
    private final TopTaskWatcher mAlarmTaskWatcher =
            new AlarmTopTaskWatcher(FAST_QUERY_INTERVAL, mMainHandler);

    /**
     * Started at hide time when the locker was hidden for picking an image. Any change to a top
     * component that is not an image picker launches the locker with the default reason, and
     * polling continues until showLocker stops the watcher.
     */
    private final TopTaskWatcher mPickImageTaskWatcher = new TopTaskWatcher("ImagePickerWatcher",
            FAST_QUERY_INTERVAL,
            new TopTaskWatcher.ComponentChangedListener() {
                @Override
                public void onComponentChanged(ComponentName from, ComponentName to) {
                    TopTaskWatcher.checkComponentChangedArguments(from, to);
                    if (from == null || to == null) {
                        return;
                    }

                    if (!PackageReceiver.isImagePicker(to)) {
                        LockActivity.launch(AppContext.getInstance(),
                                EXTRA_REASON_VALUE_DEFAULT);
                    }
                }
            });

    private TelephonyManager mTelephonyManager;
    /**
     * Registered only in secure lock mode. RINGING while the locker is shown sets
     * mIsLockerShownWhenIncomingCall. A later IDLE relaunches the locker if the locker is still
     * enabled and secure, and IDLE always clears the flag.
     */
    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener(){
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (LockerSettings.isLockerEnabled() && LockSecurityUtils.isLockModeSecure()) {
                        // mLastCallState makes sure only an IDLE that ends a ringing or off-hook
                        // state can relaunch the locker.
                        if (mLastCallState != TelephonyManager.CALL_STATE_IDLE
                                && mIsLockerShownWhenIncomingCall) {
                            LockActivity.launch(AppContext.getInstance(),
                                    EXTRA_REASON_VALUE_INCOMING_CALL_END);
                        }
                    }
                    mIsLockerShownWhenIncomingCall = false;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://接听
                    break;
                case TelephonyManager.CALL_STATE_RINGING://响铃
                    if (isLockerShown()) {
                        mIsLockerShownWhenIncomingCall = true;
                    }
                    break;
            }
            // Recorded after every branch, so the next report compares against this state.
            mLastCallState = state;
        }
    };

    private boolean mIsLockerShownWhenIncomingCall = false;
    private int mLastCallState = TelephonyManager.CALL_STATE_IDLE;
    private boolean mIsHideLockerForClearPassword = false;
    private boolean mIsHideLockerForCamera = false;
    private boolean mIsHideLockerForPickImage = false;


    /**
     * Written only inside synchronized blocks; volatile also lets unlocked readers see the latest
     * value.
     */
    private volatile boolean mIsLockerShown = false;
    /**
     * Read from LockerSettings on each showLocker call and used to pick the view's system UI flag.
     */
    private boolean mIsWindowTypeHideStatusBar = false;
    private boolean mStatusBarOverlayAttached = false;

    /**
     * Runs once, from the static INSTANCE initializer. Call-state listening starts here only if
     * secure mode is already on; otherwise registerCallStateListener must be called later.
     */
    private LockerViewController() {

        AppContext context = AppContext.getInstance();
        mLockerHolder = new LockerHolder(context);
        mStatusBarOverlay = new View(context);
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (LockSecurityUtils.isLockModeSecure()) {
            registerCallStateListener();
        }
        ScreenReceiver.createAndRegister(context, this);
        SystemDialogReceiver.createAndRegister(context, this);
        SwitchWatcher.getInstance();
    }

    public void registerCallStateListener(){
        // LISTEN_CALL_STATE routes call changes to mPhoneStateListener;
        // unregisterCallStateListener stops them by passing LISTEN_NONE for the same listener.
        mTelephonyManager.listen(mPhoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void unregisterCallStateListener(){
        mTelephonyManager.listen(mPhoneStateListener,PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Each hide flag must be set before hideLocker runs, because hideLocker reads them to choose
     * which return watcher to start. showLocker resets all three to false.
     */
    public void setHideLockerForClearPassword(boolean hide) {
        mIsHideLockerForClearPassword = hide;
    }

    public void setHideLockerForCamera(boolean hide) {
        mIsHideLockerForCamera = hide;
    }

    public void setHideLockerForPickImage(boolean hide) {
        mIsHideLockerForPickImage = hide;
    }

    public boolean isHideLockerForCamera() {
        return mIsHideLockerForCamera;
    }

    public HookLayout getHookLayout() {
        return mLockerHolder.getHookLayout();
    }

    public AppLayout getAppLayout(){
        return mLockerHolder.getAppLayout();
    }

    public TransportControlView getTransportControlView(){
        return mLockerHolder.getTransportControlView();
    }

    public LockerHolder getLockerHolder(){
        return mLockerHolder;
    }

    public Activity getLockActivity(){
        // Returns null before any launch and after the host activity is destroyed or collected.
        return mHostActivity == null ? null : mHostActivity.get();
    }

    /**
     * @see View#SYSTEM_UI_FLAG_FULLSCREEN
     * @see View#SYSTEM_UI_FLAG_VISIBLE
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private int getSystemUiVisibilityFlag(boolean isFullScreen) {
        // The value is passed to LockerHolder.setSystemUiVisibility; SYSTEM_UI_FLAG_FULLSCREEN
        // needs API 16, hence the TargetApi annotation.
        return isFullScreen ? View.SYSTEM_UI_FLAG_FULLSCREEN : View.SYSTEM_UI_FLAG_VISIBLE;
    }

    public void showLocker(String reason, Intent intent) {
        // Checking and setting the flag under the lock means concurrent calls add the window once.
        // A repeat call only forwards the new reason and intent to onPreShow.
        synchronized (this) {
            if (mIsLockerShown) {
                getLockerHolder().onPreShow(reason, intent);
                LogUtil.d(TAG, "showLocker, already shown");
                return;
            }
            LogUtil.d(TAG, "showLocker");
            mIsLockerShown = true;
        }


        final LockerHolder lockerView = getLockerHolder();

        // Read again on each show so a changed setting takes effect; LockerLayoutParams reads the
        // same setting to choose the window height.
        mIsWindowTypeHideStatusBar = LockerSettings.needHideStatusBar();
        lockerView.setSystemUiVisibility(getSystemUiVisibilityFlag(mIsWindowTypeHideStatusBar));
        lockerView.onPreShow(reason, intent);

        Context context = AppContext.getInstance();
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The locker view was already detached from WindowManager in method 'hideLocker'.
        wm.addView(lockerView, new LockerLayoutParams());

        // The status bar overlay is detached in hideLocker(ComponentName), so attach it again here.
        if(LockSecurityUtils.isLockModeSecure()) {
            // The overlay is added only in secure lock mode, and the flag stops the same view from
            // being added twice.
            if (!mStatusBarOverlayAttached) {
                wm.addView(mStatusBarOverlay, STATUS_BAR_OVERLAY_LAYOUT_PARAMS);
                mStatusBarOverlayAttached = true;
            }
        }

        final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // With the screen off the watcher stays stopped; onScreenStateChanged(true) starts it
        // later.
        if (pm.isScreenOn()) {
            mAppLaunchWatcher.start();
        }

        // Return watchers only apply while the locker is hidden. Once it is back they are stopped
        // and their flags cleared, so a later hide starts only the ones requested again.
        mIsHideLockerForClearPassword = false;
        mIsHideLockerForCamera = false;
        mIsHideLockerForPickImage = false;
        mClearPasswordWatcher.stop();
        mCameraTaskWatcher.stop();
        mPickImageTaskWatcher.stop();
        mAlarmTaskWatcher.stop();

        NotificationCenter notification = NotificationCenter.getInstance();
        notification.onLockerShown();

        ABTestLab abTestManager = ABTestLab.getInstance();
        // getInstance may give null here; the static weather-type tracking below runs either way.
        if (abTestManager != null) {
            abTestManager.requestVariationIfNeeded();
        }
        ABTestLab.trackWeatherTempatureTypeIfNeeded(context);

        LockerSettings.onLockerShown();

        if(WeatherSettings.getInstance().isWeatherEnable()) {
            WeatherDataHelper.getInstance().requestWeatherIfNeeded();
            WeatherDataHelper.getInstance().requestLocationIfNeeded();
        }
        WallpaperManager.getInstance(AppContext.getInstance()).onLockerShown();
        DolphinHistoryManager.syncHistoriesAsyncIfNeeded();
        LocalizationConfiger.getInstance().updateRemoteLocaleIfNeeded();
    }

    /**
     * @param componentNameAbove If locker is hidden by TopTaskWatcher, we can get the ComponentName
     *                           of top task to compare. Otherwise set ComponentName null.
     */
    private void hideLocker(ComponentName componentNameAbove) {
        // Mirrors showLocker's guard, so hide calls posted more than once remove the windows only
        // once.
        synchronized (this) {
            if (!mIsLockerShown) {
                LogUtil.d(TAG, "hideLocker, already hidden");
                return;
            }
            LogUtil.d(TAG, "hideLocker");
            mIsLockerShown = false;
        }

        // start top app watcher
        TopAppsWatcher.getInstance().start();

        WindowManager wm = (WindowManager) AppContext.getInstance().getSystemService(Context.WINDOW_SERVICE);
        LockerHolder lockerView = getLockerHolder();
        // onPreHide receives the component that covered the locker, or null for a direct hide,
        // while the view is still attached.
        lockerView.onPreHide(componentNameAbove);
        // Detach the locker view from WindowManager without destroying it.
        wm.removeView(lockerView);

        // The overlay flag may be false here when secure mode was off at show time, so nothing is
        // removed then.
        if (mStatusBarOverlayAttached) {
            wm.removeView(mStatusBarOverlay);
            mStatusBarOverlayAttached = false;
        }

        // While the locker is hidden, foreground changes must not hide it again, so only the
        // return watchers requested through the setters are started.
        mAppLaunchWatcher.stop();

        if (mIsHideLockerForClearPassword) {
            mClearPasswordWatcher.start();
        }

        if (mIsHideLockerForCamera) {
            mCameraTaskWatcher.start();
        }

        if (mIsHideLockerForPickImage) {
            mPickImageTaskWatcher.start();
        }

        NotificationCenter notification = NotificationCenter.getInstance();
        notification.onLockerHidden(componentNameAbove);

        // Moving the host task to the back keeps LockActivity behind the app now in front; nothing
        // happens if the activity is gone.
        Activity activity = mHostActivity.get();
        if (activity != null) {
            activity.moveTaskToBack(true);
        }

        MemoryTrack.trackMemoryUsageIfNeeded();
    }

    public void hideLocker() {
        // Direct hides pass null, so onPreHide and NotificationCenter get no covering component.
        hideLocker(null);
    }

    public void setLockerViewState(int newViewState) {
        LockerHolder lockerView = getLockerHolder();
        if (lockerView != null) {
            // The state value is only forwarded; its meaning is defined by LockerHolder.
            lockerView.setViewState(newViewState);
        }
    }

    public synchronized boolean isLockerShown() {
        return mIsLockerShown;
    }

    /**
     * Stores the activity weakly and gives it to the holder as its context before showing. A null
     * activity keeps the previous host, and the locker is still shown.
     */
    public void onActivityLaunched(Activity activity, String reason, Intent intent) {
        if (activity != null) {
            mHostActivity = new WeakReference<Activity>(activity);
            mLockerHolder.setContextActivity(activity);
        }
        LockerViewController.getInstance().showLocker(reason, intent);
    }

    public void onActivityDestroy(Activity activity){
        // Clears the reference only if it still points at this activity, so a late destroy of an
        // older instance does not drop a newer host.
        if(mHostActivity != null && mHostActivity.get() == activity){
            mHostActivity = new WeakReference<Activity>(null);
        }
    }

    @Override
    public void onComponentChanged(final ComponentName from, final ComponentName to) {
        TopTaskWatcher.checkComponentChangedArguments(from, to);
        if (from == null || to == null) {
            return;
        }

        // The shown state is only read here; hideLocker checks it again, so a hide posted after
        // the locker was already hidden does nothing.
        synchronized (this) {
            if (!mIsLockerShown) {
                LogUtil.w(TAG, "onComponentChanged locker is not shown");
                return;
            }
        }

        PowerManager pm = (PowerManager) AppContext.getInstance().getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        boolean isPhoneIdle = mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE;

        LogUtil.d(TAG, "onComponentChanged from " + from.getClassName() + " to "
                + to.getClassName() + ", isScreenOn: " + isScreenOn + ", isPhoneIdle: "
                + isPhoneIdle);

        // Changes that arrive while the screen is off are ignored, because the locker stays in
        // place.
        if (isScreenOn) {
            boolean isFromLockScreen = isLockActivity(from);
            boolean isToLockScreen = isLockActivity(to);
            boolean isToLauncher = PackageReceiver.isLauncher(to);
            boolean isToRecentApps = COMPONENT_RECENT_APPS.equals(to);

            // Going to the launcher, recent apps or back to the lock screen keeps the locker while the phone is idle
            if (!isPhoneIdle || (!isToLauncher && !isToRecentApps && (!isToLockScreen || isFromLockScreen))) {
                // Example with an idle phone: a move from LockActivity to a browser activity is
                // not to the launcher, recents or the lock screen, so the locker is hidden with
                // that component. During a call, even a move to the launcher hides it. The hide is
                // posted to the locker view's message queue because it removes that view from
                // WindowManager.
                mLockerHolder.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLocker(to);
                    }
                });
            }
        } else {
            LogUtil.w(TAG, "onComponentChanged screen is off");
        }
    }

    @Override
    public void onScreenStateChanged(boolean isScreenOn) {
        // The app-launch watcher only polls while the screen is on.
        if (isScreenOn){
            LogUtil.d(TAG, "start task watch");
            mAppLaunchWatcher.start();
        }else {
            LogUtil.d(TAG, "stop task watch");
            mAppLaunchWatcher.stop();
        }

        boolean refreshWeather = WeatherSettings.getInstance().isWeatherEnable();
        if(refreshWeather){
            WeatherDataHelper.getInstance().requestWeatherIfNeeded();
            WeatherDataHelper.getInstance().requestLocationIfNeeded();
        }

        TelephonyManager tm = (TelephonyManager) AppContext.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        boolean isPhoneIdle = tm.getCallState() == TelephonyManager.CALL_STATE_IDLE;
        // If a call is active when the screen changes state, the locker is hidden so it is not
        // left over the call.
        if (!isPhoneIdle) {
            LogUtil.d(TAG, "onScreenStateChanged phone is not idle");
            hideLocker();
        }
    }

    @Override
    public void onCloseSystemDialog(String reason) {
        LogUtil.d(TAG, "onCloseSystemDialog reason: " + reason);
        // Each recognized reason string of the close-system-dialogs broadcast is recorded under
        // its own behavior code.
        if ("homekey".equals(reason)) {
            BehaviorTrack.getInstance().markBehavior(16);
        } else if ("recentapps".equals(reason)) {
            BehaviorTrack.getInstance().markBehavior(33);
            if (isLockerShown()) {
                // Close the recent apps panel opened over the locker
                mLockerHolder.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                        intent.putExtra("reason", "close_recentapps");
                        AppContext.getInstance().sendBroadcast(intent);
                    }
                });
            }
        } else if ("globalactions".equals(reason)) {
            BehaviorTrack.getInstance().markBehavior(36);
        }

        // For every reason except a call: the alarm watcher restarts while the locker is shown,
        // the app-launch watcher pauses, and the clear-password watcher stops.
        if (!"call".equals(reason)) {
            if (isLockerShown()) {
                // A running watcher is stopped first, so start always follows a stop.
                if (mAlarmTaskWatcher.isRunning()) {
                    mAlarmTaskWatcher.stop();
                }
                mAlarmTaskWatcher.start();
            }

            if (mAppLaunchWatcher.isRunning()) {
                LogUtil.d(TAG, "onCloseSystemDialog temporarily stop watcher");
                mAppLaunchWatcher.stop();
                // Top-task changes during the pause are not polled; the watcher resumes after
                // DISABLE_TASK_WATCHER_FOR_SYSTEM_BOADCAST ms.
                mLockerHolder.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (this) {
                            // Resumes only if the locker is still shown after the delay, so a hide
                            // during the pause leaves the watcher stopped.
                            if (mIsLockerShown) {
                                LogUtil.d(TAG, "onCloseSystemDialog resume watcher");
                                mAppLaunchWatcher.start();
                            }
                        }
                    }
                }, DISABLE_TASK_WATCHER_FOR_SYSTEM_BOADCAST);
            }

            if (mClearPasswordWatcher.isRunning()) {
                mClearPasswordWatcher.stop();
            }
        }
    }

    /**
     * Window for the status bar overlay: a top-gravity strip exactly as tall as the status bar, of
     * TYPE_SYSTEM_ERROR. It is not focusable, and with FLAG_NOT_TOUCH_MODAL, touches outside it go
     * to the windows behind. It is laid out in screen coordinates with no limits, so it can sit
     * over the status bar, and it is shown when the device is locked.
     */
    private static class StatusBarOverlayLayoutParams extends WindowManager.LayoutParams {

        protected StatusBarOverlayLayoutParams(){
            super(MATCH_PARENT, MATCH_PARENT);
            format = PixelFormat.RGBA_8888;
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            flags = FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCH_MODAL | FLAG_TOUCHABLE_WHEN_WAKING
                    | FLAG_LAYOUT_IN_SCREEN | FLAG_LAYOUT_NO_LIMITS | FLAG_LAYOUT_INSET_DECOR
                    | FLAG_SHOW_WHEN_LOCKED | FLAG_DISMISS_KEYGUARD;

            Context context = AppContext.getInstance();
            height = WindowUtil.getStatusBarHeight(context);

            gravity = Gravity.TOP;
            x = 0;
            y = 0;

            packageName = context.getPackageName();
            type = TYPE_SYSTEM_ERROR;
        }

    }

    /**
     * Full window width with bottom gravity. In full-screen mode the window takes the whole window
     * height with FLAG_LAYOUT_IN_SCREEN. Otherwise it is that height minus the status bar: a 1920
     * px window with a 75 px status bar gives a 1845 px locker that ends just below the status
     * bar. SOFT_INPUT_ADJUST_NOTHING keeps the keyboard from resizing it.
     */
    private static class LockerLayoutParams extends WindowManager.LayoutParams {

        protected LockerLayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
            format = PixelFormat.TRANSLUCENT;
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            flags = FLAG_DISMISS_KEYGUARD | FLAG_HARDWARE_ACCELERATED;
            Context context = AppContext.getInstance();
            width = WindowUtil.getWindowWidth(context);

            boolean isFullScreen = LockerSettings.needHideStatusBar();
            if (isFullScreen) {
                flags |= FLAG_LAYOUT_IN_SCREEN;
                height = WindowUtil.getWindowHeight(context);
            } else {
                height = WindowUtil.getWindowHeight(context) - WindowUtil.getStatusBarHeight(context);
            }

            gravity = Gravity.BOTTOM;
            packageName = context.getPackageName();
            type = TYPE_PHONE;
            softInputMode = SOFT_INPUT_ADJUST_NOTHING;
        }

    }

}
