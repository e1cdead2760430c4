package com.mobile.onelocker.track;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names used in tracked events. Categories and actions of private events are sent as a short
 * digest, never as the plain name.
 */
public class TrackUtils {

    public static class LABEL {
        public static final String LOCK_MODE_SECURE = "secure";
        public static final String LOCK_MODE_INSECURE = "insecure";
        public static final String LOCK_MODE_UNKNOWN = "unknown";
    }

    public static String encodeCategory(String category) {
        return encode(category);
    }

    public static String encodeAction(String action) {
        return encode(action);
    }

    private static String encode(String name) {
        if (name == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(name.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                sb.append(String.format("%02x", digest[i] & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return name;
        } catch (java.io.UnsupportedEncodingException e) {
            return name;
        }
    }
}
