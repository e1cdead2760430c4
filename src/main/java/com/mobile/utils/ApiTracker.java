/*
 * Writes verbose logs of HTTP requests and their responses for debugging. The public entry point
 * pulls the URI, method, POST body and headers out of an Apache HTTP request and passes them to
 * the overload that logs them, followed by the response code and body. Long texts are cut into
 * 256-character pieces so each log call stays short, and a request body is read only when it can
 * be read again.
 */
package com.mobile.utils;

import com.mobile.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;

/**
 * 用于追踪与服务器的httpUrl交互以及分析
 */
public final class ApiTracker {

    private static String TAG = "ApiTracker";
    private static int DEFAULT_MAX_LOG_LENGTH = 256;

    private ApiTracker() {

    }

    /**
     * 抓取App API请求
     */
    public static void trackApiRequest(HttpRequestBase request, int responseCode, String response) {
        // Tracking only runs when the log level is 0 or lower; any higher level returns before the
        // request is touched.
        if (LogUtil.getLogLevel() > 0) {
            return;
        }

        URI uri = null;
        String method = null;
        HttpEntity entity = null;
        Header[] headers = null;

        // A null request still logs the response, with an empty URI and a null method, entity and
        // headers.
        if (request != null) {
            uri = request.getURI();
            method = request.getMethod();
            // Only POST requests have their body read; other methods log no entity.
            if (request instanceof HttpPost) {
                HttpPost httpPost = (HttpPost)request;
                entity = httpPost.getEntity();
            }
            headers = request.getAllHeaders();
        }

        trackApiRequest(uri != null ? uri.toString() : "", method, entity, headers, responseCode, response);
    }

    public static void trackApiRequest(String uri, String method, HttpEntity entity, Header[] headers, int responseCode,
            String response) {
        LogUtil.v(TAG, "Request" );
        LogUtil.v(TAG, "    uri: " + uri);
        LogUtil.v(TAG, "    method: " + method);

        // print entity
        if (entity != null) {
            // Non-repeatable entities are skipped, because reading their stream here would consume
            // the content for good.
            if (entity.isRepeatable()) {
                try {
                    String entityText = decodeEntityWithoutConsume(entity);
                    printLongText("   Entity: ", entityText);
                } catch (IOException e) {
                    // A read failure logs its message at debug level, and the headers and response
                    // are still logged.
                    LogUtil.d(TAG, e.getMessage());
                }
            }
        }

        // print all headers
        if (headers != null && headers.length > 0) {
            ArrayList<String> allHeaders = new ArrayList<String>();
            for (Header header : headers) {
                allHeaders.add(header.getName() + "=" + header.getValue());
            }
            LogUtil.v(TAG, "    headers: " + allHeaders);
        }

        LogUtil.v(TAG, "Response" );
        LogUtil.v(TAG, "    responseCode: " + responseCode);
        printLongText("    responseText: ", response);
    }

    /**
     * <pre>
     * print out very long string
     *
     * Logger have limits on logging length.
     * It splits logging contents automatically to meet the limit
     * </pre>
     */
    private static void printLongText(String title, String text) {
        // A null text counts as length 0 and is logged once as the title followed by "null".
        final int length = text == null ? 0 : text.length();
        if (length > DEFAULT_MAX_LOG_LENGTH) {
            // Every piece is 256 characters except the last. For a 600-character text the loop
            // logs [0,256), [256,512) and substring(512) of 88 characters, then stops at i = 3
            // because 768 is not below 600. Each piece is at most 256 long, so the recursive call
            // always takes the else branch.
            for (int i = 0; (DEFAULT_MAX_LOG_LENGTH * i) < length; ++i) {
                final String str;
                if ((i + 1) * DEFAULT_MAX_LOG_LENGTH < length) {
                    str = text.substring(DEFAULT_MAX_LOG_LENGTH * i, (i + 1) * DEFAULT_MAX_LOG_LENGTH);
                } else {
                    str = text.substring(DEFAULT_MAX_LOG_LENGTH * i);
                }

                printLongText(title, str);
            }
        } else {
            LogUtil.v(TAG, title + text);
        }
    }

    /**
     * <pre>
     * convert entity to string without consume it.
     * Will directly return to original entity.
     * </pre>
     */
    private static String decodeEntityWithoutConsume(HttpEntity entity) throws IOException {
        String str = null;
        if (entity != null) {
            InputStream is = HttpUtils.getEntityStream(entity);

            // Despite the name, this method will attempt to find
            // a character set even if not present... so this can
            // still work even for binary data (and will just
            // return Ascii array)
            String encoding = EntityUtils.getContentCharSet(entity);
            // The charset passed on is the one EntityUtils reads from the entity's Content-Type,
            // which can be null.
            str = StringUtils.stringFromInputStream2(is, encoding);
            is.close();
        }

        return str;
    }
}
