/*
 * Answers whether a network connection is available by passing the context straight to
 * NetworkUtil.
 */
package com.service.promotion.util;

import android.content.Context;

import com.mobile.utils.NetworkUtil;

public class NetworkHelper {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
