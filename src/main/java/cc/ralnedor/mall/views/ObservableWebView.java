/*
 * A plain WebView subclass, built from a Context only, that adds no behaviour.
 */
package cc.ralnedor.mall.views;

import android.content.Context;
import android.webkit.WebView;

/**
 * FWebView 内部使用的 WebView
 */
public class ObservableWebView extends WebView {

	public ObservableWebView(Context context) {
		super(context);
	}
}
