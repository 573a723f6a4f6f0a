/*
 * Builds one equal-width TextView tab per ViewPager page and keeps the highlight in step both
 * ways: a tap calls setCurrentItem, and the page listener calls select, which recolours the titles
 * and stores currentPosition for onDraw. setViewPager must run after the pager has its adapter,
 * because the tabs are built once from its count and titles.
 */
package cc.ralnedor.mall.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;

/**
 * One tab per page title of a ViewPager, in a row of equal cells: the current tab's title in red
 * with an indicator line under it, a thin underline under the row and dividers between tabs.
 * A tap on a tab selects its page.
 */
public class PagerSlidingTabStripView extends LinearLayout {

	private ViewPager pager;
	private final Paint paint = new Paint();
	private int indicatorColor;
	/**
	 * Heights and divider padding are in pixels, and the underline and the dividers share
	 * dividerColor.
	 */
	private int indicatorHeight = 5;
	private int underlineHeight = 2;
	private int dividerColor = 0x1A000000;
	private int dividerPadding = 12;
	/**
	 * Index of the highlighted tab; onDraw draws no indicator when it names no child.
	 */
	private int currentPosition;

	public PagerSlidingTabStripView(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStripView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// A LinearLayout skips onDraw by default, and this turns it back on so the lines get
		// painted.
		setWillNotDraw(false);
		indicatorColor = getResources().getColor(R.color.color_main_red);
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// Clears the tabs from any earlier call before they are rebuilt from the adapter; a null
		// adapter leaves no tabs.
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(15);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Highlights the pager's current page at once, because onPageSelected fires only on later
		// changes.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		currentPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(getResources().getColor(
					i == position ? R.color.color_main_red : R.color.color_common_black));
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		paint.setColor(dividerColor);
		canvas.drawRect(0, height - underlineHeight, getWidth(), height, paint);
		// Stopping at getChildCount() - 1 puts dividers only between tabs, so three tabs get two
		// dividers, at the right edges of tabs 0 and 1.
		for (int i = 0; i < getChildCount() - 1; i++) {
			View tab = getChildAt(i);
			canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + 1, height - dividerPadding, paint);
		}
		View current = getChildAt(currentPosition);
		if (current != null) {
			paint.setColor(indicatorColor);
			canvas.drawRect(current.getLeft(), height - indicatorHeight, current.getRight(), height, paint);
		}
	}

	public void setIndicatorColorResource(int resId) {
		indicatorColor = getResources().getColor(resId);
		invalidate();
	}

	public void setIndicatorHeight(int px) {
		indicatorHeight = px;
		invalidate();
	}

	public void setUnderlineHeight(int px) {
		underlineHeight = px;
		invalidate();
	}

	public void setDividerColorResource(int resId) {
		dividerColor = getResources().getColor(resId);
		invalidate();
	}

	public void setDividerPadding(int px) {
		dividerPadding = px;
		invalidate();
	}
}
