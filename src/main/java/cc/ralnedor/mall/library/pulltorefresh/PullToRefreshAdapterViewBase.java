/*
 * Adds list and grid behaviour to the pull-to-refresh wrapper. It registers itself as the inner
 * view's scroll listener and tracks in onScroll whether the end of the data is in view. In
 * onScrollStateChanged it calls the last-item listener when scrolling comes to rest there. Every
 * scroll callback is also forwarded to the listener set through setOnScrollListener, which stands
 * in for setting one on the inner view.
 */
package cc.ralnedor.mall.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh around a list or grid: also tells when the last item has come into view, once
 * scrolling stops there.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    /**
     * Updated on each onScroll and read when scrolling goes idle.
     */
    private boolean lastItemVisible;
    private OnLastItemVisibleListener onLastItemVisibleListener;
    private AbsListView.OnScrollListener onScrollListener;

    public PullToRefreshAdapterViewBase(Context context) {
        this(context, null);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This wrapper must be the inner view's only scroll listener. Installing another one
        // directly on the inner view would stop both the last-item callback and the forwarded
        // callbacks.
        getRefreshableView().setOnScrollListener(this);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    /**
     * The listener gets every scroll event of the refreshable view.
     */
    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Counts as being at the end once at most one item lies beyond the visible ones. For
        // example, 20 items with first 15 and 4 visible gives 19 >= 19, which is true. An empty
        // list never counts.
        lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
        if (onScrollListener != null)
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Firing only on the change to idle calls the listener once per stop at the end, not on
        // every scroll frame.
        if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && onLastItemVisibleListener != null)
            onLastItemVisibleListener.onLastItemVisible();
        if (onScrollListener != null)
            onScrollListener.onScrollStateChanged(view, scrollState);
    }
}
