/*
 * Drives the show tab of MainActivity: its four pages, paging, opening rows, deleting a video,
 * publishing, and the guest follow page. openShowTab waits for the tab types and then clicks the
 * bar entry labelled with the show tab's text. page finds the ShowMainFragment among the attached
 * fragments and returns the page fragment that fragmentsById maps to a radio button id. list,
 * rows, reachEnd and waitRows then work on that page's pull-to-refresh list. rows leaves header
 * views out, but getItem positions include them, so the first show sits at position 2 in these
 * tests.
 */
package cc.ralnedor.mall.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cc.ralnedor.mall.AppTest;
import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.MainActivity;
import cc.ralnedor.mall.activity.MediaPlayerActivity;
import cc.ralnedor.mall.activity.NewShowActivity;
import cc.ralnedor.mall.activity.ShowDetailActivity;
import cc.ralnedor.mall.entity.show.Show;
import cc.ralnedor.mall.entity.show.ShowDetailPraise;
import cc.ralnedor.mall.fragments.show.ShowFragment;
import cc.ralnedor.mall.fragments.show.ShowMainFragment;
import cc.ralnedor.mall.library.appimagepick.ui.PhotoWallActivity;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The show tab: its four pages with banner and topics, paging, and the new-show button. */
public class ShowTabTest extends AppTest {

    static MainActivity openShowTab() throws Exception {
        final MainActivity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The tab bar is built from tabTypes, so clicking before it fills would find no
                // matching entry.
                return main.tabTypes.size() > 0;
            }
        });
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        // Matches by label text and clicks every child that matches.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if ("舞友秀".equals(((TextView) bar.getChildAt(i)).getText().toString())) {
                bar.getChildAt(i).performClick();
            }
        }
        return main;
    }

    static ShowFragment page(MainActivity main, int radioId) {
        for (android.support.v4.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            // Returns null when no ShowMainFragment is attached, and the next helper call then
            // fails.
            if (tab instanceof ShowMainFragment) return ((ShowMainFragment) tab).fragmentsById.get(radioId);
        }
        return null;
    }

    static PullToRefreshListView list(ShowFragment page) {
        return (PullToRefreshListView) page.getView().findViewById(R.id.show_new_pull_refresh_list);
    }

    /** The rows the list's adapter holds (headers left out). */
    static int rows(ShowFragment page) {
        ListView lv = list(page).getRefreshableView();
        // getCount includes the headers; for example, a count of 6 with 2 header views gives 4
        // rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount();
    }

    /** As the list does when its last row comes into view. */
    static void reachEnd(PullToRefreshListView ptr) {
        ListView lv = ptr.getRefreshableView();
        // Same trick as in ShowDetailTest: the last row is reported visible, and the idle state
        // then triggers loading the next page.
        ptr.onScroll(lv, 0, lv.getAdapter().getCount(), lv.getAdapter().getCount());
        ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static void waitRows(final ShowFragment page, final int count) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Each check covers a stage that comes before the count: the page's view, then the
                // list's adapter.
                return page.getView() != null && list(page).getRefreshableView().getAdapter() != null && rows(page) == count;
            }
        });
    }

    /** The list position of the first row whose show is of this type. */
    static int positionOfType(ShowFragment page, int type) {
        ListView lv = list(page).getRefreshableView();
        // Scans from position 0 with the headers included, so the result can go straight to
        // performItemClick and getItem; header items are not Shows and are skipped.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof Show && ((Show) item).getType() == type) return i;
        }
        // No matching row fails the test at once instead of returning a position.
        throw new AssertionError("no row of type " + type);
    }

    @Test
    public void browseEachPageWithItsBannerAndTopicsAndPageFurther() throws Exception {
        login(BUYER);
        MainActivity main = openShowTab();
        // 精华: the most praised first, under the banner, the notice and the topic grid
        waitText(main, "雨天在家跟着视频练基本步");
        String text = screenText(main);
        assertTrue(text.contains("舞友秀新规：发布内容请文明友善"));
        assertTrue(text.contains("#我爱广场舞#\n#拉丁初体验#\n更多精彩专题"));
        ShowFragment best = page(main, R.id.radio_show_best);
        // The best page loads 4 rows, and reaching the end adds a page of 3 for 7 in all.
        waitRows(best, 4);
        reachEnd(list(best));
        waitRows(best, 7);

        // 排行: the most commented first
        main.findViewById(R.id.radio_show_rank).performClick();
        ShowFragment rank = page(main, R.id.radio_show_rank);
        waitRows(rank, 4);
        // Position 2 is the first show after the headers, so the most commented show, 4003, must
        // be there.
        assertEquals(4003, ((Show) list(rank).getRefreshableView().getAdapter().getItem(2)).getId());

        // 关注: the shows of the users one follows (阿芳)
        main.findViewById(R.id.radio_show_hot).performClick();
        ShowFragment follow = page(main, R.id.radio_show_hot);
        waitRows(follow, 2);
        for (int i = 0; i < 2; i++) {
            // Positions 2 and 3 are both rows on the follow page, and each belongs to the followed
            // user 10002.
            assertEquals(10002, ((Show) list(follow).getRefreshableView().getAdapter().getItem(2 + i)).getUserId());
        }

        // 新秀: shows and videos, newest first; a photo show opens its detail, a video the player
        main.findViewById(R.id.radio_show_new).performClick();
        ShowFragment newest = page(main, R.id.radio_show_new);
        waitRows(newest, 4);
        ListView lv = list(newest).getRefreshableView();
        // A type 2 row starts the player with the show's videoId. A type 1 row starts the detail,
        // carrying the same Show under "bundle"/"show".
        int video = positionOfType(newest, 2);
        lv.performItemClick(null, video, video);
        Intent player = nextStarted(main);
        assertEquals(MediaPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(((Show) lv.getAdapter().getItem(video)).getVideoId(), player.getIntExtra("videoId", 0));
        int photo = positionOfType(newest, 1);
        lv.performItemClick(null, photo, photo);
        Intent detail = nextStarted(main);
        assertEquals(ShowDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(lv.getAdapter().getItem(photo), detail.getBundleExtra("bundle").getSerializable("show"));
    }

    @Test
    public void aVideoDeletedInThePlayerLeavesTheNewPage() throws Exception {
        // Logs in as the account that owns the newest video, which makes the player offer
        // deletion.
        login("13800000002");
        MainActivity main = openShowTab();
        waitText(main, "雨天在家跟着视频练基本步");
        main.findViewById(R.id.radio_show_new).performClick();
        ShowFragment newest = page(main, R.id.radio_show_new);
        waitRows(newest, 4);
        // the newest row is 阿芳's own video
        int video = positionOfType(newest, 2);
        list(newest).getRefreshableView().performItemClick(null, video, video);
        Intent open = nextStarted(main);
        final MediaPlayerActivity player = launch(MediaPlayerActivity.class, open);
        // The delete control becomes visible only once the player knows the viewer owns the video.
        waitUntil(() -> player.findViewById(R.id.mediaPlayer_deleteVideoLayout).getVisibility() == View.VISIBLE);
        player.findViewById(R.id.mediaPlayer_deleteVideoLayout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(player::isFinishing);
        // The player's own result code and intent are handed back. The page drops the row, 4
        // becomes 3, and show 4007 moves into the freed position.
        shadowOf(main).receiveResult(open, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        assertEquals(3, rows(newest));
        assertEquals(4007, ((Show) list(newest).getRefreshableView().getAdapter().getItem(video)).getId());
    }

    @Test
    public void newShowButtonPicksPicturesAndTheNewShowGoesOnTopOfNew() throws Exception {
        login(BUYER);
        MainActivity main = openShowTab();
        waitText(main, "雨天在家跟着视频练基本步");
        main.findViewById(R.id.radio_show_new).performClick();
        ShowFragment newest = page(main, R.id.radio_show_new);
        waitRows(newest, 4);
        // Switches to the best page first, so the later checked state of the new page shows the
        // result itself switched tabs.
        main.findViewById(R.id.radio_show_best).performClick();
        main.findViewById(R.id.new_show_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.new_show_album).performClick();
        Intent album = nextStarted(main);
        assertEquals(PhotoWallActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<String>();
        paths.add("/sdcard/DCIM/a.jpg");
        // The album path is never opened; it is only forwarded unchanged into the publish intent.
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        Intent publish = nextStarted(main);
        assertEquals(NewShowActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(paths, publish.getStringArrayListExtra("paths"));

        Show show = new Show();
        show.setId(4100);
        Bundle bundle = new Bundle();
        bundle.putSerializable("show", show);
        // The returned Show 4100 is put on top of the new page: 4 rows become 5, and it sits at
        // position 2, right after the headers.
        shadowOf(main).receiveResult(publish, Activity.RESULT_OK, new Intent().putExtra("bundle", bundle));
        assertTrue(((RadioButton) main.findViewById(R.id.radio_show_new)).isChecked());
        waitRows(newest, 5);
        assertEquals(show, list(newest).getRefreshableView().getAdapter().getItem(2));
    }

    @Test
    public void theFollowPageOfAGuestRecommendsUsers() throws Exception {
        // No login here, so the follow page recommends users instead of listing shows.
        MainActivity main = openShowTab();
        waitText(main, "雨天在家跟着视频练基本步");
        main.findViewById(R.id.radio_show_hot).performClick();
        ShowFragment follow = page(main, R.id.radio_show_hot);
        waitRows(follow, 3);
        assertTrue(screenText(main).contains("您当前未登录，无法查看哦！"));
        // The row at position 2 is a ShowDetailPraise, not a Show.
        assertTrue(list(follow).getRefreshableView().getAdapter().getItem(2) instanceof ShowDetailPraise);
    }
}
