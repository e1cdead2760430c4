/*
 * Preference-backed badge for popup settings, off by default until something enables it.
 */
package com.mobile.onelocker.badge;

public class PopupSettingsBadge extends PreferenceBadge {
    private static final String KEY_POPUP_SETTINGS = "popup_settings";
    @Override
    protected String getKey() {
        return KEY_POPUP_SETTINGS;
    }
}
