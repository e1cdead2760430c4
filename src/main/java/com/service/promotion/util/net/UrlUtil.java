/*
 * Opens links in whatever app handles them and checks that a link uses http or https.
 */
package com.service.promotion.util.net;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.service.promotion.util.log.LogHelper;

public class UrlUtil {

    private static final String TAG = UrlUtil.class.getSimpleName();

    /**
     * Opens the URL in a browser; false when nothing can show it.
     */
    public static boolean openWebPage(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // trim drops surrounding whitespace, which Uri.parse would otherwise keep in the URI.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
            // Lets a context that is not an Activity, such as the application, start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogHelper.e(TAG, "open web page failed: " + url);
            return false;
        }
    }

    /**
     * True for an http or https URL.
     */
    public static boolean isUrlLegal(String url) {
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }
}
