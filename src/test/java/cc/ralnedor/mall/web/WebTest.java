/*
 * Gives web tests a WebActivity opened on the test server's custom.html page, built from the base
 * URL that server() supplies, and lets them inspect that page's WebView through its Robolectric
 * shadow. A test calls openPage first, then uses bridge to reach the registered JavaScript object,
 * or lastLoaded to see what the WebView was last told to load.
 */
package cc.ralnedor.mall.web;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cc.ralnedor.mall.AppTest;
import cc.ralnedor.mall.activity.WebActivity;
import cc.ralnedor.mall.compat.js.LwtJSBridge;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the web area's tests share: a web page with its bridge, as the page sees it. */
abstract class WebTest extends AppTest {

    static String pageUrl() {
        return server().getBaseUrl() + "h5/custom.html?title=test";
    }

    static ActivityController<WebActivity> openPage() {
        // setup() takes the activity through create, start and resume before returning, so the
        // WebView and its bridge are in place when the controller comes back.
        return Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", pageUrl())).setup();
    }

    /** The object the page reaches as window.lwtJsBridge. */
    static LwtJSBridge bridge(WebActivity web) {
        return (LwtJSBridge) shadowOf(web.webView.getWebView()).getJavascriptInterface("lwtJsBridge");
    }

    /** The URL (a page or a javascript: call) the page's WebView was last asked to load. */
    static String lastLoaded(WebActivity web) {
        // Runs the tasks waiting on the main looper first, so that a load posted to the main
        // thread has reached the WebView; otherwise a javascript: call posted just before would
        // not show up yet.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web.webView.getWebView()).getLastLoadedUrl();
    }
}
