/*
 * Sends the user to the app market by firing a VIEW intent for a market URL; doRating builds the
 * details URL from a package name.
 */
package com.service.promotion.util.market;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.service.promotion.util.log.LogHelper;

public class MarketUtil {

    private static final String TAG = MarketUtil.class.getSimpleName();
    private static final String MARKET_DETAILS_URL = "market://details?id=";

    /**
     * Opens the URL in the market app (or whatever handles it); false when nothing can.
     */
    public static boolean openMarketUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
            // Needed because the context may not be an Activity, for example the application or a
            // service.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogHelper.e(TAG, "open market url failed: " + url);
            return false;
        }
    }

    /**
     * Opens the market page of the package.
     */
    public static boolean doRating(Context context, String packageName) {
        return openMarketUrl(context, MARKET_DETAILS_URL + packageName);
    }
}
