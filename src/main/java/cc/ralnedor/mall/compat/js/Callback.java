/*
 * Sends a JSON result back to the page by loading a javascript: URL that calls
 * lwtJsBridge.onFinish with the port string and the JSON. The WebView is held weakly, and the load
 * is posted to the main thread through one shared handler.
 */
package cc.ralnedor.mall.compat.js;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class Callback {
    // 用于执行JavaScript脚本
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    // 与该callback关联的WebView，使用弱引用，当Activity退出时，WebView的内存能够被回收
    private WeakReference<WebView> mWebViewRef;
    // 用于定位JavaScript端的回调函数
    private String mPort;

    public Callback(WebView webView, String port) {
        mWebViewRef = new WeakReference<WebView>(webView);
        mPort = port;
    }

    // Java端传递给JavaScript端的结果，JavaScript端会执行回调函数
    public void apply(final JSONObject jsonParam) {
        final String execJs = String.format("javascript:lwtJsBridge.onFinish('%s', %s);", mPort, jsonParam.toString());
        Log.d("test", "execJs="+execJs);
        if (mWebViewRef != null && mWebViewRef.get() != null) {
        	// WebView methods must run on the UI thread, so the load is posted to the main looper
        	// instead of running on the caller's thread.
        	mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebViewRef.get().loadUrl(execJs);
                }
            });
        }
    }
}
