/*
 * Forwards the connectivity check to NetworkUtil, so callers here need only this class.
 */
package com.mobile.onelocker.util;

import android.content.Context;

import com.mobile.utils.NetworkUtil;

public class DeviceInfoUtil {

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isNetworkConnected(context);
    }
}
