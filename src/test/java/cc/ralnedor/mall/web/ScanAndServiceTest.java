/*
 * Feeds QrcodeScanActivity preview frames through the shadow of the camera read from its camera
 * field. frame() builds NV21 bytes that either carry a QR code or are blank. The customer-service
 * test sends the bridge call, checks the setting id, title, product, item parameter and user the
 * chat was opened with, and then uses the goods link callback to open a page.
 */
package cc.ralnedor.mall.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import cc.ralnedor.mall.activity.QrcodeScanActivity;
import cc.ralnedor.mall.activity.WebActivity;
import cc.ralnedor.mall.utils.user.UserSession;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import cn.xiaoneng.uiapi.f;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Scanning a QR code from the camera's preview frames; opening customer service from a page. */
public class ScanAndServiceTest extends WebTest {

    /** An NV21 frame whose luminance plane shows text as a QR code; null text gives a blank frame. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // NV21 is a full luminance plane followed by a half-size interleaved chroma plane, so
        // width*height*3/2 bytes; 128 makes the chroma neutral.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        // 235 is white and 16 is black in video-range luminance, which gives strong contrast for
        // the modules.
        Arrays.fill(nv21, 0, width * height, (byte) 235);
        if (text != null) {
            // The code is square, height by height, and is centred by shifting each row by (width
            // - height)/2; a 640x480 frame puts it in columns 80 to 559.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < height; x++) {
                    if (code.get(x, y)) {
                        nv21[y * width + x + (width - height) / 2] = 16;
                    }
                }
            }
        }
        return nv21;
    }

    @Test
    public void aPreviewFrameWithACodeReturnsItsTextAndABlankFrameKeepsScanning() throws Exception {
        QrcodeScanActivity scan = launch(QrcodeScanActivity.class, new Intent().putExtra("scanType", "1"));
        // Frames must match the camera's preview size, so it is read from the activity's private
        // camera field.
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();

        // A blank frame decodes nothing and the screen stays open; the coded frame then finishes
        // it with the text as its result.
        shadowOf(camera).invokePreviewCallback(frame(null, size.width, size.height));
        assertFalse(scan.isFinishing());

        shadowOf(camera).invokePreviewCallback(frame("http://shop.example/p/1", size.width, size.height));
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("http://shop.example/p/1", shadowOf(scan).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void customerServiceOpensTheChatWithTheGoodsCardAndItsLinksOpenPages() throws Exception {
        login(BUYER);
        WebActivity web = openPage().get();
        // With settingId empty, the chat still opens with YOUR_SETTING_ID, and productId and
        // itemparam are passed through.
        bridge(web).commitJSBridge("JSBridge://bridge:11/evokingXNCustmerService?"
                + "{\"settingId\":\"\",\"productId\":\"P100\",\"erpParam\":\"order=1\",\"itemparam\":\"size=37\"}");
        lastLoaded(web);
        assertEquals("YOUR_SETTING_ID", f.openedSettingId);
        assertEquals("小店客服", f.openedTitle);
        assertEquals("P100", f.openedChat.a.d);
        assertEquals("size=37", f.openedChat.a.l);
        assertEquals(String.valueOf(UserSession.getInstance().getUserId()), f.userId);

        // The goods link callback gets the page URL, and the web screen opens a page on it.
        f.c().b().goodsListener.onClickShowGoods(0, 0, "", "", "", "", pageUrl(), "");
        assertEquals(pageUrl(), nextStarted(web).getStringExtra("url"));
    }
}
