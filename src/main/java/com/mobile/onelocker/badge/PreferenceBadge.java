/*
 * Keeps a badge's on/off state in memory and in the pref_badge preferences under each subclass's
 * key, and writes only when the state actually changes.
 */
package com.mobile.onelocker.badge;

import com.mobile.core.AppContext;
import com.mobile.utils.PreferenceUtil;

abstract class PreferenceBadge extends AbsBadge {
    private static final String PREF_BADGE = "pref_badge";
    private boolean mIsEnable;

    /**
     * getKey and getDefaultValue are called here before subclass fields are set up, so they must
     * return constants, as every subclass shown does.
     */
    PreferenceBadge() {
        mIsEnable = PreferenceUtil.getBoolean(AppContext.getInstance(), PREF_BADGE, getKey(), getDefaultValue());
    }

    protected abstract String getKey();

    protected boolean getDefaultValue() {
        return false;
    }

    @Override
    public boolean isEnable() {
        return mIsEnable;
    }

    @Override
    public void enable() {
        if (!mIsEnable) {
            mIsEnable = true;
            PreferenceUtil.setBoolean(AppContext.getInstance(), PREF_BADGE, getKey(), mIsEnable);
        }

        // Passes to the bound badge even when this badge was already on.
        super.enable();
    }

    @Override
    public void disable() {
        if (mIsEnable) {
            mIsEnable = false;
            PreferenceUtil.setBoolean(AppContext.getInstance(), PREF_BADGE, getKey(), mIsEnable);
        }
    }

}
