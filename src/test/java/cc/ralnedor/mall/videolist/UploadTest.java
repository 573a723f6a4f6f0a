/*
 * Drives the video flow against the test server. video() writes a file of a chosen size under
 * DCIM/dance and registers its duration with the media shadows. pick() opens the picker in video
 * mode on that folder and confirms its single tile, and publish() opens the upload screen on a
 * path, fills in the dance name and presses release. The tests then check dialogs, toasts and the
 * server's store, which holds video records, player details with play URLs, stored files and
 * statistic events. Results arrive asynchronously, so each outcome is awaited with waitUntil
 * rather than read at once.
 */
package cc.ralnedor.mall.videolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.VideoUploadActivity;
import cc.ralnedor.mall.library.appimagepick.ui.PhotoWallActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The picker's video mode, then publishing the picked video: progress, cancel, failure report. */
public class UploadTest extends ListTestBase {

    /** A video file of size bytes and duration ms in DCIM/dance. */
    private static File video(String name, int size, String duration) throws Exception {
        // Storage is marked mounted first, so code under test that checks the storage state finds
        // it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/dance");
        dir.mkdirs();
        File file = new File(dir, name);
        // The content is irrelevant and only the length counts: the first test compares the stored
        // file's length, and size 0 gives the empty file the failure test needs.
        byte[] bytes = new byte[size];
        Arrays.fill(bytes, (byte) 7);
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        // The duration string is what decides whether the picker accepts a clip: the 5000 ms clip
        // draws the too-short toast, while 20000 passes.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
        // The same path also gets media player info of 20000 ms with no preparation delay, so a
        // MediaPlayer opened on the file finds info for its data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(20000, 0));
        return file;
    }

    /**
     * Opens the picker with code 101 on the file's folder and waits until the grid shows exactly
     * one tile, so the folder must hold only this file. It then selects that tile and confirms,
     * and returns the picker so the caller can read its result or see that it stayed open.
     */
    private static PhotoWallActivity pick(File file) throws Exception {
        final PhotoWallActivity picker = launch(PhotoWallActivity.class, new Intent()
                .putExtra("code", 101).putExtra("folderPath", file.getParent()));
        final GridView grid = (GridView) picker.findViewById(R.id.photo_wall_grid);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getChildCount() == 1;
            }
        });
        grid.getChildAt(0).performClick();
        picker.findViewById(R.id.btn_confirm).performClick();
        return picker;
    }

    /**
     * It does not wait after release, so callers poll for the dialog, toast or server state they
     * expect; the name may be empty.
     */
    private static VideoUploadActivity publish(String path, String name) {
        VideoUploadActivity upload = launch(VideoUploadActivity.class, new Intent().putExtra("filePath", path));
        ((EditText) upload.findViewById(R.id.video_audioName_edit)).setText(name);
        upload.findViewById(R.id.video_release_button).performClick();
        return upload;
    }

    @Test
    public void pickAVideoAndPublishItWithProgress() throws Exception {
        login(BUYER);
        File file = video("caiyun.mp4", 300 * 1024, "20000");
        PhotoWallActivity picker = pick(file);
        // The picker hands back its choice as the first entry of the paths list extra, and that
        // entry must be exactly the path that was written.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String path = shadowOf(picker).getResultIntent().getStringArrayListExtra("paths").get(0);
        assertEquals(file.getPath(), path);

        publish(path, "彩云之南");
        // Captured straight after release, while the progress dialog is still the latest dialog
        // and before the success alert replaces it.
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
                return done != null && done.isShowing();
            }
        });
        assertEquals("发布成功，上传完成后即可观看", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // When finished, the progress dialog is dismissed and its bar is left at 99, not 100.
        assertFalse(progress.isShowing());
        assertEquals(99, ((ProgressBar) progress.findViewById(R.id.pb_progressbar)).getProgress());
        // The newest video and player detail are the last entries of their arrays. The stored file
        // is looked up by the last path segment of playUrl, and its length must equal the 300 KiB
        // written.
        JSONArray videos = server().store().list("video", "videos");
        assertEquals("彩云之南", videos.getJSONObject(videos.length() - 1).getString("title"));
        JSONArray details = server().store().list("player", "details");
        String url = details.getJSONObject(details.length() - 1).getString("playUrl");
        byte[] stored = server().store().file(url.substring(url.lastIndexOf('/') + 1));
        assertEquals(300 * 1024, stored.length);
    }

    @Test
    public void aShortVideoIsNotPicked() throws Exception {
        // No login is needed here: the picker alone rejects the 5000 ms clip, shows the toast and
        // stays open.
        PhotoWallActivity picker = pick(video("short.mp4", 1024, "5000"));
        assertEquals("视频不能小于10s哦！", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void anUploadCancelledBeforeItStartsStoresNothing() throws Exception {
        login(BUYER);
        File file = video("cancel.mp4", 300 * 1024, "20000");
        // Holding the store's lock keeps the server from answering until the close button has been
        // clicked, so the cancel lands before any upload starts.
        synchronized (server().store()) {
            publish(file.getPath(), "取消的视频");
            ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        }
        assertEquals("您已取消上传", ShadowToast.getTextOfLatestToast());
        // The video record is still created, which is awaited by its title being the last entry.
        // The sleep and the idle then give any late success alert time to appear, and none must;
        // the play URL must name no stored file.
        final JSONArray videos = server().store().list("video", "videos");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return videos.getJSONObject(videos.length() - 1).getString("title").equals("取消的视频");
            }
        });
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        JSONArray details = server().store().list("player", "details");
        String url = details.getJSONObject(details.length() - 1).getString("playUrl");
        assertNull(server().store().file(url.substring(url.lastIndexOf('/') + 1)));
    }

    @Test
    public void aDanceNameIsRequired() throws Exception {
        login(BUYER);
        // An empty name is refused with a toast before any progress dialog opens.
        publish(video("noname.mp4", 1024, "20000").getPath(), "");
        assertEquals("请填写舞曲名", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFailedUploadIsReported() throws Exception {
        login(BUYER);
        // A 0-byte file makes the upload fail. The wait is for the statistic event S0000003 to
        // reach the server, and only then is the failure toast read.
        publish(video("empty.mp4", 0, "20000").getPath(), "空文件");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (JSONObject e : server().store().events()) {
                    if ("S0000003".equals(e.optString("statisticKey"))) return true;
                }
                return false;
            }
        });
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("上传视频失败"));
    }
}
