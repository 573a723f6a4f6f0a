/*
 * Shows three pages of a user's social lists in a tab-linked ViewPager, with one
 * AttentionFriendFragment per title kept in fragments in the same order as titles. Every page
 * selection goes through showPage: a swipe, a tab tap or the starting setCurrentItem. showPage
 * sets the header title and passes userId and the 1-based list type to that page's fragment. The
 * posted runnable repeats this for the starting page once the pager has laid its pages out.
 */
package cc.ralnedor.mall.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.adapter.MyFragmentPagerAdapter;
import cc.ralnedor.mall.fragments.zone.AttentionFriendFragment;
import cc.ralnedor.mall.network.NetRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A user's follows, fans and visitors (extras userId, friendType 1, 2, 3: the tab shown first),
 * one AttentionFriendFragment each with that listType. friendType 0 (the zone's labels counter)
 * shows the follows.
 */
public class AttentionMainActivity extends BaseActivity {

	/**
	 * The order fixes the list type: index 0, 1, 2 becomes listType 1, 2, 3 in showPage, and the
	 * tab labels come from this same list.
	 */
	private final List<String> titles = Arrays.asList("关注", "粉丝", "访客");
	private final ArrayList<AttentionFriendFragment> fragments = new ArrayList<AttentionFriendFragment>();
	private int userId;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.attention);
		userId = getIntent().getIntExtra("userId", 0);
		// The value is clamped to at least 1 and then shifted to a page index: friendType 0 or 1
		// gives page 0, and 3 gives page 2.
		final int first = Math.max(getIntent().getIntExtra("friendType", 1), 1) - 1;

		findViewById(R.id.back).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_main_red));
		tabLayout.setTabTextColors(getResources().getColor(R.color.color_common_black),
				getResources().getColor(R.color.color_main_red));
		for (int i = 0; i < titles.size(); i++) {
			fragments.add(new AttentionFriendFragment());
		}
		final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
		// With a limit of size minus one, all three pages stay alive, so each fragment keeps the
		// list it loaded when it is swiped away.
		viewPager.setOffscreenPageLimit(titles.size() - 1);
		tabLayout.setupWithViewPager(viewPager);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// onPageSelected fires only when the index changes, so for page 0 the posted call below is
		// what loads the starting list.
		viewPager.setCurrentItem(first);
		// The pages' lists exist once the pager has laid them out.
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				showPage(viewPager.getCurrentItem());
			}
		});
	}

	/** Sets the title and has the page load its list (once, while it is empty). */
	private void showPage(int position) {
		titleView.setText(titles.get(position));
		// position + 1 is the listType, e.g. page 1 asks for the fans list (type 2).
		fragments.get(position).updateFilter(userId, position + 1);
	}

	@Override
	protected void onTaskResult(NetRequest task) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
