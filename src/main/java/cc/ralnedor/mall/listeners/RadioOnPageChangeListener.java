/*
 * Keeps a RadioGroup in step with a ViewPager: when a page is selected, the radio whose id sits at
 * that page's index in radioIds is checked. Scrolling callbacks are ignored.
 */
package cc.ralnedor.mall.listeners;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

/**
 * Keeps a radio group on the pager's page: page i checks radio ids[i].
 */
public class RadioOnPageChangeListener implements ViewPager.OnPageChangeListener {
    private Context context;
    private RadioGroup radioGroup;
    private int[] radioIds;

    public RadioOnPageChangeListener(Context context, RadioGroup radioGroup, int[] radioIds) {
        this.context = context;
        this.radioGroup = radioGroup;
        this.radioIds = radioIds;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // radioIds needs an entry for every page index; an index past its end throws
        // ArrayIndexOutOfBoundsException.
        radioGroup.check(radioIds[position]);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
