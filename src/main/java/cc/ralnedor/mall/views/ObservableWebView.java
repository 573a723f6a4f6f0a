/*
 * A WebView that adds the lwtJsBridge interface before it opens a URL that CookieHelper counts as
 * a cookie domain, and removes it before it opens any other URL. The decision is made on loadUrl
 * and goBack.
 */
package cc.ralnedor.mall.views;

import android.content.Context;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import cc.ralnedor.mall.compat.CookieHelper;

/**
 * FWebView 内部使用的 WebView. lwtJsBridge 只给 cookie 域名下的网页: 每次打开网页(加载、链接跳转、返回)前按它的地址加上或去掉
 */
public class ObservableWebView extends WebView {

	private Object jsBridge;

	public ObservableWebView(Context context) {
		super(context);
	}

	public void setJsBridge(Object jsBridge) {
		this.jsBridge = jsBridge;
	}

	public void exposeBridgeTo(String url) {
		if (CookieHelper.isCookieDomain(url)) {
			addJavascriptInterface(jsBridge, "lwtJsBridge");
		} else {
			removeJavascriptInterface("lwtJsBridge");
		}
	}

	@Override
	public void loadUrl(String url) {
		// A javascript: URL runs in the current page, so the bridge is left as it is.
		if (jsBridge != null && !url.startsWith("javascript:")) {
			exposeBridgeTo(url);
		}
		super.loadUrl(url);
	}

	@Override
	public void goBack() {
		WebBackForwardList history = copyBackForwardList();
		// Checks the entry that goBack will show, the one before the current index.
		if (jsBridge != null && history.getCurrentIndex() > 0) {
			exposeBridgeTo(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
		}
		super.goBack();
	}
}
