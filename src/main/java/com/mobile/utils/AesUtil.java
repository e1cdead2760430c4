/*
 * Encrypts and decrypts strings with AES and generates numeric keys. Text is turned into UTF-8
 * bytes, encrypted with a key built from the key string's bytes, and returned as single-line
 * Base64; decoding reverses each step. Most failures are reported as a null return instead of an
 * exception.
 */
package com.mobile.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    private static final int AES_KEY_LENGTH = 16;

    public static String aesEncode(String sources, String key) {
        String outputs = null;
        try {
            // Only the encoding error is caught here; a null sources string throws
            // NullPointerException before it reaches the byte overload.
            outputs = aesEncode(sources.getBytes("utf-8"), key);
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        return outputs;
    }

    public static String aesEncode(byte[] sources, String key) {
        String outputs = null;
        try {
            // Both directions use the same bare "AES" transformation, so the provider's default
            // mode and padding apply to each and match.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, getKeySpec(key));
            byte[] clearBytes = sources;
            // Flag 2 is Base64.NO_WRAP, so the output has no line breaks; aesDecode decodes with
            // the same flag.
            outputs = Base64.encodeToString(cipher.doFinal(clearBytes), 2);
        } catch (Exception e) {
            e.printStackTrace();
            outputs = null;
        }
        return outputs;
    }

    public static String aesDecode(String sources, String key) {
        String outputs = null;
        try {
            // Malformed Base64 throws IllegalArgumentException, which is caught here and gives
            // null.
            outputs = aesDecode(Base64.decode(sources, 2), key);
        } catch (Exception e) {
            // ignore
        }
        return outputs;
    }

    public static String aesDecode(byte[] sources, String key) {
        String outputs = null;
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, getKeySpec(key));
            byte[] clearBytes = cipher.doFinal(sources);
            outputs = new String(clearBytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            outputs = null;
        }
        return outputs;
    }

    private static SecretKeySpec getKeySpec(String aseKey) {
        SecretKeySpec key = null;
        try {
            // The key bytes use the platform default charset, so 16 ASCII digits from generateKey
            // give 16 bytes, a 128-bit AES key. A null key is caught here and yields null, which
            // makes cipher.init fail and the caller return null.
            key = new SecretKeySpec(aseKey.getBytes(), "AES");
        } catch (Exception e) {
            e.printStackTrace();
            key = null;
        }
        return key;
    }

    public static String generateKey() {
        // random digits from a secure source, AES_KEY_LENGTH characters long
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(AES_KEY_LENGTH);
        // Each nextInt(10) appends exactly one digit from 0 to 9, so the loop stops at 16
        // characters and the substring returns the whole builder, for example "4829103756218340".
        while (sb.length() < AES_KEY_LENGTH) {
            sb.append(random.nextInt(10));
        }
        String key = sb.substring(0, AES_KEY_LENGTH);
        return key;
    }
}
