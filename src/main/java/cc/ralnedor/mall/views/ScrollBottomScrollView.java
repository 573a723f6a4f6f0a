/*
 * Passes each scroll offset change of a ScrollView to one optional listener, together with the
 * view itself, after the base class has handled the change.
 */
package cc.ralnedor.mall.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll position to a listener.
 */
public class ScrollBottomScrollView extends ScrollView {
    /**
     * Holds at most one listener; setting another replaces it, and setting null stops the reports.
     */
    private ScrollViewListener scrollViewListener;

    public ScrollBottomScrollView(Context context) {
        super(context);
    }

    public ScrollBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollBottomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    /**
     * Offsets are in pixels: x and y are the new scroll position, and oldx and oldy are the
     * previous one.
     */
    public interface ScrollViewListener {
        void onScrollChanged(ScrollBottomScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
