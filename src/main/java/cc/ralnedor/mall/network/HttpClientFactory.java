/*
 * Builds a new Apache HttpClient on every call with HTTP/1.1, UTF-8 content charset and the shared
 * timeouts, and registers http on port 80 and https on 443. The https scheme wraps an empty trust
 * store in TlsSocketFactory. If that setup throws, the stack trace is printed and the client is
 * still returned with only http registered.
 */
package cc.ralnedor.mall.network;

import java.security.KeyStore;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * One client per request: http, https through TlsSocketFactory, and the proxy when one is set.
 */
public class HttpClientFactory {
    /**
     * Milliseconds, so 20000 is 20 seconds. It is applied both to opening a connection and to
     * waiting for data on the socket.
     */
    public static final int TIMEOUT = 20000;

    public static HttpClient createHttpClient(String proxyHost, int proxyPort) {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading from a null stream creates an empty store, and a KeyStore must be loaded
            // before it can be used.
            trustStore.load(null, null);
            registry.register(new Scheme("https", new TlsSocketFactory(trustStore), 443));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The thread-safe connection manager lets one returned client be used from several threads
        // at once.
        DefaultHttpClient client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
        // A null or empty host, or a port of 0 or below such as ("", 0), leaves the client
        // connecting directly.
        if (proxyHost != null && proxyHost.length() > 0 && proxyPort > 0) {
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, proxyPort));
        }
        return client;
    }
}
