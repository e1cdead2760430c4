/*
 * Performs one blocking GET and returns its status and whole body, buffered in memory, as a
 * Response; connection errors and timeouts are thrown to the caller.
 */
package com.service.promotion.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET requests for the promotion spec service.
 */
public class PSHttpClient {

    private static final int TIMEOUT_MS = 20000;

    public Response get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            // From status 400 upward the body comes from the error stream, so a 404 returns its
            // page with code 404 instead of throwing.
            InputStream is = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (is != null) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                is.close();
            }
            return new Response(code, out.toByteArray());
        } finally {
            // Runs even when reading throws, so the connection is always released.
            conn.disconnect();
        }
    }
}
