/*
 * Tests the topic detail screen and the topic list. rows unwraps the header adapter, so the
 * positions used by waitRows and id skip the headers, unlike the ShowTabTest helpers. The main
 * test goes from the topic grid into a topic detail, pages it, sorts it by heat, then publishes
 * through NewShowActivity and hands the result back to the topic. The second test opens a topic
 * from ShowTopicListActivity and checks the ShowTopic passed along.
 */
package cc.ralnedor.mall.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.mall.AppTest;
import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.MainActivity;
import cc.ralnedor.mall.activity.NewShowActivity;
import cc.ralnedor.mall.activity.ShowTopicDetailActivity;
import cc.ralnedor.mall.activity.ShowTopicListActivity;
import cc.ralnedor.mall.entity.show.Show;
import cc.ralnedor.mall.entity.show.ShowTopic;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.mall.views.CoinRewardDialog;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A topic page: header, sorting, paging and publishing to it; the topic list. */
public class ShowTopicTest extends AppTest {

    static ListAdapter rows(Activity topic) {
        ListAdapter a = ((PullToRefreshListView) topic.findViewById(R.id.listview_shows)).getRefreshableView().getAdapter();
        // The wrapped adapter's positions start at the first row after the headers.
        return ((HeaderViewListAdapter) a).getWrappedAdapter();
    }

    static void waitRows(final Activity topic, final int count) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(topic).getCount() == count;
            }
        });
    }

    static int id(Activity topic, int row) {
        return ((Show) rows(topic).getItem(row)).getId();
    }

    @Test
    public void openATopicSortAndPageItAndPublishToIt() throws Exception {
        login(BUYER);
        MainActivity main = ShowTabTest.openShowTab();
        waitText(main, "#我爱广场舞#");
        GridView grid = (GridView) main.findViewById(R.id.show_topic_gridView);
        // The grid's first item is the first topic, and its ShowTopic travels under
        // "bundle"/"showTopic".
        grid.performItemClick(null, 0, 0);
        Intent intent = nextStarted(main);
        assertEquals("我爱广场舞", ((ShowTopic) intent.getBundleExtra("bundle").getSerializable("showTopic")).getName());

        final ShowTopicDetailActivity topic = launch(ShowTopicDetailActivity.class, intent);
        waitRows(topic, 4);
        String text = screenText(topic);
        assertTrue(text.contains("晒出你和舞队的精彩瞬间"));
        assertTrue(text.contains("3\n5\n"));
        assertEquals(4005, id(topic, 1)); // newest first
        PullToRefreshListView ptr = (PullToRefreshListView) topic.findViewById(R.id.listview_shows);
        ListView lv = ptr.getRefreshableView();
        // Reports the last row visible and then idle, which loads the next page: 4 rows become 5.
        ptr.onScroll(lv, 0, lv.getAdapter().getCount(), lv.getAdapter().getCount());
        ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitRows(topic, 5);

        // by heat: the most praised first
        topic.findViewById(R.id.tabs_conditionLayout).performClick();
        ((ListView) topic.findViewById(R.id.label_detail_condition_listView)).performItemClick(null, 1, 1);
        // Sorting reloads from the first page, so the wait needs the count back at 4 and the most
        // praised show, 4003, at row 1.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(topic).getCount() == 4 && id(topic, 1) == 4003;
            }
        });
        assertEquals("热度排序", ((TextView) topic.findViewById(R.id.label_detail_condition_text)).getText().toString());

        // publish to it: the new show starts with this topic and comes back on top
        topic.findViewById(R.id.new_show_btn).performClick();
        Intent publish = nextStarted(topic);
        // The publish intent from the topic page already carries the topic, so the new show starts
        // with its name filled in.
        final NewShowActivity newShow = launch(NewShowActivity.class, publish);
        assertEquals("我爱广场舞", ((TextView) newShow.findViewById(R.id.text_topic)).getText().toString());
        ((EditText) newShow.findViewById(R.id.edittext_new_show)).setText("今晚广场上人真多，大家一起跳");
        newShow.findViewById(R.id.btn_new_show_submit).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return newShow.isFinishing();
            }
        });
        // The result delivered to the topic puts the new show 4008 at row 0. The store's last show
        // records topic id 5001.
        shadowOf(topic).receiveResult(publish, Activity.RESULT_OK, shadowOf(newShow).getResultIntent());
        assertEquals(4008, id(topic, 0));
        JSONArray shows = server().store().list("show", "shows");
        assertEquals(5001, shows.optJSONObject(shows.length() - 1).optInt("topicId"));
        // Publishing to the topic ends with the coin reward dialog.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof CoinRewardDialog;
            }
        });
    }

    @Test
    public void theTopicListOpensATopic() throws Exception {
        // Opened with an empty intent and no login.
        final ShowTopicListActivity list = launch(ShowTopicListActivity.class, new Intent());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screenText(list).contains("#拉丁初体验#");
            }
        });
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.show_topic_list_pull_refresh_list)).getRefreshableView();
        // Position 2 is passed as both position and id, and must open topic 5002.
        lv.performItemClick(null, 2, 2);
        Intent intent = nextStarted(list);
        assertEquals(ShowTopicDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5002, ((ShowTopic) intent.getBundleExtra("bundle").getSerializable("showTopic")).getId());
    }
}
