/*
 * Exercises one history screen in the modes picked by its type extra: 2 lists watched videos, 1
 * the collection, 3 the team's learn videos and 4 the chooser for them. Each test logs in,
 * launches through open, waits for row text and acts on a row found through row, which skips the
 * list's header. Afterwards the server's store is checked, so a change must be saved and not just
 * drawn.
 */
package cc.ralnedor.mall.videolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.HomeHistoryActivity;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Watch history (collect, delete one, delete several), the collection, the team's learn videos. */
public class HistoryTest extends ListTestBase {

    /**
     * Every mode is opened with the same two extras, so the tests differ only in type and title.
     */
    private static HomeHistoryActivity open(int type, String title) {
        return launch(HomeHistoryActivity.class, new Intent().putExtra("type", type).putExtra("title", title));
    }

    private static ListView rows(HomeHistoryActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.history_listView)).getRefreshableView();
    }

    /** The n-th video row (the list's first child is its header). */
    private static android.view.View row(HomeHistoryActivity a, int n) {
        // Child indexes count only laid-out rows, so this works while the rows fit on screen.
        return rows(a).getChildAt(n + 1);
    }

    @Test
    public void historyCollectsAndDeletes() throws Exception {
        login(BUYER);
        final HomeHistoryActivity history = open(2, "看过");
        // The first row shows its watch position and both actions, and the text runs straight into
        // the second row, which fixes their order.
        waitText(history, "零基础学广场舞 第二课\n看到 00:30\n收藏\n删除\n民族舞《彩云之南》分解教学 上\n看到 01:20");
        // Collecting the first row turns its action into the cancel label and stores video 3005 as
        // the first collect.
        row(history, 0).findViewById(R.id.history_item_action).performClick();
        waitText(history, "零基础学广场舞 第二课\n看到 00:30\n取消收藏");
        assertEquals(3005, server().store().list("player", "collects").getJSONObject(0).getInt("videoId"));

        // several at once: the delete mode, then the checked rows
        history.findViewById(R.id.setting).performClick();
        // In delete mode a click checks the row instead of opening it; position 1 is the first
        // video because the header is 0, so the button counts one.
        rows(history).performItemClick(row(history, 0), 1, 0);
        assertEquals("删除(1)", ((android.widget.Button) history.findViewById(R.id.history_delete)).getText().toString());
        history.findViewById(R.id.history_delete).performClick();
        // Only the dialog's positive button sends the delete; afterwards one video plus the header
        // remain.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(history).getCount() == 1 + 1;
            }
        });
        // Tapping setting again leaves delete mode, so each row's own delete button is back.
        history.findViewById(R.id.setting).performClick();

        // one by its own button; the emptied list reloads and shows its empty text
        waitText(history, "民族舞《彩云之南》分解教学 上");
        row(history, 0).findViewById(R.id.history_item_delete).performClick();
        waitText(history, "您暂时还没有浏览记录哦");
        // After both deletes, no play record may belong to user 10001.
        JSONArray records = server().store().list("player", "playRecords");
        for (int i = 0; i < records.length(); i++) {
            assertTrue(records.getJSONObject(i).getInt("userId") != 10001);
        }
    }

    @Test
    public void unCollectingRemovesFromTheCollection() throws Exception {
        login(BUYER);
        final HomeHistoryActivity history = open(2, "看过");
        waitText(history, "收藏");
        // Row 1 is the second watched video, the one the collection must then list.
        row(history, 1).findViewById(R.id.history_item_action).performClick();
        waitText(history, "01:20\n取消收藏");

        // The collection is launched after the collect, so it loads the new entry.
        final HomeHistoryActivity collection = open(1, "收藏");
        waitText(collection, "民族舞《彩云之南》分解教学 上\n640次播放\n取消收藏");
        row(collection, 0).findViewById(R.id.history_item_action).performClick();
        waitText(collection, "您暂时没有收藏任何视频哦");
        // Uncollecting here must empty the server's collects, not just the screen.
        assertEquals(0, server().store().list("player", "collects").length());
    }

    @Test
    public void theLeaderSetsTheTeamsLearnVideo() throws Exception {
        login(BUYER);
        HomeHistoryActivity learn = open(3, "学舞视频");
        waitText(learn, "零基础学广场舞 第一课\n学舞中");
        // Setting starts the chooser for a result, with type 4 in its intent.
        learn.findViewById(R.id.setting).performClick();
        Intent set = org.robolectric.Shadows.shadowOf(learn).getNextStartedActivityForResult().intent;
        assertEquals(4, set.getIntExtra("type", 0));

        final HomeHistoryActivity choose = launch(HomeHistoryActivity.class, set);
        waitText(choose, "民族舞《彩云之南》完整版\n860次播放\n设为学舞视频");
        // Row 1 of the chooser is video 3002, which is stored as the team's second learn video,
        // index 1 after the existing one.
        row(choose, 1).findViewById(R.id.history_item_action).performClick();
        waitText(choose, "民族舞《彩云之南》完整版\n学舞中\n已设置");
        assertEquals(3002, server().store().list("course", "teams").getJSONObject(0).getJSONArray("learnVideoIds").getInt(1));
    }

    @Test
    public void aUserInNoTeamIsTold() throws Exception {
        // SHOP_OWNER is in no team, so mode 3 ends in a toast instead of a list.
        login(SHOP_OWNER);
        open(3, "学舞视频");
        waitUntil(toast("您还没有加入舞队"));
    }
}
