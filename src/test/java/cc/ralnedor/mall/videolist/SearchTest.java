/*
 * Covers the search screen. Once the hot words load, the field's hint becomes a usable keyword;
 * typed text brings suggestions that open typed result lists; and a hot word searches at once. It
 * also covers the experts screen, whose groups load more and whose search bar leads here. Each tap
 * is checked through the intent it starts, which is then launched in VideoListActivity to see its
 * heading and rows.
 */
package cc.ralnedor.mall.videolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.ExpertActivity;
import cc.ralnedor.mall.activity.SearchActivity;
import cc.ralnedor.mall.activity.VideoListActivity;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshExpandableListView;
import cc.ralnedor.mall.views.NonScrollGridView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Search with hot words, suggestions and results; the experts screen that leads to it. */
public class SearchTest extends ListTestBase {

    @Test
    public void anEmptySearchIsRefusedUntilAHotWordIsTheHint() throws Exception {
        final SearchActivity search;
        // The launch and the first click happen while the test holds the store's lock; with an
        // empty field and only the default hint, nothing may start.
        synchronized (server().store()) {
            search = launch(SearchActivity.class, new Intent());
            search.findViewById(R.id.btn_search).performClick();
            assertNull(nextStarted(search));
        }
        final EditText edit = (EditText) search.findViewById(R.id.search_edit);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends once a hot word has replaced the default hint, and a search then
                // uses that hint as its keyword.
                return !"搜索视频、舞曲、达人".equals(edit.getHint().toString());
            }
        });
        search.findViewById(R.id.btn_search).performClick();
        assertEquals(edit.getHint().toString(), nextStarted(search).getStringExtra("keyword"));
    }

    @Test
    public void hotWordsAndSuggestionsOpenResults() throws Exception {
        final SearchActivity search = launch(SearchActivity.class, new Intent());
        waitText(search, "1  广场舞\n2  彩云之南\n3  恰恰");
        ((EditText) search.findViewById(R.id.search_edit)).setText("彩云");
        waitText(search, "舞曲\n彩云之南");
        ListView suggestions = (ListView) search.findViewById(R.id.search_suggest_list);
        // Suggestion 3 is a music entry: type 8 with music 9001 opens that music's videos.
        suggestions.performItemClick(suggestions.getChildAt(3), 3, 3);
        Intent music = nextStarted(search);
        assertEquals(8, music.getIntExtra("type", 0));
        assertEquals(9001, music.getIntExtra("musicId", 0));
        // The typed word goes into the search history, with the separator the stored string puts
        // after each entry.
        assertEquals("彩云@@@", RuntimeEnvironment.getApplication()
                .getSharedPreferences("SP", Context.MODE_PRIVATE).getString("hisword", ""));
        VideoListActivity musicVideos = launch(VideoListActivity.class, music);
        waitText(musicVideos, "“彩云之南”相关视频");
        waitText(musicVideos, "民族舞《彩云之南》分解教学 下");

        // a hot word searches at once
        NonScrollGridView hot = (NonScrollGridView) search.findViewById(R.id.search_hot_gridview);
        // The first hot word starts results with itself as the keyword, with no typing.
        hot.getChildAt(0).performClick();
        Intent results = nextStarted(search);
        assertEquals("广场舞", results.getStringExtra("keyword"));
        VideoListActivity found = launch(VideoListActivity.class, results);
        waitText(found, "搜索“广场舞”的结果");
        waitText(found, "零基础学广场舞 第二课");
        assertTrue(screenText(found).contains("零基础学广场舞 第一课"));
    }

    @Test
    public void expertsGroupLoadMoreAndSearch() throws Exception {
        final ExpertActivity experts = launch(ExpertActivity.class, new Intent());
        waitText(experts, "广场舞\n阿芳\n阿芳的专区\n查看更多\n民族舞\n舞者小美");
        android.widget.ExpandableListView list =
                ((PullToRefreshExpandableListView) experts.findViewById(R.id.aldum_expandableList)).getRefreshableView();
        // Position 2 is the first group's more row; afterwards that group holds a second expert
        // and offers more again.
        list.performItemClick(list.getChildAt(2), 2, 0);
        waitText(experts, "阿芳\n阿芳的专区\n广场舞达人\n广场舞达人的专区\n查看更多");
        // The search bar only starts SearchActivity.
        experts.findViewById(R.id.searchLayout).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted(experts).getComponent().getClassName());
    }
}
