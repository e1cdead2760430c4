/*
 * Gates an action behind the secure lock. It either runs the action directly, or posts an
 * OpenLockPatternPanel event on the default EventBus carrying a callback that runs it later.
 */
package com.mobile.onelocker.util;

import com.mobile.core.AppContext;
import com.mobile.onelocker.event.BaseEvent;
import com.mobile.onelocker.widget.LockPatternPanel;
import com.mobile.onelocker.widget.LockSecurityUtils;
import com.mobile.screen.locker.R;

import de.greenrobot.event.EventBus;

/**
 * Runs an action that must not be done while the screen is still locked by a pattern or PIN.
 */
public class LockPatternHelper {

    /**
     * Without a secure lock the action runs at once. Otherwise the lock pattern panel is opened
     * (reset, showing the tips) and the action runs after the user unlocks it.
     */
    public static void execute(final Runnable action, boolean isLockModeSecure, String unlockTips) {
        if (!isLockModeSecure) {
            // Runs synchronously on the caller's thread.
            action.run();
            return;
        }
        BaseEvent event = BaseEvent.makeEvent(BaseEvent.EventType.OpenLockPatternPanel);
        // The action is kept only inside this callback, so if the user never unlocks, it never
        // runs.
        event.setParameters(new LockPatternPanel.UnlockSuccessCallback() {
            @Override
            public void onUnlockSuccess() {
                action.run();
            }
        }, true, unlockTips);
        // Posting only hands the event to its subscribers; nothing here waits for the unlock, so
        // execute returns before the action has run.
        EventBus.getDefault().post(event);
    }

    /**
     * "Confirm your PIN/pattern to continue", matching the current lock mode.
     */
    public static String getUnlockTipsDefault() {
        // Every mode other than PIN, pattern included, gets the pattern text.
        int id = LockSecurityUtils.getLockSecurityMode() == LockSecurityUtils.LOCK_SECURITY_MODE_PIN
                ? R.string.lockpin_confirm_pin_to_continue
                : R.string.lockpattern_confirm_pattern_to_continue;
        return AppContext.getInstance().getString(id);
    }
}
