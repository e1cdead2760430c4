/*
 * Picks pattern or PIN as the single active lock, judged only by which secret is stored. Each save
 * method clears the other type first, so these methods leave at most one set. If both exist,
 * getLockSecurityMode reports the pattern, because it checks it first. Also holds shared limits
 * for failed unlock attempts.
 */
package com.mobile.onelocker.widget;

import java.util.List;

public class LockSecurityUtils {
    public static final int LOCK_SECURITY_MODE_NONE = 0;
    public static final int LOCK_SECURITY_MODE_PATTERN = 1;
    public static final int LOCK_SECURITY_MODE_PIN = 2;

    public static final int FAILED_ATTEMPTS_BEFORE_TIMEOUT = 6;
    public static final long FAILED_ATTEMPT_TIMEOUT_MS = 30000L; // 30 sec

    private LockSecurityUtils() {
        // no instance
    }

    public static int getLockSecurityMode() {
        if (LockPatternUtils.isLockPatternExists()) {
            return LOCK_SECURITY_MODE_PATTERN;
        } else if (LockPinUtils.isLockPinExists()) {
            return LOCK_SECURITY_MODE_PIN;
        }
        return LOCK_SECURITY_MODE_NONE;
    }

    public static boolean isLockModeSecure() {
        return getLockSecurityMode() != LOCK_SECURITY_MODE_NONE;
    }

    public static void clearLockPatternAndPin() {
        LockPatternUtils.clearLockPattern();
        LockPinUtils.clearLockPin();
    }

    public static void saveLockPattern(List<LockPatternView.Cell> pattern) {
        // Clearing the PIN before saving keeps the two modes exclusive; saveLockPin below does the
        // reverse.
        LockPinUtils.clearLockPin();
        LockPatternUtils.saveLockPattern(pattern);
    }

    public static void saveLockPin(String pin) {
        LockPatternUtils.clearLockPattern();
        LockPinUtils.saveLockPin(pin);
    }

    public static String getLockSecurityModeLabel() {
        switch (getLockSecurityMode()) {
            case LOCK_SECURITY_MODE_PATTERN:
                return "pattern";
            case LOCK_SECURITY_MODE_PIN:
                return "pin";
            default:
                return "none";
        }
    }
}
