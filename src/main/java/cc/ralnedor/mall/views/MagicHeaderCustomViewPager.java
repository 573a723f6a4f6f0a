/*
 * Vertical LinearLayout that stacks three parts: a header container filled by addHeaderView, a
 * tabs container that the subclass fills in initTabsArea during construction, and a ViewPager that
 * takes the remaining height. setPagerAdapter sets the adapter and, if a tab strip was supplied,
 * links the strip to the pager, so the strip must be set before the adapter. Page listeners and
 * current-item calls go straight to the pager.
 */
package cc.ralnedor.mall.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A header over tabbed pages (the MagicHeaderViewPager layout): header views, the tabs area the
 * subclass builds in initTabsArea, and a ViewPager filling the rest. The header stays in place
 * while the pages scroll, so it is never translated and the pager never reports scrolling.
 */
public abstract class MagicHeaderCustomViewPager extends LinearLayout {

	/** True while the header is being dragged; TranslatableCustomLinearLayout ignores touches then. */
	public boolean scrolling;

	private final LinearLayout headerLayout;
	private final ViewPager viewPager;
	private View tabsArea;
	private PagerSlidingTabStripView tabStrip;

	public MagicHeaderCustomViewPager(Context context) {
		super(context);
		setOrientation(VERTICAL);
		headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(VERTICAL);
		addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LinearLayout tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(VERTICAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		viewPager = new ViewPager(context);
		// a FragmentPagerAdapter puts its pages in the container with this id
		viewPager.setId(View.generateViewId());
		// Height 0 with weight 1 gives the pager whatever space the header and tabs leave.
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		// Called from the base constructor before any subclass fields are initialized, so
		// initTabsArea must not rely on them.
		initTabsArea(tabsContainer);
	}

	/** Builds the tabs area into container; calls setTabsArea and setPagerSlidingTabStrip. */
	protected abstract void initTabsArea(LinearLayout container);

	public void setTabsArea(View tabsArea) {
		this.tabsArea = tabsArea;
	}

	public void setPagerSlidingTabStrip(PagerSlidingTabStripView tabStrip) {
		this.tabStrip = tabStrip;
	}

	public void addHeaderView(View header) {
		headerLayout.addView(header);
	}

	public void setPagerAdapter(PagerAdapter adapter) {
		viewPager.setAdapter(adapter);
		if (tabStrip != null) {
			tabStrip.setViewPager(viewPager);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		viewPager.addOnPageChangeListener(listener);
	}

	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
	}

	public boolean isHeaderTranslated() {
		// True only when something sets a Y translation on the header; this class never does.
		return headerLayout.getTranslationY() != 0;
	}
}
