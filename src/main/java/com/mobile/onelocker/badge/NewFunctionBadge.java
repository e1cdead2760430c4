/*
 * Badge that defaults to on while the current version code is at most the feature's implemented
 * code; with 130, a 130 build starts on and a 131 build starts off.
 */
package com.mobile.onelocker.badge;

import com.mobile.log.LogUtil;
import com.mobile.utils.AppConfiguration;

public abstract class NewFunctionBadge extends PreferenceBadge {
    private static final String TAG = "NewFunctionBadge";

    @Override
    protected boolean getDefaultValue() {
        int currentVersionCode = AppConfiguration.getInstance().getVersionCode();
        boolean isNewFunction = currentVersionCode <= getImplementVersionCode();
        if (isNewFunction) {
            LogUtil.d(TAG, "new function found: " + getKey());
        }
        return isNewFunction;
    }

    protected abstract int getImplementVersionCode();
}
