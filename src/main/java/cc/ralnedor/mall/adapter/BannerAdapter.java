/*
 * Pages a list of banner views in a ViewPager and marks the current page with dots. A small set of
 * views backs an unlimited number of page positions, and pageCounts records how many live pages
 * use each view, so a view is removed from the container only when no page uses it.
 * MarkOnPageChangeListener maps the selected position back to a dot with the same modulo and tells
 * its listener when the user starts dragging.
 */
package cc.ralnedor.mall.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cc.ralnedor.mall.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Banner pages that go round: with more than one view the pager counts without end and page i
 * shows view i % size, so callers start it at size * 1000.
 */
public class BannerAdapter extends PagerAdapter {
    private List<View> views;
    private Context context;
    /**
     * Counts how many instantiated pages currently use each view.
     */
    private final Map<View, Integer> pageCounts = new HashMap<>();

    public BannerAdapter(List<View> views, Context context) {
        this.views = views;
        this.context = context;
    }

    @Override
    public int getCount() {
        // With zero or one view, the count is the real size and the pages do not wrap.
        return views.size() > 1 ? Integer.MAX_VALUE : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, with 3 views, position 3001 shows view 3001 % 3 = 1.
        View view = views.get(position % views.size());
        // With few views the same view can be asked for twice; it moves to the newer page.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        // The count goes up on every instantiate, including when a view is moved from another
        // page.
        Integer count = pageCounts.get(view);
        pageCounts.put(view, count == null ? 1 : count + 1);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // With two views one view backs two live pages; it leaves only when neither uses it.
        int count = pageCounts.get(object) - 1;
        pageCounts.put((View) object, count);
        // The view is removed only if it is still a child of this container.
        if (count == 0 && ((View) object).getParent() == container) {
            container.removeView((View) object);
        }
    }

    /**
     * Marks the page's segment and dot, and reports a finger on the banner.
     */
    public static class MarkOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private List<View> dotsViews;
        private LinearLayout dotsContainer;
        private Context context;
        private OnBannerTouchListener listener;

        public MarkOnPageChangeListener(List<View> dotsViews, LinearLayout dotsContainer, Context context,
                                        OnBannerTouchListener listener) {
            this.dotsViews = dotsViews;
            this.dotsContainer = dotsContainer;
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            int count = dotsViews.size();
            if (count == 0) {
                // With no dots there is nothing to mark.
                return;
            }
            // Uses the same modulo as instantiateItem; for example, with 4 dots, position 4002
            // marks dot 2.
            int index = position % count;
            for (int i = 0; i < count; i++) {
                dotsViews.get(i).setBackgroundColor(context.getResources().getColor(
                        i == index ? R.color.color_topic_point : R.color.color_11111111));
            }
            // The container's children are marked through their selected state, using the same
            // index that colors dotsViews.
            for (int i = 0; i < dotsContainer.getChildCount(); i++) {
                dotsContainer.getChildAt(i).setSelected(i == index);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only the start of a drag is reported, not settling or idle.
            if (state == ViewPager.SCROLL_STATE_DRAGGING && listener != null) {
                listener.onBannerTouch();
            }
        }

        public interface OnBannerTouchListener {
            void onBannerTouch();
        }
    }
}
