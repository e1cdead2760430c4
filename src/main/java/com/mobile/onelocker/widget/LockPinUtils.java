/*
 * Stores a PIN as a lowercase hex SHA-1 digest of its UTF-8 bytes, with the PIN's length in a
 * second preference key that getLockPinLength reads back. Saving, checking and clearing work like
 * the pattern utilities. An empty stored digest means no PIN, and checkLockPin then accepts any
 * input. clearLockPin resets both keys together.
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
import java.util.Locale;

public class LockPinUtils {
    private static final String TAG = "LockPinUtils";
    private static final String KEY_LOCK_PIN = "pin.key";
    private static final String KEY_LOCK_PIN_LENGTH = "pin.length";

    private LockPinUtils() {
        // no instance
    }

    public static boolean isLockPinExists() {
        String savedLockPin = PreferenceUtil.getString(AppContext.getInstance(), null, KEY_LOCK_PIN, "");
        return !TextUtils.isEmpty(savedLockPin);
    }

    public static void clearLockPin() {
        final AppContext context = AppContext.getInstance();
        PreferenceUtil.setString(context, null, KEY_LOCK_PIN, "");
        PreferenceUtil.setInt(context, null, KEY_LOCK_PIN_LENGTH, 0);
    }

    public static int getLockPinLength() {
        // Returns 0 when no PIN was saved or after clearLockPin.
        return PreferenceUtil.getInt(AppContext.getInstance(), null, KEY_LOCK_PIN_LENGTH, 0);
    }

    public static boolean checkLockPin(String pin) {
        boolean result;
        String savedLockPin = PreferenceUtil.getString(AppContext.getInstance(), null, KEY_LOCK_PIN, "");
        if (TextUtils.isEmpty(savedLockPin)) {
            result = true;
        } else {
            String hash = pinToHash(pin);
            result = hash.equals(savedLockPin);
        }
        return result;
    }

    public static void saveLockPin(String pin) {
        final AppContext context = AppContext.getInstance();
        String oldPin = PreferenceUtil.getString(context, null, KEY_LOCK_PIN, "");
        String hash = pinToHash(pin);
        // Only a changed digest rewrites storage, and the length goes in before the digest. Saving
        // "1234" with nothing stored writes length 4 and the digest, then tracks "new".
        if (!oldPin.equals(hash)) {
            PreferenceUtil.setInt(context, null, KEY_LOCK_PIN_LENGTH, pin.length());
            PreferenceUtil.setString(context, null, KEY_LOCK_PIN, hash);
            if (!TextUtils.isEmpty(oldPin)) {
                BelugaBoostAnalytics.trackEvent("lock_pin", "user_modify", "change");
            } else {
                BelugaBoostAnalytics.trackEvent("lock_pin", "user_modify", "new");
            }
        }
    }

    private static String pinToHash(String pins) {
        // An empty PIN hashes to "". Saved over an existing PIN, this stores "" with length 0,
        // which isLockPinExists reads as no PIN. With no PIN stored, it matches the old "" and
        // nothing is written.
        if (TextUtils.isEmpty(pins)) {
            return "";
        }
        String result = "";
        try {
            byte[] res = pins.getBytes("utf-8");
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] hash = md.digest(res);
            BigInteger bi = new BigInteger(1, hash);
            // Same 40-digit zero-padded format as the pattern digest.
            result = String.format((Locale) null, "%0" + (hash.length * 2) + 'x', bi).toLowerCase();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException ignored) {
        }
        return result;
    }
}
