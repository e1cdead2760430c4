/*
 * Preference-backed badge for a new update, off by default until something enables it.
 */
package com.mobile.onelocker.badge;

public class NewUpdateBadge extends PreferenceBadge {
    private static final String KEY_NEW_UPDATE = "new_update";

    @Override
    protected String getKey() {
        return KEY_NEW_UPDATE;
    }
}
