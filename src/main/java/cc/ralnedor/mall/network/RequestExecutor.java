/*
 * Performs one NetRequest synchronously with an Apache HttpClient that HttpClientFactory builds
 * per call. detectProxy must run first (NetAsyncTask calls it in onPreExecute) so that proxyHost
 * and proxyPort are set. execute then sends a GET to the request URL for images, or a form-encoded
 * POST whose body is the request's url string for every other type. A non-200 status, an
 * exception, cancellation or a body shorter than 12 bytes all yield null, which callers treat as
 * failure. The public cancelled flag is shared with NetAsyncTask so that both can skip work.
 */
package cc.ralnedor.mall.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.util.Log;

import cc.ralnedor.mall.RalnedorApp;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.utils.AppSettings;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

public class RequestExecutor {
    private String proxyHost;
    private int proxyPort;
    public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    private String url;
    /**
     * Checked before the request and again after the body is read; it does not stop a request
     * already in progress.
     */
    public boolean cancelled = false;

    public RequestExecutor(NetRequest request) {
        this.task = request;
    }

    public NetRequest task = null;

    public NetworkInfo getActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RalnedorApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni;
    }

    /**
     * false reads the proxy set for the app context, true the system default proxy.
     */
    public String getProxyHost(boolean hasConfig) {
        String value = "";
        if (!hasConfig) {
            value = Proxy.getHost(RalnedorApp.getContext());
        } else {
            value = Proxy.getDefaultHost();
        }
        return value;
    }

    public int getProxyPort(boolean hasConfig) {
        int value = -1;
        if (!hasConfig)
            value = Proxy.getPort(RalnedorApp.getContext());
        else
            value = Proxy.getDefaultPort();
        return value;
    }

    /**
     * On Wi-Fi the context proxy is kept unless it equals the default host, in which case
     * proxyHost becomes null. On any other network the default proxy is used. With no active
     * network both fields keep their previous values: null and 0 for a new executor.
     */
    public void detectProxy() {

        NetworkInfo ni = getActiveNetwork();
        if (ni == null)
            return;

        if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
            proxyHost = getProxyHost(false);
            proxyPort = getProxyPort(false);
            if (proxyHost != null && proxyHost.length() > 0) {
                if (proxyHost.equalsIgnoreCase(Proxy.getDefaultHost())) {
                    proxyHost = null;
                }
            }
        } else {
            proxyHost = getProxyHost(true);
            proxyPort = getProxyPort(true);
        }

    }

    public byte[] execute() {
        if (task.url == null)
            return null;

        // Works on a copy of task.url taken once at the start of the call.
        url = new String(task.url);

        if (cancelled)
            return null;

        byte[] retData = null;
        if (task.type == MainConstants.NET_TASK_TYPE.IMAGE) {
            HttpClient client = HttpClientFactory.createHttpClient(proxyHost, proxyPort);
            try {
                Log.d("test", "getUrl=" + url);
                HttpGet get = new HttpGet(url);
                HttpResponse response = client.execute(get);
                int state = response.getStatusLine().getStatusCode();
                // Only status 200 counts; any other status leaves retData null.
                if (state == HttpStatus.SC_OK) {
                    retData = EntityUtils.toByteArray(response.getEntity());
                    if (cancelled || retData == null) {
                        retData = null;
                    }

                    // Bodies under 12 bytes are rejected; for example, a 10-byte reply becomes
                    // null and NetAsyncTask reports error 0.
                    if (retData != null && retData.length < 12) {
                        retData = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (client != null) {
                    ClientConnectionManager ccm = client.getConnectionManager();
                    ccm.shutdown();
                }
            }
        } else {
            HttpClient client = HttpClientFactory.createHttpClient(proxyHost, proxyPort);
            try {
                // The target is the default domain unless baseUrl is set, with extraPath appended;
                // base B and extraPath /cart/list give B/cart/list.
                String postUrl = AppSettings.getInstance().getDefaultDomain();
                if (task.baseUrl != null && task.baseUrl.length() > 0) {
                    postUrl = task.baseUrl;
                }

                if (task.extraPath != null && task.extraPath.length() > 0) {
                    postUrl = postUrl + task.extraPath;
                }
                Log.d("test", "postUrl=" + postUrl + ",proxyHost=" + proxyHost + ",proxyPort=" + proxyPort);
                HttpPost post = new HttpPost(postUrl);
                post.addHeader("Content-Type", "application/x-www-form-urlencoded");
                byte[] bosArray = null;
                try {
                    // For non-image requests task.url is the POST body, sent as UTF-8 bytes under
                    // the form-urlencoded content type.
                    bosArray = url.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                ByteArrayEntity entity = new ByteArrayEntity(bosArray);
                post.setEntity(entity);
                HttpResponse response = client.execute(post);
                int state = response.getStatusLine().getStatusCode();
                if (state == HttpStatus.SC_OK) {
                    retData = EntityUtils.toByteArray(response.getEntity());

                    if (cancelled || retData == null) {
                        retData = null;
                    }

                    if (retData != null && retData.length < 12) {
                        retData = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Shutting down the connection manager releases this per-call client's connections
                // whether or not the call succeeded.
                if (client != null) {
                    ClientConnectionManager ccm = client.getConnectionManager();
                    ccm.shutdown();
                }
            }
        }

        return retData;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RequestExecutor other = (RequestExecutor) obj;
        if (task == null) {
            if (other.task != null)
                return false;
        } else if (!task.equals(other.task))
            return false;
        return true;
    }
}
