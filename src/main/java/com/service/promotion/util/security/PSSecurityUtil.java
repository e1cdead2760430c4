/*
 * Wraps AesUtil so callers pass only the text and the request ticket; both directions derive the
 * same key from the ticket through buildKey.
 */
package com.service.promotion.util.security;

import com.mobile.utils.AesUtil;

import java.io.UnsupportedEncodingException;

/**
 * Request parameters of the promotion service, AES-encrypted with a key made from the request
 * ticket (the ticket's first 16 characters, padded with '0').
 */
public class PSSecurityUtil {

    private static final int KEY_LENGTH = 16;

    public static String encrypt(String plain, String ticket) throws UnsupportedEncodingException {
        if (plain == null || plain.length() == 0) {
            // Null or empty text is returned as "" without encrypting.
            return "";
        }
        return AesUtil.aesEncode(plain.getBytes("UTF-8"), buildKey(ticket));
    }

    public static String decrypt(String cipher, String ticket) throws UnsupportedEncodingException {
        return AesUtil.aesDecode(cipher, buildKey(ticket));
    }

    private static String buildKey(String ticket) {
        StringBuilder sb = new StringBuilder(ticket == null ? "" : ticket);
        while (sb.length() < KEY_LENGTH) {
            sb.append('0');
        }
        // The ticket "abc" gives "abc" followed by thirteen '0' characters; a 20-character ticket
        // keeps its first 16.
        return sb.substring(0, KEY_LENGTH);
    }
}
