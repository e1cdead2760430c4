/*
 * Central store for the locker's settings and its throttled usage analytics. A single instance
 * holds the server-provided SettingInfo and the left-hand flag. It is the callback for the
 * settings API (onResponse) and for the client update service (onReceivedUpdate), and it reports
 * changes to weakly held OnSettingChangedListener objects through notifyChange. checkSettings
 * queries the server at most every eight hours, using a timestamp that is written when a response
 * arrives. Each track*IfNeeded method keeps its own timestamp in preferences and sends an
 * analytics event at most once per interval; onLockerShown runs most of them together, and the
 * remaining static methods read and write single preference keys with fixed defaults.
 */
package com.mobile.onelocker.manager;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.clientupdate.ClientUpdateSetting;
import com.mobile.clientupdate.UpdateServiceClient;
import com.mobile.clientupdate.listener.UpdateListener;
import com.mobile.clientupdate.model.UpdateInfo;
import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.db.CustomAppDB;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.model.SettingInfo;
import com.mobile.onelocker.monitor.settings.SettingsApiVisitor;
import com.mobile.onelocker.notification.NotificationCenter;
import com.mobile.onelocker.service.LockService;
import com.mobile.onelocker.track.IntervalEventTrigger;
import com.mobile.onelocker.track.PrivacyTracker;
import com.mobile.onelocker.track.TrackUtils;
import com.mobile.onelocker.util.DateUtil;
import com.mobile.onelocker.wallpaper.Wallpaper;
import com.mobile.onelocker.wallpaper.WallpaperFactory;
import com.mobile.onelocker.weather.model.WoeidCity;
import com.mobile.onelocker.weather.settings.WeatherSettings;
import com.mobile.onelocker.widget.LockSecurityUtils;
import com.mobile.utils.AppConfiguration;
import com.mobile.utils.NetworkUtil;
import com.mobile.utils.PreferenceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * This class wraps all common setting items and queries the server for
 * remote settings.
 */
public class LockerSettings implements SettingsApiVisitor.SettingInfoListener, UpdateListener {

    private static final String TAG = LockerSettings.class.getSimpleName();

    /**
     * Created at class initialization. Its constructor reads preferences through
     * AppContext.getInstance(), so the application context must be available before any member of
     * this class is first used.
     */
    private static final LockerSettings INSTANCE = new LockerSettings();

    /**
     * Eight hours, which is 8 × 3,600,000 = 28,800,000 ms. A non-forced checkSettings skips the
     * server query until more than this has passed since the last non-null response was recorded.
     */
    private static final long MIN_CHECK_GET_SETTINGS_INTERVAL = AlarmManager.INTERVAL_HOUR * 8;

    /**
     * Holds the wall-clock millis of the last non-null settings response. onResponse writes it and
     * shouldCheckSettings reads it.
     */
    private static final String KEY_LAST_GET_SETTINGS = "last_get_setting";
    private static final String KEY_SETTINGS_MAIN_MASK_SHOWN = "settings_main_mask_shown";
    private static final String KEY_GO_SYSTEM_SETTINGS_MASK_SHOWN = "go_system_settings_mask_shown";
    private static final String KEY_GO_LOCKER_SETTINGS_MASK_SHOWN = "go_locker_settings_mask_shown";
    private static final String KEY_ENABLE_LOCKER = "enable_locker";
    /**
     * Holds the client version code last reported by the update service, or -1 until one has been
     * received.
     */
    private static final String KEY_NEW_CLIENT_VERSION = "new_client_version";
    private static final String KEY_ENABLE_LEFT_HAND_MODE = "enable_left_hand_mode";
    private static final String KEY_SWIPE_ENABLED = "swipe_enabled";
    private static final String KEY_SWIPE_ARROW_GUIDE = "swipe_arrow_guide";
    /**
     * Counts swipe hint displays and stays below SWIPE_MAX_SHOW_TIMES. Once the limit is reached,
     * KEY_SWIPE_ENABLED is set instead of this counter being written.
     */
    private static final String KEY_SWIPE_SHOW_TIMES = "swipe_show_times";

    /**
     * Read with a default of true, so a fresh install counts as a first launch until
     * setNotFirstLaunch runs.
     */
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_SLIDE_ENABLED = "slide_enabled";
    private static final String KEY_SLIDE_SHOW_TIMES = "slide_show_times";
    /**
     * Number of addSwipeShowTimes or addSlideShowTimes calls after which swipe or slide is
     * enabled.
     */
    private static final int SWIPE_MAX_SHOW_TIMES = 3;
    private static final int SLIDE_MAX_SHOW_TIMES = 3;

    private static final String KEY_PKICS_UNINSTALLED_PKG = "picks_uninstalled_pkg";
    private static final String KEY_WALLPAPER_ID = "wallpaper_id";
    private static final String KEY_NEED_HIDE_STATUS_BAR = "need_hide_status_bar";
    private static final String KEY_APP_LIST_GUIDE = "app_list_guide";
    private static final String KEY_IS_INIT_WHITE_LIST = "is_init_white_list";

    // selected app list's version
    private static final String KEY_NOTIFICATION_WHITE_LIST_VERSION = "notification_white_list_version";

    private static final String KEY_IS_FIRST_INIT_NAVIGATION_DATA = "is_first_init_navigation_data";
    private static final String KEY_IS_FIRST_IN_SEARCH = "is_first_in_search";
    private static final String KEY_ONLINE_WALLPAPER_LIST = "online_wallpaper_list";
    private final static String KEY_WALLPAPER_CHANGE_TIME = "change_time";
    private final static String KEY_WALLPAPER_CHANGE_NUM = "change_num";

    /**
     * Each KEY_LAST_SEND_* key stores the wall-clock millis of the last analytics event of its
     * kind. The matching track method compares that value with the current time, so the event goes
     * out at most once per interval.
     */
    private static final String KEY_LAST_SEND_SYSTEM_LOCK_PATTERN = "last_send_system_lock_pattern";
    private static final String KEY_LAST_SEND_USER_LOCK_PATTERN = "last_send_user_lock_pattern";
    private static final String KEY_LAST_SEND_SYSTEM_HOUR_FORMAT = "last_send_system_hour_format";
    private static final String KEY_LAST_SEND_DESKTOP_WALLPAPER_MODE = "last_send_desktop_wallpaper_mode";
    private static final String KEY_LAST_SEND_LOCKER_WALLPAPER_MODE = "last_send_locker_wallpaper_mode";
    private static final String KEY_LAST_SEND_WEATHER_ENABLE = "last_send_weather_enable";
    private static final String KEY_LAST_SEND_WEATHER_SKIP_WEATHER = "last_send_weather_skip_weather";
    private static final String KEY_LAST_SEND_WEATHER_LOCATION_MODE = "last_send_weather_location_mode";
    private static final String KEY_LAST_SEND_WEATHER_TEMPERATURE_UNIT = "last_send_weather_temperature_unit";
    private static final String KEY_LAST_SEND_NOTIFICATION_SETTING = "last_send_notification_setting";
    private static final String KEY_LAST_SEND_WEATHER_TEMPERATURE_UNIT_COUNTRY = "last_send_weather_temperature_unit_country";

    /**
     * Every send interval is one day, which is 86,400,000 ms. trackNotificationSettingIfNeeded
     * uses AlarmManager.INTERVAL_DAY directly instead of a constant.
     */
    private static final long MIN_SEND_LOCK_PATTERN_INTERVAL = AlarmManager.INTERVAL_DAY;
    private static final long MIN_SEND_SYSTEM_HOUR_FORMAT_INTERVAL = AlarmManager.INTERVAL_DAY;
    private static final long MIN_SEND_DESKTOP_WALLPAPER_MODE_INTERVAL = AlarmManager.INTERVAL_DAY;
    private static final long MIN_SEND_LOCKER_WALLPAPER_MODE_INTERVAL = AlarmManager.INTERVAL_DAY;
    private static final long MIN_SEND_LOCKER_WEATHER_ENABLE = AlarmManager.INTERVAL_DAY;
    private static final long MIN_SEND_LOCKER_WEATHER_SKIP_WEATHER = AlarmManager.INTERVAL_DAY;
    private static final long MIN_SEND_LOCKER_WEATHER_LOCATION_MODE= AlarmManager.INTERVAL_DAY;
    private static final long MIN_SEND_LOCKER_WEATHER_TEMPERATURE_UNIT = AlarmManager.INTERVAL_DAY;
    private static final long MIN_SEND_LOCKER_WEATHER_TEMPERATURE_UNIT_COUNTRY = AlarmManager.INTERVAL_DAY;

    /**
     * Preference group passed to PreferenceUtil for the fake-launch flag. Every other key in this
     * class is stored with a null group.
     */
    private static final String PRE_DOLPHIN_ADDON = "pre_dolphin_addon";
    private static final String KEY_HAS_FAKE_LAUNCH = "key_has_fake_launch";
    private static final String KEY_HAS_REQUEST_REMOTE_LOCALE = "has_request_remote_locale";

    /**
     * Return values of getSystemLockMode. UNKNOWN is used when the platform cannot report whether
     * the keyguard is secure.
     */
    public static final int LOCK_MODE_INSECURE = 0;
    public static final int LOCK_MODE_SECURE = 1;
    public static final int LOCK_MODE_UNKNOWN = 2;

    /**
     * Callback fired by notifyChange after a change to left-hand mode, the locker enable flag, the
     * server settings or the known client version.
     */
    public interface OnSettingChangedListener {
        void onSettingChanged();
    }

    /**
     * Listeners are stored as keys of a WeakHashMap, so registering does not keep a listener
     * alive, and it drops out once nothing else references it. A null listener is ignored, and
     * registering the same listener twice keeps a single entry.
     */
    public static void addListener(OnSettingChangedListener listener) {
        if (listener != null)
            INSTANCE.mListeners.put(listener, false);
    }

    public static void removeListener(OnSettingChangedListener listener) {
        INSTANCE.mListeners.remove(listener);
    }

    /**
     * With force false, the server query runs only when shouldCheckSettings reports that more than
     * eight hours have passed. The result arrives later in onResponse on INSTANCE.
     */
    public static void checkSettings(boolean force) {
        if (!force && !shouldCheckSettings()) {
            // Not allow now, so return
            LogUtil.i(TAG, "it is not allow interval,so do not request api");
            return;
        }
        LogUtil.i(TAG, "request setting api");
        SettingsApiVisitor.querySettings(INSTANCE);
    }

    /**
     * Requests an update check only when it is forced or ClientUpdateSetting says one is due, and
     * only while the network is available. The check time is recorded right after the request,
     * which holds back later non-forced calls. Results come back through onPreUpdate and
     * onReceivedUpdate.
     */
    public static void checkUpdate(boolean force) {
        Context context = AppContext.getInstance();
        ClientUpdateSetting setting = ClientUpdateSetting.getInstance(context);
        if ((force || setting.shouldCheckClientUpdate()) && NetworkUtil.isNetworkAvailable(context)) {
            setting.requireUpdate(context, context, INSTANCE);
            setting.setCheckClientUpdateTime();
        }
    }

    /**
     * Math.abs makes a clock set back by more than eight hours also count as due. For example,
     * when no time has been stored, the default of 0 gives a difference equal to the whole current
     * epoch time, far above 28,800,000 ms, so the first call always queries.
     */
    private static boolean shouldCheckSettings() {
        long lastCheckTime = PreferenceUtil.getLong(AppContext.getInstance(), null, KEY_LAST_GET_SETTINGS, 0);
        return Math.abs(lastCheckTime - System.currentTimeMillis()) > MIN_CHECK_GET_SETTINGS_INTERVAL;
    }

    /**
     * Sends the system lock mode and the user lock mode independently, and each has its own daily
     * timestamp.
     */
    public static void trackLockModeIfNeeded() {
        trackSystemLockModeIfNeeded();
        trackUserLockModeIfNeeded();
    }

    /**
     * Maps getSystemLockMode to a tracking label, and any unexpected value falls into UNKNOWN. The
     * timestamp is saved only after the event has been sent.
     */
    private static void trackSystemLockModeIfNeeded() {
        AppContext ctx = AppContext.getInstance();
        long prevTime = PreferenceUtil.getLong(ctx, null, KEY_LAST_SEND_SYSTEM_LOCK_PATTERN, 0l);
        long curTime = System.currentTimeMillis();
        if (Math.abs(curTime - prevTime) > MIN_SEND_LOCK_PATTERN_INTERVAL) {
            int mode = getSystemLockMode();
            String modeLable;
            switch (mode) {
                case LOCK_MODE_SECURE:
                    modeLable = TrackUtils.LABEL.LOCK_MODE_SECURE;
                    break;
                case LOCK_MODE_INSECURE:
                    modeLable = TrackUtils.LABEL.LOCK_MODE_INSECURE;
                    break;
                case LOCK_MODE_UNKNOWN:
                default:
                    modeLable = TrackUtils.LABEL.LOCK_MODE_UNKNOWN;
                    break;
            }
            BelugaBoostAnalytics.trackEvent("lock_pattern", "system", modeLable);
            PreferenceUtil.setLong(ctx, null, KEY_LAST_SEND_SYSTEM_LOCK_PATTERN, curTime);
        }
    }

    /**
     * The user lock label comes from LockSecurityUtils rather than from the system keyguard.
     */
    private static void trackUserLockModeIfNeeded() {
        AppContext ctx = AppContext.getInstance();
        long prevTime = PreferenceUtil.getLong(ctx, null, KEY_LAST_SEND_USER_LOCK_PATTERN, 0l);
        long curTime = System.currentTimeMillis();
        if (Math.abs(curTime - prevTime) > MIN_SEND_LOCK_PATTERN_INTERVAL) {
            BelugaBoostAnalytics.trackEvent("lock_pattern", "user", LockSecurityUtils.getLockSecurityModeLabel());
            PreferenceUtil.setLong(ctx, null, KEY_LAST_SEND_USER_LOCK_PATTERN, curTime);
        }
    }

    /**
     * Reports once per day whether the system clock uses 24-hour or 12-hour time, as answered by
     * DateUtil.
     */
    public static void trackSystemHourFormatIfNeeded() {
        AppContext ctx = AppContext.getInstance();
        long prevTime = PreferenceUtil.getLong(ctx, null, KEY_LAST_SEND_SYSTEM_HOUR_FORMAT, 0l);
        long curTime = System.currentTimeMillis();
        if (Math.abs(curTime - prevTime) > MIN_SEND_SYSTEM_HOUR_FORMAT_INTERVAL) {
            String mode = DateUtil.is24HourFormat(ctx) ? "24_hour" : "12_hour";
            BelugaBoostAnalytics.trackEvent("system_settings_info", "system_hour_format", mode);
            PreferenceUtil.setLong(ctx, null, KEY_LAST_SEND_SYSTEM_HOUR_FORMAT, curTime);
        }
    }

    /**
     * Reports a live or static desktop wallpaper, as decided by WallpaperManager.isLiveWallpaper.
     */
    public static void trackDesktopWallpaperModeIfNeeded() {
        AppContext ctx = AppContext.getInstance();
        long prevTime = PreferenceUtil.getLong(ctx, null, KEY_LAST_SEND_DESKTOP_WALLPAPER_MODE, 0l);
        long curTime = System.currentTimeMillis();
        if (Math.abs(curTime - prevTime) > MIN_SEND_DESKTOP_WALLPAPER_MODE_INTERVAL) {
            String mode = WallpaperManager.isLiveWallpaper(ctx) ? "live" : "static";
            BelugaBoostAnalytics.trackEvent("wallpaper", "desktop_mode", mode);
            PreferenceUtil.setLong(ctx, null, KEY_LAST_SEND_DESKTOP_WALLPAPER_MODE, curTime);
        }
    }

    /**
     * Parses the stored wallpaper id as JSON to read its type. Any type value not listed in the
     * switch is reported as unknown.
     */
    public static void trackLockerWallpaperModeIfNeeded() {
        AppContext ctx = AppContext.getInstance();
        long prevTime = PreferenceUtil.getLong(ctx, null, KEY_LAST_SEND_LOCKER_WALLPAPER_MODE, 0l);
        long curTime = System.currentTimeMillis();
        if (Math.abs(curTime - prevTime) > MIN_SEND_LOCKER_WALLPAPER_MODE_INTERVAL) {
            String lockerId = LockerSettings.getWallpaperId();
            Wallpaper wallpaper = WallpaperFactory.parseJSONString(lockerId);
            String wallpaperModeLabel;
            // no parsed wallpaper counts as the default one
            int wallpaperMode = wallpaper == null ? Wallpaper.TYPE_DEFAULT : wallpaper.mType;
            switch (wallpaperMode) {
                case Wallpaper.TYPE_DESKTOP:
                    wallpaperModeLabel = "desktop";
                    break;
                case Wallpaper.TYPE_CUSTOM:
                    wallpaperModeLabel = "customize";
                    break;
                case Wallpaper.TYPE_USED_ONLINE:
                    wallpaperModeLabel = "online";
                    break;
                case Wallpaper.TYPE_DEFAULT:
                    wallpaperModeLabel = "default";
                    break;
                default:
                    wallpaperModeLabel = "unknown";
            }
            BelugaBoostAnalytics.trackEvent("wallpaper", "mode", wallpaperModeLabel);
            PreferenceUtil.setLong(ctx, null, KEY_LAST_SEND_LOCKER_WALLPAPER_MODE, curTime);
        }
    }

    /**
     * Does nothing while weather is disabled, and in that case the timestamp is left untouched.
     * After weather is enabled, the first call sends at once if more than a day has passed since
     * the last send.
     */
    public static void trackWeatherTemperatureUnitIfNeeded() {
        if (WeatherSettings.getInstance().isWeatherEnable()) {
            AppContext ctx = AppContext.getInstance();
            long prevTime = PreferenceUtil.getLong(ctx, null, KEY_LAST_SEND_WEATHER_TEMPERATURE_UNIT, 0l);
            long curTime = System.currentTimeMillis();
            if (Math.abs(curTime - prevTime) > MIN_SEND_LOCKER_WEATHER_TEMPERATURE_UNIT) {
                String tempUnit = WeatherSettings.getInstance().getTemperatureUnit() == WeatherSettings.TEMPERATURE_UNIT.centigrade ? "centigrade" : "fahrenheit";
                BelugaBoostAnalytics.trackEvent("weather", "temp_unit", tempUnit);
                PreferenceUtil.setLong(ctx, null, KEY_LAST_SEND_WEATHER_TEMPERATURE_UNIT, curTime);
            }
        }

    }

    /**
     * Reports auto when the current location may be used and customize otherwise. It has the same
     * weather-enabled gate as the temperature unit event.
     */
    public static void trackWeatherLocationModeIfNeeded() {
        if (WeatherSettings.getInstance().isWeatherEnable()) {
            AppContext ctx = AppContext.getInstance();
            long prevTime = PreferenceUtil.getLong(ctx, null, KEY_LAST_SEND_WEATHER_LOCATION_MODE, 0l);
            long curTime = System.currentTimeMillis();
            if (Math.abs(curTime - prevTime) > MIN_SEND_LOCKER_WEATHER_LOCATION_MODE) {
                String weatherLocationMode = WeatherSettings.getInstance().canUseCurrentLocationInformation() ? "auto" : "customize";
                BelugaBoostAnalytics.trackEvent("weather", "location_mode", weatherLocationMode);
                PreferenceUtil.setLong(ctx, null, KEY_LAST_SEND_WEATHER_LOCATION_MODE, curTime);
            }
        }
    }

    /**
     * Uses the temperature unit as the event action and the current city's country code as the
     * label. With no current location, nothing is sent and the timestamp stays unchanged, so the
     * next call tries again.
     */
    public static void trackWeatherTemperatureUnitCountryIfNeeded() {
        if (WeatherSettings.getInstance().isWeatherEnable()) {
            WoeidCity city = WeatherSettings.getInstance().getCurrentLocation();
            if (city != null) {
                AppContext ctx = AppContext.getInstance();
                long prevTime = PreferenceUtil.getLong(ctx, null, KEY_LAST_SEND_WEATHER_TEMPERATURE_UNIT_COUNTRY, 0l);
                long curTime = System.currentTimeMillis();
                if (Math.abs(curTime - prevTime) > MIN_SEND_LOCKER_WEATHER_TEMPERATURE_UNIT_COUNTRY) {
                    String tempUnit = WeatherSettings.getInstance().getTemperatureUnit() == WeatherSettings.TEMPERATURE_UNIT.centigrade ? "centigrade" : "fahrenheit";
                    String countryCode = city.getCountryCode();
                    BelugaBoostAnalytics.trackEvent("weather", tempUnit, countryCode);
                    PreferenceUtil.setLong(ctx, null, KEY_LAST_SEND_WEATHER_TEMPERATURE_UNIT_COUNTRY, curTime);
                }
            }
        }
    }

    /**
     * Sent whatever the weather state is, so this daily true or false figure covers users who are
     * excluded from the gated weather events.
     */
    public static void trackWeatherEnableIfNeeded() {
        AppContext ctx = AppContext.getInstance();
        long prevTime = PreferenceUtil.getLong(ctx, null, KEY_LAST_SEND_WEATHER_ENABLE, 0l);
        long curTime = System.currentTimeMillis();
        if (Math.abs(curTime - prevTime) > MIN_SEND_LOCKER_WEATHER_ENABLE) {
            String mode = WeatherSettings.getInstance().isWeatherEnable() ? "true" : "false";
            BelugaBoostAnalytics.trackEvent("weather", "enable", mode);
            PreferenceUtil.setLong(ctx, null, KEY_LAST_SEND_WEATHER_ENABLE, curTime);
        }
    }


    /**
     * The timestamp is saved even when weather was not skipped. hasSkippedWeather is therefore
     * checked at most once per day, and only a positive result produces an event.
     */
    public static void trackWeatherSkippedIfNeeded() {
        AppContext ctx = AppContext.getInstance();
        long prevTime = PreferenceUtil.getLong(ctx, null, KEY_LAST_SEND_WEATHER_SKIP_WEATHER, 0l);
        long curTime = System.currentTimeMillis();
        if (Math.abs(curTime - prevTime) > MIN_SEND_LOCKER_WEATHER_SKIP_WEATHER) {
            if (WeatherSettings.getInstance().hasSkippedWeather()) {
                BelugaBoostAnalytics.trackEvent("weather", "skip_weather", null);
            }
            PreferenceUtil.setLong(ctx, null, KEY_LAST_SEND_WEATHER_SKIP_WEATHER, curTime);
        }
    }

    /**
     * Writes the timestamp before sending anything. It sends one event for the system notification
     * permission, then one privacy-tracked event per app from CustomAppDB.querySelectedDB; three
     * selected apps, for example, give four events in total.
     */
    public static void trackNotificationSettingIfNeeded() {
        AppContext ctx = AppContext.getInstance();
        long prevTime = PreferenceUtil.getLong(ctx, null, KEY_LAST_SEND_NOTIFICATION_SETTING, 0l);
        long curTime = System.currentTimeMillis();
        if (Math.abs(curTime - prevTime) > AlarmManager.INTERVAL_DAY) {
            PreferenceUtil.setLong(ctx, null, KEY_LAST_SEND_NOTIFICATION_SETTING, curTime);
            String isEnabled_system = NotificationCenter.getInstance().hasPermission() ? "true" : "false";
            BelugaBoostAnalytics.trackEvent("notification_setting", "isEnabled_system", isEnabled_system);
            ArrayList<String> selectedApps = CustomAppDB.querySelectedDB();
            for (int i = 0, len = selectedApps.size(); i < len; i++) {
                PrivacyTracker.trackEvent("notification_setting", "apps_checked", selectedApps.get(i));
            }

        }
    }
    /**
     * These wrappers pass throttling to IntervalEventTrigger, keyed by the given event name. The
     * interval and the timestamps are kept there, not in this class.
     */
    public static void trackStatusBarModeIfNeeded() {
        IntervalEventTrigger.triggerEventIfNeeded("status_bar_mode");
    }

    public static void trackScreenInfoIfNeeded() {
        IntervalEventTrigger.triggerEventIfNeeded("analysis_icon_size");
    }

    public static void trackLockerEnableIfNeeded() {
        IntervalEventTrigger.triggerEventIfNeeded("locker_enable");
    }

    public static void trackPicksNumIfNeeded()  {
        IntervalEventTrigger.triggerEventIfNeeded("picks_num");
    }

    public static void trackIsShowPickIfNeeded() {
        IntervalEventTrigger.triggerEventIfNeeded("picks_isshow");
    }

    public static void trackIsDolphinInstalledIfNeeded()  {
        IntervalEventTrigger.triggerEventIfNeeded("dolphin_installed");
    }

    public static void trackUsedUrlsNumIfNeeded() {
        IntervalEventTrigger.triggerEventIfNeeded("used_urls_num");
    }


    /**
     * Runs the trackers each time the locker is shown, but trackLockerEnableIfNeeded is not among
     * them. A tracker in this class that is not yet due does little more than a preference read
     * and a time comparison.
     */
    public static void onLockerShown() {
        trackLockModeIfNeeded();
        trackSystemHourFormatIfNeeded();
        trackDesktopWallpaperModeIfNeeded();
        trackLockerWallpaperModeIfNeeded();
        trackWeatherEnableIfNeeded();
        trackWeatherSkippedIfNeeded();
        trackWeatherLocationModeIfNeeded();
        trackWeatherTemperatureUnitCountryIfNeeded();
        trackWeatherTemperatureUnitIfNeeded();
        trackNotificationSettingIfNeeded();

        trackStatusBarModeIfNeeded();
        trackScreenInfoIfNeeded();

        trackPicksNumIfNeeded();
        trackIsShowPickIfNeeded();
        trackIsDolphinInstalledIfNeeded();
        trackUsedUrlsNumIfNeeded();
        
    }

    /**
     * KeyguardManager.isKeyguardSecure exists only from API 16 (Jelly Bean), so older devices get
     * LOCK_MODE_UNKNOWN.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static int getSystemLockMode() {
        int cur = LOCK_MODE_UNKNOWN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            KeyguardManager keyguardManager = (KeyguardManager) AppContext.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
            cur = keyguardManager.isKeyguardSecure() ? LOCK_MODE_SECURE : LOCK_MODE_INSECURE;
        }
        return cur;
    }

    /**
     * Updates the cached flag first so that isLeftHandMode returns the new value at once, then
     * persists it and notifies listeners.
     */
    public static void setLeftHandMode(boolean enable) {
        INSTANCE.mIsLeftHandMode = enable;
        PreferenceUtil.setBoolean(AppContext.getInstance(), null, KEY_ENABLE_LEFT_HAND_MODE, INSTANCE.mIsLeftHandMode);
        INSTANCE.notifyChange();
    }

    public static boolean isLeftHandMode() {
        return INSTANCE.mIsLeftHandMode;
    }

    /**
     * These getters read the SettingInfo loaded at construction or swapped in by onResponse. They
     * never start a server query.
     */
    public static boolean isTrackPrivacy() {
        return INSTANCE.mInfo.isTrackPrivacy;
    }

    public static boolean isEncryptPush() {
        return INSTANCE.mInfo.isEncryptPush;
    }

    public static boolean isEncryptUpdate() {
        return INSTANCE.mInfo.isEncryptUpdate;
    }

    public static boolean isShowPicks() {
        return INSTANCE.mInfo.getIsShowPicks();
    }

    public static long getNewsUpdateIntervalMs() {
        return INSTANCE.mInfo.getNewsUpdateIntervalMs();
    }

    /**
     * Compares the installed version code with the one stored by onReceivedUpdate. The default of
     * -1 keeps this false until an update response has arrived.
     */
    public static boolean hasNewVersion() {
        int cur = AppConfiguration.getInstance().getVersionCode();
        int target = INSTANCE.getNewVersionCode();
        return cur < target;
    }

    /**
     * Read with a default of false, so the locker stays off until enableLocker(true) is called.
     */
    public static boolean isLockerEnabled() {
        return PreferenceUtil.getBoolean(AppContext.getInstance(), null, KEY_ENABLE_LOCKER, false);
    }

    /**
     * Persists the flag before switching the system keyguard through LockService. Enabling
     * disables the keyguard and disabling re-enables it, and listeners are notified last.
     */
    public static void enableLocker(boolean enable) {
        PreferenceUtil.setBoolean(AppContext.getInstance(), null, KEY_ENABLE_LOCKER, enable);
        if (!enable) {
            LockService.reenableKeyguard();
        } else {
            LockService.disableKeyguard();
        }

        LogUtil.d(TAG, "enableLocker " + enable);
        INSTANCE.notifyChange();
    }

    /**
     * Only the key set is read. Each value is stored as false by addListener.
     */
    private final WeakHashMap<OnSettingChangedListener, Boolean> mListeners;

    /**
     * Current server settings, replaced as a whole and saved by onResponse.
     */
    private SettingInfo mInfo;
    // left hand mode
    private boolean mIsLeftHandMode;

    /**
     * Runs once, through the INSTANCE initializer.
     */
    private LockerSettings() {
        mInfo = SettingInfo.load();
        mListeners = new WeakHashMap<OnSettingChangedListener, Boolean>();
        mIsLeftHandMode = PreferenceUtil.getBoolean(AppContext.getInstance(), null, KEY_ENABLE_LEFT_HAND_MODE, false);
    }

    /**
     * Calls every listener that is still reachable, synchronously on the caller's thread and in no
     * defined order.
     */
    private void notifyChange() {
        Set<OnSettingChangedListener> listeners = mListeners.keySet();
        if (!listeners.isEmpty()) {
            for (OnSettingChangedListener l : listeners)
                l.onSettingChanged();
        }
    }

    /**
     * Called by SettingsApiVisitor with the server result. A null result leaves the throttle
     * timestamp unchanged, so the next checkSettings can try again. A non-null result records the
     * time before the comparison, so even an identical response delays the next query by eight
     * hours; only a different response is saved, swapped in and reported to listeners.
     */
    @Override
    public void onResponse(SettingInfo info) {

        LogUtil.d(TAG, "receive setting info");
        if (info == null) {
            LogUtil.d(TAG, "info is null,return");
            return;
        }

        LogUtil.i(TAG, "receive setting info is : " + info.toString());
        LogUtil.i(TAG, "old setting info is : " + mInfo.toString());
        PreferenceUtil.setLong(AppContext.getInstance(), null, KEY_LAST_GET_SETTINGS, System.currentTimeMillis());
        if (info.equals(mInfo)) {
            LogUtil.d(TAG, "info is the same,return");
            return;
        }

        // persist the new info
        info.save();
        mInfo = info;

        notifyChange();
    }

    /**
     * No work is needed before an update check starts.
     */
    @Override
    public void onPreUpdate() {
        //Nothing to do
    }

    /**
     * Keeps the reported version only when the response is successful, the code is positive and it
     * differs from the stored code. It then raises the NEW_UPDATE badge and notifies listeners,
     * while a repeated response with the same code does nothing.
     */
    @Override
    public void onReceivedUpdate(UpdateInfo info, int code) {
        if (code == UpdateServiceClient.STATUS_OK) {
            int newVersion = info.getVersionCode();
            int oldVersion = getNewVersionCode();
            if(newVersion > 0 && newVersion != oldVersion) {
                setNewVersionCode(newVersion);
                BadgeManager.getInstance().enableBadge(BadgeManager.BADGE_TYPE.NEW_UPDATE);
                notifyChange();
            }
        }
    }

    /**
     * A value of -1 means that no version has been received.
     */
    private int getNewVersionCode() {
        return PreferenceUtil.getInt(AppContext.getInstance(), null, KEY_NEW_CLIENT_VERSION, -1);
    }

    private void setNewVersionCode(int newCode) {
        PreferenceUtil.setInt(AppContext.getInstance(), null, KEY_NEW_CLIENT_VERSION, newCode);
    }

    public static boolean isSwipeEnabled() {
        return PreferenceUtil.getBoolean(AppContext.getInstance(), null, KEY_SWIPE_ENABLED, false);
    }

    public static void enableSwipe() {
        PreferenceUtil.setBoolean(AppContext.getInstance(), null, KEY_SWIPE_ENABLED, true);
    }

    public static int getSwipeShowTimes() {
        return PreferenceUtil.getInt(AppContext.getInstance(), null, KEY_SWIPE_SHOW_TIMES, 0);
    }

    /**
     * Counts one more display. For example, a stored 0 becomes 1 and a stored 1 becomes 2. At a
     * stored 2 the increment reaches 3, so swipe is enabled and the counter stays at 2 instead of
     * being written.
     */
    public static void addSwipeShowTimes() {
        int times = getSwipeShowTimes();
        if (++times >= SWIPE_MAX_SHOW_TIMES) {
            enableSwipe();
        } else {
            PreferenceUtil.setInt(AppContext.getInstance(), null, KEY_SWIPE_SHOW_TIMES, times);
        }
    }

    public static boolean isSwipeArrowGuided() {
        return PreferenceUtil.getBoolean(AppContext.getInstance(), null, KEY_SWIPE_ARROW_GUIDE, false);
    }

    /**
     * Once set, isSwipeArrowGuided stays true because no method in this class clears it.
     */
    public static void enableSwipeArrowGuide() {
        PreferenceUtil.setBoolean(AppContext.getInstance(), null, KEY_SWIPE_ARROW_GUIDE, true);
    }

    public static void setNotFirstLaunch() {
        PreferenceUtil.setBoolean(AppContext.getInstance(), null, KEY_FIRST_LAUNCH, false);
    }

    public static final boolean isFirstLaunch() {
        return PreferenceUtil.getBoolean(AppContext.getInstance(), null, KEY_FIRST_LAUNCH, true);
    }

    public static boolean isSlideEnabled() {
        return PreferenceUtil.getBoolean(AppContext.getInstance(), null, KEY_SLIDE_ENABLED, false);
    }

    public static void enableSlide() {
        PreferenceUtil.setBoolean(AppContext.getInstance(), null, KEY_SLIDE_ENABLED, true);
    }

    public static int getSlideShowTimes() {
        return PreferenceUtil.getInt(AppContext.getInstance(), null, KEY_SLIDE_SHOW_TIMES, 0);
    }

    /**
     * Counts the same way as addSwipeShowTimes, but against SLIDE_MAX_SHOW_TIMES, so the third
     * call enables slide.
     */
    public static void addSlideShowTimes() {
        int times = getSlideShowTimes();
        if (++times >= SLIDE_MAX_SHOW_TIMES) {
            enableSlide();
        } else {
            PreferenceUtil.setInt(AppContext.getInstance(), null, KEY_SLIDE_SHOW_TIMES, times);
        }
    }

    /**
     * Returns null when nothing has been stored.
     */
    public static String getPicksUnInstalledPkgStr() {
        return PreferenceUtil.getString(AppContext.getInstance(), null, KEY_PKICS_UNINSTALLED_PKG, null);
    }

    public static void setPicksUnInstalledPkgStr(String pickUnInstallPkgStr) {
        PreferenceUtil.setString(AppContext.getInstance(), null, KEY_PKICS_UNINSTALLED_PKG, pickUnInstallPkgStr);
    }

    public static boolean isSettingsMainMaskShown() {
        return PreferenceUtil.getBoolean(AppContext.getInstance(), null, KEY_SETTINGS_MAIN_MASK_SHOWN, false);
    }

    public static void setSettingsMainMaskShown() {
        PreferenceUtil.setBoolean(AppContext.getInstance(), null, KEY_SETTINGS_MAIN_MASK_SHOWN, true);
    }

    public static boolean isGoSystemSettingsMaskShown() {
        return PreferenceUtil.getBoolean(AppContext.getInstance(), null, KEY_GO_SYSTEM_SETTINGS_MASK_SHOWN, false);
    }

    public static void setGoSystemSettingsMaskShown() {
        PreferenceUtil.setBoolean(AppContext.getInstance(), null, KEY_GO_SYSTEM_SETTINGS_MASK_SHOWN, true);
    }

    public static boolean isGoLockerSettingsMaskShown() {
        return PreferenceUtil.getBoolean(AppContext.getInstance(), null, KEY_GO_LOCKER_SETTINGS_MASK_SHOWN, false);
    }

    public static void setGoLockerSettingsMaskShown() {
        PreferenceUtil.setBoolean(AppContext.getInstance(), null, KEY_GO_LOCKER_SETTINGS_MASK_SHOWN, true);
    }

    /**
     * True while at least one of the two go-settings masks has not yet been shown.
     */
    public static boolean shouldShowGoSettingsMask() {
        return !isGoSystemSettingsMaskShown() || !isGoLockerSettingsMaskShown();
    }

    /**
     * Read with a default of true, so the guide shows until disableAppListGuide is called.
     */
    public static boolean shouldShowAppListGuide() {
        return PreferenceUtil.getBoolean(AppContext.getInstance(), null, KEY_APP_LIST_GUIDE, true);
    }

    public static void disableAppListGuide() {
        PreferenceUtil.setBoolean(AppContext.getInstance(), null, KEY_APP_LIST_GUIDE, false);
    }
    /**
     * Defaults to the string "default" when nothing is stored. trackLockerWallpaperModeIfNeeded
     * parses this value as wallpaper JSON.
     */
    public static String getWallpaperId(){
        return PreferenceUtil.getString(AppContext.getInstance(), null, KEY_WALLPAPER_ID, "default");
    }

    public static void setWallpaperId(String uri){
        PreferenceUtil.setString(AppContext.getInstance(), null, KEY_WALLPAPER_ID, uri);
    }

    public static boolean needHideStatusBar() {
        return PreferenceUtil.getBoolean(AppContext.getInstance(), null, KEY_NEED_HIDE_STATUS_BAR, false);
    }

    /**
     * Writes and notifies only when the value actually changes, so repeated calls with the same
     * value post no event.
     */
    public static void setNeedHideStatusBar(boolean needHide) {
        if (needHideStatusBar() != needHide) {
            PreferenceUtil.setBoolean(AppContext.getInstance(), null, KEY_NEED_HIDE_STATUS_BAR, needHide);
            notifySettingsChanged();
        }
    }

    /**
     * Unlike notifyChange, this posts a LockerSettingsChanged event on the default EventBus.
     * Status bar changes therefore reach EventBus subscribers, not OnSettingChangedListener
     * instances.
     */
    private static void notifySettingsChanged() {
        BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.LockerSettingsChanged);
        EventBus.getDefault().post(event);
    }

    public static boolean isInitWhiteList() {
        return PreferenceUtil.getBoolean(AppContext.getInstance(), null, KEY_IS_INIT_WHITE_LIST, false);
    }

    public static void setIsInitWhiteList() {
        PreferenceUtil.setBoolean(AppContext.getInstance(), null, KEY_IS_INIT_WHITE_LIST, true);
    }


    /**
     * Read with a default of true until setNotInitNavigationData stores false.
     */
    public static boolean isInitNavigationData() {
        return PreferenceUtil.getBoolean(AppContext.getInstance(), null, KEY_IS_FIRST_INIT_NAVIGATION_DATA, true);
    }

    public static void setNotInitNavigationData() {
        PreferenceUtil.setBoolean(AppContext.getInstance(), null, KEY_IS_FIRST_INIT_NAVIGATION_DATA, false);
    }

    /**
     * Read with a default of true until setNotFirstInSearch stores false.
     */
    public static boolean isFirstInSearch() {
        return PreferenceUtil.getBoolean(AppContext.getInstance(), null, KEY_IS_FIRST_IN_SEARCH, true);
    }

    public static void setNotFirstInSearch() {
        PreferenceUtil.setBoolean(AppContext.getInstance(), null, KEY_IS_FIRST_IN_SEARCH, false);
    }

    /**
     * Returns 1 when no version has been stored.
     */
    public static int getNotificationWhiteListVersion() {
        return PreferenceUtil.getInt(AppContext.getInstance(), null, KEY_NOTIFICATION_WHITE_LIST_VERSION, 1);
    }

    public static void setNotificationWhiteListVersion(int version) {
        PreferenceUtil.setInt(AppContext.getInstance(), null, KEY_NOTIFICATION_WHITE_LIST_VERSION, version);
    }

    public static String getOnLineWallpaperList() {return PreferenceUtil.getString(AppContext.getInstance(), null, KEY_ONLINE_WALLPAPER_LIST, null);}

    public static void setOnLineWallpaperList(String onLineWallpaperListStr) {
        PreferenceUtil.setString(AppContext.getInstance(), null, KEY_ONLINE_WALLPAPER_LIST, onLineWallpaperListStr);
    }

    /**
     * Returns a boxed Long, and the stored value defaults to 0.
     */
    public static Long getChangeWallpaperTime(){
        return PreferenceUtil.getLong(AppContext.getInstance(), null, KEY_WALLPAPER_CHANGE_TIME,0);
    }
    public static void setChangeWallpaperTime(long time){
        PreferenceUtil.setLong(AppContext.getInstance(), null, KEY_WALLPAPER_CHANGE_TIME,time);
    }
    public static int getChangeWallpaperFrequency(){
        return PreferenceUtil.getInt(AppContext.getInstance(), null, KEY_WALLPAPER_CHANGE_NUM,0);
    }
    public static void setChangeWallpaperFrequency(int num){
        PreferenceUtil.setInt(AppContext.getInstance(), null, KEY_WALLPAPER_CHANGE_NUM,num);
    }


    /**
     * Stored in the PRE_DOLPHIN_ADDON group rather than the null group used for the other keys.
     */
    public static boolean hasFakeLaunch(){
        return PreferenceUtil.getBoolean(AppContext.getInstance(), PRE_DOLPHIN_ADDON, KEY_HAS_FAKE_LAUNCH, false);
    }

    public static void setFakeLaunch(){
        PreferenceUtil.setBoolean(AppContext.getInstance(), PRE_DOLPHIN_ADDON, KEY_HAS_FAKE_LAUNCH, true);
    }

    public static boolean hasRequestRemoteLocale() {
        return PreferenceUtil.getBoolean(AppContext.getInstance(), null, KEY_HAS_REQUEST_REMOTE_LOCALE, false);
    }

    public static void setHasRequestRemoteLocale(boolean has) {
        PreferenceUtil.setBoolean(AppContext.getInstance(), null, KEY_HAS_REQUEST_REMOTE_LOCALE, has);
    }

    private static final String KEY_NAVIGATION_COLOR = "color";
    /**
     * Returns -1 when no order has been stored.
     */
    public static int getNavigationColorOrder() {
        return PreferenceUtil.getInt(AppContext.getInstance(), null, KEY_NAVIGATION_COLOR, -1);
    }

    public static void setNavigationColorOrder(int color) {
        PreferenceUtil.setInt(AppContext.getInstance(), null, KEY_NAVIGATION_COLOR, color);
    }



}
