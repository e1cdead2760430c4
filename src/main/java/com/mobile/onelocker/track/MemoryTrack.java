/*
 * Sends heap figures as one analytics event labelled max/size/free, e.g. "190/25/15": max heap in
 * MiB rounded to tens, heap size as a percent of max and free space as a percent of heap size,
 * both rounded to fives. trackMemoryUsageIfNeeded defers to IntervalEventTrigger with event name
 * memory_usage.
 */
package com.mobile.onelocker.track;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.log.LogUtil;

public class MemoryTrack {

    public static final String MEMORY_USAGE_NOTIFICATION = "notification";
    public static final String MEMORY_USAGE_APPLIST = "applist";
    public static final String MEMORY_USAGE_UNLOCK = "unlock";
    public static final String MEMORY_USAGE_WALLPAPER_SETTINGS = "wallpaper_settings";
    public static final String MEMORY_USAGE_NOTIFICATION_SETTINGS = "notification_settings";
    public static final String MEMORY_USAGE_WALLPAPER_CHANGED = "wallpaper_changed";
    public static final String MEMORY_USAGE_SETTINGS = "settings";

    private static final String MEMORY_USAGE = "memory_usage";
    private static final String TAG = MemoryTrack.class.getSimpleName();
    private static final long VM_MAX_MEMORY = getSectionedMaxMemory();

    private static int getSectionedMaxMemory() {
        // Shift by 20 turns bytes into whole MiB, then rounds to the nearest 10: 192 gives 190,
        // 256 gives 260.
        int maxM = (int) (Runtime.getRuntime().maxMemory() >> 20);
        return 10 * Math.round(maxM / 10.0f);
    }

    public static void trackMemoryUsage(String action) {
        String label = VM_MAX_MEMORY + "/" + getSectionedTotalMemoryPercentage() + "/" + getSectionedFreeMemoryPercentage();
        LogUtil.d(TAG, action + "->" + label);
        BelugaBoostAnalytics.trackEvent(MEMORY_USAGE, action, label);
    }

    public static void trackMemoryUsageIfNeeded() {
        IntervalEventTrigger.triggerEventIfNeeded(MEMORY_USAGE);
    }

    public static int getSectionedTotalMemoryPercentage() {
        if (VM_MAX_MEMORY == 0) {
            return -1;
        } else {
            int totalM = (int) (Runtime.getRuntime().totalMemory() >> 20);
            // Nearest multiple of 5: 48 MiB of 190 is 25.3%, giving 25; -1 stands for an unknown
            // max.
            return 5 * Math.round(100.0f * totalM / VM_MAX_MEMORY / 5.0f);
        }
    }

    public static int getSectionedFreeMemoryPercentage() {
        int totalM = (int) (Runtime.getRuntime().totalMemory() >> 20);
        if (totalM == 0) {
            return -1;
        } else {
            int freeM = (int) (Runtime.getRuntime().freeMemory() >> 20);
            // Same rounding on free space: 6 of 48 MiB is 12.5%, and Math.round takes 2.5 up to 3,
            // giving 15.
            return 5 * Math.round(100.0f * freeM / totalM / 5.0f);
        }
    }

}
