/*
 * Describes one upgrade-package download: the target apk file, its byte counts and a state string.
 * The total and the state are kept in AppSettings under a key built from the version and the URL.
 * DownloadTask changes an instance while it downloads and calls save, and snapshot gives the UI a
 * frozen copy.
 */
package cc.ralnedor.mall.compat;

import android.content.Context;

import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.NetRequestSender;

import java.io.File;

/**
 * 升级包的下载信息。总大小和状态按地址和版本存在AppSettings里，已下载大小即文件的长度，
 * 所以同一地址和版本的新实例从上次停下的地方继续。
 */
public class DownloadInfo implements Cloneable {
    public String url;
    public File file;
    public long totalSize;
    public long downloadedSize;
    public String state;
    public String storageType;

    private String key;

    public DownloadInfo(String url, String version, Context context) {
        this.url = url;
        File dir = context.getExternalFilesDir(null);
        // The external files dir is used only when hasSdCard reports a card and the directory is
        // available. Otherwise the file goes to internal storage.
        if (NetRequestSender.hasSdCard() && dir != null) {
            storageType = "external storage";
        } else {
            dir = context.getFilesDir();
            storageType = "internal storage";
        }
        file = new File(dir, "upgrade_" + version + ".apk");
        key = "upgrade_download_" + version + "_" + url;
        totalSize = AppSettings.getInstance().getLong(key + "_total", 0);
        state = AppSettings.getInstance().getString(key + "_state", "");
        // File.length returns 0 for a missing file, so a fresh download starts at byte 0.
        downloadedSize = file.length();
    }

    /**
     * 此刻进度的副本：界面稍后读到的仍是回报时的进度
     */
    DownloadInfo snapshot() {
        try {
            // Object.clone copies the fields shallowly. The counts and the strings are frozen in
            // the copy, while file still points to the same File.
            return (DownloadInfo) clone();
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }

    public void save() {
        AppSettings.getInstance().putLong(key + "_total", totalSize);
        AppSettings.getInstance().putString(key + "_state", state);
    }
}
