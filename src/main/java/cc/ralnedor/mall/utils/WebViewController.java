/*
 * Sets up a FWebView's inner WebView for the app's pages: JavaScript and DOM storage on, a wide
 * viewport, the JS bridge attached, and page events passed to the caller. The WebViewClient hands
 * links that match the app's scheme regex to UrlUtil. Other links are recorded in the shared
 * urlHistory list, and bridge exposure is decided again for them before the WebView loads them.
 * Page start and finish show and hide progressLayout, and title, full-screen view and file-chooser
 * events go to WebViewCallback.
 */
package cc.ralnedor.mall.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.ralnedor.mall.compat.js.LwtJSBridge;
import cc.ralnedor.mall.views.FWebView;
import cc.ralnedor.mall.views.ObservableWebView;

import java.util.ArrayList;

/**
 * 配置 FWebView: 开启JS并把 lwtJsBridge 交给 ObservableWebView(它只给 cookie 域名下的网页), 加载中显示进度层,
 * 自定义协议交给 UrlUtil, 访问过的地址记入 urlHistory, 标题、全屏视频、选择文件交给 WebViewCallback
 */
public class WebViewController {

    public interface WebViewCallback {
        void onPageLoaded();

        void onReceivedTitle2(String title);

        void onShowCustomView2(View view, WebChromeClient.CustomViewCallback callback);

        void onShowFileChooser2(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                WebChromeClient.FileChooserParams fileChooserParams);
    }

    /**
     * All configuration happens in this constructor, and the anonymous clients keep the arguments
     * they capture. fWebView.getWebView() must be an ObservableWebView, or the casts throw
     * ClassCastException.
     */
    public WebViewController(final Activity activity, FWebView fWebView, final View progressLayout,
                             final ArrayList<String> urlHistory, final WebViewCallback callback) {
        WebView webView = fWebView.getWebView();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        ((ObservableWebView) webView).setJsBridge(new LwtJSBridge(activity, fWebView));

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A matching URL goes to UrlUtil, and returning true stops the WebView from
                // loading it, so it is neither recorded in urlHistory nor shown.
                if (url.matches(AppSettings.getInstance().getSchemeRegex())) {
                    UrlUtil.openUrl(activity, url, 0);
                    return true;
                }
                // Ordinary links are appended to the caller's list, and returning false lets the
                // WebView load the URL itself.
                urlHistory.add(url);
                ((ObservableWebView) view).exposeBridgeTo(url);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.GONE);
                }
                callback.onPageLoaded();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                callback.onReceivedTitle2(title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
                callback.onShowCustomView2(view, customViewCallback);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                callback.onShowFileChooser2(view, filePathCallback, fileChooserParams);
                // Returning true tells the WebView that the chooser is being handled, so the
                // callback has to answer filePathCallback in the end.
                return true;
            }
        });
    }
}
