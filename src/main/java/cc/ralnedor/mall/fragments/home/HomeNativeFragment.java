/*
 * Shows the selected home tab as a web page inside an FWebView driven by a WebViewController,
 * taking the URL and tab type from MainActivity.instance, which must already be set when
 * onCreateView runs. The home/allinfo.json response caches the start-ad list and downloads each ad
 * image, and showStartAd later reads that cache to build an AdDialog. The page is driven through
 * javascript: calls such as enterWay, productSearch and verificationCallback. Image upload runs
 * from the chooser callback through showPickDialog, the camera or gallery, and onActivityResult to
 * handleFileResult or cancelFileChooser. WeChat authorization goes through authListener and ends
 * in a uc/auth.json request.
 */
package cc.ralnedor.mall.fragments.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.MainActivity;
import cc.ralnedor.mall.activity.QrcodeScanActivity;
import cc.ralnedor.mall.activity.StartAdActivity;
import cc.ralnedor.mall.activity.UserLoginActivity;
import cc.ralnedor.mall.network.DownloadTask;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.compat.CookieHelper;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.entity.home.StartAd;
import cc.ralnedor.mall.fragments.BaseFragment;
import cc.ralnedor.mall.param.HomeParam;
import cc.ralnedor.mall.param.LoginParam;
import cc.ralnedor.mall.result.HomeResult;
import cc.ralnedor.mall.utils.user.UserJsonParser;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.FileUtils;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.UpgradeHelper;
import cc.ralnedor.mall.utils.WebViewController;
import cc.ralnedor.mall.utils.telephone.PhoneHelper;
import cc.ralnedor.mall.views.FWebView;
import cc.ralnedor.mall.views.AdDialog;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 主页原生选项卡
 */
public class HomeNativeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * User role read from UserSession, refreshed in onCreateView and again on every onResume.
     */
    private int userMode;
    private View rootView;
    private FWebView webView;
    /**
     * Static handle set to the most recently created fragment in onCreateView, so other classes
     * can reach it.
     */
    public static HomeNativeFragment instance;
    private RelativeLayout titleLayout, progressLayout;
    private ImageView qrScanButton, searchButton;
    private AdDialog adDialog;
    /**
     * True only when showStartAd has built adDialog; onResume checks this first so adDialog is
     * never touched while still null.
     */
    private boolean adShown;

    //用户自定义，专门存储视频view
    private FrameLayout videoView;
    // 视频播放全屏与否的判断依据
    private boolean customViewShown;
    // 定义接口回调，实现内部webView的返回，保持在webView内部
    private WebChromeClient.CustomViewCallback customViewCallback;

    private int reloadCount = 0;
    private boolean loginPending = false;

    private UMShareAPI shareApi = null;

    private WebViewController webController;

    /**
     * Load URL of the selected tab, re-read from MainActivity by refreshPageUrl on resume and when
     * the tab is shown.
     */
    private String pageUrl = "";
    /**
     * Shared with WebViewController; onCreateView seeds index 0 with the start URL, or with ""
     * when that URL is blank.
     */
    private ArrayList<String> urlHistory = new ArrayList<String>();
    private int historyIndex = 0;
    public boolean loggedIn = false;

    /**
     * 上传文件
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Pending upload callback for API 21 and up (Uri[]); filePathCallback is the single-Uri form
     * used below API 21. Only one request is kept: a new chooser request answers the old one with
     * null first.
     */
    private ValueCallback<Uri[]> filePathCallbacks;

    /**
     * 相机用
     */
    private String photoName;
    /**
     * Camera output folder, computed once when the class loads; openCamera creates it if missing.
     */
    private static final String dcimPath = Environment.getExternalStorageDirectory() + "/DCIM";

    /**
     * Stays true until the first onPageLoaded, so the page gets enterWay(1) before any enterWay(2)
     * or enterWay(3).
     */
    private boolean firstLoad = true;
    private boolean refreshing = false;
    /**
     * Lets onResume skip dismissing the start ad on the first resume, right after showStartAd
     * built it.
     */
    private boolean firstResume = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.main_tab_home_native, container,
                false);
        // Login snapshot; onFragmentShown compares it with the live session to decide whether to
        // reload the page.
        loggedIn = UserSession.getInstance().hasUserId();
        instance = this;

        userMode = UserSession.getInstance().getUserRole();

        // Must run before anything below uses webView, titleLayout, progressLayout or videoView.
        initViews();

        //刚进入首页时登陆启动页
        if (MainActivity.instance.selectedPosition == 0) {
            //如果是直接跳到首页并且已经登陆
            if (loggedIn && MainActivity.instance.shouldRefreshTabs) {
                //判断是否有启动广告
                showStartAd();
                // Cleared so the start ad is shown once, not on every later creation of this
                // fragment.
                MainActivity.instance.shouldRefreshTabs = false;
            }

            if (MainActivity.instance.upgrade != null)
                UpgradeHelper.showUpgradeDialog(getActivity(), MainActivity.instance.upgrade, false);
        }

        // Asks for home data; onNetResult matches the reply by this same path string.
        HomeParam homeParam = new HomeParam();
        homeParam.setUserId(UserSession.getInstance().getUserId());
        homeParam.setLastOfficialMsgTime(AppSettings.getInstance().getOfficialMsgLastTime());
        sendRequest(homeParam.toJson().toString(), "home/allinfo.json");

        // The title bar with scan and search buttons is visible only when the selected tab's type
        // is 5.
        if (MainActivity.instance.tabTypes.get(MainActivity.instance.selectedPosition).getTabType() == 5)
            titleLayout.setVisibility(View.VISIBLE);
        else
            titleLayout.setVisibility(View.GONE);

        pageUrl = MainActivity.instance.tabTypes.get(MainActivity.instance.selectedPosition).getLoadUrl();
        // The controller gets the web view, the progress layout and the shared history list, and
        // calls back here for page load, full-screen video and file chooser events.
        webController = new WebViewController(getActivity(), webView, progressLayout, urlHistory, new WebViewController.WebViewCallback() {
            @Override
            public void onReceivedTitle2(String title) {

            }

            @Override
            public void onPageLoaded() {
                // Only the first finished load sends enterWay(1); later loads send nothing.
                if (firstLoad) {
                    notifyEnterWay(1);
                    firstLoad = false;
                }
            }

            @Override
            public void onShowCustomView2(View view, WebChromeClient.CustomViewCallback callback) {
                // Full-screen video: the view goes into videoView and the callback is kept for
                // leaving full screen.
                customViewShown = true;
                customViewCallback = callback;
                videoView.addView(view);
            }

            /**
             * Android 5.0以上调用拍照(或图片)并返回，只处理image/*类型
             */
            @Override
            @SuppressLint("NewApi")
            public void onShowFileChooser2(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null
                        && fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].equals("image/*")) {
                    // An earlier unanswered request is answered with null before it is replaced.
                    if (filePathCallbacks != null) cancelFileChooser();
                    filePathCallbacks = valueCallback;
                    showPickDialog();
                } else {
                    cancelFileChooser();
                    valueCallback.onReceiveValue(null);
                }
            }
        });
        // Cookies are synced before the first load so the page sees the current session.
        CookieHelper.syncCookies(getActivity());
        if (pageUrl.startsWith("lwtmall://")) {
            UrlUtil.openUrl(getActivity(), pageUrl, 0);
        }
        if (TextUtil.isBlank(pageUrl)) {
            urlHistory.add(0, "");
        } else {
            urlHistory.add(0, pageUrl);
        }

        webView.getWebView().loadUrl(pageUrl);
        return rootView;
    }

    /**
     * Opens StartAdActivity, then picks one cached ad by the stored index and builds an AdDialog
     * on its downloaded image file. Nothing happens when the cache is empty or parses to no ads.
     */
    private void showStartAd() {
        startActivity(new Intent(getActivity(), StartAdActivity.class));
        // The index defaults to 0 when none has been stored.
        int showNub = AppSettings.getInstance().getInt(MainConstants.startAdShownub, 0);
        String adCahce = AppSettings.getInstance().getString(MainConstants.startAdCache, "");
        if (adCahce != null && !adCahce.equals("")) {
            ArrayList<StartAd> ad = UserJsonParser.getInstance().parseStartAds(adCahce);
            if (ad != null && ad.size() > 0) {
                // The stored index picks the ad as in StartAdActivity, which shows it and moves
                // the index on; the index is only read here.
                if (ad.size() == showNub + 1) {
                    // The index points at the last ad. For example, with 3 ads and index 2,
                    // showNub becomes 3, ad.get(2) is taken, and the local index wraps to 0.
                    showNub = showNub + 1;
                    final StartAd startAd = ad.get(showNub - 1);
                    showNub = 0;
                    String filePath = MainConstants.adDir;
                    // The first ad link holds the click target at [0] and, at [1], a media name
                    // whose extension is added to the ad id to name the local file. For example,
                    // id 12 with extension jpg gives adDir + "12.jpg".
                    final String url = startAd.getAdLinks().get(0)[0];
                    final int adId = startAd.getId();
                    String str = startAd.getAdLinks().get(0)[1];
                    // The dialog is built only when the image was already downloaded by
                    // onNetResult; otherwise adShown is set to false.
                    if (FileUtils.fileExists(filePath + adId + "." + FileUtils.getFileExtension(str))) {
                        adDialog = new AdDialog(getActivity(), R.style.FlowerWindowDialog, 1, 3, filePath + adId + "." + FileUtils.getFileExtension(str), new AdDialog.AdCallback() {

                            @Override
                            public void onAdAction(int type) {
                                // Type 1 closes the dialog; type 2 logs a click event with the ad
                                // id and opens the link without closing the dialog.
                                switch (type) {
                                    case 1:    //关闭广告
                                        adDialog.dismiss();
                                        break;
                                    case 2:    //点击广告
                                        Map<String, String> kv = new HashMap<String, String>();
                                        kv.put("adId", "" + adId);
                                        AnalyticsHelper.getInstance().onEventWithMap(getActivity(), "startapp_ad_click", "", kv);
                                        UrlUtil.openUrl(getActivity(), url, 0);
                                        break;
                                }
                            }
                        });
                        adShown = true;
                    } else {
                        adShown = false;
                    }
                } else {
                    // The stored index is still inside the list: that ad.
                    if (ad.size() > showNub + 1) {
                        // The index is inside the list: with 3 ads, index 0 takes ad 0 and index 1
                        // takes ad 1.
                        final StartAd startAd = ad.get(showNub);
                        showNub = showNub + 1;
                        String filePath = MainConstants.adDir;
                        final String url = startAd.getAdLinks().get(0)[0];
                        final int adId = startAd.getId();
                        String str = startAd.getAdLinks().get(0)[1];
                        if (FileUtils.fileExists(filePath + adId + "." + FileUtils.getFileExtension(str))) {
                            adDialog = new AdDialog(getActivity(), R.style.FlowerWindowDialog, 1, 3, filePath + adId + "." + FileUtils.getFileExtension(str), new AdDialog.AdCallback() {

                                @Override
                                public void onAdAction(int type) {
                                    switch (type) {
                                        case 1:    //关闭广告
                                            adDialog.dismiss();
                                            break;
                                        case 2:    //点击广告
                                            Map<String, String> kv = new HashMap<String, String>();
                                            kv.put("adId", "" + adId);
                                            AnalyticsHelper.getInstance().onEventWithMap(getActivity(), "startapp_ad_click", "", kv);
                                            UrlUtil.openUrl(getActivity(), url, 0);
                                            break;
                                    }
                                }
                            });
                            adShown = true;
                        } else {
                            adShown = false;
                        }
                    } else {
                        // The stored index is past the end, for example 5 with 2 cached ads: ad 0.
                        final StartAd startAd = ad.get(0);
                        showNub = 0;
                        String filePath = MainConstants.adDir;
                        final String url = startAd.getAdLinks().get(0)[0];
                        final int adId = startAd.getId();
                        String str = startAd.getAdLinks().get(0)[1];
                        if (FileUtils.fileExists(filePath + adId + "." + FileUtils.getFileExtension(str))) {
                            adDialog = new AdDialog(getActivity(), R.style.FlowerWindowDialog, 1, 3, filePath + adId + "." + FileUtils.getFileExtension(str), new AdDialog.AdCallback() {

                                @Override
                                public void onAdAction(int type) {
                                    switch (type) {
                                        case 1:    //关闭广告
                                            adDialog.dismiss();
                                            break;
                                        case 2:    //点击广告
                                            Map<String, String> kv = new HashMap<String, String>();
                                            kv.put("adId", "" + adId);
                                            AnalyticsHelper.getInstance().onEventWithMap(getActivity(), "startapp_ad_click", "", kv);
                                            UrlUtil.openUrl(getActivity(), url, 0);
                                            break;
                                    }
                                }
                            });
                            adShown = true;
                        } else {
                            adShown = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Only updates the field; nothing is loaded into the web view here.
     */
    private void refreshPageUrl() {
        //取当前选中tab的地址
        pageUrl = MainActivity.instance.tabTypes.get(MainActivity.instance.selectedPosition).getLoadUrl();
    }

    @Override
    public void onResume() {
        super.onResume();
        //检测是否已登陆，增加跳转前回调地址参数
        if (!UserSession.getInstance().hasUserId()) {
            // With no user id, the login screen opens under request code 2. The pending scheme
            // intent goes with it and is then cleared, so it is used only once.
            Intent loginIntent = new Intent(getActivity(), UserLoginActivity.class);
            loginIntent.putExtra("schemeIntent", MainActivity.instance.schemeIntent);
            startActivityForResult(loginIntent, 2);
            MainActivity.instance.schemeIntent = null;
        } else {
            // On later resumes, a start-ad dialog still open is closed, for example when returning
            // from the ad's link.
            if (!firstResume) {
                if (adShown) {
                    if (adDialog.isShowing()) {
                        adDialog.dismiss();
                        Log.d("test", "广告返回");
                    }
                }
            }
            refreshPageUrl();
        }
        // Set on every resume, whichever branch ran, so only the first resume counts as first.
        firstResume = false;
        // enterWay(3) is sent on resume only after the first page load has already sent
        // enterWay(1).
        if (!firstLoad) //防在首次启动时多调用一次
            notifyEnterWay(3);
        userMode = UserSession.getInstance().getUserRole();

        // Page-start analytics, paired with onPageEnd in onPause and onFragmentHidden.
        AnalyticsHelper.getInstance().onPageStart(this.getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /**
         * 处理文件上传
         */
        if (requestCode == 1) { //相册

            // Nothing is waiting for a file, so the gallery result is dropped.
            if (filePathCallback == null && filePathCallbacks == null) return;

            // data is null when the picker was backed out of, which makes path null and cancels
            // the request.
            Uri result = data == null ? null : data.getData();
            String path = getPathFromUri(getActivity(), result);
            if (path == null) {
                cancelFileChooser();
                return;
            }
            File file = new File(path);
            handleFileResult(file);
            return;

        } else if (requestCode == 3) {  //相机

            // Rebuilds the path given as EXTRA_OUTPUT in openCamera. resultCode is not checked; if
            // no photo was written, isFile fails and handleFileResult cancels the request.
            File file = new File(dcimPath, photoName);
            handleFileResult(file);
            return;

        }
        // Code 2 is the login started in onResume: with no result data, MainActivity finishes;
        // otherwise cookies are synced and the page reloads with the new session.
        if (requestCode == 2) {
            if (data == null)
                MainActivity.instance.finish();
            else {
                CookieHelper.syncCookies(getActivity());
                webView.getWebView().reload();
            }
        } else if (requestCode == 4) {
            // The page reloads only when the session's login state differs from MainActivity's
            // flag; the flag is then updated, so an unchanged state does not reload again.
            if (MainActivity.instance.isLoggedIn != UserSession.getInstance().hasUserId()) {
                CookieHelper.syncCookies(getActivity());
                webView.getWebView().reload();
                MainActivity.instance.isLoggedIn = UserSession.getInstance().hasUserId();
            }
        } else if (requestCode == 10) {
            // Code 10 is the QR scan from qrScanButton; its "result" extra is shown as a toast.
            if (data == null) {
                return;
            }
            Bundle b = data.getExtras();
            if (b != null) {
                String str = b.getString("result");
                showToast(str);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Ends the page timing started in onResume.
        AnalyticsHelper.getInstance().onPageEnd(this.getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(getActivity());
    }

    @Override
    protected void onFragmentShown() {
        super.onFragmentShown();
        // Login changed while the tab was hidden: cookies are synced, the page reloads and the
        // snapshot is updated.
        if (loggedIn != UserSession.getInstance().hasUserId()) {
            CookieHelper.syncCookies(getActivity());
            webView.getWebView().reload();
            loggedIn = UserSession.getInstance().hasUserId();
        }
        refreshPageUrl();
        // enterWay(2) marks a tab switch, but only after the first page load.
        if (!firstLoad)
            notifyEnterWay(2);

        // Tab switches get the same analytics start/end pairing as resume and pause.
        AnalyticsHelper.getInstance().onPageStart(this.getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(getActivity());
    }

    @Override
    protected void onFragmentHidden() {
        super.onFragmentHidden();

        AnalyticsHelper.getInstance().onPageEnd(this.getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(getActivity());
    }

    private void initViews() {
        videoView = (FrameLayout) rootView.findViewById(R.id.video_view);
        webView = (FWebView) rootView.findViewById(R.id.webview_brower);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.layout_title);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progressBarLayout);
        qrScanButton = (ImageView) rootView.findViewById(R.id.qrscan);
        // The scan result comes back to onActivityResult under request code 10.
        qrScanButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), QrcodeScanActivity.class);
                startActivityForResult(it, 10);
            }
        });

        searchButton = (ImageView) rootView.findViewById(R.id.img_search);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Search is handled by the page's own productSearch script function.
                webView.getWebView().loadUrl("javascript:productSearch()");
            }
        });


    }

    /**
     * Calls the page's enterWay with 1 on the first load, 2 when the tab is shown again and 3 on
     * resume.
     */
    private void notifyEnterWay(int i) {
        webView.getWebView().loadUrl("javascript:enterWay(" + i + ")");
    }

    /**
     * 上传文件：选择拍摄或从相册中选择
     */
    private void showPickDialog() {

        // Item order matters: index 0 opens the camera and index 1 the gallery in the click
        // handler below.
        String[] items = {"拍摄", "从相册中选择"};

        //创建对话框构建器
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Backing out of the dialog answers the pending upload with null so the page is not left
        // waiting.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {

                cancelFileChooser();
            }
        });

        //设置选项
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        openGallery();
                        break;
                }

            }
        }).show();
    }

    /**
     * 打开相册
     */
    private void openGallery() {

        // checkSdCard has already cancelled the upload when it returns false.
        if (!checkSdCard()) return;

        Intent intent = new Intent();

		/* 开启Pictures画面Type设定为image */

        intent.setType("image/*");

		/* 使用Intent.ACTION_PICK这个Action */

        intent.setAction(Intent.ACTION_PICK);

		/* 取得相片后返回本画面 */

        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // The pick result arrives in onActivityResult under request code 1.
        startActivityForResult(intent, 1);

    }

    /**
     * 打开相机
     */
    private void openCamera() {

        if (!checkSdCard()) return;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Kept in a field so onActivityResult can rebuild the same file path after the camera
        // returns.
        photoName = System.currentTimeMillis() + ".png";

        File cameraDir = new File(dcimPath);

        // The result of mkdirs is not checked; a failed create shows up later as a missing file.
        if (!cameraDir.exists()) {
            cameraDir.mkdirs();
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dcimPath, photoName)));

        startActivityForResult(intent, 3);

    }

    /**
     * 判断存储卡是否存在
     */
    private boolean checkSdCard() {

        // Only MEDIA_MOUNTED counts as available; any other state shows a toast and cancels the
        // upload.
        boolean boSdCard = Environment.getExternalStorageState().
                equals(Environment.MEDIA_MOUNTED);

        if (!boSdCard) {
            Toast.makeText(getActivity(), "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
            cancelFileChooser();
        }
        return boSdCard;
    }

    private void handleFileResult(File file) {

        // A path that is missing or is a directory cancels the upload.
        if (file.isFile()) {

            // The SDK level picks which callback gets the file; it is cleared after delivery, so a
            // later cancelFileChooser does not answer it a second time.
            if (Build.VERSION.SDK_INT >= 21) {

                if (filePathCallbacks == null) return;

                Uri uri[] = {Uri.fromFile(file)};
                filePathCallbacks.onReceiveValue(uri);
                filePathCallbacks = null;

            } else {

                if (filePathCallback == null) return;

                Uri uri = Uri.fromFile(file);
                filePathCallback.onReceiveValue(uri);
                filePathCallback = null;
            }

        } else {

            cancelFileChooser();
        }
    }

    /**
     * 根据Uri得到真实的路径
     */
    public String getPathFromUri(Context context, Uri uri) {

        // A missing scheme or a file scheme uses the URI path directly; a content scheme queries
        // the DATA column of the first row; any other scheme, or a null URI, returns null.
        String path = null;

        if (null == uri) return null;

        String scheme = uri.getScheme();

        if (null == scheme) {

            path = uri.getPath();

        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {

            path = uri.getPath();

        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {

            // The cursor is closed after the first row is read; with no row or no DATA column,
            // path stays null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);

            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }

        }

        return path;
    }

    /**
     * 取消上传文件
     */
    private void cancelFileChooser() {

        // Answers with null whichever callback matches the SDK level, then clears it; with nothing
        // pending, the call does nothing.
        if (Build.VERSION.SDK_INT >= 21) {

            if (filePathCallbacks != null) {

                filePathCallbacks.onReceiveValue(null);
                filePathCallbacks = null;
            }

        } else {

            if (filePathCallback != null) {

                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }

    }

    @Override
    protected void onNetResult(NetRequest result) {
        // Replies without a parsed result are ignored.
        if (result.result == null)
            return;

        // extraPath is the path given to sendRequest; only home/allinfo.json has a case here, so
        // other replies, such as uc/auth.json, are not handled in this method.
        String action = result.extraPath;

        switch (action) {
            case "home/allinfo.json":
                // 缓存启动广告, 下载其图片到 adDir, 供 StartAdActivity 显示
                HomeResult homeResult = (HomeResult) result.result;
                if (homeResult.startAdJsonArray != null) {
                    // The raw ad JSON is cached for showStartAd. Each ad's image is downloaded to
                    // adDir + id + "." + extension unless that file already exists, and ads with
                    // no image URL are skipped.
                    String adJson = homeResult.startAdJsonArray.toString();
                    AppSettings.getInstance().putString(MainConstants.startAdCache, adJson);
                    ArrayList<StartAd> ads = UserJsonParser.getInstance().parseStartAds(adJson);
                    for (int i = 0; ads != null && i < ads.size(); i++) {
                        String mediaUrl = ads.get(i).getImageUrl();
                        String adPath = MainConstants.adDir + ads.get(i).getId() + "." + FileUtils.getFileExtension(mediaUrl);
                        if (mediaUrl != null && !FileUtils.fileExists(adPath))
                            new DownloadTask(getActivity(), adPath, null).execute(mediaUrl);
                    }
                }
                break;
        }
    }

    private void notifyAuthResult(int result) {

        // The progress overlay is hidden before the result is reported to the page.
        if (progressLayout.getVisibility() == View.VISIBLE)
            progressLayout.setVisibility(View.GONE);

        //result 1授权错误 2授权取消
        if (result == 3) {

            // Result 3 is passed as the quoted string '3', while 2 and 1 go as bare numbers;
            // onError sends 1 and onCancel sends 2.
            webView.getWebView().loadUrl("javascript:verificationCallback('3')");

        } else if (result == 2) {

            webView.getWebView().loadUrl("javascript:verificationCallback(2)");

        } else if (result == 1) {

            webView.getWebView().loadUrl("javascript:verificationCallback(1)");

        }

    }

    @Override
    protected void onNonBlockingError(int errorCode, int requestCode) {
        super.onNonBlockingError(errorCode, requestCode);

    }

    /**
     * Public so it can be handed to UMShareAPI. It is called twice per login: action 0 after
     * authorization, which asks for platform info with this same listener, then action 2 with the
     * user data.
     */
    public UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (action == 0) {  //授权完成
                Toast.makeText(getActivity(), "授权成功", Toast.LENGTH_SHORT).show();
                // The share API is created on first use and kept for later calls.
                if (shareApi == null)
                    shareApi = UMShareAPI.get(getActivity());
                shareApi.getPlatformInfo(getActivity(), platform, authListener);
            } else if (action == 2) {
                // Only WeChat user info is turned into a login request; other platforms just hide
                // the progress overlay.
                if (platform == SHARE_MEDIA.WEIXIN) {   //登陆成功获取用户信息
                    StringBuilder builder = new StringBuilder();
                    try {
                        LoginParam param = new LoginParam();
                        // Keys are matched ignoring case. Gender 男 maps to sex 1 and 女 to 2, and
                        // any other value leaves sex unset. A non-numeric expiration throws and
                        // lands in the catch, so no request is sent.
                        for (String key : data.keySet()) {
                            if ("gender".equalsIgnoreCase(key)) {
                                if (data.get(key).equals("男"))
                                    param.sex = 1;
                                else if (data.get(key).equals("女"))
                                    param.sex = 2;
                            } else if ("name".equalsIgnoreCase(key)) {
                                param.nickname = data.get(key);
                            } else if ("province".equalsIgnoreCase(key)) {
                                param.province = data.get(key);
                            } else if ("iconurl".equalsIgnoreCase(key)) {
                                param.headImgUrl = data.get(key);
                            } else if ("country".equalsIgnoreCase(key)) {
                                param.country = data.get(key);
                            } else if ("city".equalsIgnoreCase(key)) {
                                param.city = data.get(key);
                            } else if ("uid".equalsIgnoreCase(key)) {
                                param.unionid = data.get(key);
                            } else if ("openid".equalsIgnoreCase(key)) {
                                param.openid = data.get(key);
                            } else if ("accessToken".equalsIgnoreCase(key)) {
                                param.accessToken = data.get(key);
                            } else if ("RefreshToken".equalsIgnoreCase(key)) {
                                param.refreshToken = data.get(key);
                            } else if ("expiration".equalsIgnoreCase(key)) {
                                param.tokenExpiresIn = Long.parseLong(data.get(key));
                            }
                            builder.append(key + "=" + data.get(key) + "\r\n");
                        }
                        // The login type, the current user id and the device phone number are
                        // added after the platform fields.
                        param.loginType = 2;
                        param.userId = UserSession.getInstance().getUserId();
                        param.phone = new PhoneHelper(getActivity()).getPhoneNumber();

                        // When the platform gave no city, the stored "locCity" value is used if
                        // there is one.
                        if (TextUtils.isEmpty(param.city)) {
                            String city = AppSettings.getInstance().getString("locCity", "");
                            if (!TextUtils.isEmpty(city)) {
                                param.city = city;
                            }
                        }

                        Log.d("test", "微信返回param");
                        // The reply comes back through onNetResult under uc/auth.json.
                        sendRequest(param.toJson().toString(), "uc/auth.json");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs after every onComplete, whatever the action or platform.
            if (progressLayout.getVisibility() == View.VISIBLE)
                progressLayout.setVisibility(View.GONE);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getActivity(), "授权错误", Toast.LENGTH_SHORT).show();
            // The page is told through verificationCallback(1).
            notifyAuthResult(1);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getActivity(), "授权取消", Toast.LENGTH_SHORT).show();
            notifyAuthResult(2);
        }

    };

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On destroy, every cookie held by the WebView CookieManager is removed, so the next
        // onCreateView depends on syncCookies to restore the session.
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }
}
