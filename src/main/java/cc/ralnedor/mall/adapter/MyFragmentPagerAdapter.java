/*
 * Serves a fixed list of fragments as pager pages, with optional titles.
 */
package cc.ralnedor.mall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fixed fragments, with tab titles when given.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<? extends Fragment> fragments;
    private List<String> titles;

    public MyFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        // Without titles, getPageTitle answers null for every page.
        this(fm, fragments, null);
    }

    public MyFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When titles are given, the list must be at least as long as fragments, or getPageTitle
        // fails for the later pages.
        return titles == null ? null : titles.get(position);
    }
}
