package com.mobile.utils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request: a POST of the entity when there is one, else a GET. The answer comes back
 * as an httpcore response whose entity streams the body.
 */
public final class HttpRequester {
    private final String mUri;
    private final HttpEntity mEntity;

    public static final class Builder {
        private final String mUri;
        private HttpEntity mEntity;

        public Builder(String uri) {
            mUri = uri;
        }

        public Builder Entity(HttpEntity entity) {
            mEntity = entity;
            return this;
        }

        public HttpRequester build() {
            return new HttpRequester(mUri, mEntity);
        }
    }

    private HttpRequester(String uri, HttpEntity entity) {
        mUri = uri;
        mEntity = entity;
    }

    /**
     * @param acceptGzip ask for a gzip body (HttpUtils.getEntityStream unzips it)
     */
    public HttpUtils.HttpRequestResult request(boolean acceptGzip) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(mUri).openConnection();
        if (acceptGzip) {
            conn.setRequestProperty("Accept-Encoding", "gzip");
        }
        if (mEntity != null) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            if (mEntity.getContentType() != null) {
                conn.setRequestProperty("Content-Type", mEntity.getContentType().getValue());
            }
            OutputStream out = conn.getOutputStream();
            try {
                mEntity.writeTo(out);
            } finally {
                out.close();
            }
        }
        int code = conn.getResponseCode();
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, conn.getResponseMessage());
        for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
            if (header.getKey() != null) {
                for (String value : header.getValue()) {
                    response.addHeader(header.getKey(), value);
                }
            }
        }
        InputStream body = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (body != null) {
            InputStreamEntity entity = new InputStreamEntity(body, conn.getContentLength());
            entity.setContentType(conn.getContentType());
            entity.setContentEncoding(conn.getContentEncoding());
            response.setEntity(entity);
        }
        return new HttpUtils.HttpRequestResult(response);
    }
}
