/*
 * Tests MediaPlayerActivity. setUp registers the video's URL with ShadowMediaPlayer as a 60000 ms
 * file and makes wifi the active network, so playback can start. open launches the player for a
 * videoId, waits for the comment heading and the recommendations, then idles the main looper.
 * player returns the MediaPlayer of the full-screen or normal screen, and store reads the store's
 * "player" lists. dialogWith finds one of several open dialogs. Tests cover play records,
 * comments, collecting, following, flowers within the stock, downloads, full screen, the post-play
 * login prompt, series and praise.
 */
package cc.ralnedor.mall.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.mall.AppTest;
import cc.ralnedor.mall.R;
import cc.ralnedor.mall.RalnedorApp;
import cc.ralnedor.mall.activity.CommentEditActivity;
import cc.ralnedor.mall.activity.FullVideoActivity;
import cc.ralnedor.mall.activity.MediaPlayerActivity;
import cc.ralnedor.mall.activity.UserLoginActivity;
import cc.ralnedor.mall.compat.db.MediaResourceDao;
import cc.ralnedor.mall.compat.download.DownloadManagerCompat;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.mall.library.videoListPlayer.VideoSuperPlayer;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.VideoDownloader;

import java.io.File;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import apiserver.Store;

/** The video player: open, play, record, comments, collect, follow, flowers, download, full screen, series. */
@Config(qualifiers = "w360dp-h4000dp") // tall enough to show the whole detail
public class VideoPlayerTest extends AppTest {

    /**
     * Runs before every test, so each new player finds the media info and the network state in
     * place.
     */
    @Before
    public void setUp() {
        // Robolectric's media player plays the stand-in's file as a 60 s video, on wifi
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server().getBaseUrl() + "files/video1.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The active network is set to connected wifi, so any network check in the player sees a
        // connected wifi link.
        ConnectivityManager cm = (ConnectivityManager) RalnedorApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private MediaPlayerActivity open(int videoId) throws Exception {
        final MediaPlayerActivity a = launch(MediaPlayerActivity.class, new Intent().putExtra("videoId", videoId));
        final ListView more = (ListView) a.getWindow().getDecorView().findViewById(R.id.mediaPlayer_recommendListView);
        // the detail, then its extra info (recommendations, comments)
        waitUntil(() -> screenText(a).contains("所有评论(") && more.getAdapter().getCount() > 0);
        // Runs whatever the loading posted to the main looper, so the views are settled before the
        // test clicks.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static MediaPlayer player(Activity a) {
        // The full-screen activity keeps its player under R.id.video, and the normal one under
        // R.id.video_superPlayer.
        View v = a.findViewById(a instanceof FullVideoActivity ? R.id.video : R.id.video_superPlayer);
        return ((VideoSuperPlayer) v).getMediaPlayer();
    }

    private static JSONArray store(String name) {
        return server().store().list("player", name);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The showing dialog that has the view id. */
    private static Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs can still list dialogs that were dismissed, so only one still
            // showing and holding the id is returned.
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }

    @Test
    public void opensLoadsPlaysAndRecordsThePlay() throws Exception {
        final MediaPlayerActivity a = open(3001);
        String text = screenText(a);
        assertTrue(text, text.contains("零基础学广场舞 第一课") && text.contains("所有评论(3)") && text.contains("阿芳"));
        assertTrue(text, text.contains("民族舞《彩云之南》完整版")); // recommended
        waitUntil(() -> player(a) != null && player(a).isPlaying());
        // Advancing the looper's clock by 8 seconds moves playback on, and the controller time
        // then reads 00:08.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        final TextView time = (TextView) a.findViewById(R.id.controller_time);
        waitUntil(() -> time.getText().toString().startsWith("00:08"));
        a.findViewById(R.id.controller_play).performClick(); // pause: the watched range is reported
        // Records are newest first, so the first entry is this play. It starts at 0 and stops at 7
        // or more, leaving a second of slack from the 8 seconds played.
        waitUntil(() -> store("playRecords").getJSONObject(0).getInt("videoId") == 3001); // newest first
        JSONObject rec = store("playRecords").getJSONObject(0);
        assertEquals(0, rec.getInt("startPlay"));
        assertTrue(rec.toString(), rec.getInt("stopPlay") >= 7);
    }

    @Test
    public void pagesAndPraisesComments() throws Exception {
        login(BUYER);
        final MediaPlayerActivity a = open(3001);
        PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.mediaPlayer_commentListview);
        final ListView lv = list.getRefreshableView();
        // hot comment, then the first page of two, newest first
        waitUntil(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 3);
        list.setRefreshing();
        waitUntil(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 4);
        list.setRefreshing();
        // Looked up from the root view rather than the content view.
        final View noMore = a.findViewById(android.R.id.content).getRootView().findViewById(R.id.show_detail_noMoreData);
        waitUntil(() -> noMore.getVisibility() == View.VISIBLE);
        // praise "老师的节奏感真好" (second row of the latest list)
        int row = lv.getHeaderViewsCount() + 2;
        View item = lv.getAdapter().getView(row, null, lv);
        item.findViewById(R.id.comment_layout_praise).performClick();
        waitUntil(() -> store("comments").getJSONObject(1).getJSONArray("praiseUserIds").length() == 1);
        // The row view is rebuilt to read the adapter's updated praise count.
        View again = lv.getAdapter().getView(row, null, lv);
        assertEquals("1", ((TextView) again.findViewById(R.id.comment_text_praiseCount)).getText().toString());
    }

    @Test
    public void writesAComment() throws Exception {
        login(BUYER);
        final MediaPlayerActivity a = open(3001);
        a.findViewById(R.id.mediaPlayer_optionLayout).performClick();
        Intent edit = nextStarted(a);
        assertEquals(CommentEditActivity.class.getName(), edit.getComponent().getClassName());
        final CommentEditActivity e = launch(CommentEditActivity.class, edit);
        ((EditText) e.findViewById(R.id.mediaPlayer_edit_text_comment)).setText("第二遍跟上了");
        // a comment the server refuses (the video was taken down meanwhile) keeps the editor open
        JSONArray videos = server().store().list("video", "videos");
        JSONObject video;
        // Removal and re-insertion both hold the store's monitor, so they don't interleave with
        // other code that locks the store.
        synchronized (server().store()) {
            int i = 0;
            while (videos.getJSONObject(i).getInt("videoId") != 3001) i++;
            video = (JSONObject) videos.remove(i);
        }
        e.findViewById(R.id.mediaPlayer_btn_comment_submit).performClick();
        waitUntil(() -> "视频不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(e.isFinishing());
        synchronized (server().store()) {
            // put appends, so the video comes back at the end of the list rather than at its old
            // index.
            videos.put(video);
        }
        e.findViewById(R.id.mediaPlayer_btn_comment_submit).performClick();
        waitUntil(() -> e.isFinishing());
        // The editor's result is handed back: the count goes from 3 to 4, and the new comment is
        // the first row after the hot comment.
        shadowOf(a).receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        assertTrue(screenText(a).contains("所有评论(4)"));
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.mediaPlayer_commentListview)).getRefreshableView();
        View first = lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv); // after the hot comment
        assertEquals("第二遍跟上了", ((TextView) first.findViewById(R.id.comment_text_content)).getText().toString());
    }

    @Test
    public void collectsFollowsAndGivesFlowersWithinTheStock() throws Exception {
        login(BUYER);
        final MediaPlayerActivity a = open(3001);
        a.findViewById(R.id.mediaPlayer_collectLayout).performClick();
        final TextView collect = (TextView) a.findViewById(R.id.mediaPlayer_collectText);
        waitUntil(() -> "取消".equals(collect.getText().toString()));
        assertEquals(10001, store("collects").getJSONObject(store("collects").length() - 1).getInt("userId"));
        final TextView follow = (TextView) a.findViewById(R.id.mediaPlayer_attentionBtn);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitUntil(() -> "已关注".equals(follow.getText().toString()));

        // Stock and the video's flower total are read from the store before giving; for example, a
        // total of 5 means the label must read "7朵" afterwards.
        int stock = server().store().userById(10001).getInt("flower");
        int total = 0;
        for (int i = 0; i < store("flowers").length(); i++) {
            JSONObject f = store("flowers").getJSONObject(i);
            if (f.getInt("videoId") == 3001) total += f.getInt("count");
        }
        final String after = (total + 2) + "朵";
        a.findViewById(R.id.mediaPlayer_flowerLayout).performClick();
        Dialog give = dialog();
        assertEquals("剩余鲜花" + stock + "朵", ((TextView) give.findViewById(R.id.flower_give_stock)).getText().toString());
        ((EditText) give.findViewById(R.id.flower_give_count)).setText(String.valueOf(stock + 1)); // more than the stock
        give.findViewById(R.id.flower_give_ok).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("鲜花不够了"));
        assertTrue(give.isShowing());
        ((EditText) give.findViewById(R.id.flower_give_count)).setText("2");
        give.findViewById(R.id.flower_give_ok).performClick();
        final TextView flowers = (TextView) a.findViewById(R.id.mediaPlayer_flowerCountText);
        waitUntil(() -> after.equals(flowers.getText().toString()));
        // Giving 2 takes exactly 2 from the user's stock.
        assertEquals(stock - 2, server().store().userById(10001).getInt("flower"));
        assertTrue(screenText(a).contains("舞者小美")); // now on the flower list
    }

    @Test
    public void downloadsTheVideoIntoTheLocalList() throws Exception {
        login(BUYER);
        final MediaPlayerActivity a = open(3001);
        a.findViewById(R.id.mediaPlayer_downloadLayout).performClick();
        dialog().findViewById(R.id.download_video).performClick();
        // The file path is the download directory plus the video title plus ".mp4", and a database
        // entry for that path marks the download complete.
        final String path = VideoDownloader.DOWNLOAD_DIR + "零基础学广场舞 第一课.mp4";
        waitUntil(() -> MediaResourceDao.getInstance().findByFilePath(path) != null);
        // The saved file has the same byte length as the server's file.
        assertEquals(server().store().file("video1.mp4").length, new File(path).length());
        // the next time the choice shows the video as downloaded
        a.findViewById(R.id.mediaPlayer_downloadLayout).performClick();
        assertEquals("视频已下载", ((TextView) dialog().findViewById(R.id.download_video)).getText().toString());
    }

    @Test
    public void aFailedDownloadIsNotListed() throws Exception {
        login(BUYER);
        // a downloadable video whose file the server doesn't have
        Store.find(store("details"), "videoId", 3005).put("ifShowDownload", 1).put("playUrl", server().getBaseUrl() + "files/missing.mp4");
        final MediaPlayerActivity a = open(3005);
        a.findViewById(R.id.mediaPlayer_downloadLayout).performClick();
        dialog().findViewById(R.id.download_video).performClick();
        // The task is keyed by the video id as a string, and only after it has FINISHED is the
        // absent database entry meaningful.
        waitUntil(() -> DownloadManagerCompat.getInstance().getTask("3005") != null
                && DownloadManagerCompat.getInstance().getTask("3005").getStatus() == AsyncTask.Status.FINISHED);
        assertNull(MediaResourceDao.getInstance().findByFilePath(VideoDownloader.DOWNLOAD_DIR + "零基础学广场舞 第二课.mp4"));
    }

    @Test
    public void fullScreenReturnsToTheSamePosition() throws Exception {
        final MediaPlayerActivity a = open(3001);
        waitUntil(() -> player(a) != null && player(a).isPlaying());
        // Advances 20 seconds of playback, so the "position" extra passed to full screen is at
        // least 20000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // the manifest's, which Robolectric doesn't apply
        a.findViewById(R.id.controller_expand).performClick();
        Intent full = nextStarted(a);
        assertEquals(FullVideoActivity.class.getName(), full.getComponent().getClassName());
        assertTrue(full.getIntExtra("position", 0) >= 20000);
        final FullVideoActivity f = launch(FullVideoActivity.class, full);
        waitUntil(() -> player(f) != null && player(f).isPlaying());
        assertTrue(player(f).getCurrentPosition() >= 20000);
        f.finish();
        Intent back = shadowOf(f).getResultIntent();
        shadowOf(a).receiveResult(full, Activity.RESULT_OK, back);
        // Compares whole seconds; for example, 20450 ms and 20900 ms both give 20.
        assertEquals(back.getIntExtra("position", 0) / 1000, player(a).getCurrentPosition() / 1000);
    }

    @Test
    public void sharesTheVideo() throws Exception {
        login(BUYER);
        MediaPlayerActivity a = open(3001);
        a.findViewById(R.id.video_shareLayout).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void afterThreeFullPlaysTheLoginPromptLeadsToTheWatchCoin() throws Exception {
        // Three increments of today's standard play count come before the player opens.
        for (int i = 0; i < 3; i++) AppSettings.getInstance().increaseTodayPlayVideoStandardCount();
        final MediaPlayerActivity a = open(3001);
        waitUntil(() -> player(a) != null && player(a).isPlaying());
        // back from full screen at the end of the video, signed out
        a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        a.findViewById(R.id.controller_expand).performClick();
        Intent full = nextStarted(a);
        // A return at 59000 ms, near the end of the 60000 ms file, while signed out brings up the
        // login prompt and the comment guide.
        shadowOf(a).receiveResult(full, Activity.RESULT_OK, new Intent().putExtra("position", 59000));
        Dialog prompt = dialogWith(R.id.login_prompt_login);
        assertNotNull(dialogWith(R.id.flower_window_comment)); // and the guide to comment
        assertTrue(AppSettings.getInstance().hasPrompted());
        prompt.findViewById(R.id.login_prompt_login).performClick();
        Intent loginIntent = nextStarted(a);
        assertEquals(UserLoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        // The login screen is never run, so the test logs in itself before handing its result
        // back.
        login(BUYER);
        final int coins = server().store().userById(10001).getInt("coin");
        shadowOf(a).receiveResult(loginIntent, Activity.RESULT_OK, new Intent());
        // Returning from login pays 5 coins in the store and shows the reward dialog with +5.
        waitUntil(() -> server().store().userById(10001).getInt("coin") == coins + 5);
        waitUntil(() -> dialogWith(R.id.coin_reward_coin) != null
                && "+5".equals(((TextView) dialogWith(R.id.coin_reward_coin).findViewById(R.id.coin_reward_coin)).getText().toString()));
    }

    @Test
    public void aSeriesOpensItsCourse() throws Exception {
        // Video 3002 belongs to a series, so this control opens the course detail with courseId
        // 601.
        MediaPlayerActivity a = open(3002);
        a.findViewById(R.id.mediaPlayer_layout5).performClick();
        Intent course = nextStarted(a);
        assertEquals("cc.ralnedor.mall.activity.VideoCourseDetailActivity", course.getComponent().getClassName());
        assertEquals(601, course.getIntExtra("courseId", 0));
        // Video 3001 is not in a series, so the same control shows its description as a toast.
        MediaPlayerActivity b = open(3001); // not a series: its description
        b.findViewById(R.id.mediaPlayer_layout5).performClick();
        assertEquals("零基础也能学会的广场舞入门课", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void praisesTheVideoAndItStaysPraised() throws Exception {
        login(BUYER);
        MediaPlayerActivity a = open(3006);
        final TextView count = (TextView) a.findViewById(R.id.mediaPlayer_praiseCount);
        // Video 3006 starts at 0 praises. After a praise, reopening it must show 1 in the main red
        // color.
        assertEquals("0", count.getText().toString());
        a.findViewById(R.id.mediaPlayer_praiseImg).performClick();
        waitUntil(() -> "1".equals(count.getText().toString()));
        MediaPlayerActivity b = open(3006); // reopened: still praised, by this user
        TextView again = (TextView) b.findViewById(R.id.mediaPlayer_praiseCount);
        assertEquals("1", again.getText().toString());
        assertEquals(b.getResources().getColor(R.color.color_main_red), again.getCurrentTextColor());
    }
}
