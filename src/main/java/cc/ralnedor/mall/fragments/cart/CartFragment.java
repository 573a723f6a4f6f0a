/*
 * Hosts the web page of the tab currently selected in MainActivity and adds native support for
 * image upload, QR scanning, WeChat authorization and login-driven cookie refresh.
 * WebViewController reports page loads, fullscreen video and file-chooser requests back through a
 * callback. For a chooser request, a camera or gallery dialog starts an activity, and
 * onActivityResult resolves the chosen file and passes its Uri to the pending WebView callback or
 * answers null. After the first page load, every resume or tab show calls the page's JavaScript
 * enterWay with an entry code. Authorization outcomes reach the page through verificationCallback,
 * or go to the server through sendRequest.
 */
package cc.ralnedor.mall.fragments.cart;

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
import cc.ralnedor.mall.compat.CookieHelper;
import cc.ralnedor.mall.fragments.BaseFragment;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.param.LoginParam;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.utils.WebViewController;
import cc.ralnedor.mall.utils.telephone.PhoneHelper;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.FWebView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class CartFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Assigned in onCreateView each time a view is created.
     */
    public static CartFragment instance;
    private View rootView;
    private RelativeLayout progressLayout;
    private ImageView qrScanButton;
    private FrameLayout videoContainer;
    private FWebView webView;

    private WebViewController webController;

    /**
     * 保存的视图回调
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    // 标记当前是否为全屏模式
    private boolean inCustomView;

    /**
     * 上传文件回调
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Holds the WebView's pending array callback from onShowFileChooser2 until onFileSelected or
     * cancelFileChooser answers it.
     */
    private ValueCallback<Uri[]> uploadCallbackLollipop;
    /**
     * Set by takePhoto to the current milliseconds plus ".png". It is read again when the camera
     * result arrives, to find the photo in dcimPath.
     */
    private String cameraFileName;
    private static final String dcimPath = Environment.getExternalStorageDirectory() + "/DCIM";

    private int pendingType = WAY_ENTER_NO;

    private boolean pendingFlag = false;

    /**
     * Entry codes passed to the page's enterWay: 1 after the first page load, 2 when the tab is
     * shown again, and 3 on resume.
     */
    private static final int WAY_ENTER_NO = 0;

    private static final int WAY_ENTER_FIRST_LOAD = 1;

    private static final int WAY_ENTER_TAB_SHOWN = 2;

    private static final int WAY_ENTER_RESUME = 3;
    private UMShareAPI shareApi = null;
    private String url = "";
    /**
     * Shared with WebViewController. Index 0 receives the starting url before the first load.
     */
    private ArrayList<String> history = new ArrayList();

    private int historyIndex = 0;

    /**
     * Login state at view creation. onFragmentShown compares it with the current session to decide
     * whether to reload.
     */
    public boolean loggedInAtLoad = false;
    /**
     * Stays true until the first onPageLoaded. Until then, resume and tab-show skip enterWay, so
     * the page never gets code 2 or 3 before code 1.
     */
    private boolean firstLoad = true;
    private boolean reloadPending = false;
    private boolean resumedOnce = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.main_tab_cart, container, false);
        loggedInAtLoad = UserSession.getInstance().hasUserId();
        instance = this;

        // Relies on MainActivity.instance already existing with its tab list filled and a valid
        // selectedPosition.
        url = MainActivity.instance.tabTypes.get(MainActivity.instance.selectedPosition).getLoadUrl();

        // Must run before the controller is built, because the controller receives webView and
        // progressLayout.
        initViews();

        webController = new WebViewController(getActivity(), webView, progressLayout, history, new WebViewController.WebViewCallback() {
            @Override
            public void onPageLoaded() {
                // Only the first page load sends code 1. Later loads, such as reloads, send
                // nothing.
                if (firstLoad) {
                    notifyEnterWay(WAY_ENTER_FIRST_LOAD);
                    firstLoad = false;
                }
            }

            @Override
            public void onShowCustomView2(View view, WebChromeClient.CustomViewCallback callback) {
                // The fullscreen view is placed in videoContainer, and its callback is kept so the
                // view can be dismissed later.
                inCustomView = true;
                customViewCallback = callback;
                videoContainer.addView(view);
            }

            @Override
            @SuppressLint("NewApi")
            public void onShowFileChooser2(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                if (fileChooserParams == null || fileChooserParams.getAcceptTypes() == null
                        || fileChooserParams.getAcceptTypes().length <= 0
                        || !fileChooserParams.getAcceptTypes()[0].equals("image/*")) {
                    cancelFileChooser();
                    filePathCallback.onReceiveValue(null);
                    return;
                }
                // An earlier unanswered chooser is given null before it is replaced.
                if (uploadCallbackLollipop != null) {
                    cancelFileChooser();
                }
                uploadCallbackLollipop = filePathCallback;
                showImagePickerDialog();
            }

            @Override
            public void onReceivedTitle2(String title) {

            }
        });
        //Cookie管理---------------------
        CookieHelper.syncCookies(getActivity());
        if (url.startsWith("lwtmall://")) {
            UrlUtil.openUrl(getActivity(), url, 0);
        }
        if (TextUtil.isBlank(url)) {
            // A blank url is stored as "" so that history always has an entry at index 0.
            history.add(0, "");
        } else {
            history.add(0, url);
        }
        webView.getWebView().loadUrl(url);
        return rootView;
    }

    @Override
    public void onResume() {
        // BaseFragment.onResume runs first and fires its first-resume hooks. Code 3 is sent only
        // after the page has loaded once.
        super.onResume();
        resumedOnce = false;
        if (!firstLoad)
            notifyEnterWay(WAY_ENTER_RESUME);
        //使用SDK统计的时候需要调用,用来统计页面时长
        AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery result. The superclass call has already served fileChooserCallback for this
        // code. Here the Uri is turned into a file path, and a path that cannot be resolved
        // cancels the chooser.
        if (requestCode == 1) {
            // 从相册中选择照片
            if (uploadCallback == null && uploadCallbackLollipop == null) {
                return;
            }
            Uri result = data == null ? null : data.getData();
            String photoPath = getPathFromUri(getActivity(), result);
            if (photoPath == null) {
                cancelFileChooser();
                return;
            }
            onFileSelected(new File(photoPath));
        } else if (requestCode == 3) {
            // 拍摄照片
            onFileSelected(new File(dcimPath, cameraFileName));

        } else if (requestCode == 2) {
            // A login-style result with no data finishes the whole MainActivity. Otherwise cookies
            // are synced again and the page reloads.
            if (data == null) {
                MainActivity.instance.finish();
            } else {
                //清空cookie,并reload页面
                CookieHelper.syncCookies(getActivity());
                webView.getWebView().reload();
            }
        } else if (requestCode == 4) {
            // Nothing happens when the login state matches MainActivity.isLoggedIn. If it changed,
            // cookies are resynced, the page reloads and the new state is stored.
            if (MainActivity.instance.isLoggedIn == UserSession.getInstance().hasUserId()) {

            } else {//登录状态如果变化了，cookie更新
                CookieHelper.syncCookies(getActivity());
                webView.getWebView().reload();
                MainActivity.instance.isLoggedIn = UserSession.getInstance().hasUserId();
            }
        } else if (requestCode == 10) {
            // Result of the QR scanner started with code 10. The scanned text arrives under
            // "result" and is shown as a toast.
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String codeStr = bundle.getString("result");
                showToast(codeStr);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //使用SDK统计的时候需要调用,用来统计页面时长
        AnalyticsHelper.getInstance().onPageEnd(this.getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(getActivity());
    }

    @Override
    protected void onFragmentHidden() {
        super.onFragmentHidden();
        AnalyticsHelper.getInstance().onPageEnd(this.getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(getActivity());
    }

    @Override
    protected void onFragmentShown() {
        // If the login state changed while the tab was hidden, cookies are resynced and the page
        // reloads. loggedInAtLoad is then updated so the next show does not reload again.
        super.onFragmentShown();
        //判断登录状态，刷新cookie
        if (loggedInAtLoad != UserSession.getInstance().hasUserId()) {
            //刷新
            CookieHelper.syncCookies(getActivity());
            webView.getWebView().reload();
            loggedInAtLoad = UserSession.getInstance().hasUserId();
        }
        if (!firstLoad)
            notifyEnterWay(WAY_ENTER_TAB_SHOWN);
        AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(getActivity());
    }

    @Override
    public void onClick(View v) {
    }

    private void initViews() {
        videoContainer = (FrameLayout) rootView.findViewById(R.id.video_view);
        webView = (FWebView) rootView.findViewById(R.id.webview_brower);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progressBarLayout);
        qrScanButton = (ImageView) rootView.findViewById(R.id.qrscan);
        // The scan result comes back in onActivityResult under request code 10.
        qrScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QrcodeScanActivity.class);
                startActivityForResult(intent, 10);
            }
        });
    }

    /**
     * 微信授权回调
     */
    public UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            // For action 0, this same listener is passed to getPlatformInfo, so the profile data
            // comes back through this method. The action 2 branch for WEIXIN then handles it.
            if (action == 0){
                Toast.makeText(getActivity(), "授权成功", Toast.LENGTH_SHORT).show();
                shareApi = UMShareAPI.get(getActivity());
                shareApi.getPlatformInfo(getActivity(), platform, authListener);
            } else if(action == 2 && platform == SHARE_MEDIA.WEIXIN){
                LoginParam loginParam;
                StringBuilder sb = new StringBuilder();
                try{
                    loginParam = new LoginParam();
                    // Keys are matched regardless of case. A gender of "男" gives sex 1 and "女"
                    // gives sex 2; any other value leaves sex at its default. A non-numeric
                    // "expiration" throws in Long.parseLong, the catch below takes it, and no
                    // request is sent.
                    for (String key : data.keySet()) {
                        if ("gender".equalsIgnoreCase(key)) {
                            if (data.get(key).equals("男")) {
                                loginParam.sex = 1;
                            } else if (data.get(key).equals("女")) {
                                loginParam.sex = 2;
                            }
                        } else if ("name".equalsIgnoreCase(key)) {
                            loginParam.nickname = data.get(key);
                        } else if ("province".equalsIgnoreCase(key)) {
                            loginParam.province = data.get(key);
                        } else if ("iconurl".equalsIgnoreCase(key)) {
                            loginParam.headImgUrl = data.get(key);
                        } else if ("country".equalsIgnoreCase(key)) {
                            loginParam.country = data.get(key);
                        } else if ("city".equalsIgnoreCase(key)) {
                            loginParam.city = data.get(key);
                        } else if ("uid".equalsIgnoreCase(key)) {
                            loginParam.unionid = data.get(key);
                        } else if ("openid".equalsIgnoreCase(key)) {
                            loginParam.openid = data.get(key);
                        } else if ("accessToken".equalsIgnoreCase(key)) {
                            loginParam.accessToken = data.get(key);
                        } else if ("RefreshToken".equalsIgnoreCase(key)) {
                            loginParam.refreshToken = data.get(key);
                        } else if ("expiration".equalsIgnoreCase(key)) {
                            loginParam.tokenExpiresIn = Long.parseLong(data.get(key));
                        }
                        sb.append(key + "=" + data.get(key)+ "\r\n");
                    }
                    // Login type 2 is sent along with the current session user id and the device
                    // phone number.
                    loginParam.loginType = 2;

                    loginParam.userId = UserSession.getInstance().getUserId();
                    PhoneHelper pHelper = new PhoneHelper(getActivity());
                    loginParam.phone = pHelper.getPhoneNumber();
                    String city = loginParam.city;
                    // If the profile has no city, the stored "locCity" setting is used, but only
                    // when that setting is not empty.
                    if(TextUtils.isEmpty(city)){
                        city = AppSettings.getInstance().getString("locCity", "");
                        if(!TextUtils.isEmpty(city)){
                            loginParam.city = city;
                        }
                    }
                    // 参数中含有令牌，不写入日志
                    Log.d("test", "微信返回param");
                    // Posts the JSON to "uc/auth.json" through the base request path, so any
                    // result arrives in onNetResult.
                    sendRequest(loginParam.toJson().toString(), "uc/auth.json");
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }

            // Runs after every onComplete, whatever the action, so the progress overlay is hidden.
            if (progressLayout.getVisibility() == View.VISIBLE)
                progressLayout.setVisibility(View.GONE);
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getActivity(), "授权错误", Toast.LENGTH_SHORT).show();
            // An error reports code 1 to the page, and a cancel reports code 2.
            notifyVerification(1);
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getActivity(), "授权取消", Toast.LENGTH_SHORT).show();
            notifyVerification(2);
        }
    };

    /**
     * 通知JS当前面入口方式
     *
     * @param type 1，2，3
     */
    private void notifyEnterWay(int type) {
        Log.d("test", "进入type=" + type);
        webView.getWebView().loadUrl("javascript:enterWay(" + type + ")");
    }

    /**
     * 弹出拍照或相册素材选择框
     */
    private void showImagePickerDialog() {

        // Item index 0 starts the camera and index 1 starts the gallery. Dismissing the dialog
        // cancels the chooser, so the page's callback still gets null.
        final String[] items = {"拍摄", "从相册中选择"};

        new AlertDialog.Builder(getActivity()).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelFileChooser();
            }
        }).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        takePhoto();
                        break;
                    case 1:
                        pickFromGallery();
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    private void pickFromGallery() {
        if (!checkSdCard()) {
            return;
        }

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 routes the result to the gallery branch of onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void takePhoto() {
        if (!checkSdCard()) {
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraFileName = System.currentTimeMillis() + ".png";

        File file = new File(dcimPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The camera writes the image to this file Uri. The result intent is not read; the file
        // itself is checked in onFileSelected.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dcimPath, cameraFileName)));

        startActivityForResult(intent, 3);
    }

    private boolean checkSdCard() {
        // Without mounted external storage, a toast is shown and the pending chooser is answered
        // with null before false is returned.
        boolean flag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!flag) {
            Toast.makeText(getActivity(), "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
            cancelFileChooser();
        }
        return flag;
    }

    /**
     * 上传选中的文件
     */
    private void onFileSelected(File file) {
        // A missing file, such as after a cancelled capture, cancels the chooser. Otherwise the
        // callback that matches the SDK level receives the Uri and is cleared: Lollipop and later
        // get a one-element array, earlier versions a single Uri.
        if (!file.isFile()) {
            cancelFileChooser();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (uploadCallbackLollipop == null) {
                return;
            }
            Uri[] uris = new Uri[1];
            uris[0] = Uri.fromFile(file);
            uploadCallbackLollipop.onReceiveValue(uris);
            uploadCallbackLollipop = null;
        } else {
            if (uploadCallback == null) {
                return;
            }

            Uri uri = Uri.fromFile(file);
            uploadCallback.onReceiveValue(uri);
            uploadCallback = null;
        }
    }

    /**
     * 获取文件的路径
     */
    public String getPathFromUri(Context context, Uri uri) {
        // A null Uri gives null. A Uri with no scheme or a file scheme gives its path. A content
        // Uri gives the DATA column of the first row from the media query. Any other scheme gives
        // null.
        String result = null;

        if (uri == null) {
            return result;
        }

        String scheme = uri.getScheme();
        if (scheme == null) {
            result = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            result = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        result = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }

        return result;
    }

    private void cancelFileChooser() {
        // Answers the pending callback that matches the SDK level with null and clears it, so each
        // chooser request is answered at most once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (uploadCallbackLollipop != null) {
                uploadCallbackLollipop.onReceiveValue(null);
                uploadCallbackLollipop = null;
            }
        } else {
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
        }
    }

    @Override
    protected void onNetResult(NetRequest sessionBack) {
        // Results without a body are ignored. Any other result is routed by its extraPath.
        if (sessionBack.result == null) {
            return;
        }
        String path = sessionBack.extraPath;
        switch (path) {
            case "home/allinfo.json":

                break;
        }
    }

    /**
     * 通知JS当前面微信登陆结果
     *
     * @param type 登陆类型
     */
    private void notifyVerification(int type) {
        // The overlay is hidden first. Type 3 passes the string '3', types 1 and 2 pass numbers,
        // and any other type calls nothing.
        if (progressLayout.getVisibility() == View.VISIBLE)
            progressLayout.setVisibility(View.GONE);
        if (type == 3) {
            webView.getWebView().loadUrl("javascript:verificationCallback('3')");
        } else if (type == 2) {
            //取消授权
            webView.getWebView().loadUrl("javascript:verificationCallback(2)");
        } else if (type == 1) {
            webView.getWebView().loadUrl("javascript:verificationCallback(1)");
        }
    }

    @Override
    protected void onNonBlockingError(int reason, int flag) {
        super.onNonBlockingError(reason, flag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //清除cookie
        android.webkit.CookieSyncManager.createInstance(getActivity());
        android.webkit.CookieManager.getInstance().removeAllCookie();
    }
}
