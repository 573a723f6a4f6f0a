/*
 * Robolectric tests of the category grid, the VideoListActivity list types and the category tab
 * pager, run against the test server's seeded videos. VideoListActivity is set up by the extras
 * type, keyword and title, which list() supplies. The tests read their results through screen
 * text, grid counts and started intents.
 */
package cc.ralnedor.mall.videolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.SearchActivity;
import cc.ralnedor.mall.activity.VideoClassifyActivity;
import cc.ralnedor.mall.activity.VideoClassifyListActivity;
import cc.ralnedor.mall.activity.VideoListActivity;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshGridView;
import cc.ralnedor.mall.views.NonScrollGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;

/** Categories, the category tabs and the video lists (more, category, recommended, friends). */
public class VideoListTest extends ListTestBase {

    /**
     * Launches VideoListActivity with the three extras it reads; keyword is null for the
     * recommended and friends lists.
     */
    private static VideoListActivity list(int type, String keyword, String title) {
        return launch(VideoListActivity.class, new Intent().putExtra("type", type)
                .putExtra("keyword", keyword).putExtra("title", title));
    }

    @Test
    public void aCategoryOpensItsListWhichFiltersAndPlays() throws Exception {
        VideoClassifyActivity classify = launch(VideoClassifyActivity.class, new Intent());
        waitText(classify, "拉丁舞");
        GridView tiles = (GridView) classify.findViewById(R.id.video_classify_gridView);
        // The second tile starts a type 5 list with keyword "2".
        tiles.performItemClick(tiles.getChildAt(1), 1, 1);
        Intent open = nextStarted(classify);
        assertEquals("2", open.getStringExtra("keyword"));
        assertEquals(5, open.getIntExtra("type", 0));

        final VideoListActivity videos = launch(VideoListActivity.class, open);
        waitText(videos, "民族舞《彩云之南》完整版");
        assertTrue(screenText(videos).contains("民族舞\n"));
        // the category grid filter: pick 拉丁舞, the title and the list follow
        videos.findViewById(R.id.video_filter_layout).performClick();
        // The filter grid has four choices once it loads. Picking the fourth, 拉丁舞, moves both the
        // title and the list to that category.
        final NonScrollGridView choices = (NonScrollGridView) videos.findViewById(R.id.videolist_search_gridView);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return choices.getChildCount() == 4;
            }
        });
        choices.performItemClick(choices.getChildAt(3), 3, 3);
        waitText(videos, "拉丁舞恰恰基本步");
        assertTrue(screenText(videos).startsWith("拉丁舞\n"));

        GridView grid = ((PullToRefreshGridView) videos.findViewById(R.id.videolist_gridView)).getRefreshableView();
        // The first video of the 拉丁舞 list puts videoId 3006 into the player intent.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent play = nextStarted(videos);
        assertEquals("cc.ralnedor.mall.activity.MediaPlayerActivity", play.getComponent().getClassName());
        assertEquals(3006, play.getIntExtra("videoId", 0));
    }

    @Test
    public void theNewestListPages() throws Exception {
        // Type 4 with keyword NEW starts with 4 videos; reaching the last row loads 2 more, giving
        // 6.
        final VideoListActivity videos = list(4, "NEW", "最新视频");
        final PullToRefreshGridView grid = (PullToRefreshGridView) videos.findViewById(R.id.videolist_gridView);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getRefreshableView().getCount() == 4;
            }
        });
        waitText(videos, "拉丁舞恰恰基本步");
        // Scrolling to the last row is what asks for the next page.
        reachLastRow(grid);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getRefreshableView().getCount() == 6;
            }
        });
        // past the end: the next page is asked for again, comes back empty and leaves the list as it was
        reachLastRowAndWait(grid, "video/list.json");
        assertEquals(6, grid.getRefreshableView().getCount());
    }

    @Test
    public void anUnknownCategoryShowsTheServersMessage() throws Exception {
        list(5, "99", "无此分类");
        // The server has no category 99, and it answers with a message that is shown as a toast.
        waitUntil(toast("分类不存在"));
    }

    @Test
    public void recommendedAndFriendsWatching() throws Exception {
        VideoListActivity recommended = list(6, null, "推荐视频");
        // The recommended list loads without a login, and the friends list is opened after logging
        // in as BUYER.
        waitText(recommended, "零基础学广场舞 第一课\n1520次播放");
        login(BUYER);
        VideoListActivity friends = list(7, null, "朋友在看");
        waitText(friends, "民族舞《彩云之南》分解教学 下\n阿芳在看");
    }

    @Test
    public void theCategoryTabsPageEachType() throws Exception {
        Bundle bundle = new Bundle();
        // typeLists and videoType are read pairwise by index, and position picks the tab shown
        // first.
        bundle.putSerializable("typeLists", new ArrayList<Object[]>(Arrays.asList(
                new Object[]{1}, new Object[]{0}, new Object[]{2})));
        bundle.putStringArrayList("videoType", new ArrayList<String>(Arrays.asList("广场舞", "专题精选", "民族舞")));
        bundle.putInt("position", 1);
        final VideoClassifyListActivity tabs;
        // the first page's reply waits until the pager has laid out its pages, as on a device
        synchronized (server().store()) {
            // Holding the store's monitor around the launch keeps the first reply back until the
            // activity has been created.
            tabs = launch(VideoClassifyListActivity.class, new Intent().putExtra("bundle", bundle));
        }
        waitText(tabs, "民族舞《彩云之南》分解教学 上");
        assertTrue(screenText(tabs).startsWith("民族舞\n"));
        tabs.findViewById(R.id.search_img).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted(tabs).getComponent().getClassName());

        // a tab left while its page is on the way keeps that page out of the tab opened next
        bundle.putSerializable("typeLists", new ArrayList<Object[]>(Arrays.asList(new Object[]{1}, new Object[]{2})));
        bundle.putStringArrayList("videoType", new ArrayList<String>(Arrays.asList("广场舞", "民族舞")));
        bundle.putInt("position", 0);
        final VideoClassifyListActivity switched;
        synchronized (server().store()) {
            // The current item changes while the first tab's reply is still held back, so that
            // page is still on its way when tab 2 becomes current.
            switched = launch(VideoClassifyListActivity.class, new Intent().putExtra("bundle", bundle));
            ((ViewPager) switched.findViewById(R.id.viewpager)).setCurrentItem(1);
        }
        waitText(switched, "民族舞《彩云之南》分解教学 上");
        // Lets the held reply arrive before the check, so a page landing in the wrong tab would
        // already be on screen.
        finishRequests();
        assertFalse(screenText(switched).contains("零基础学广场舞"));
    }
}
