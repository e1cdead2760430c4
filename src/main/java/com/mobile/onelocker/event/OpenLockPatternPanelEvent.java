/*
 * Asks for the lock pattern panel to be shown, with an unlock callback, whether to reset the
 * panel, and tip text.
 */
package com.mobile.onelocker.event;

import com.mobile.onelocker.widget.LockPatternPanel;

/**
 * OpenLockPatternPanelEvent means show lock pattern panel.
 *
 */
public class OpenLockPatternPanelEvent extends BaseEvent {
    public boolean mResetLockPatternPanel;
    public LockPatternPanel.UnlockSuccessCallback mUnlockSuccessCallback;
    public String mUnlockTips;

    @Override
    public void setParameters(Object... args) {
        // All three arguments are needed in this order; any other count leaves the fields at false
        // and null, and a null second argument throws when it is unboxed.
        if (args != null && args.length == 3) {
            mUnlockSuccessCallback = (LockPatternPanel.UnlockSuccessCallback) args[0];
            mResetLockPatternPanel = (boolean) args[1];
            mUnlockTips = (String) args[2];
        }
    }

    public boolean isEmpty(){
        return false;//Make it's possible for null mUnlockSuccessCallback parameter
    }
}
