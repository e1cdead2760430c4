/*
 * Encodes text to Base64 and back; both directions use the same FLAGS, so a value decodes only
 * with the settings it was encoded with.
 */
package com.service.promotion.util.security;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * URL-safe Base64 of UTF-8 text (so the result can travel as a query value).
 */
public class SecurityUtil {

    /**
     * NO_WRAP keeps the output on one line; URL_SAFE uses '-' and '_' in place of '+' and '/'.
     */
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    public static String base64EncodeString(String plain) {
        try {
            return Base64.encodeToString(plain.getBytes("UTF-8"), FLAGS);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String base64DecodeString(String encoded) {
        try {
            return new String(Base64.decode(encoded, FLAGS), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
