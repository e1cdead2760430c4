/*
 * Stand-in for android.net.http.AndroidHttpClient, which API 35 no longer has: an Apache HttpClient
 * (httpclient 4.5) sending the given user agent and honouring the JVM proxy settings (http.proxyHost/Port).
 * Plain http only (every address its callers use is http): the SSL parts of httpclient 4.5 clash with the
 * older org.apache.http.conn.ssl classes that android-all still carries.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

public final class AndroidHttpClient {
    private final CloseableHttpClient mClient;

    private AndroidHttpClient(CloseableHttpClient client) {
        mClient = client;
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
        // Unlike the platform client, no connect or socket timeout is set here, and requests from
        // the main thread are not rejected.
        return new AndroidHttpClient(HttpClientBuilder.create().useSystemProperties().setConnectionManager(connections)
                .setUserAgent(userAgent).build());
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return mClient.execute(request);
    }

    public void close() {
        try {
            mClient.close();
        } catch (IOException e) {
            // ignore
        }
    }
}
