/*
 * Hosts a web page in FWebView and serves requests from the page's bridge. Bridge handlers post
 * Messages to getHandler(), and messageHandler runs them on the main thread. Message 7 starts an
 * OAuth flow that reports an error or a cancel through verificationCallback. Message 8 starts a
 * flow that picks a photo, asks the server for an upload token, uploads the image and answers the
 * stored uploadCallBackId. Screens opened for the page return through onActivityResult, which
 * turns their extras into a JSON callback for the right callback id. Only one upload can be
 * pending at a time, because uploadCallBackId holds a single id.
 */
package cc.ralnedor.mall.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.compat.CookieHelper;
import cc.ralnedor.mall.compat.js.JSBridgeDeal;
import cc.ralnedor.mall.compat.js.JsCallBackEnite;
import cc.ralnedor.mall.compat.share.ShareDialogHelper;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.entity.show.ShowShare;
import cc.ralnedor.mall.listeners.PhotoPickerOptionListener;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.param.ShowUploadImgTokenParam;
import cc.ralnedor.mall.result.ShowUploadImgTokenResult;
import cc.ralnedor.mall.utils.BitmapUtils;
import cc.ralnedor.mall.utils.WebViewController;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.FWebView;
import cc.ralnedor.mall.views.ItemListDialog;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网页: 在 FWebView 中打开 extra "url"; "ifShare" 为 1 时显示分享按钮.
 * 网页经 lwtJsBridge 发来的消息由 getHandler() 处理, 打开的界面以回调id为请求码, 结果回给网页
 */
public class WebActivity extends BaseActivity {

    public FWebView webView;
    private TextView titleText;
    private View shareButton;
    private FrameLayout videoView;
    /**
     * Starts with the opening url and is shared with WebViewController.
     */
    private ArrayList<String> urlHistory = new ArrayList<String>();
    /** 网页 uploadImage 的回调id, 选图、上传后回给网页 */
    private String uploadCallBackId;
    /**
     * Set when the picker returns and read when the upload token arrives in onTaskResult.
     */
    private String uploadPath;

    /** 3 分享, 4 刷新, 5 后退, 6 关闭, 7 认证, 8 上传图片 */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // The share content arrives already built, in the message's bundle under
                    // "showShare".
                    ShareDialogHelper.showShareDialog((ShowShare) msg.getData().getSerializable("showShare"), WebActivity.this);
                    break;
                case 4:
                    webView.getWebView().reload();
                    break;
                case 5:
                    onBackPressed();
                    break;
                case 6:
                    finish();
                    break;
                case 7:
                    // Only the error and cancel callbacks notify the page; a completed
                    // verification sends the page nothing.
                    UMShareAPI.get(WebActivity.this).doOauthVerify(WebActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                    break;
                case 8:
                    // A new request overwrites any id that is still pending.
                    uploadCallBackId = msg.getData().getString("callBackId");
                    // The camera and album screens opened from this dialog return through
                    // onActivityResult with request codes 2 and 4.
                    new ItemListDialog(WebActivity.this, new PhotoPickerOptionListener(WebActivity.this, 1)).show();
                    break;
            }
        }
    };

    /** 认证结果告知网页: 1 授权错误, 2 授权取消 */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            showToast("授权错误");
            runJavascript("javascript:verificationCallback(1)");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            showToast("授权取消");
            runJavascript("javascript:verificationCallback(2)");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = (FWebView) findViewById(R.id.webview_brower);
        titleText = (TextView) findViewById(R.id.text_title);
        shareButton = findViewById(R.id.btn_share);
        videoView = (FrameLayout) findViewById(R.id.video_view);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // Any value other than 1, including a missing extra, which reads as 0, hides the share
        // button.
        setShareButtonVisible(getIntent().getIntExtra("ifShare", 0) == 1 ? 1 : 2);

        new WebViewController(this, webView, findViewById(R.id.progressBarLayout), urlHistory, new WebViewController.WebViewCallback() {
            @Override
            public void onPageLoaded() {
            }

            @Override
            public void onReceivedTitle2(String title) {
                titleText.setText(title);
            }

            @Override
            public void onShowCustomView2(View view, WebChromeClient.CustomViewCallback callback) {
                // Full-screen video from the page is placed in the video_view container.
                videoView.addView(view);
            }

            @Override
            public void onShowFileChooser2(WebView view, ValueCallback<Uri[]> filePathCallback,
                                           WebChromeClient.FileChooserParams fileChooserParams) {
                // The file chooser is answered at once with null, so the page's file input
                // receives no file.
                filePathCallback.onReceiveValue(null);
            }
        });
        // Cookies are synced before the first load so that the first request already carries them.
        CookieHelper.syncCookies(this);
        String url = getIntent().getStringExtra("url");
        urlHistory.add(url);
        webView.getWebView().loadUrl(url);
    }

    public Handler getHandler() {
        return messageHandler;
    }

    public void runJavascript(String js) {
        // The script runs by loading a javascript: URL into the WebView.
        webView.getWebView().loadUrl(js);
    }

    /**
     * @param visible 1 shows the share button, 2 hides it (the page calls this off the UI thread)
     */
    public void setShareButtonVisible(final int visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareButton.setVisibility(visible == 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** Answers the page's pending uploadImage call. */
    public void callJsCallback(String code, String msg) {
        callJsCallback(code, msg, null);
    }

    private void callJsCallback(String code, String msg, JSONObject result) {
        // With no pending id nothing is sent; the id is cleared after the callback, so each upload
        // is answered once and later calls do nothing.
        if (uploadCallBackId != null) {
            JSBridgeDeal.getInstance().doCallBack(this, new JsCallBackEnite(uploadCallBackId, code, msg, result));
            uploadCallBackId = null;
        }
    }

    /**
     * 2 camera and 4 album answer a pending upload; any other request code is the callback id of
     * the bridge call that opened the screen (urlJump's SignEmptyActivity hands it back as
     * "callBackId"), and the result's extras go back to the page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK sees every result first, whatever the request code, so its auth flow can
        // finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (uploadCallBackId != null && (requestCode == 2 || requestCode == 4)) {
            if (resultCode != RESULT_OK) {
                callJsCallback("1", "cancel");
                return;
            }
            // Camera results use the path that PhotoPickerOptionListener stored; album results use
            // the first entry of the "paths" list.
            uploadPath = requestCode == 2 ? PhotoPickerOptionListener.getPhotoPath() : data.getStringArrayListExtra("paths").get(0);
            ShowUploadImgTokenParam param = new ShowUploadImgTokenParam();
            param.setUserId(UserSession.getInstance().getUserId());
            // The upload continues in onTaskResult when the token response arrives.
            sendRequest(param.toJson().toString(), "common/uploadimgtoken.json");
            return;
        }
        // For example, a screen started with request code 17 that returns no "callBackId" extra is
        // answered as callback "17".
        String callBackId = data != null && data.hasExtra("callBackId") ? data.getStringExtra("callBackId") : String.valueOf(requestCode);
        // callbackMap gives the bridge method name for a callback id; an id it does not know gets
        // no answer.
        String method = JSBridgeDeal.getInstance().callbackMap.get(callBackId);
        if (method == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            if (data != null && data.getExtras() != null) {
                for (String key : data.getExtras().keySet()) {
                    Object value = data.getExtras().get(key);
                    // Only string, number and boolean extras are copied into the JSON; other
                    // extras are left out.
                    if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                        result.put(key, value);
                    }
                }
            }
            // For a contact pick, the last path segment of the returned contact URI is used as the
            // contact id, and the first matching phone number is added as "phoneNum".
            if (method.equals("getContactsPhoneNum") && data != null && data.getData() != null) {
                Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{data.getData().getLastPathSegment()}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        result.put("phoneNum", cursor.getString(0));
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // If building the result fails, the error is logged and the callback is still sent
            // with whatever was gathered up to that point.
            e.printStackTrace();
        }
        // Any result other than RESULT_OK is reported as code "1" with "cancel", and the copied
        // extras are still attached.
        boolean ok = resultCode == RESULT_OK;
        JSBridgeDeal.getInstance().doCallBack(this, new JsCallBackEnite(callBackId, ok ? "0" : "1", ok ? "ok" : "cancel", result));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_close:
                finish();
                break;
            case R.id.btn_share:
                // 网页经 setShareData/setShareImg 以页面地址为 key 存下的分享内容, 没有时分享本页
                String url = webView.getWebView().getUrl();
                Map<String, String> data = MainConstants.shareDataCache.get(url);
                ShowShare share = new ShowShare();
                // Without cached data each field falls back on its own: the title bar text, the
                // image from shareImageCache, empty content, and the current page URL.
                share.setTitle(data != null ? data.get("title") : titleText.getText().toString());
                share.setImg(data != null ? data.get("imgUrl") : MainConstants.shareImageCache.get(url));
                share.setContent(data != null ? data.get("content") : "");
                share.setUrl(data != null ? data.get("targetUrl") : url);
                ShareDialogHelper.showShareDialog(share, this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks through the WebView's own history and closes the screen only when that
        // history is empty.
        if (webView.getWebView().canGoBack()) {
            webView.getWebView().goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onTaskResult(NetRequest task) {
        // A response with no status is ignored, so the page's pending call stays open.
        if (task.result == null || task.result.bStatus == null) {
            return;
        }
        if (task.result.bStatus.code != 0) {
            // Any error code from the server is passed to the page as the callback code; if no
            // upload is pending, nothing is sent.
            callJsCallback(String.valueOf(task.result.bStatus.code), task.result.bStatus.message);
            return;
        }
        switch (task.extraPath) {
            case "common/uploadimgtoken.json":
                ShowUploadImgTokenResult r = (ShowUploadImgTokenResult) task.result;
                // The picked image is decoded through decodeScaledBitmap with 700 by 700 and
                // turned into bytes before the upload.
                byte[] image = BitmapUtils.toByteArray(BitmapUtils.decodeScaledBitmap(700.0F, 700.0F, uploadPath));
                // A blank key is sent as null, which leaves the choice of key to the upload
                // service.
                new UploadManager().put(image, r.key == null || r.key.trim().length() == 0 ? null : r.key, r.token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK() && response != null) {
                            // On success the upload service's JSON response is passed to the page
                            // as the callback result.
                            callJsCallback("0", "ok", response);
                        } else {
                            callJsCallback("1", "上传图片失败");
                        }
                    }
                }, null);
                break;
        }
    }
}
