/*
 * Wraps an ObservableWebView that every constructor creates and adds so that it fills this
 * RelativeLayout, and exposes it through getWebView.
 */
package cc.ralnedor.mall.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class FWebView extends RelativeLayout {

	private Context context = null;

	private ObservableWebView webView = null;

	public FWebView(Context context) {
		super(context);
		this.context = context;
		initWebView();
	}

	public FWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initWebView();
	}

	public FWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initWebView();
	}

	private void initWebView(){
		webView = new ObservableWebView(context);
		LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(webView, lp);
	}

	public WebView getWebView() {
		return webView;
	}

	/**
	 * This replaces only the stored reference; the view added at construction stays in the layout.
	 */
	public void setWebView(ObservableWebView webView) {
		this.webView = webView;
	}
	
	
	
}
