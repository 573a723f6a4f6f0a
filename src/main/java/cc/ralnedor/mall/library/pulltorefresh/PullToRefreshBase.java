/*
 * Wraps a scrollable view in a vertical layout, with a header label above it and a footer label
 * below it; both labels stay at zero height until a pull. onInterceptTouchEvent and startDrag take
 * over the gesture once the inner view is scrolled to the pulled end. onTouchEvent then grows the
 * label by the damped distance, and release either starts a refresh or resets. While refreshing,
 * touch handling stays off until onRefreshComplete clears the flag and the labels. Subclasses
 * supply the inner view through createRefreshableView.
 */
package cc.ralnedor.mall.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;

/**
 * 下拉刷新/上拉加载: a vertical LinearLayout of a header label, the refreshable view and a footer
 * label. Pulling down at the top (or up at the end) past the threshold and letting go starts a
 * refresh: the label stays showing "refreshing" and the listener is called, until
 * onRefreshComplete. Children declared inside it in a layout go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /**
         * Whether the header end can be pulled.
         */
        boolean showStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * onPullDownToRefresh for a pull at the top, onPullUpToRefresh for a pull at the end.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /**
     * Divides the finger's travel, so the label grows at half the finger's speed.
     */
    private static final float FRICTION = 2.0f;

    private T refreshableView;
    private TextView headerView;
    private TextView footerView;
    private Mode mode = Mode.PULL_FROM_START;
    /** The end being pulled or refreshed: PULL_FROM_START or PULL_FROM_END. */
    private Mode currentMode = Mode.PULL_FROM_START;
    /**
     * True from the start of a refresh (pull release, setRefreshing or showLoadingFooter) until
     * onRefreshComplete. While set, touches are ignored and repeated starts return early.
     */
    private boolean refreshing = false;
    /**
     * Set once startDrag accepts a gesture; it makes onInterceptTouchEvent take the events away
     * from the inner view.
     */
    private boolean dragging = false;
    /**
     * Y position of the last ACTION_DOWN. The pull distance is always measured from it, not from
     * the previous move.
     */
    private float initialY;
    /**
     * Current label height in pixels during a pull, compared with threshold on release.
     */
    private int pullDistance;
    private int touchSlop;
    private int threshold;
    private CharSequence lastUpdatedLabel;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_threshold);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Both labels come from the same layout, so they look alike and differ only in the text
        // set on them.
        headerView = (TextView) inflater.inflate(R.layout.pull_to_refresh_header, this, false);
        footerView = (TextView) inflater.inflate(R.layout.pull_to_refresh_header, this, false);
        // The layout's attributes (divider, numColumns, ...) belong to the refreshable view; the
        // id and visibility stay with this wrapper.
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(View.NO_ID);
        refreshableView.setVisibility(View.VISIBLE);

        // super.addView is used because this class's addView sends children to the refreshable
        // view. The header and footer start at height 0, and the inner view's weight of 1 gives it
        // all the remaining height.
        super.addView(headerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(footerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * Called from the constructor, before the subclass's own field initialisers have run, so an
     * implementation should work from its parameters alone.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Layout inflation adds declared children through this method, so they end up inside the
        // refreshable view. The three built-in children bypass it through super.addView.
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup");
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
        // During a refresh the running end is kept, so onRefreshComplete and label updates still
        // refer to it.
        if (!refreshing)
            currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        // Only one listener style is active at a time; setting one clears the other.
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Starts a refresh as a pull would, calling the listener; nothing happens while one runs.
     * There is no scroll animation, so doScroll changes nothing.
     */
    public final void setRefreshing(boolean doScroll) {
        if (refreshing)
            return;
        // A programmatic start uses the end only when the mode is PULL_FROM_END. BOTH and DISABLED
        // refresh as a pull at the start.
        currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        startRefreshing();
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Shows the end label as loading without calling the listener, for a load the caller starts
     * itself; onRefreshComplete clears it.
     */
    public final void showLoadingFooter() {
        if (refreshing)
            return;
        // Setting the flag also blocks pulls until onRefreshComplete.
        refreshing = true;
        currentMode = Mode.PULL_FROM_END;
        setLabel(footerView, threshold, "正在加载...");
    }

    public final void onRefreshComplete() {
        refreshing = false;
        reset();
    }

    /**
     * The labels live on this view itself.
     */
    public final PullToRefreshBase<T> getLoadingLayoutProxy() {
        return this;
    }

    /**
     * Shown under the header's label.
     */
    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedLabel = label;
        // The header text is rewritten only while it shows a refresh, so the new label appears at
        // once. Otherwise the next setLabel call on the header picks it up.
        if (refreshing && currentMode == Mode.PULL_FROM_START && mode.showStart())
            setLabel(headerView, threshold, "正在刷新...");
    }

    private void startRefreshing() {
        refreshing = true;
        if (currentMode == Mode.PULL_FROM_END) {
            // A label is shown only for an end the mode allows, but the listener is called either
            // way.
            if (mode.showEnd())
                setLabel(footerView, threshold, "正在加载...");
            if (onRefreshListener2 != null)
                onRefreshListener2.onPullUpToRefresh(this);
        } else {
            if (mode.showStart())
                setLabel(headerView, threshold, "正在刷新...");
            if (onRefreshListener2 != null)
                onRefreshListener2.onPullDownToRefresh(this);
        }
        // The single-callback listener is called for both ends.
        if (onRefreshListener != null)
            onRefreshListener.onRefresh(this);
    }

    private void reset() {
        pullDistance = 0;
        setLabel(headerView, 0, "");
        setLabel(footerView, 0, "");
    }

    private void setLabel(TextView view, int height, String text) {
        // Empty text hides the label fully, so the last-updated line is added only to non-empty
        // header text.
        if (view == headerView && lastUpdatedLabel != null && text.length() > 0)
            view.setText(text + "\n" + lastUpdatedLabel);
        else
            view.setText(text);
        // The label's height is the visible pull. Zero hides it, and threshold is the height it
        // holds while refreshing.
        view.getLayoutParams().height = height;
        view.requestLayout();
    }

    /**
     * Starts a drag once the finger has moved past the touch slop towards an end that the mode
     * allows and that the refreshable view has scrolled all the way to.
     */
    private boolean startDrag(float y) {
        float dy = y - initialY;
        // Moves within the touch slop are not yet a pull, so taps and small jitters still reach
        // the inner view.
        if (Math.abs(dy) <= touchSlop)
            return false;
        // canScrollVertically(-1) being false means the inner view is at its top; a downward move
        // there starts a pull from the start.
        if (dy > 0 && mode.showStart() && !refreshableView.canScrollVertically(-1)) {
            currentMode = Mode.PULL_FROM_START;
            dragging = true;
        } else if (dy < 0 && mode.showEnd() && !refreshableView.canScrollVertically(1)) {
            currentMode = Mode.PULL_FROM_END;
            dragging = true;
        }
        // Returns false when the move is past the slop but the inner view can still scroll that
        // way. The gesture then stays undecided, and later moves are checked again.
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves all events to the inner view while disabled or refreshing.
        if (mode == Mode.DISABLED || refreshing)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging)
                    startDrag(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Once this is true, the framework sends the rest of the gesture to onTouchEvent here and
        // cancels it for the inner view.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                dragging = false;
                // Claiming the down event keeps move events coming here when no child consumed it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !startDrag(event.getY()))
                    return true;
                // Worked example: a finger 300 px below the down point gives dy 150, so
                // pullDistance is 150, and release refreshes if threshold is at most 150.
                float dy = (event.getY() - initialY) / FRICTION;
                if (currentMode == Mode.PULL_FROM_START) {
                    // Moving back past the down point clamps the distance to 0 instead of
                    // switching ends, because startDrag has already fixed the end.
                    pullDistance = Math.max(0, (int) dy);
                    setLabel(headerView, pullDistance, pullDistance >= threshold ? "松开刷新" : "下拉刷新");
                } else {
                    pullDistance = Math.max(0, (int) -dy);
                    setLabel(footerView, pullDistance, pullDistance >= threshold ? "松开加载更多" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A pull short of the threshold collapses the label without calling any
                    // listener.
                    if (pullDistance >= threshold)
                        startRefreshing();
                    else
                        reset();
                    return true;
                }
                break;
        }
        return false;
    }
}
