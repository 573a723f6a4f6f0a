/*
 * Runs one download on an AsyncTask worker thread and writes straight into a DownloadInfo, which
 * it also saves when the transfer starts, finishes or fails. The worker publishes copies of the
 * info, onProgressUpdate hands them to the listener on the main thread, and onPostExecute turns
 * the Boolean result into a final onProgress, an onError or nothing. The cancelled flag is
 * volatile, so the worker loop sees a change made from another thread.
 */
package cc.ralnedor.mall.compat;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 升级包下载：从已下载的位置续传（Range），百分比变化时回报进度，setCancelled(true)后停止。
 * 回调经主线程送出，此时调用者已登记好这个任务。
 */
public class DownloadTask extends AsyncTask<Void, DownloadInfo, Boolean> {

    public interface DownloadListener {
        void onProgress(DownloadInfo downloadInfo);

        void onError();
    }

    private DownloadInfo downloadInfo;
    private DownloadListener listener;
    private volatile boolean cancelled = false;

    public DownloadTask(DownloadInfo downloadInfo, DownloadListener listener) {
        this.downloadInfo = downloadInfo;
        this.listener = listener;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Works on the shared instance in place. If a known total has already been reached,
        // nothing is fetched and onPostExecute reports success; the saved state is left as it was.
        DownloadInfo info = downloadInfo;
        // 已经下载完整
        if (info.totalSize > 0 && info.downloadedSize >= info.totalSize)
            return true;
        HttpURLConnection conn = null;
        RandomAccessFile out = null;
        try {
            conn = (HttpURLConnection) new URL(info.url).openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            // Only a partial file asks for a range. For example, 300 bytes on disk sends
            // bytes=300-.
            if (info.downloadedSize > 0)
                conn.setRequestProperty("Range", "bytes=" + info.downloadedSize + "-");
            int code = conn.getResponseCode();
            // A 200 means the whole body follows, so the count resets and setLength below
            // truncates the old bytes. A 206 keeps them. Any other code fails the download.
            if (code == HttpURLConnection.HTTP_OK) {
                // 服务器不支持续传，从头下载
                info.downloadedSize = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            // 长度未知时先记0，下载完再定
            int length = conn.getContentLength();
            // The content length counts only the bytes still to come. Resuming at 300 with 700
            // remaining gives a total of 1000.
            info.totalSize = length < 0 ? 0 : info.downloadedSize + length;
            info.state = "downloading";
            info.save();

            // mkdirs creates the target directory if it is missing and does nothing otherwise.
            info.file.getParentFile().mkdirs();
            out = new RandomAccessFile(info.file, "rw");
            // Trims the file to the bytes being kept (0 after a 200), and seek puts writing right
            // after them.
            out.setLength(info.downloadedSize);
            out.seek(info.downloadedSize);
            InputStream is = conn.getInputStream();
            byte[] buf = new byte[64 * 1024];
            int len;
            // Starting at -1 makes the first chunk always report, even at 0%.
            long lastPercent = -1;
            // The flag is checked before each read, so cancelling stops the loop after the current
            // read of up to 64 KiB.
            while (!cancelled && (len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
                info.downloadedSize += len;
                // With a total of 1000 and 512 bytes written, 512*100/1000 gives 51 by integer
                // division. With an unknown total, percent stays 0 and is reported once.
                long percent = info.totalSize > 0 ? info.downloadedSize * 100 / info.totalSize : 0;
                // 100%只在确认下载完整后回报一次
                if (percent != lastPercent && percent < 100) {
                    lastPercent = percent;
                    publishProgress(info.snapshot());
                }
            }
            // A cancelled run returns without saving. The stored state stays downloading, and the
            // bytes written so far stay on disk for a later resume.
            if (cancelled)
                return null;
            // An unknown length is settled by what was actually received.
            if (info.totalSize <= 0)
                info.totalSize = info.downloadedSize;
            // A short body with a known total ends as failed through the catch below.
            if (info.downloadedSize != info.totalSize)
                throw new IOException("incomplete " + info.downloadedSize + "/" + info.totalSize);
            info.state = "finished";
            info.save();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            info.state = "failed";
            info.save();
            // An exception during a cancelled run yields null, so onPostExecute stays silent
            // instead of calling onError.
            return cancelled ? null : false;
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null)
                conn.disconnect();
        }
    }

    @Override
    protected void onProgressUpdate(DownloadInfo... values) {
        // Runs on the main thread and receives the snapshot taken at publish time.
        listener.onProgress(values[0]);
    }

    /**
     * true：下载完整；false：失败；null：已取消
     */
    @Override
    protected void onPostExecute(Boolean result) {
        if (result == null)
            return;
        // Success reports the live instance, not a snapshot, and this is the only progress event
        // that can carry 100%.
        if (result)
            listener.onProgress(downloadInfo);
        else
            listener.onError();
    }
}
