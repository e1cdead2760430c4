package com.mobile.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpUtils {

    /**
     * What a request brought back: the status line, the entity (may be null) and the whole response.
     */
    public static class HttpRequestResult {
        public StatusLine status;
        public HttpEntity entity;
        public HttpResponse response;

        public HttpRequestResult(HttpResponse response) {
            this.response = response;
            this.status = response.getStatusLine();
            this.entity = response.getEntity();
        }
    }

    private HttpUtils() {
    }

    /**
     * The entity's content, unzipped when the server sent it gzip encoded.
     */
    public static InputStream getEntityStream(HttpEntity entity) throws IOException {
        InputStream is = entity.getContent();
        Header encoding = entity.getContentEncoding();
        if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
            is = new GZIPInputStream(is);
        }
        return is;
    }

    /**
     * Reads the entity as a JSON object; null when there is no entity.
     */
    public static JSONObject decodeEntityAsJSONObject(HttpEntity entity) throws IOException, JSONException {
        if (entity == null) {
            return null;
        }
        InputStream is = getEntityStream(entity);
        try {
            return new JSONObject(StringUtils.stringFromInputStream2(is, EntityUtils.getContentCharSet(entity)));
        } finally {
            IOUtils.closeStream(is);
        }
    }

    /**
     * Reads what is left of the entity so that its connection can be used again; failures are ignored.
     */
    public static void consume(HttpEntity entity) {
        if (entity != null) {
            try {
                EntityUtils.consume(entity);
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
