package cc.ralnedor.mall.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.compat.CookieHelper;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.utils.WebViewController;
import cc.ralnedor.mall.views.FWebView;

import java.util.ArrayList;

/**
 * 网页: 在 FWebView 中打开 extra "url"; "ifShare" 为 1 时显示分享按钮
 */
public class WebActivity extends BaseActivity {

    public FWebView webView;
    private TextView titleText;
    private View shareButton;
    private FrameLayout videoView;
    private ArrayList<String> urlHistory = new ArrayList<String>();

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
                videoView.addView(view);
            }

            @Override
            public void onShowFileChooser2(WebView view, ValueCallback<Uri[]> filePathCallback,
                                           WebChromeClient.FileChooserParams fileChooserParams) {
                filePathCallback.onReceiveValue(null);
            }
        });
        CookieHelper.syncCookies(this);
        String url = getIntent().getStringExtra("url");
        urlHistory.add(url);
        webView.getWebView().loadUrl(url);
    }

    /**
     * @param visible 1 shows the share button, 2 hides it
     */
    public void setShareButtonVisible(int visible) {
        shareButton.setVisibility(visible == 1 ? View.VISIBLE : View.GONE);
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
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.getWebView().canGoBack()) {
            webView.getWebView().goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onTaskResult(NetRequest task) {
    }
}
