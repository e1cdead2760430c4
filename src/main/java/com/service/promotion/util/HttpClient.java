/*
 * Wraps an Apache CloseableHttpClient built once per instance and exposes only GET execution.
 * Callers receive the raw response and read its entity themselves.
 */
package com.service.promotion.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * HTTP client for file downloads (system proxy settings honoured). Bodies come as sent: no
 * compression is asked for, so an entity's length is the file's length. Plain http only: the SSL
 * parts of httpclient 4.5 clash with the older org.apache.http.conn.ssl classes of the platform.
 */
public class HttpClient {

    private final CloseableHttpClient mClient;

    private HttpClient(CloseableHttpClient client) {
        mClient = client;
    }

    public static HttpClient newInstance() {
        // Only the "http" scheme is registered, so an https request fails at execute instead of
        // connecting.
        PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
        // useSystemProperties picks up proxy and related JVM properties. disableContentCompression
        // stops the client from asking for compressed bodies or unzipping them.
        return new HttpClient(HttpClientBuilder.create().useSystemProperties().setConnectionManager(connections)
                .disableContentCompression().build());
    }

    public HttpResponse execute(HttpGet request) throws IOException {
        return mClient.execute(request);
    }
}
