/*
 * Checks the ranks and a rank's videos, the flower givers of one video and the featured topics
 * against the test server. A pull-up loads a rank's next page until the server has no more, and
 * reaching the last giver row requests a page that comes back empty. Row counts are written as
 * items plus the rows the list adds itself. Clicks are checked through the extras of the intent
 * they start.
 */
package cc.ralnedor.mall.videolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.FlowerRankActivity;
import cc.ralnedor.mall.activity.RankActivity;
import cc.ralnedor.mall.activity.VideoRankDetailActivity;
import cc.ralnedor.mall.activity.VideoTopicListActivity;
import cc.ralnedor.mall.entity.show.ShowTopic;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The ranks and a rank's videos, the flower givers of a video, the featured topics. */
public class RankTopicTest extends ListTestBase {

    @Test
    public void aRankOpensItsVideosWhichPage() throws Exception {
        RankActivity ranks = launch(RankActivity.class, new Intent());
        // Video titles carry their place number, and the user ranking follows further down the
        // same screen.
        waitText(ranks, "1.零基础学广场舞 第一课\n2.零基础学广场舞 第二课\n3.民族舞《彩云之南》完整版");
        assertTrue(screenText(ranks).contains("1.阿芳\n2.舞者小美\n3.广场舞达人"));
        ListView list = (ListView) ranks.findViewById(R.id.rank_listView);
        // The first rank row opens rank 1.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = nextStarted(ranks);
        assertEquals(1, open.getIntExtra("rankId", 0));

        VideoRankDetailActivity detail = launch(VideoRankDetailActivity.class, open);
        final PullToRefreshListView rows = (PullToRefreshListView) detail.findViewById(R.id.rank_detail_listView);
        waitText(detail, "零基础学广场舞 第一课\n零基础也能学会的广场舞入门课\n1520");
        // The first page holds four videos; the other two rows are the list's own.
        assertEquals(4 + 2, rows.getRefreshableView().getCount());
        // The first pull-up adds two videos, six plus two rows; the second finds nothing and shows
        // the no-more toast.
        pullUp(rows);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getRefreshableView().getCount() == 6 + 2;
            }
        });
        pullUp(rows);
        waitUntil(toast("没有更多数据了"));
        // Position 2 must open video 3001.
        rows.getRefreshableView().performItemClick(null, 2, 0);
        assertEquals(3001, nextStarted(detail).getIntExtra("videoId", 0));
    }

    @Test
    public void anUnknownRankShowsTheServersMessage() throws Exception {
        // The server does not know rank 42, and its message appears as a toast word for word.
        launch(VideoRankDetailActivity.class, new Intent().putExtra("rankId", 42));
        waitUntil(toast("榜单不存在"));
    }

    @Test
    public void flowerGiversRankedWithMedals() throws Exception {
        // Type 1 with resource 3005 asks for the givers of that video.
        FlowerRankActivity rank = launch(FlowerRankActivity.class,
                new Intent().putExtra("resourceId", 3005).putExtra("flowerRecordType", 1));
        waitText(rank, "舞者小美\n LV3 \n5\n广场舞达人\n LV1 \n2\n阿芳\n1");
        ListView rows = ((PullToRefreshListView) rank.findViewById(R.id.flower_listView)).getRefreshableView();
        // Child 3 is the third giver after the header, and its contract view must be visible.
        assertEquals(View.VISIBLE, rows.getChildAt(3).findViewById(R.id.flower_userContract).getVisibility());
        rows.getChildAt(1).findViewById(R.id.flower_userImage).performClick();
        // Tapping the first giver's picture toasts that user's id, 10001.
        assertEquals("10001", ShadowToast.getTextOfLatestToast());
        // the next page is empty and changes nothing
        reachLastRowAndWait((PullToRefreshListView) rank.findViewById(R.id.flower_listView), "flower/giveflowerrank.json");
        waitText(rank, "阿芳\n1");
        // The empty page leaves three givers plus the header.
        assertEquals(3 + 1, rows.getCount());
    }

    @Test
    public void featuredTopicsOpenTheTopic() throws Exception {
        VideoTopicListActivity topics = launch(VideoTopicListActivity.class, new Intent());
        waitText(topics, "我爱广场舞");
        ListView list = ((PullToRefreshListView) topics.findViewById(R.id.show_topic_list_pull_refresh_list)).getRefreshableView();
        // Position 1 is the first topic after the header; the started intent carries it as a
        // serialized ShowTopic inside a bundle.
        list.performItemClick(null, 1, 0);
        ShowTopic topic = (ShowTopic) nextStarted(topics).getBundleExtra("bundle").getSerializable("showTopic");
        assertEquals(5001, topic.getId());
        assertEquals("我爱广场舞", topic.getName());
    }
}
