package com.mobile.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request bodies and replies of the encrypt mode: the message is AES-encrypted with a fresh key,
 * and the key travels RSA-encrypted with the servers' public key. The server answers with its
 * message encrypted under the same AES key.
 */
public final class PrivacyUtil {
    private static final String KEY_KEY = "key";
    private static final String KEY_MSG = "msg";

    /**
     * The AES key of the last request body built on this thread, for reading its reply.
     */
    private static final ThreadLocal<String> sKey = new ThreadLocal<String>();

    private PrivacyUtil() {
    }

    /**
     * {"key": RSA(aesKey), "msg": AES(msg)}.
     */
    public static Object generateRequestBody(JSONObject msg) throws JSONException {
        String aesKey = AesUtil.generateKey();
        sKey.set(aesKey);
        JSONObject body = new JSONObject();
        body.put(KEY_KEY, SecurityUtil.rsaEncode(aesKey));
        body.put(KEY_MSG, AesUtil.aesEncode(msg.toString(), aesKey));
        return body;
    }

    /**
     * The reply's message decrypted with the key of this thread's last request; null when the
     * reply carries none.
     */
    public static String getMsgFromResponse(JSONObject response) {
        String msg = response.optString(KEY_MSG, null);
        String aesKey = sKey.get();
        if (msg == null || aesKey == null) {
            return null;
        }
        return AesUtil.aesDecode(msg, aesKey);
    }
}
