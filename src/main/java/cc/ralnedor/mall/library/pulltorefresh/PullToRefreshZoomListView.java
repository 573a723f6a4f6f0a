/*
 * A ListView whose header image stretches under a downward pull at the top. setPullToZoomImageView
 * and setViewBounds must both have run, the latter after layout, before onTouchEvent does anything
 * special. Each move adds the damped finger movement to the image's height, and the shadow image,
 * when set, copies that height. During the pull the listener hears whether the stretch has reached
 * threshold. On release it hears whether to refresh, after the height has snapped back.
 */
package cc.ralnedor.mall.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cc.ralnedor.mall.R;

/**
 * A list whose header image grows while the list is pulled down at its top and springs back on
 * release; a pull past the threshold asks for a refresh.
 */
public class PullToRefreshZoomListView extends ListView {

    public interface OnScrollTouchListener {
        /**
         * During the pull isShowProgress tells whether it is past the threshold; on release
         * isDoRefresh does.
         */
        void onScrollTouch(boolean isShowProgress, boolean isDoRefresh);
    }

    private static final float FRICTION = 2.0f;

    private ImageView zoomImageView;
    private ImageView shadowImageView;
    /**
     * Resting height. It stays 0 until setViewBounds reads a laid-out height, and while it is 0
     * touch handling is plain ListView.
     */
    private int zoomHeight;
    /**
     * Height currently applied to the image; it is above zoomHeight only while a pull is in
     * progress.
     */
    private int currentHeight;
    /**
     * -1 means there is no previous Y, so the first move after a missed down starts measuring from
     * its own position.
     */
    private float lastY = -1;
    private int threshold;
    private OnScrollTouchListener onScrollTouchListener;

    public PullToRefreshZoomListView(Context context) {
        this(context, null);
    }

    public PullToRefreshZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_threshold);
    }

    public void setPullToZoomImageView(ImageView imageView) {
        zoomImageView = imageView;
    }

    public void setPullToZoomShadowImageView(ImageView imageView) {
        shadowImageView = imageView;
    }

    public void setOnScrollTouchListener(OnScrollTouchListener listener) {
        onScrollTouchListener = listener;
    }

    /**
     * Takes the zoom image's laid-out height as its resting height, once it has one.
     */
    public void setViewBounds() {
        // Runs only while zoomHeight is 0. A call before layout reads 0 and leaves the work to a
        // later call; once set, the resting height is never re-read.
        if (zoomImageView != null && zoomHeight == 0) {
            zoomHeight = zoomImageView.getHeight();
            currentHeight = zoomHeight;
        }
    }

    private boolean atTop() {
        View first = getChildAt(0);
        // At the top when the first row is showing and not scrolled upward; an empty list also
        // counts as at the top.
        return getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0);
    }

    private void setZoomHeight(int height) {
        currentHeight = height;
        zoomImageView.getLayoutParams().height = height;
        zoomImageView.requestLayout();
        if (shadowImageView != null) {
            shadowImageView.getLayoutParams().height = height;
            shadowImageView.requestLayout();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomImageView == null || zoomHeight == 0)
            return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0)
                    lastY = event.getY();
                // Measured from the previous event, not from the down point: a 40 px finger move
                // adds 20 px of height.
                float dy = (event.getY() - lastY) / FRICTION;
                lastY = event.getY();
                // Moving up while stretched shrinks the image first. The list only scrolls again
                // once the height is back at zoomHeight, and consuming the event keeps the list
                // still meanwhile.
                if (atTop() && (dy > 0 || currentHeight > zoomHeight)) {
                    // The height never drops below the resting height.
                    int height = Math.max(zoomHeight, (int) (currentHeight + dy));
                    setZoomHeight(height);
                    if (onScrollTouchListener != null)
                        onScrollTouchListener.onScrollTouch(height - zoomHeight >= threshold, false);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (currentHeight > zoomHeight) {
                    // Decided from the stretch before the snap-back, because setZoomHeight resets
                    // currentHeight.
                    boolean doRefresh = currentHeight - zoomHeight >= threshold;
                    setZoomHeight(zoomHeight);
                    if (onScrollTouchListener != null)
                        onScrollTouchListener.onScrollTouch(false, doRefresh);
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
