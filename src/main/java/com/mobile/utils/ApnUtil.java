/*
 * Classifies the current mobile connection by its APN, mainly to tell whether it uses ctwap.
 * getApnType reads the preferred APN row from the telephony provider and maps its user column to
 * ctnet, ctwap, wifi or nomatch. If that query is refused with a SecurityException, it falls back
 * to the active network's extra info. isCtwapType calls it only for a connected network that is
 * not Wi-Fi.
 */
package com.mobile.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

public class ApnUtil {
    private static String CTWAP = "ctwap";

    private static String CTNET = "ctnet";

    public static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    public static String getApnType(Context context) {
        // This default is kept when there is no row, the user is null or the prefix is unknown.
        String apntype = "nomatch";
        Cursor c = null;
        try {
            c = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
            // Only the first row is read, and matching is by prefix, so a user of "ctwap2" gives
            // "ctwap"; neither prefix can match the other, so the check order does not change the
            // result.
            if (c != null && c.getCount() >= 1) {
                c.moveToFirst();
                String user = c.getString(c.getColumnIndex("user"));
                if (user == null) {
                    apntype = "nomatch";
                } else if (user.startsWith(CTNET)) {
                    apntype = CTNET;
                } else if (user.startsWith(CTWAP)) {
                    apntype = CTWAP;
                } else if (user.startsWith("wifi")) {
                    apntype = "wifi";
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            // Without permission to read the provider, any non-empty extra info is returned as is,
            // so the result may be any string, not just the four values above.
            String backupType = getApnTypeForBackup(context);
            if (!TextUtils.isEmpty(backupType)) {
                apntype = backupType;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return apntype;
    }

    private static String getApnTypeForBackup(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active or connected network gives null, and getApnType then keeps "nomatch".
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return info.getExtraInfo();
        }
        return null;
    }

    public static boolean isCtwapType(Context context) {
        boolean isCtwapType = false;
        if (NetworkUtil.isNetworkConnected(context)) {
            if (!NetworkUtil.isWiFiConnected(context)) {
                String apnString = getApnType(context);
                // This is an exact match on "ctwap", so a fallback extra info value counts only if
                // it equals that string exactly.
                if (!TextUtils.isEmpty(apnString) && CTWAP.equals(apnString)) {
                    isCtwapType = true;
                }
            }
        }

        return isCtwapType;
    }

}
