/*
 * Shows the upgrade note and download address, downloads the APK with a DownloadTask, mirrors
 * progress in a clipped bar and a status-bar notification, and opens the system installer once the
 * file is complete. Tasks live in the static activeTasks map keyed by URL, and the URL and version
 * being fetched are saved in AppSettings so onCreate can resume them. downloadListener posts
 * messages 1001 (progress) and 1002 (failure) to downloadHandler so the views change on the UI
 * thread. The start/pause button's tag holds its mode string, which onClick, upgrade and the
 * handler all test.
 */
package cc.ralnedor.mall.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.content.FileProvider;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.compat.DownloadInfo;
import cc.ralnedor.mall.compat.DownloadTask;
import cc.ralnedor.mall.compat.UrlListAdapter;
import cc.ralnedor.mall.listeners.IndexSelectedListener;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.result.Upgrade;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.NetRequestSender;
import cc.ralnedor.mall.views.DividingLineView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 版本升级界面
 */
public class UpgradeActivity extends BaseActivity {
    /**
     * Static so a running task and its DownloadInfo can be found again after the activity is
     * recreated; entries are removed whenever a task is cancelled or its info is reused.
     */
    public static Map<String, DownloadTask> activeTasks = new HashMap<String, DownloadTask>();
    private Upgrade upgrade;

    private TextView infoText = null;
    /**
     * Version from the Upgrade, given to each DownloadInfo and compared with the saved
     * "new_version" to decide whether a stored download still belongs to this upgrade.
     */
    private String newVersion = "";

    private ListView addressList = null;
    private UrlListAdapter urlAdapter = null;
    /**
     * Holds only upgrade.downloadURL, so index 0 used by upgrade() is always present.
     */
    private ArrayList<String> urls;
    /**
     * URL of the download shown in the manager panel; it is also the key in activeTasks and the
     * cancel button's tag.
     */
    private String currentUrl;

    private LinearLayout managerLayout;
    private DividingLineView dividingLine;
    private ImageView startPauseButton;
    private ImageView cancelButton;
    private ImageView progressView;
    /**
     * Clip drawable whose level, from 0 to 10000, sets how much of the orange bar is visible.
     */
    private ClipDrawable progressDrawable;
    private TextView progressText;

    private NotificationManager notificationManager;
    /**
     * Single notification shown with id 1, updated in place for every progress step.
     */
    private Notification notification;

    private IndexSelectedListener itemListener = new IndexSelectedListener() {
        /**
         * 更新项目选中回调
         * 
         * @param index 选中项目索引
         */
        @Override
        public void onIndexSelected(int index) {
            //如果没有网络，则弹出对话框
            if (!NetRequestSender.isNetworkAvailable(UpgradeActivity.this)) {
                // Without a network connection no download starts and the address list stays
                // visible.
                showAlert(getString(R.string.notice_title),
                    getString(R.string.net_network_error));
                return;
            }

            // Choosing an address cancels any task for that URL and reuses its DownloadInfo, or
            // builds a new one, then shows the manager panel and starts the download.
            currentUrl = urls.get(index);
            if (currentUrl != null) {
                DownloadInfo downloadInfo = getDownloadInfo(currentUrl);
                startDownload(downloadInfo);
            }
        }
    };

    private DownloadTask.DownloadListener downloadListener = new DownloadTask.DownloadListener() {
        /**
         * 更新下载进度<br>
         * 必须发送给ui线程处理
         * 
         * @param downloadInfo 下载信息
         */
        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            // Progress is dropped once the URL is no longer in activeTasks, so a cancelled task
            // that still reports does not move the bar.
            if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.url)
                && activeTasks.containsKey(downloadInfo.url)) {
                // Message 1001 carries the DownloadInfo so the handler can work out the percent on
                // the UI thread.
                Message msg = downloadHandler.obtainMessage(1001, downloadInfo);
                downloadHandler.sendMessage(msg);
            }
        }

        /**
         * 下载失败回调
         */
        @Override
        public void onError() {

            if (notificationManager != null) {
                // Message 1002 is only sent when the notification manager exists, because the
                // handler's failure branch cancels its notifications.
                downloadHandler.sendEmptyMessage(1002);
            }
        }
    };

    private Handler downloadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    DownloadInfo tempDownloadInfo = (DownloadInfo) msg.obj;
                    // Example: 3 MB of 12 MB gives 25, which sets the bar level to 2500, the text
                    // to "25%" and the notification bar to 25 of 100.
                    int percent = computePercent(tempDownloadInfo);
                    setProgressLevel(percent);
                    progressText.setText(percent + "%");
                    // At 100 the button switches to install mode, the progress notification is
                    // removed and the installer opens without another click.
                    if (percent == 100) {
                        startPauseButton.setImageResource(R.drawable.setup_normal);
                        startPauseButton.setTag(getString(R.string.setup));
                        notificationManager.cancel(1);
                        installApk(tempDownloadInfo);
                    } else {
                        notification.contentView.setProgressBar(R.id.progressBar, 100, percent,
                            false);
                        notification.contentView.setTextViewText(R.id.txtProgress, percent + "%");
                        notificationManager.notify(1, notification);
                    }
                    break;
                case 1002:
                    // On failure notifications are cleared and the button goes back to start mode,
                    // so the next click runs download() again.
                    notificationManager.cancelAll();
                    Toast.makeText(UpgradeActivity.this, R.string.download_failure,
                        Toast.LENGTH_LONG).show();
                    startPauseButton.setImageResource(R.drawable.download_start_normal);
                    startPauseButton.setTag(getString(R.string.download_start));
                    break;
            }
        }
    };

    /**
     * 加载页面内容
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.upgrade_page);

        //从通知栏弹出
        notificationManager =
            (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);

        //获取参数，并加载页面内容
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // The launching Intent must carry a "bundle" extra holding a serializable "upgrade"; this
        // code does not check for its absence.
        upgrade = (Upgrade) bundle.getSerializable("upgrade");
        newVersion = upgrade.nversion;
        // The notification must exist before any progress message arrives, because the handler
        // updates it directly.
        initNotification();

        //描述信息
        infoText = (TextView) findViewById(R.id.txtInfo);
        infoText.setText(upgrade.upgradenote);

        //更新地址
        addressList = (ListView) findViewById(R.id.listAddress);
        urls = new ArrayList<String>();
        urls.add(upgrade.downloadURL);
        urlAdapter = new UrlListAdapter(this, urls, itemListener);
        addressList.setAdapter(urlAdapter);

        //更新管理
        managerLayout = (LinearLayout) findViewById(R.id.ll_upgradeManager);
        dividingLine = (DividingLineView) findViewById(R.id.dividingLine);
        startPauseButton = (ImageView) findViewById(R.id.btnStartOrPause);
        cancelButton = (ImageView) findViewById(R.id.btnCancleDownload);
        ColorDrawable progressColorDrawable =
            new ColorDrawable(getResources().getColor(R.color.color_bright_orange));
        // LEFT gravity with HORIZONTAL orientation reveals the colour from the left edge as the
        // level grows.
        progressDrawable = new ClipDrawable(progressColorDrawable, Gravity.LEFT,
            ClipDrawable.HORIZONTAL);
        progressView = (ImageView) findViewById(R.id.iv_progress);
        progressText = (TextView) findViewById(R.id.txtProgress);
        startPauseButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        //判断是否在下载,如果有，则按钮状态需要改变
        String url = AppSettings.getInstance().getString("url_for_upgrade", "");
        String upgradeVersion = AppSettings.getInstance().getString("new_version", "");
        // A saved download is resumed only when a URL was stored, it is one of this page's
        // addresses, and it was saved for the same new version; otherwise the saved values are
        // cleared.
        if (url == "" || !urls.contains(url) || !upgradeVersion.equals(newVersion)) {
            AppSettings.getInstance().putString("url_for_upgrade", "");
            AppSettings.getInstance().putString("new_version", "");
        } else {
            currentUrl = url;
            // getDownloadInfo picks up a task still running from an earlier instance, so its
            // progress carries over to this page.
            DownloadInfo tempDownloadInfo = getDownloadInfo(url);
            if (tempDownloadInfo != null) {
                startDownload(tempDownloadInfo);
            }
        }

    }

    /** 此方法初始化通知状态 */
    public void initNotification() {
        notificationManager =
            (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        notification =
            new Notification(android.R.drawable.stat_sys_download, getString(R.string.download_start),
                System.currentTimeMillis());
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Custom layout with a 0 to 100 progress bar and a percent text, both refreshed from
        // downloadHandler.
        notification.contentView = new RemoteViews(this.getPackageName(), R.layout.upgrade);
        notification.contentView.setProgressBar(R.id.progressBar, 100, 0, false);
        notificationManager.cancel(1);
        Intent notificationIntent = new Intent();
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 设置启动模式,不至于新启动一个新的（是否打开新的取决于当前是否有这个Activity的实例）
        PendingIntent contentItent =
            PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notification.contentIntent = contentItent;
    }

    /**
     * 获取下载实例
     * 
     * @param url 下载地址
     * @return 下载实例
     */
    public DownloadInfo getDownloadInfo(String url) {
        DownloadInfo tempDownloadInfo;
        // An existing task is flagged cancelled and dropped from the map, and its DownloadInfo is
        // handed back so the caller can start a new task with the same progress.
        if (activeTasks.containsKey(url) && activeTasks.get(url) != null) {
            DownloadTask tempDownloadTask = activeTasks.get(url);
            //取消下载
            tempDownloadTask.setCancelled(true);
            //获取DownloadInfo值，删去activeTask里的url（保证activeTasks里只有一个或者０个任务）
            tempDownloadInfo = tempDownloadTask.getDownloadInfo();
            activeTasks.remove(url);
        } else {
            tempDownloadInfo = new DownloadInfo(url, newVersion, this);
            //方便获取activeTasks里面的当前应该下载的地址
            if (activeTasks.size() > 0) {
                for (String iterString : activeTasks.keySet()) {
                    activeTasks.get(iterString).setCancelled(true);
                    activeTasks.remove(iterString);
                }
            }
        }
        return tempDownloadInfo;
    }

    /**
     * 开始新的下载
     * 
     * @param downloadInfo 下载目标
     */
    @SuppressWarnings("deprecation")
    public void startDownload(DownloadInfo downloadInfo) {
        // The percent decides the mode: a complete file shows the install button and starts no
        // task, anything less starts a new DownloadTask.
        int percent = computePercent(downloadInfo);
        setProgressLevel(percent);
        progressText.setText(percent + "%");
        addressList.setVisibility(View.GONE);
        dividingLine.setVisibility(View.GONE);
        managerLayout.setVisibility(View.VISIBLE);
        if (percent == 100) {
            startPauseButton.setTag(getString(R.string.setup));
            startPauseButton.setImageResource(R.drawable.setup_normal);
        } else {
            startPauseButton.setTag(getString(R.string.download_pause));
            startPauseButton.setImageResource(R.drawable.download_pause_normal);
            //开始下载
            DownloadTask tempDownloadTask = new DownloadTask(downloadInfo, downloadListener);
            tempDownloadTask.execute((Void[]) null);
            // The saved URL and version let onCreate resume this download after the activity is
            // recreated.
            AppSettings.getInstance().putString("url_for_upgrade", currentUrl);
            AppSettings.getInstance().putString("new_version", newVersion);
            // The task is registered under currentUrl, so callers must set currentUrl to the URL
            // of downloadInfo before calling.
            activeTasks.put(currentUrl, tempDownloadTask);
        }
        // The tag tells the cancel handler which download and file to discard.
        cancelButton.setTag(currentUrl);
    }

    private int computePercent(DownloadInfo downloadInfo) {
        int percent = 0;
        // A known total and a non-empty file are both required; otherwise the result is 0, and
        // totalSize is never used as a divisor when it is 0.
        if (downloadInfo.totalSize > 0
            && downloadInfo.file.length() > 0) {
            // The size is multiplied by 100 before the integer division, so 999 of 1000 bytes
            // gives 99; reaching 100 needs downloadedSize to reach totalSize.
            percent =
                (int) (downloadInfo.downloadedSize * 100 / downloadInfo.totalSize);
        }
        return percent;
    }

    private void setProgressLevel(int percent) {
        // The percent is scaled to the drawable's 0 to 10000 level range, so 40 becomes level
        // 4000.
        progressDrawable.setLevel(100 * percent);
        progressView.setBackgroundDrawable(progressDrawable);
    }

    /**
     * 安装新的软件包
     * 
     * @param downloadInfo 软件包对应的下载实例
     */
    private void installApk(DownloadInfo downloadInfo) {
        startPauseButton.setImageResource(R.drawable.setup_normal);
        startPauseButton.setTag(getString(R.string.setup));
        notificationManager.cancel(1);
        if (downloadInfo.file.length() > 0) {
            // For files in internal storage, chmod gives others read and list access to the folder
            // (705) and read access to the APK (604), so the installer can open it.
            if ("internal storage".equals(downloadInfo.storageType)) {
                String[] downloadFileCommand =
                    { "chmod", "705", downloadInfo.file.getParentFile().getAbsolutePath() };
                NetRequestSender.runCommand(downloadFileCommand);
                String[] downloadPackCommand =
                    { "chmod", "604", downloadInfo.file.getAbsolutePath() };
                NetRequestSender.runCommand(downloadPackCommand);

            }
            //调用系统的软件安装；7.0起file://地址不能交给其他应用，改用FileProvider
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", downloadInfo.file)
                : Uri.fromFile(downloadInfo.file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The read-grant flag lets the installer open the FileProvider content URI used on
            // Android 7.0 and later.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    /**
     * 在软件包已经下载完毕的情况下，点击返回时需要退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: a non-forced upgrade closes the page, while a forced one moves
        // the download on through upgrade() instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!upgrade.force) {
                finish();
            } else {
                upgrade();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 强制升级不能退出：还在选地址则从第一个地址开始下载，暂停或失败则继续下载，下载完成则安装
     */
    private void upgrade() {
        // A visible address list means nothing has started yet, so the first address is chosen as
        // if it had been tapped.
        if (addressList.getVisibility() == View.VISIBLE) {
            itemListener.onIndexSelected(0);
        } else if (!getString(R.string.download_pause).equals(startPauseButton.getTag())) {
            onClick(startPauseButton);
        }
    }

    /**
     * Used by the start button; it leaves the views alone, and the caller switches the button to
     * pause mode.
     */
    public void download(String url) {
        DownloadInfo tempDownloadInfo = getDownloadInfo(url);
        DownloadTask tempDownloadTask = new DownloadTask(tempDownloadInfo, downloadListener);
        tempDownloadTask.execute((Void[]) null);
        AppSettings.getInstance().putString("url_for_upgrade", url);
        AppSettings.getInstance().putString("new_version", newVersion);
        activeTasks.put(url, tempDownloadTask);
    }

    /**
     * 保存页面状态值
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("upgrade", upgrade);
    }

    /**
     * button点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancleDownload:
                //对于取消下载，在是否下载按钮的情况下进行取消操作
                //如果在activeTask中，直接取消，否则，需要构造info去删文件
                if (v.getTag() != null) {
                    DownloadInfo tempDownloadInfo;
                    String canceledURL = v.getTag().toString();
                    if (activeTasks.containsKey(canceledURL) && activeTasks.get(canceledURL) != null) {
                        DownloadTask tempDownloadTask = activeTasks.get(canceledURL);
                        tempDownloadTask.setCancelled(true);
                        tempDownloadInfo = tempDownloadTask.getDownloadInfo();
                        activeTasks.remove(canceledURL);
                    } else {
                        tempDownloadInfo = new DownloadInfo(canceledURL, newVersion, this);
                    }
                    // Sizes and state are reset and the partial file deleted before save(), so the
                    // next download of this URL starts from zero.
                    tempDownloadInfo.downloadedSize = 0;
                    tempDownloadInfo.totalSize = 0;
                    tempDownloadInfo.state = "";
                    if (tempDownloadInfo.file.exists()) {
                        tempDownloadInfo.file.delete();
                    }
                    tempDownloadInfo.save();
                    // Clearing the saved URL and version stops onCreate from resuming this
                    // download.
                    AppSettings.getInstance().putString("url_for_upgrade", "");
                    AppSettings.getInstance().putString("new_version", "");
                    notificationManager.cancelAll();
                    managerLayout.setVisibility(View.GONE);
                    addressList.setVisibility(View.VISIBLE);
                    dividingLine.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.btnStartOrPause:
                if (v.getTag() != null) {
                    //开始下载，暂停下载或者是安装
                    if (v.getTag().equals(getString(R.string.download_start))) {
                        //开始下载
                        download(currentUrl);
                        startPauseButton.setImageResource(R.drawable.download_pause_normal);
                        startPauseButton.setTag(getString(R.string.download_pause));
                    } else if (v.getTag().equals(getString(R.string.download_pause))) {
                        //取消下载
                        if (currentUrl != null && activeTasks.containsKey(currentUrl)) {
                            // Pause only flags the task cancelled and drops it from the map; the
                            // file on disk is kept.
                            activeTasks.get(currentUrl).setCancelled(true);
                            activeTasks.remove(currentUrl);
                        }
                        notificationManager.cancelAll();
                        startPauseButton.setImageResource(R.drawable.download_start_normal);
                        startPauseButton.setTag(getString(R.string.download_start));
                    } else {
                        //安装
                        DownloadInfo tempDownloadInfo = getDownloadInfo(currentUrl);
                        installApk(tempDownloadInfo);
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause, so analytics counts only the time
        // this page is visible.
        AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(this);
    }

    @Override
    protected void onTaskResult(NetRequest request) {
    }
}
