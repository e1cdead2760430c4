/*
 * Stores, checks and clears a lock pattern kept in preferences as a lowercase hex SHA-1 digest
 * under one key. Each cell becomes one byte (row * 3 + column), and that byte array is hashed;
 * saveLockPattern writes only the digest. An empty stored value means no pattern is set, and
 * checkLockPattern then accepts any input. stringToPattern and patternToString convert between
 * cells and a one-char-per-cell string and play no part in the hashing.
 */
package com.mobile.onelocker.widget;

import android.text.TextUtils;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.core.AppContext;
import com.mobile.utils.PreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LockPatternUtils {
    public static final String SHA1 = "SHA-1";
    public static final String UTF8 = "UTF-8";

    public static final int MIN_LOCK_PATTERN_SIZE = 4;
    public static final int MIN_PATTERN_REGISTER_FAIL = 4;
    private static final String TAG = "LockPatternUtils";
    private static final String KEY_LOCK_PATTERN = "gesture.key";

    private LockPatternUtils() {
        // no instance
    }

    public static boolean isLockPatternExists() {
        String savedLockPattern = PreferenceUtil.getString(AppContext.getInstance(), null, KEY_LOCK_PATTERN, "");
        return !TextUtils.isEmpty(savedLockPattern);
    }

    public static void clearLockPattern() {
        PreferenceUtil.setString(AppContext.getInstance(), null, KEY_LOCK_PATTERN, "");
    }

    /**
     * Reverses the byte encoding: byte b becomes row b / 3 and column b % 3, so byte 7 gives row
     * 2, column 1. getBytes() uses the default charset while patternToString writes UTF-8, but
     * bytes 0-8 are the same in both. An empty string gives an empty list.
     */
    public static List<LockPatternView.Cell> stringToPattern(String string) {
        List<LockPatternView.Cell> result = new ArrayList<>();

        final byte[] bytes = string.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            result.add(LockPatternView.Cell.of(b / 3, b % 3));
        }
        return result;
    }

    /**
     * Serialize a pattern.
     * @param pattern The pattern.
     * @return The pattern in string form.
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }

        final int patternSize = pattern.size();

        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            // Numbers the 3x3 grid 0-8 row by row; row 1, column 2 gives 5.
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        String result = "";
        try {
            // Values 0-8 are single-byte UTF-8 characters, so the string has exactly one char per
            // cell.
            result = new String(res, UTF8);
        } catch (UnsupportedEncodingException ignored) {
        }

        return result;
    }

    /*
     * Generate an SHA-1 hash for the pattern.
     */
    private static String patternToHash(List<LockPatternView.Cell> pattern) {
        // A null pattern yields null here, unlike the empty string patternToString returns.
        if (pattern == null) {
            return null;
        }

        String result = null;

        final int patternSize = pattern.size();

        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            // Same cell-to-byte encoding as patternToString, so both forms agree on the bytes
            // hashed.
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }

        result = "";
        try {
            MessageDigest md = MessageDigest.getInstance(SHA1);
            byte[] hash = md.digest(res);

            // Signum 1 reads the digest as a non-negative number. Padding to hash.length * 2
            // digits (40 for a 20-byte SHA-1) keeps leading zeros, so every stored hash has the
            // same length.
            BigInteger bi = new BigInteger(1, hash);
            result = String.format((Locale) null, "%0" + (hash.length * 2) + 'x', bi).toLowerCase();
        } catch (NoSuchAlgorithmException ignored) {
        }
        return result;
    }

    public static void saveLockPattern(List<LockPatternView.Cell> pattern) {
        String oldPattern = PreferenceUtil.getString(AppContext.getInstance(), null, KEY_LOCK_PATTERN, "");
        String hash = patternToHash(pattern);
        // Storage is written only when the digest changes, so saving the same pattern again logs
        // no event.
        if (!oldPattern.equals(hash)) {
            PreferenceUtil.setString(AppContext.getInstance(), null, KEY_LOCK_PATTERN, hash);
            // The old value is read before the write, which tells a change from a first pattern:
            // "change" if one existed, "new" otherwise.
            if (!TextUtils.isEmpty(oldPattern)) {
                BelugaBoostAnalytics.trackEvent("lock_pattern", "user_modify", "change");
            } else {
                BelugaBoostAnalytics.trackEvent("lock_pattern", "user_modify", "new");
            }
        }
    }

    /**
     * Check to see if a pattern matches the saved pattern. If no pattern exists,
     * always return true.
     * @param pattern The pattern to check.
     * @return Whether the pattern matchs the stored one.
     */
    public static boolean checkLockPattern(List<LockPatternView.Cell> pattern) {
        boolean result;
        String savedLockPattern = PreferenceUtil.getString(AppContext.getInstance(), null, KEY_LOCK_PATTERN, "");
        // With no saved pattern every input passes, as the method comment says.
        if (TextUtils.isEmpty(savedLockPattern)) {
            result = true;
        } else {
            String hash = patternToHash(pattern);
            result = hash.equals(savedLockPattern);
        }
        return result;
    }
}
