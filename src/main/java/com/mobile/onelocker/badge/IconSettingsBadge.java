/*
 * Preference-backed badge for icon settings, off by default until something enables it.
 */
package com.mobile.onelocker.badge;

public class IconSettingsBadge extends PreferenceBadge {
    private static final String KEY_ICON_SETTINGS = "icon_settings";

    @Override
    protected String getKey() {
        return KEY_ICON_SETTINGS;
    }
}
