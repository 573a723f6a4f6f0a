package cc.ralnedor.mall.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.QrcodeScanActivity;
import cc.ralnedor.mall.activity.WebActivity;
import cc.ralnedor.mall.compat.js.LwtJSBridge;
import cc.ralnedor.mall.utils.BitmapUtils;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.views.ItemListDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The JS bridge of a web page: calls, callbacks by id, back and close, verification, upload. */
public class BridgeTest extends WebTest {

    @Test
    public void onlyPagesOnTheAppsOwnHostsGetTheBridge() {
        // A host the app does not own; a WebActivity opened straight at it gets no bridge.
        String outside = "http://other.example/p";
        assertNull(bridge(Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", outside)).setup().get()));
        WebActivity web = openPage().get();
        assertNotNull(bridge(web));
        WebView view = web.webView.getWebView();
        // Loading the outside page through the WebViewClient removes the bridge from the current
        // page.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, outside);
        assertNull(bridge(web));
        // The history is arranged so that the entry before the outside page is the app's page, and
        // going back there must bring the bridge back.
        shadowOf(view).pushEntryToHistory(pageUrl());
        shadowOf(view).pushEntryToHistory(outside);
        web.onBackPressed();
        assertNotNull(bridge(web));
    }

    @Test
    public void aBridgeCallGetsItsCallbackAndAnUnknownMethodNone() {
        WebActivity web = openPage().get();
        LwtJSBridge bridge = bridge(web);

        // An unknown method is not answered, so the last loaded URL is still the page itself.
        bridge.commitJSBridge("JSBridge://bridge:8/noSuchMethod?{}");
        assertEquals(pageUrl(), lastLoaded(web));

        // The id 7 comes back as the first argument of onFinish, and the package asked about is
        // the app's own, so isInstall is true.
        bridge.commitJSBridge("JSBridge://bridge:7/isAppInstall?{\"packageName\":\"" + web.getPackageName() + "\"}");
        assertEquals("javascript:lwtJsBridge.onFinish('7', {\"code\":\"0\",\"msg\":\"ok\",\"result\":{\"isInstall\":true}});",
                lastLoaded(web));

        // a screen opened for the page answers it under the call's id
        bridge.commitJSBridge("JSBridge://bridge:9/startQrcodeScan?{}");
        Intent scan = nextStarted(web);
        assertEquals(QrcodeScanActivity.class.getName(), scan.getComponent().getClassName());
        // The slashes of the scanned URL come back escaped as \/ inside the JSON answer.
        shadowOf(web).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "http://shop.example/p/1"));
        assertEquals("javascript:lwtJsBridge.onFinish('9', {\"code\":\"0\",\"msg\":\"ok\",\"result\":{\"result\":\"http:\\/\\/shop.example\\/p\\/1\"}});",
                lastLoaded(web));
    }

    @Test
    public void aLinkOpensAPageThatGoesBackAndClosesAndAnEmptyLinkNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty link starts no activity at all.
        UrlUtil.openUrl(app, "", 1);
        assertNull(shadowOf(app).getNextStartedActivity());

        UrlUtil.openUrl(app, pageUrl(), 1);
        WebActivity web = launch(WebActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals(pageUrl(), lastLoaded(web));
        assertEquals(View.VISIBLE, web.findViewById(R.id.btn_share).getVisibility());
        bridge(web).hideShareBtn();
        assertEquals(View.GONE, web.findViewById(R.id.btn_share).getVisibility());

        // While the web view has history, the back button steps back inside it and does not finish
        // the activity.
        shadowOf(web.webView.getWebView()).setCanGoBack(true);
        web.findViewById(R.id.btn_back).performClick();
        assertEquals(1, shadowOf(web.webView.getWebView()).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(web.webView.getWebView()).setCanGoBack(false);
        // With no history left, webBack finishes the activity, and webClose below finishes it
        // unconditionally.
        bridge(web).webBack();
        lastLoaded(web);
        assertTrue(web.isFinishing());

        WebActivity other = openPage().get();
        bridge(other).webClose();
        lastLoaded(other);
        assertTrue(other.isFinishing());
    }

    @Test
    public void verificationGoesThroughTheAuthWhichIsUnavailableHere() {
        WebActivity web = openPage().get();
        // No auth is available in the test environment, so the page receives
        // verificationCallback(1) and the user gets an error toast.
        bridge(web).goToVerification();
        assertEquals("javascript:verificationCallback(1)", lastLoaded(web));
        assertEquals("授权错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUploadedImageGoesBackToThePageAndACancelSaysSo() throws Exception {
        // Uploading runs as a logged-in buyer.
        login(BUYER);
        final WebActivity web = openPage().get();
        LwtJSBridge bridge = bridge(web);

        bridge.commitJSBridge("JSBridge://bridge:21/uploadImage?{\"type\":\"1\"}");
        lastLoaded(web);
        ((ItemListDialog) ShadowDialog.getLatestDialog()).notifySelected(2);
        assertEquals("javascript:lwtJsBridge.onFinish('21', {\"code\":\"1\",\"msg\":\"cancel\"});", lastLoaded(web));

        bridge.commitJSBridge("JSBridge://bridge:22/uploadImage?{\"type\":\"1\"}");
        lastLoaded(web);
        ((ItemListDialog) ShadowDialog.getLatestDialog()).notifySelected(0);
        Intent album = nextStarted(web);
        File image = File.createTempFile("upload", ".png");
        // A 20 by 20 bitmap saved to a temp file serves as the picked image.
        BitmapUtils.saveBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), image.getPath());
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(image.getPath());
        shadowOf(web).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        // The upload finishes asynchronously, so the test polls until the answer for id 22 is
        // loaded.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return lastLoaded(web).startsWith("javascript:lwtJsBridge.onFinish('22'");
            }
        });
        // Keeps only the lowercase hex value of the "key" field, for example "key":"ab12" gives
        // ab12; the server's store must hold a file under that key.
        String key = lastLoaded(web).replaceAll(".*\"key\":\"([0-9a-f]+)\".*", "$1");
        assertTrue(server().store().file(key) != null);
    }
}
