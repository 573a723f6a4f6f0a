/*
 * Pages a fixed list of prebuilt emoji grid views through a ViewPager. The nested PageChange
 * listener keeps a row of page dots in step with the page shown. The adapter adds a page's view to
 * the container when the pager asks for it and removes it when the pager drops it. The view itself
 * serves as the page key.
 */
package cc.ralnedor.mall.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The emoji pages.
 */
public class FaceVPAdapter extends PagerAdapter {
    private List<View> views;

    public FaceVPAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so this relies on destroyItem having removed the view
        // before the same position is instantiated again.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Selects the dot of the page shown; dot i is child i of the dots layout.
     */
    public static class PageChange implements ViewPager.OnPageChangeListener {
        private LinearLayout dotsLayout;

        public PageChange(LinearLayout dotsLayout) {
            this.dotsLayout = dotsLayout;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only the dot whose index equals the new page is selected: with 3 dots and page 1,
            // dot 1 is selected and dots 0 and 2 are cleared.
            for (int i = 0; i < dotsLayout.getChildCount(); i++) {
                dotsLayout.getChildAt(i).setSelected(i == position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
