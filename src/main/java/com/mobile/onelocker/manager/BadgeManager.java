/*
 * Holds one badge per BADGE_TYPE and wires them into a tree in the constructor: the popup items
 * hang under the settings icon, the other items under the popup settings item, which itself hangs
 * under the icon. enableBadge and disableBadge take a snapshot of every badge state, change one
 * badge, and then tell each listener about every type whose state differs, so one change can
 * report a badge and its parents.
 */
package com.mobile.onelocker.manager;

import com.mobile.onelocker.badge.AbsBadge;
import com.mobile.onelocker.badge.HideStatusBarBadge;
import com.mobile.onelocker.badge.IconSettingsBadge;
import com.mobile.onelocker.badge.NewUpdateBadge;
import com.mobile.onelocker.badge.PopupApplistBadge;
import com.mobile.onelocker.badge.PopupNotificationBadge;
import com.mobile.onelocker.badge.PopupSettingsBadge;
import com.mobile.onelocker.badge.PopupWallpaperBadge;
import com.mobile.onelocker.badge.SecurityBadge;
import com.mobile.onelocker.badge.WeatherBadge;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The red dots. Settings items light the popup's settings item, and popup items light the settings
 * icon of the lock screen; listeners hear of every badge whose state changed.
 */
public class BadgeManager {

    public enum BADGE_TYPE {
        POPUP_APPLIST, POPUP_SETTINGS, POPUP_WALLPAPER, POPUP_NOTIFICATION, ICON_SETTINGS,
        NEW_UPDATE, WEATHER, HIDE_STATUS_BAR, SECURITY
    }

    public interface OnBadgeChangedListener {
        void onBadgeChanged(BADGE_TYPE badgeType);
    }

    private static BadgeManager sInstance;

    /**
     * Every BADGE_TYPE gets an entry in the constructor, so get never returns null for a valid
     * type; EnumMap iterates in enum declaration order.
     */
    private final Map<BADGE_TYPE, AbsBadge> mBadges = new EnumMap<BADGE_TYPE, AbsBadge>(BADGE_TYPE.class);
    private final List<OnBadgeChangedListener> mListeners = new ArrayList<OnBadgeChangedListener>();

    public static synchronized BadgeManager getInstance() {
        if (sInstance == null) {
            sInstance = new BadgeManager();
        }
        return sInstance;
    }

    private BadgeManager() {
        // The two parent badges are created first because the binding loop below hands them to the
        // other badges.
        AbsBadge iconSettings = new IconSettingsBadge();
        AbsBadge popupSettings = new PopupSettingsBadge();
        mBadges.put(BADGE_TYPE.ICON_SETTINGS, iconSettings);
        mBadges.put(BADGE_TYPE.POPUP_SETTINGS, popupSettings);
        mBadges.put(BADGE_TYPE.POPUP_APPLIST, new PopupApplistBadge());
        mBadges.put(BADGE_TYPE.POPUP_WALLPAPER, new PopupWallpaperBadge());
        mBadges.put(BADGE_TYPE.POPUP_NOTIFICATION, new PopupNotificationBadge());
        mBadges.put(BADGE_TYPE.NEW_UPDATE, new NewUpdateBadge());
        mBadges.put(BADGE_TYPE.WEATHER, new WeatherBadge());
        mBadges.put(BADGE_TYPE.HIDE_STATUS_BAR, new HideStatusBarBadge());
        mBadges.put(BADGE_TYPE.SECURITY, new SecurityBadge());

        for (Map.Entry<BADGE_TYPE, AbsBadge> entry : mBadges.entrySet()) {
            switch (entry.getKey()) {
                // ICON_SETTINGS is the root and binds to nothing.
                case ICON_SETTINGS:
                    break;
                case POPUP_SETTINGS:
                case POPUP_APPLIST:
                case POPUP_WALLPAPER:
                case POPUP_NOTIFICATION:
                    entry.getValue().setBoundBadge(iconSettings);
                    break;
                // NEW_UPDATE, WEATHER, HIDE_STATUS_BAR and SECURITY fall here and bind to the
                // popup settings item.
                default:
                    entry.getValue().setBoundBadge(popupSettings);
                    break;
            }
        }
        // A badge that is on (a new function's default) lights its parents too.
        for (AbsBadge badge : mBadges.values()) {
            if (badge.isEnable()) {
                badge.enable();
            }
        }
    }

    public boolean isBadgeEnable(BADGE_TYPE type) {
        return mBadges.get(type).isEnable();
    }

    public void enableBadge(BADGE_TYPE type) {
        // Taking the snapshot before the change is what lets notifyChanged find every badge the
        // change touched, parents included.
        Map<BADGE_TYPE, Boolean> before = snapshot();
        mBadges.get(type).enable();
        notifyChanged(before);
    }

    public void disableBadge(BADGE_TYPE type) {
        Map<BADGE_TYPE, Boolean> before = snapshot();
        mBadges.get(type).disable();
        notifyChanged(before);
    }

    /**
     * Null and a listener already in the list are ignored, so each listener hears a change once.
     */
    public synchronized void addListener(OnBadgeChangedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    private Map<BADGE_TYPE, Boolean> snapshot() {
        Map<BADGE_TYPE, Boolean> states = new EnumMap<BADGE_TYPE, Boolean>(BADGE_TYPE.class);
        for (Map.Entry<BADGE_TYPE, AbsBadge> entry : mBadges.entrySet()) {
            states.put(entry.getKey(), entry.getValue().isEnable());
        }
        return states;
    }

    private void notifyChanged(Map<BADGE_TYPE, Boolean> before) {
        List<OnBadgeChangedListener> listeners;
        synchronized (this) {
            // Listeners run on a copy taken under the lock, so one may register another during a
            // callback without disturbing this loop.
            listeners = new ArrayList<OnBadgeChangedListener>(mListeners);
        }
        for (Map.Entry<BADGE_TYPE, AbsBadge> entry : mBadges.entrySet()) {
            // The stored Boolean unboxes against the boolean, so this compares values: false
            // before and true after reports the type.
            if (before.get(entry.getKey()) != entry.getValue().isEnable()) {
                for (OnBadgeChangedListener l : listeners) {
                    l.onBadgeChanged(entry.getKey());
                }
            }
        }
    }
}
