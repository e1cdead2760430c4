/*
 * Runs named periodic tasks no more often than a configured interval, where both the interval and
 * the task method are looked up from app resources by the event name. triggerEventIfNeeded reads
 * the interval, which is cached per name after the first resource lookup, and compares it with the
 * stored time of the last run. It then calls the matching no-argument method of the singleton by
 * reflection and stores the current time only when that call returned normally. The private track
 * and request methods are the tasks such resources can name.
 */
package com.mobile.onelocker.track;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.core.AppContext;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.search.SearchTrackUtil;
import com.mobile.onelocker.setting.picks.PicksDefaultData;
import com.mobile.onelocker.util.DolphinBuildVariantUtil;
import com.mobile.onelocker.util.locale.LocalizationConfiger;
import com.mobile.utils.PreferenceUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/*
 * this class handle all interval event and check the trigger time
 * you could config the interval time in the resource file xml like following lines:
 *      <integer name="memory_usage_interval">86400000</integer>
 * the key name is "memory_usage_interval", suffixed with "interval", and "86400000" is the key trigger interval(in ms)
 *
 * As this class need to find the trigger method with java reflect, the method name should been configed in the resource file in the following way:
 * <string name="memory_usage_method">trackMemoryUsage</string>
 * the key name is "memory_usage_method", suffixed with "method", and the "trackMemoryUsage" is the method name
 *
 * i.g.:
 * if you want to add triggerEvent foobar,
 * first you should add two lines of configution in resource like following:
 * <string name="foobar_method">the name of your function</string>
 * <integer name="foobar_interval">12345</integer>
 * then you should define "function(void)", named with the "the name of your function", in this class as follows:
 * private void functionName()
 */
public class IntervalEventTrigger {

    private static final IntervalEventTrigger INSTANCE = new IntervalEventTrigger();

    /**
     * Preference file that holds the last run time of each event under last_send_<name>.
     */
    private static final String PRE_NAME_INTERVALS = "pre_intervals";

    /**
     * Per-name caches filled on first use and never cleared, so resource changes are not seen
     * while this instance lives.
     */
    private final HashMap<String, Long> mEventIntervalMap = new HashMap<String, Long>();
    private final HashMap<String, Method> mEventMethodMap = new HashMap<String, Method>();

    public static IntervalEventTrigger getInstance() {
        return INSTANCE;
    }

    /**
     * Math.abs makes a clock set back also count as elapsed time once the gap exceeds the
     * interval, and an equal gap does not fire. Example: interval 86400000 and last run 0 (none
     * stored) with now far larger, so the event fires. A method that fails leaves the old time, so
     * the next call retries. Missing resources throw IllegalArgumentException out of here.
     */
    public static boolean triggerEventIfNeeded(String eventName) {
        boolean retval = false;
        long triggerInterval = INSTANCE.getTriggerInterval(eventName);

        long lastTriggerTime = INSTANCE.getLastTriggerTime(eventName);
        long now = System.currentTimeMillis();

        if (Math.abs(now - lastTriggerTime) > triggerInterval) {
            if (INSTANCE.triggerEvent(eventName)) {
                INSTANCE.setLastTriggerTime(eventName);
                retval = true;
            }
        }
        return retval;
    }

    private static String getLastSendKey(String eventName) {
        return "last_send_" + eventName;
    }

    /**
     * Throws before caching if the resource is missing, so a later call looks it up again.
     */
    private long getTriggerInterval(String eventName) {
        long retval = 0;
        if (mEventIntervalMap.containsKey(eventName)) {
            retval = mEventIntervalMap.get(eventName);
        } else {
            retval = getTriggerIntervalFromResource(eventName);
            mEventIntervalMap.put(eventName, retval);
        }
        return retval;
    }

    private long getTriggerIntervalFromResource(String eventName) {
        long retval = 0;
        String intervalArgName = eventName + "_interval";
        Context context = AppContext.getInstance();
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no integer resource of that name exists, which this turns
        // into an exception.
        int argId = resources.getIdentifier(intervalArgName, "integer", context.getPackageName());
        if (argId <= 0) {
            throw new IllegalArgumentException(String.format("resource %s not found", intervalArgName));
        }
        // The value is an int in milliseconds widened to long, so the longest interval is
        // Integer.MAX_VALUE ms, about 24.8 days.
        retval = resources.getInteger(argId);
        return retval;
    }

    private long getLastTriggerTime(String eventName) {
        Context context = AppContext.getInstance();
        String sendKey = getLastSendKey(eventName);
        // Here -1 marks the key as absent. A value kept under the null-named store is read once
        // and removed; otherwise the pre_intervals store is used, defaulting to 0 so an event
        // never run before fires at once.
        long retval = PreferenceUtil.getLong(context, null, sendKey, -1);
        if (retval < 0) {
            retval = PreferenceUtil.getLong(context, PRE_NAME_INTERVALS, sendKey, 0);
        } else {
            PreferenceUtil.clearPrefs(context, null, sendKey);
        }
        return retval;
    }

    private void setLastTriggerTime(String eventName) {
        PreferenceUtil.setLong(AppContext.getInstance(),
                PRE_NAME_INTERVALS,
                getLastSendKey(eventName),
                System.currentTimeMillis());
    }

    /**
     * Returns true only when the invoked method returns normally; an exception inside it or an
     * access failure is printed and gives false.
     */
    private boolean triggerEvent(String eventName) {
        boolean retval = false;
        Method event = getEventMethod(eventName);
        if (event != null) {
            try {
                event.invoke(this);
                retval = true;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return retval;
    }

    /**
     * Resolves <name>_method to a method name and then to a declared no-parameter method of this
     * class, caching the Method. A missing resource, an empty name or an unknown method throws
     * IllegalArgumentException.
     */
    private Method getEventMethod(String eventName) {
        Method retval = mEventMethodMap.get(eventName);
        if (retval == null) {
            Context context = AppContext.getInstance();
            Resources resources = context.getResources();

            String methodArgName = eventName + "_method";

            int argId = resources.getIdentifier(methodArgName, "string", context.getPackageName());
            if (argId <= 0) {
                throw new IllegalArgumentException(String.format("resource %s not found", methodArgName));
            }
            String methodName = resources.getString(argId);
            if (TextUtils.isEmpty(methodName)) {
                throw new IllegalArgumentException(String.format("method name %s is empty", methodName));
            }

            try {
                // getDeclaredMethod also finds the private tasks below, and with no parameter
                // types only a method taking no arguments matches.
                retval = this.getClass().getDeclaredMethod(methodName);
                mEventMethodMap.put(eventName, retval);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                throw new IllegalArgumentException(String.format("method %s not defined", methodName));
            }
        }
        return retval;
    }

    private void trackStatusBarMode() {
        String mode = LockerSettings.needHideStatusBar() ? "hidden" : "shown";
        BelugaBoostAnalytics.trackEvent("status_bar", "mode", mode);
    }

    /**
     * Sends the stored icon size and screen info texts as action and label; either is null if
     * never stored.
     */
    private void trackScreenInfo() {
        BelugaBoostAnalytics.trackEvent("analysis_icon_size",
                PreferenceUtil.getString(AppContext.getInstance(), null, "icon_size_percent", null),
                PreferenceUtil.getString(AppContext.getInstance(), null, "screeninfo", null));
    }

    private void trackLokcerEnable() {
        boolean isLockerEnabled = LockerSettings.isLockerEnabled();
        BelugaBoostAnalytics.trackEvent("locker_status", "isenable", isLockerEnabled ? "true" : "false");
    }

    private void trackPicksNum() {
        int picksListSize = PicksDefaultData.getPicksListSize();
        BelugaBoostAnalytics.trackEvent("picks", "picks_num", "" + picksListSize);
    }

    private void trackIsShowPicks() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
        // only track once the picks switch has been stored
        if (sharedPreferences.contains("is_show_picks")) {
            boolean isShowPicks = PreferenceUtil.getBoolean(AppContext.getInstance(), null, "is_show_picks", false);
            BelugaBoostAnalytics.trackEvent("picks", "display", isShowPicks ? "true" : "false");
        }
    }

    private void trackIsDolphinInstalled() {
        boolean retval = DolphinBuildVariantUtil.isDolphinBrowserInstalled();
        BelugaBoostAnalytics.trackEvent("dolphin", "is_installed", retval ? "true" : "false");
    }

    private void trackUsedUrlsNum() {
        SearchTrackUtil.trackSearchUsedUrlNum();
    }

    /**
     * Memory figures from this periodic path are labelled with the unlock action.
     */
    private void trackMemoryUsage() {
        MemoryTrack.trackMemoryUsage(MemoryTrack.MEMORY_USAGE_UNLOCK);
    }

    private void requestRemoteLocale() {
        LocalizationConfiger.getInstance().requestRemoteLocale();
    }
}
