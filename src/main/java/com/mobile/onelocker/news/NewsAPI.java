/*
 * Builds the request URL for the top-news list and the URL opened for one news item. getNewsAPI
 * picks a host from the current news locale and adds count and locale parameters.
 * appendAnalysisParam then adds device, source, feature, package and version-code parameters, and
 * buildDetailUrl reuses it for detail pages. Locale values come from NewsSettings. The device hash
 * is computed once when the class loads, so AppContext must already be set by then.
 */
package com.mobile.onelocker.news;

import android.content.Context;
import android.net.Uri;
import android.net.Uri.Builder;
import android.text.TextUtils;

import com.mobile.core.AppContext;
import com.mobile.log.LogUtil;
import com.mobile.onelocker.news.model.TopNews;
import com.mobile.onelocker.util.PackageUtil;
import com.mobile.utils.SystemInfoUtil;

public class NewsAPI {
    private static final String TAG = NewsAPI.class.getSimpleName();

    public static final int FEATURE_TOP_NEWS = 4;

    private static final int TOP_NEWS_COUNT = 1;

    private static final int TYPE_INDEX = 8;

    private static final int TYPE_FEEDBACK = 10;

    private static final String PARAM_KEY_COUNT = "c";

    private static final String PARAM_KEY_LOCALE = "lc";

    private static final String PARAM_KEY_DEVICE_ID = "did";

    private static final String PARAM_KEY_FROM = "from";

    private static final String PARAM_KEY_FEATURE = "feature";

    private static final String PARAM_KEY_PACKAGE_NAME = "pn";

    private static final String PARAM_KEY_VERSION_CODE = "appvc";

    private static final String URL_PARAM_TOP_NEWS_FROM = ClientSource.LOCKER.getName();

    private static final String URL_PARAM_DEVICE_ID = SystemInfoUtil.getAndroidIdMDHash(AppContext
            .getInstance());

    public static String getNewsAPI() {
        String baseUrl = NewsSettings.isCurrentChinaLocale() ? "https://news.newsfeed.example" : "https://now.newsfeed.example";
        // The system property "news.server" (a base URL) puts a server on this machine in place of both hosts.
        baseUrl = System.getProperty("news.server", baseUrl) + "/api/infostream/top.json";
        // Parameters are appended to the parsed base in order, so the query reads c, then lc, then
        // the analysis parameters, and the builder URL-encodes each value.
        Builder builder = Uri.parse(baseUrl).buildUpon();
        builder.appendQueryParameter(PARAM_KEY_COUNT, String.valueOf(TOP_NEWS_COUNT));
        builder.appendQueryParameter(PARAM_KEY_LOCALE, NewsSettings.getServerLocale());
        appendAnalysisParam(builder, URL_PARAM_TOP_NEWS_FROM, FEATURE_TOP_NEWS);
        String url = builder.build().toString();
        LogUtil.d(TAG, "[getNewsAPI] " + url);
        return url;
    }

    /**
     * Adds the shared tracking parameters; from is a client-source name and feature a number such
     * as FEATURE_TOP_NEWS, both supplied by the caller.
     */
    private static void appendAnalysisParam(Builder builder, String from, int feature) {
        Context context = AppContext.getInstance();
        String packageName = context.getPackageName();
        builder.appendQueryParameter(PARAM_KEY_DEVICE_ID, URL_PARAM_DEVICE_ID);
        builder.appendQueryParameter(PARAM_KEY_FROM, from);
        builder.appendQueryParameter(PARAM_KEY_FEATURE, String.valueOf(feature));
        builder.appendQueryParameter(PARAM_KEY_PACKAGE_NAME, packageName);
        builder.appendQueryParameter(PARAM_KEY_VERSION_CODE,
                String.valueOf(PackageUtil.getVersionCode(context, packageName)));
    }

    public static String buildDetailUrl(TopNews news, ClientSource from, int feature) {
        String result = null;
        // Items whose type is TYPE_INDEX or TYPE_FEEDBACK open their own link unchanged, with no
        // parameters added.
        if (shouldOpenOriginalUrl(news.getType())) {
            result = news.getLink();
        } else {
            String baseUrl = getBaseDetailUrl(news.getLocale());
            // The item id follows a '#detail' marker after the detail path; for id 42 the string
            // ends in '/detail.html#detail42' before the analysis parameters are added.
            Builder builder = Uri.parse(baseUrl + "/detail.html" + "#detail" + news.getId())
                    .buildUpon();
            appendAnalysisParam(builder, from.getName(), feature);
            // Every '%23?' in the built string becomes '#', so an encoded hash directly followed
            // by the query start is turned back into a literal hash.
            result = builder.build().toString().replace("%23?", "#");
        }
        return result;
    }

    private static boolean shouldOpenOriginalUrl(int type) {
        return type == TYPE_INDEX || type == TYPE_FEEDBACK;
    }

    /**
     * A null or empty locale falls back to the current server locale. The China server locale maps
     * to the China host with no locale path, and any other locale is appended as a path segment,
     * e.g. 'en-us' gives the other host plus '/en-us'.
     */
    private static String getBaseDetailUrl(String locale) {
        if (TextUtils.isEmpty(locale)) {
            locale = NewsSettings.getServerLocale();
        }
        String server = NewsSettings.isChinaServerLocale(locale) ? "https://news.newsfeed.example"
                : "https://now.newsfeed.example/" + locale;
        return server;
    }
}
