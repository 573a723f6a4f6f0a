/*
 * Supplies the fragment pages of a label's screen from a title array. Each title picks a
 * LabelBaseFragment type, and every page is built for the label id last given to setLabel. Pages
 * are remembered by position as the pager instantiates them, so the screen can later change one
 * page's sort type or turn scrolling on or off for all of them. setTitles must be called before
 * the pager asks for pages; until then the count is zero.
 */
package cc.ralnedor.mall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import cc.ralnedor.mall.fragments.label.LabelBaseFragment;

/**
 * The tabs of a label's page: one LabelBaseFragment per title (舞友秀, 文章, 视频), all for the
 * label setLabel names; sort and scrolling are handed on to the pages.
 */
public class MagicHeaderViewPagerAdapter extends FragmentPagerAdapter {

	private CharSequence[] titles;
	private int labelId;
	private LabelBaseFragment.OnRefreshListener refreshListener;
	/**
	 * Filled in instantiateItem, which runs both for newly made fragments and for ones the
	 * FragmentManager already holds.
	 */
	private SparseArray<LabelBaseFragment> pages = new SparseArray<LabelBaseFragment>();

	public MagicHeaderViewPagerAdapter(FragmentManager fm, LabelBaseFragment.OnRefreshListener refreshListener) {
		super(fm);
		this.refreshListener = refreshListener;
	}

	public void setTitles(CharSequence[] titles) {
		this.titles = titles;
	}

	public CharSequence[] getTitles() {
		return titles;
	}

	/** The pages load by label id; the name is only shown by the header. */
	public void setLabel(int labelId, String labelName) {
		this.labelId = labelId;
	}

	@Override
	public int getCount() {
		return titles == null ? 0 : titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public Fragment getItem(int position) {
		String title = titles[position].toString();
		// Any title other than 文章 or 视频 becomes a show page, so 舞友秀 and unknown titles both give
		// TYPE_SHOW.
		int type = "文章".equals(title) ? LabelBaseFragment.TYPE_ARTICLE
				: "视频".equals(title) ? LabelBaseFragment.TYPE_VIDEO : LabelBaseFragment.TYPE_SHOW;
		// FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for the
		// position, so a later setLabel does not rebuild pages already made.
		return LabelBaseFragment.newInstance(type, labelId, position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LabelBaseFragment page = (LabelBaseFragment) super.instantiateItem(container, position);
		// Set here rather than in getItem so that fragments the manager restores also get the
		// listener.
		page.setOnRefreshListener(refreshListener);
		pages.put(position, page);
		return page;
	}

	public void setScrollEnabled(boolean enabled) {
		for (int i = 0; i < pages.size(); i++) {
			pages.valueAt(i).setScrollEnabled(enabled);
		}
	}

	public void setSortType(int position, int sortType) {
		LabelBaseFragment page = pages.get(position);
		// A position the pager has not instantiated yet is skipped, and that page does not receive
		// this sort type.
		if (page != null) {
			page.setSortType(sortType);
		}
	}
}
