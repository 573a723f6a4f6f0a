/*
 * Downloads one URL on an AsyncTask worker thread into a cache file under
 * MainConstants.captureDir, then hands that file and the requested save path to
 * FileUtils.moveVideoToMovies. doInBackground first runs detectProxy, which may set proxyAddress.
 * fetchLength then reads the content length and, when a proxy was found and the URL is not https,
 * rewrites the url field to go through the proxy and keeps the original host in proxyHost. The
 * download request reuses that rewritten url and sends proxyHost as X-Online-Host. Percentages go
 * straight to the listener, and onPostExecute reports the boolean result as an errno.
 */
package cc.ralnedor.mall.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.AsyncTask;

import cc.ralnedor.mall.RalnedorApp;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The URL arrives as params[0]; the Integer progress type is never used, because progress is
 * passed directly to the listener instead of through publishProgress.
 */
public class DownloadTask extends AsyncTask<String, Integer, Boolean> {

    /**
     * onProgress receives an integer percentage of totalSize; onComplete receives 0 when
     * doInBackground returned true and 1 otherwise.
     */
    public interface ProgressListener {
        void onProgress(int progress);

        void onComplete(int errno);
    }

    private ProgressListener listener;
    private Context context;
    private String savePath;
    private String url;

    /**
     * Cache file that receives the bytes before they are moved to savePath.
     */
    private String localPath;

    private String proxyAddress = null;
    /**
     * Host part of the original URL, filled only when fetchLength rewrites the URL for the proxy.
     */
    private String proxyHost = "";

    private int connectTimeout = 30 * 1000;
    private int readTimeout = 30 * 1000;

    private long totalSize;
    /**
     * Starts at 0 for each new task, so the Range header asks for the whole body and writing
     * begins at file offset 0.
     */
    private long downloaded;
    private int maxRetries = 3;
    private int attempts = 0;

    public DownloadTask(Context context, String savePath, ProgressListener listener) {
        this.context = context;
        this.savePath = savePath;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // If a directory cannot be created, opening the RandomAccessFile later throws inside the
        // try and the task returns false.
        File tempDir = new File(MainConstants.captureDir + "cache/");
        if (!tempDir.exists())
            tempDir.mkdirs();

        // getParentFile is null for a bare file name, and this runs outside the try, so savePath
        // must include a directory.
        File path = new File(savePath);
        if (!path.getParentFile().exists()) {
            path.getParentFile().mkdirs();
        }

        // Only the file name of savePath is kept, so two downloads with the same name share one
        // cache file.
        localPath = MainConstants.captureDir + "cache/" + path.getName();

        url = params[0];

        // Order matters: detectProxy must run before fetchLength, which reads proxyAddress and may
        // replace url before the download connection below opens it.
        detectProxy();
        totalSize = fetchLength(url);
        // An unknown (-1) or zero length ends the task with false (onComplete(1)).
        if (totalSize <= 0)
            return false;

        if (downloaded > totalSize)
            downloaded = 0;

        HttpURLConnection conn = null;
        try {
            URL urlObj = new URL(url);
            conn = (HttpURLConnection) urlObj.openConnection();
            if (conn == null)
                return false;

            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);

            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setUseCaches(false);

            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // With downloaded at 0 this is bytes=0-, the full body.
            conn.setRequestProperty("Range", "bytes=" + downloaded + "-");

            if (proxyAddress != null && proxyHost != null && proxyHost.length() > 0)
                conn.setRequestProperty("X-Online-Host", proxyHost);

            conn.connect();

            InputStream is = conn.getInputStream();
            if (downloaded < totalSize) {
                RandomAccessFile accessFile = new RandomAccessFile(new File(localPath), "rw");
                accessFile.seek(downloaded);

                // The listener is called on the first read and then on every tenth one. With full
                // 256 KiB reads that is about every 2.5 MiB. Example: 5,000,000 of 20,000,000
                // bytes gives (5,000,000*100)/20,000,000 = 25, and the product is computed in
                // long, so large sizes do not overflow.
                byte[] buf = new byte[256 * 1024];
                int stack = 0;
                int len = 0;
                while ((len = is.read(buf)) != -1) {
                    accessFile.write(buf, 0, len);
                    downloaded += len;

                    int value = 0;
                    if (listener != null && (stack % 10 == 0)) {
                        value = (int) ((downloaded * 100) / totalSize);
                        listener.onProgress(value);
                    }

                    stack++;
                }
                accessFile.close();
            }

            // The move happens only after the whole stream has been written; an exception from it
            // also makes the task return false.
            FileUtils.moveVideoToMovies(localPath, savePath);

            // The progress callbacks run on the worker thread, onComplete (onPostExecute) on the UI thread.
            if (listener != null) {
                // This final report comes after the loop, so the listener sees the end value even
                // when the last read was not a tenth one.
                listener.onProgress((int) ((downloaded * 100) / totalSize));
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // disconnect runs in finally for success and failure alike.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (listener != null) {
            listener.onComplete(result ? 0 : 1);
        }
    }

    public NetworkInfo getActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RalnedorApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni;
    }

    /**
     * false reads the proxy configured for the app context, used on Wi-Fi; true reads the system
     * default proxy, used on other networks.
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
     * On Wi-Fi, a context proxy equal to the default proxy host is dropped. On other networks the
     * default proxy is used. A null host leaves proxyAddress null, so no rewrite happens;
     * otherwise host h and port 80 give h:80.
     */
    public void detectProxy() {

        NetworkInfo ni = getActiveNetwork();
        if (ni == null)
            return;

        String host;
        int port;
        if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
            host = getProxyHost(false);
            port = getProxyPort(false);
            if (host != null && host.length() > 0) {
                if (host.equalsIgnoreCase(Proxy.getDefaultHost())) {
                    host = null;
                }
            }
        } else {
            host = getProxyHost(true);
            port = getProxyPort(true);
        }

        if (host == null)
            return;

        proxyAddress = host + ":" + port;
    }

    /**
     * Returns the first positive Content-Length from up to maxRetries (3) GET attempts. Otherwise
     * it returns the last value seen: 0 if every attempt threw, or -1 from getContentLength when
     * the header was absent.
     */
    private int fetchLength(String urlString) {
        int length = 0;

        // The https test reads the url field, so doInBackground must set url before calling.
        if (proxyAddress != null && !url.startsWith("https://")) {

            proxyAddress = "http://" + proxyAddress;

            // http://203.0.113.21/path/video.mp4
            // 这里的url要转换成：
            // http://10.0.0.172:80/path/video.mp4
            // 并请求headers添加：X-Online-Host：203.0.113.21
            String str = this.url;
            if (url.startsWith("http://") && url.length() > "http://".length()) {
                str = url.substring("http://".length(), url.length());
            }

            this.proxyHost = str.indexOf("/") > -1 ? str.substring(0, str.indexOf("/")) : str;

            String dest;
            // With no path after the host, dest is empty and the rewritten url is just the proxy
            // address.
            if (str.indexOf("/") > -1) {
                dest = str.substring(str.indexOf("/"), str.length());
            } else {
                dest = str.substring(str.length(), str.length());
            }

            this.url = this.proxyAddress + dest;

        }

        HttpURLConnection conn = null;
        for (int i = 0; i < maxRetries; i++) {
            try {
                URL urlObj = new URL(url);
                conn = (HttpURLConnection) urlObj.openConnection();
                if (conn == null)
                    continue;

                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);

                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.setUseCaches(false);

                if (proxyAddress != null && proxyHost != null && proxyHost.length() > 0)
                    conn.setRequestProperty("X-Online-Host", proxyHost);

                conn.connect();

                length = conn.getContentLength();
                if (length > 0)
                    return length;

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached only when an attempt did not return a positive length, so each retry starts
            // on a fresh connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return length;
    }

}
