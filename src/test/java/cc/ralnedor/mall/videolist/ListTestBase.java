/*
 * Fakes the list gestures that trigger paging and gives waitUntil a toast condition. reachLastRow
 * calls the scroll callbacks directly. reachLastRowAndWait then waits for the server to answer one
 * path once more. pullUp forces a refresh from the end without a touch sequence.
 */
package cc.ralnedor.mall.videolist;

import android.widget.AbsListView;

import cc.ralnedor.mall.AppTest;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshAdapterViewBase;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshBase;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowToast;

/** The gestures the lists page on: reaching the last row, pulling up past the end. */
abstract class ListTestBase extends AppTest {

    /** Scrolling stops with the last row in view. */
    static void reachLastRow(PullToRefreshAdapterViewBase<?> list) {
        AbsListView view = list.getRefreshableView();
        int count = view.getAdapter().getCount();
        // The visible window is reported as rows 0 to count, which includes the last row, and then
        // scrolling is reported as stopped.
        list.onScroll(view, 0, count, count);
        list.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Reaches the last row and waits until the page request for path that it sends is answered and handled. */
    void reachLastRowAndWait(PullToRefreshAdapterViewBase<?> list, final String path) throws Exception {
        // The answer count is read before scrolling, so the wait ends only on the answer to this
        // request, one more than before.
        final int done = requestsDone(path);
        reachLastRow(list);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server().answered(path) == done + 1;
            }
        });
        // The answer alone is not enough; the app must also handle it before the caller asserts.
        finishRequests();
    }

    /** A pull from the end, released past the threshold. */
    static void pullUp(PullToRefreshBase<?> list) {
        PullToRefreshBase.Mode mode = list.getMode();
        // The mode is switched to the end only for the refresh and restored after it, so the list
        // keeps its own mode.
        list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        list.setRefreshing();
        list.setMode(mode);
    }

    static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast counts, so a matching toast followed by another does not
                // end the wait.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }
}
