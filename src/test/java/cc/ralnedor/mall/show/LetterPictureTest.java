/*
 * Covers the private letter screen against the stub server's chat store, the full-screen picture
 * viewer and the image gallery dialog. The letter tests compare the list and the stored messages,
 * which hold two seed letters before anything is sent. The picture tests drive the viewer's pager
 * and counter, then double-tap the dialog's image to zoom it and wait for the save to write a file
 * into the public DCIM Camera folder.
 */
package cc.ralnedor.mall.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.mall.AppTest;
import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.PictureSeeActivity;
import cc.ralnedor.mall.activity.PrivateLetterDetailActivity;
import cc.ralnedor.mall.library.clipimage.ClipZoomImageView;
import cc.ralnedor.mall.views.ImageGalleryDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Private letters, the full-screen picture viewer and the image gallery dialog. */
public class LetterPictureTest extends AppTest {

    private static PrivateLetterDetailActivity openLetters(int otherUserId) {
        Intent intent = new Intent();
        intent.putExtra("otherUserId", otherUserId);
        // The same other-user name is passed whatever id is given.
        intent.putExtra("otherUserName", "阿芳");
        return launch(PrivateLetterDetailActivity.class, intent);
    }

    @Test
    public void writeAPrivateLetter() throws Exception {
        login(BUYER);
        final PrivateLetterDetailActivity letters = openLetters(10002);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screenText(letters).contains("你好，上次问的舞鞋到货了");
            }
        });
        assertTrue(screenText(letters).contains("阿芳"));
        ((EditText) letters.findViewById(R.id.private_letter_edit)).setText("周末一起跳舞吧");
        letters.findViewById(R.id.private_letter_send_btn).performClick();
        final ListView list = (ListView) letters.findViewById(R.id.private_letter_listView);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Two seed letters plus the one just sent make three rows. The input must then be
                // empty, and the store's last message must be the new text.
                return list.getAdapter().getCount() == 3;
            }
        });
        assertTrue(screenText(letters).contains("周末一起跳舞吧"));
        assertEquals("", ((EditText) letters.findViewById(R.id.private_letter_edit)).getText().toString());
        JSONArray stored = server().store().list("chat", "messages");
        assertEquals("周末一起跳舞吧", stored.getJSONObject(stored.length() - 1).getString("content"));

        // the next visit shows the letter from the store
        final PrivateLetterDetailActivity again = openLetters(10002);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screenText(again).contains("周末一起跳舞吧");
            }
        });
    }

    @Test
    public void anEmptyLetterIsRefused() throws Exception {
        login(BUYER);
        final PrivateLetterDetailActivity letters = openLetters(10002);
        letters.findViewById(R.id.private_letter_send_btn).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "私信内容不能为空".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The store still holds only its two seed messages, so the blank send never reached the
        // server.
        assertEquals(2, server().store().list("chat", "messages").length());
    }

    @Test
    public void viewPicturesFullScreen() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("photoStrings", new ArrayList<String>(Arrays.asList(
                server().getBaseUrl() + "files/show1.png", server().getBaseUrl() + "files/show2.png")));
        // Position 1 opens on the second of two pictures, so the counter reads 2/2. Moving the
        // pager to 0 updates it to 1/2 straight away.
        intent.putExtra("position", 1);
        intent.putExtra("photoType", 1);
        PictureSeeActivity see = launch(PictureSeeActivity.class, intent);
        assertEquals("2/2", ((TextView) see.findViewById(R.id.text_image_size)).getText().toString());
        ViewPager pager = (ViewPager) see.findViewById(R.id.dialog_gallery_viewPager);
        pager.setCurrentItem(0);
        assertEquals("1/2", ((TextView) see.findViewById(R.id.text_image_size)).getText().toString());
        see.findViewById(R.id.btn_back).performClick();
        assertTrue(see.isFinishing());
    }

    @Test
    public void galleryDialogZoomsAndSaves() throws Exception {
        // External storage is reported as mounted, because the dialog's save writes into public
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PictureSeeActivity host = launch(PictureSeeActivity.class, new Intent());
        ImageGalleryDialog dialog = new ImageGalleryDialog(host, R.style.Dialog_Fullscreen,
                server().getBaseUrl() + "files/show1.png", 1);
        dialog.show();
        final ViewPager pager = (ViewPager) dialog.findViewById(R.id.dialog_gallery_viewPager);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getChildCount() == 1;
            }
        });
        final ClipZoomImageView image = (ClipZoomImageView) pager.getChildAt(0);
        // A 100 by 100 bitmap is set by hand, so the matrix scale starts from a known image
        // whatever the network load returned.
        image.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        float before = scaleOf(image);
        long t = SystemClock.uptimeMillis();
        // Two down/up pairs 60 ms apart, each press lasting 20 ms, at the image centre form a
        // double tap. The X scale must then double, within 0.01.
        for (int i = 0; i < 2; i++) {
            image.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 60, MotionEvent.ACTION_DOWN, 50, 50, 0));
            image.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 60 + 20, MotionEvent.ACTION_UP, 50, 50, 0));
        }
        assertEquals(2 * before, scaleOf(image), 0.01);

        dialog.findViewById(R.id.show_img_download).performClick();
        // The saved file must be the only entry in DCIM/Camera, named with the "wyx_" prefix and a
        // ".png" suffix.
        final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                String[] names = dir.list();
                return names != null && names.length == 1 && names[0].startsWith("wyx_") && names[0].endsWith(".png");
            }
        });
    }

    private static float scaleOf(ClipZoomImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // Of the nine values of the 3x3 image matrix, only the X scale is returned.
        return values[Matrix.MSCALE_X];
    }
}
