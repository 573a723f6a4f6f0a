/*
 * Drives the share popup that a page opens through goToShare or the title bar's share button, and
 * checks what the local server records for each shared channel. A record holds shareType,
 * shareUrl, resourceId and userId, and after it the page gets onFinish with status 1 under the
 * call's id while the popup closes. Records arrive asynchronously, so tests poll them with
 * waitUntil and read them under the store's lock. Also covers the goods poster, whose QR code is
 * decoded with ZXing, and the same bridge used from a web tab of MainActivity, where share and
 * identity auth answer the tab.
 */
package cc.ralnedor.mall.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.MainActivity;
import cc.ralnedor.mall.activity.WebActivity;
import cc.ralnedor.mall.compat.js.LwtJSBridge;
import cc.ralnedor.mall.views.FWebView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The share popup from a page's bridge call, to each channel, recorded; the poster; the tabs' share and auth. */
public class ShareTest extends WebTest {
    /**
     * Share payload reused across the tests; shareMedia lists five channels, and resourceId 3 must
     * reappear in every record made from it.
     */
    private static final String SHARE = "{\"title\":\"软底舞鞋\",\"content\":\"跳舞更轻松\",\"url\":\"http://shop.example/p/1\","
            + "\"shareMedia\":\"WEIXIN,WEIXIN_CIRCLE,QQ,QZONE,COPYLINK\",\"resourceId\":3}";

    /**
     * Latest popup window the application's shadow knows of; it can be null before any popup has
     * been shown, which the tab test guards against.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Reads under the store's monitor so the list is not read during another block synchronized on
     * the same store.
     */
    private static JSONArray records() {
        synchronized (server().store()) {
            return server().store().list("share", "records");
        }
    }

    @Test
    public void eachChannelIsRecordedAndThePageToldAndCopyLinkCopies() throws Exception {
        login(BUYER);
        final WebActivity web = openPage().get();
        // Four rounds with call ids 30 to 33, each clicking grid position i, whose record must
        // have shareType i + 1.
        for (int i = 0; i < 4; i++) {
            bridge(web).commitJSBridge("JSBridge://bridge:3" + i + "/goToShare?" + SHARE);
            lastLoaded(web);
            assertEquals("分享", ((TextView) popup().getContentView().findViewById(R.id.text_title)).getText().toString());
            GridView grid = (GridView) popup().getContentView().findViewById(R.id.gridview_share);
            grid.performItemClick(null, 5, 0); // past the last channel: nothing
            assertTrue(popup().isShowing());
            grid.performItemClick(null, i, 0);
            // A final copy of the count so the anonymous Callable can capture it.
            final int count = i + 1;
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return records().length() == count;
                }
            });
            JSONObject record = records().getJSONObject(i);
            assertEquals(i + 1, record.getInt("shareType"));
            assertEquals("http://shop.example/p/1", record.getString("shareUrl"));
            assertEquals(3, record.getInt("resourceId"));
            // The user id comes from the logged-in buyer.
            assertEquals(10001, record.getInt("userId"));
            assertEquals("javascript:lwtJsBridge.onFinish('3" + i + "', {\"code\":\"0\",\"msg\":\"\",\"result\":{\"status\":1}});",
                    lastLoaded(web));
            // A completed share closes the popup, so each round opens a fresh one.
            assertTrue(!popup().isShowing());
        }

        bridge(web).goToShare("软底舞鞋", "", "跳舞更轻松", "http://shop.example/p/1");
        lastLoaded(web);
        ((GridView) popup().getContentView().findViewById(R.id.gridview_share)).performItemClick(null, 2, 0);
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("跳舞更轻松http://shop.example/p/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制成功", ShadowToast.getTextOfLatestToast());
        // the multi-image channel does nothing for a share with no images
        bridge(web).commitJSBridge("JSBridge://bridge:39/goToShare?{\"url\":\"http://shop.example/p/1\",\"shareMedia\":\"WEIXIN,WEIXIN_CIRCLE_MORE\"}");
        lastLoaded(web);
        ((GridView) popup().getContentView().findViewById(R.id.gridview_share)).performItemClick(null, 1, 0);
        // Clicking the multi-image channel at position 1 leaves the popup open.
        assertTrue(popup().isShowing());

        // the title bar's share button shares what the page set for itself
        WebActivity page = openPage().get();
        // setShareData stores share data for the page at pageUrl, which the title bar's share
        // button then uses.
        bridge(page).setShareData(pageUrl(), "本页", "", "好看", "http://shop.example/p/2");
        page.findViewById(R.id.btn_share).performClick();
        ((GridView) popup().getContentView().findViewById(R.id.gridview_share)).performItemClick(null, 0, 0);
        // The copy link and the multi-image clicks add no record, so this share is the fifth, at
        // index 4, and carries the URL ending in p/2.
        waitUntil(() -> records().length() == 5);
        assertEquals("http://shop.example/p/2", records().getJSONObject(4).getString("shareUrl"));
    }

    @Test
    public void theGoodsPosterCarriesTheProductsQrCodeAndSharesAsAPicture() throws Exception {
        login(BUYER);
        WebActivity web = openPage().get();
        // The poster's images are fetched from the local server's files path.
        String files = server().getBaseUrl() + "files/";
        bridge(web).commitJSBridge("JSBridge://bridge:51/goToShare?{\"title\":\"软底舞鞋\",\"url\":\"http://shop.example/p/1\","
                + "\"shareMedia\":\"WEIXIN,GOODSQRCODE\",\"productQrInfo\":{\"qrcodeUrl\":\"http://shop.example/p/1\","
                + "\"imgUrl\":\"" + files + "item.png\",\"shopHeadUrl\":\"" + files + "shop1.png\",\"price\":\"89.00\","
                + "\"title\":\"软底舞鞋\",\"shopName\":\"阿芳舞蹈用品店\"}}");
        lastLoaded(web);
        View board = popup().getContentView();
        ((GridView) board.findViewById(R.id.gridview_share)).performItemClick(null, 1, 0);
        assertEquals(View.VISIBLE, board.findViewById(R.id.layout_picture).getVisibility());
        assertEquals("阿芳舞蹈用品店", ((TextView) board.findViewById(R.id.img_product).findViewById(R.id.text_name)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) board.findViewById(R.id.img_product).findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
        // The bitmap's ARGB pixels are fed to ZXing, and the decoded text must equal the payload's
        // qrcodeUrl.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("http://shop.example/p/1", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        // Sharing the poster through the WeChat button makes a record with shareType 1.
        board.findViewById(R.id.layout_wechat).performClick();
        waitUntil(() -> records().length() == 1);
        assertEquals(1, records().getJSONObject(0).getInt("shareType"));
    }

    @Test
    public void aWebTabSharesAndVerifiesThroughTheMainScreen() throws Exception {
        login(BUYER);
        final MainActivity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // Tabs arrive asynchronously, so the test waits until at least one tab type is known.
        waitUntil(() -> main.tabTypes.size() > 0);
        // The first tab's fragment is found by the tag tab0, and its web view exposes the bridge
        // under the name lwtJsBridge.
        WebView tab = ((FWebView) main.getSupportFragmentManager().findFragmentByTag("tab0").getView()
                .findViewById(R.id.webview_brower)).getWebView();
        LwtJSBridge bridge = (LwtJSBridge) shadowOf(tab).getJavascriptInterface("lwtJsBridge");

        bridge.commitJSBridge("JSBridge://bridge:41/goToShare?" + SHARE);
        // The popup for a tab opens asynchronously, so the test polls until it exists and is
        // showing.
        waitUntil(() -> popup() != null && popup().isShowing());
        ((GridView) popup().getContentView().findViewById(R.id.gridview_share)).performItemClick(null, 2, 0);
        waitUntil(() -> records().length() == 1);
        assertEquals(3, records().getJSONObject(0).getInt("shareType"));

        // WeChat identity auth is unavailable in the test environment, so the tab receives
        // verificationCallback(1).
        bridge.commitJSBridge("JSBridge://bridge:42/userIdentityAuth?{\"authType\":\"weChat\"}");
        waitUntil(() -> "javascript:verificationCallback(1)".equals(shadowOf(tab).getLastLoadedUrl()));
    }
}
