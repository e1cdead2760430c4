/*
 * Issues HTTP GETs through the project's HttpClient and hands back the response entity only on
 * status 200. decodeEntityAsStream then opens that body, unwrapping gzip when the header asks for
 * it. Subclasses build on the stored base URL.
 */
package com.service.promotion.downloadhelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

import com.service.promotion.util.HttpClient;

/**
 * HTTP GET of a web resource.
 */
public class WebServiceClient {

    private static final String TAG = WebServiceClient.class.getSimpleName();

    protected final String mBaseUrl;
    /**
     * Each client owns its own HttpClient, built once when the object is created.
     */
    private final HttpClient mClient = HttpClient.newInstance();

    protected WebServiceClient(String url) {
        mBaseUrl = url;
    }

    /**
     * The body of a 200 answer, or null.
     */
    public HttpEntity getUrl(String url) {
        // A non-200 status and any thrown exception are both logged and turned into null, so
        // callers must check the result before reading it.
        try {
            HttpResponse response = mClient.execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return response.getEntity();
            }
            Log.e(TAG, "GET " + url + " answered " + response.getStatusLine());
        } catch (Exception e) {
            Log.e(TAG, "GET " + url + " failed: " + e);
        }
        return null;
    }

    public static InputStream decodeEntityAsStream(HttpEntity entity) throws IOException {
        InputStream is = entity.getContent();
        Header encoding = entity.getContentEncoding();
        // The check ignores case, so "GZIP" is unwrapped too; with no Content-Encoding header the
        // raw stream is returned.
        if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
            return new GZIPInputStream(is);
        }
        return is;
    }
}
