/*
 * Shows four ShowFragment feeds in a ViewPager and switches between them from a RadioGroup of
 * tabs. Two maps keyed by radio button id tie each tab to its feed and to an analytics page name.
 * The shared checkedTabId picks which feed the lifecycle analytics, the stale-refresh check and
 * the go-top button act on. onCreateView must fill those maps before any of these run.
 * onActivityResult chains a camera capture or a picture selection into NewShowActivity, then puts
 * the returned show at the top of the "new" feed, or removes a show from every feed.
 */
package cc.ralnedor.mall.fragments.show;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.NewShowActivity;
import cc.ralnedor.mall.adapter.MyFragmentPagerAdapter;
import cc.ralnedor.mall.compat.NetworkUtil;
import cc.ralnedor.mall.entity.show.Show;
import cc.ralnedor.mall.fragments.BaseFragment;
import cc.ralnedor.mall.listeners.RadioOnPageChangeListener;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.NewShowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShowMainFragment extends BaseFragment {

	/**
	 * Pages in pager order: best, hot, rank, new. Indices 0 to 3 here must match the
	 * setCurrentItem values in the tab listener.
	 */
	private ArrayList<Fragment> pageFragments;

    private View rootView;
    private ImageButton newShowButton;
    private LinearLayout topicTabLayout;
    /**
     * Public and static, and reassigned in each onCreateView, so it holds the go-top view of the
     * most recently created instance.
     */
    public static  TextView goTopView;

    private RadioGroup tabGroup;
    private RadioButton rankRadio;
    private ViewPager contentPager;
    /**
     * Holds the same four ShowFragment objects as pageFragments, keyed by tab id rather than by
     * page index.
     */
    public Map<Integer, ShowFragment> fragmentsById = new HashMap<Integer, ShowFragment>();
    /**
     * Page names used in paired AnalyticsHelper onPageStart and onPageEnd calls for the current
     * tab.
     */
    private Map<Integer, String> pageNamesById = new HashMap<Integer, String>();
    public MyFragmentPagerAdapter pagerAdapter = null;
    private int currentPageIndex = 0;
    /**
     * Starts as the best tab in onCreateView and is updated on every checked change.
     */
    private int checkedTabId;
    public static ShowMainFragment currentInstance;
    private long lastRefreshTime = 0;
    /**
     * Compared in milliseconds, so 300 gives 300 * 1000 = 300000 ms.
     */
    private int refreshIntervalSeconds = 300;

	@Override
    protected void onFragmentShown() {
    	super.onFragmentShown();

		// Example: shown again 6 minutes after the last refresh with the network up, 360000 ms is
		// more than 300000 ms, so the current feed's stopRefreshing runs and the timer restarts.
		// Within 5 minutes, or when offline, the else branch runs instead.
		if (NetworkUtil.isNetworkAvailable(getActivity()) && System.currentTimeMillis() - this.lastRefreshTime > this.refreshIntervalSeconds * 1000) {
    		this.fragmentsById.get(checkedTabId).stopRefreshing();
    		this.lastRefreshTime = System.currentTimeMillis();
		} else {
			this.fragmentsById.get(checkedTabId).stopRefreshIfEmpty();
		}

		// Two pages are started: this fragment as a whole and the current tab. onFragmentHidden
		// and onPause end the same two.
		AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsHelper.getInstance().onPageStart(this.pageNamesById.get(checkedTabId));
    	AnalyticsHelper.getInstance().onResume(getActivity());
    }

	@Override
    protected void onFragmentHidden() {
    	super.onFragmentHidden();

    	AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
    	AnalyticsHelper.getInstance().onPageEnd(this.pageNamesById.get(checkedTabId));
    	AnalyticsHelper.getInstance().onPause(getActivity());
    }

	@Override
	public void onResume() {
		super.onResume();

		AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsHelper.getInstance().onPageStart(this.pageNamesById.get(checkedTabId));
    	AnalyticsHelper.getInstance().onResume(getActivity());
	}

	@Override
	protected void onNetResult(NetRequest request) {

	}



	@Override
	public void onPause() {
		super.onPause();

		AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsHelper.getInstance().onPageEnd(this.pageNamesById.get(checkedTabId));
    	AnalyticsHelper.getInstance().onPause(getActivity());
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewgroup, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_tab_show, viewgroup, false);
        currentInstance = this;
        contentPager = (ViewPager) rootView.findViewById(R.id.show_fragment_content);
        goTopView = (TextView) rootView.findViewById(R.id.show_goTop);
        topicTabLayout = (LinearLayout) rootView.findViewById(R.id.show_topic_tab_move);
        rankRadio = (RadioButton) rootView.findViewById(R.id.radio_show_rank);

		this.pageFragments = new ArrayList<Fragment>();

        ShowFragment hotFragment = new ShowFragment();
        hotFragment.pageType = 4;
        ShowFragment bestshowFragment = new ShowFragment();
        bestshowFragment.pageType = 3;

		ShowFragment rankFragment = new ShowFragment();
        rankFragment.pageType = 6;
        ShowFragment newFragment = new ShowFragment();
        newFragment.pageType = 1;

		// The order of these add calls fixes the pager index of each feed.
		this.pageFragments.add(bestshowFragment);
		this.pageFragments.add(hotFragment);
		this.pageFragments.add(rankFragment);
		this.pageFragments.add(newFragment);


        this.fragmentsById.put(R.id.radio_show_new, newFragment);
        this.fragmentsById.put(R.id.radio_show_hot, hotFragment);
        this.fragmentsById.put(R.id.radio_show_best, bestshowFragment);
        this.fragmentsById.put(R.id.radio_show_rank, rankFragment);

		this.pageNamesById.put(R.id.radio_show_new, "showNewFragment");
        this.pageNamesById.put(R.id.radio_show_hot, "showHotFragment");
        this.pageNamesById.put(R.id.radio_show_best, "showBestFragment");
        this.pageNamesById.put(R.id.radio_show_rank, "showRankFragment");

		// The default tab is set before tabGroup.check, so if the listener fires for it, checkedId
		// equals checkedTabId and no analytics end/start pair is sent for a tab that was never
		// started.
		this.checkedTabId = R.id.radio_show_best;

        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), this.pageFragments);
        contentPager.setAdapter(pagerAdapter);
        // With four pages, keeping 4 on each side leaves every feed attached, so the fragments
        // held in fragmentsById keep their views.
        contentPager.setOffscreenPageLimit(4);

        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_tab);
        // Tab ids are given in the same order as the pager pages, so page index i pairs with the
        // i-th id. It also lists radio_show_new1, which pairs with index 4.
        RadioOnPageChangeListener pageChangeListener = new RadioOnPageChangeListener(getActivity(), tabGroup, new int[]{
                R.id.radio_show_best, R.id.radio_show_hot,R.id.radio_show_rank, R.id.radio_show_new, R.id.radio_show_new1});
        contentPager.setOnPageChangeListener(pageChangeListener);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	Log.d("test", "checkedId="+checkedId);
        		// Analytics moves from the old tab's page to the new one only on a real change of
        		// tab.
        		if(checkedId != checkedTabId)
        		{
        	    	AnalyticsHelper.getInstance().onPageEnd(pageNamesById.get(checkedTabId));
        	    	AnalyticsHelper.getInstance().onPageStart(pageNamesById.get(checkedId));
        		}
            	checkedTabId = checkedId;
                // Each tab case moves the pager to its page index and asks that feed to load if it
                // has not loaded yet. radio_show_new1 only moves the pager.
                switch (checkedId) {
    				case R.id.radio_show_best: {
    					contentPager.setCurrentItem(0);
    					currentPageIndex = 0;


						fragmentsById.get(checkedId).refreshIfFirstLoad();



					}
    					break;
    				case R.id.radio_show_hot: {
    					contentPager.setCurrentItem(1);
    					currentPageIndex = 1;

						fragmentsById.get(checkedId).refreshIfFirstLoad();

						break;
    				}
    				case R.id.radio_show_rank: {
    					contentPager.setCurrentItem(2);
    					currentPageIndex = 2;


						fragmentsById.get(checkedId).refreshIfFirstLoad();

					}
    					break;
    				case R.id.radio_show_new: {
    					contentPager.setCurrentItem(3);
    					currentPageIndex = 3;

						fragmentsById.get(checkedId).refreshIfFirstLoad();

    					break;
    				}

    				case R.id.radio_show_new1: {
    					contentPager.setCurrentItem(4);
    					currentPageIndex = 4;
    					break;
    				}
				}

				pagerAdapter.notifyDataSetChanged();

            }
        });

		// Marks the default feed to load and stamps the refresh time, so an onFragmentShown within
		// 300 s takes the stopRefreshIfEmpty branch.
		this.fragmentsById.get(R.id.radio_show_best).pendingLoad = true;
		this.lastRefreshTime = System.currentTimeMillis();
		this.tabGroup.check(R.id.radio_show_best);

		/***************发秀的点击事件*******************/
        newShowButton = (ImageButton) rootView.findViewById(R.id.new_show_btn);
        newShowButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		    	AnalyticsHelper.getInstance().onEvent(getActivity(), "show_btn_new");
				// A guest gets the login prompt. A logged-in user gets NewShowDialog, whose
				// results come back through onActivityResult.
				if (!UserSession.getInstance().isLoggedIn()) {
					UserSession.getInstance().startLogin(getActivity(), "登录才能发布舞友秀哦", -1);
				} else {
					new NewShowDialog(ShowMainFragment.this,
			                R.style.NewShowWindowDialog, new NewShowDialog.Callback() {

			        }).show();
				}
			}
		});
        goTopView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowFragment f = (ShowFragment) fragmentsById.get(checkedTabId);
				f.scrollListToTop();
			}
		});

        return rootView;
    }

    @Override
	public void onActivityResult (int requestCode, int resultCode, Intent data){
		Log.d("test", "showmainfragment_result");
		super.onActivityResult(requestCode, resultCode, data);
		// Request 2 carries the photo at NewShowDialog's capture path. A media scan broadcast
		// makes it visible to the gallery, and then that single path is sent to NewShowActivity
		// under request 6.
		if(requestCode == 2){
			if(resultCode == getActivity().RESULT_OK){
				// 多加一个广播 -- 来通知媒体库相册更新
		    	Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		    	Uri uri = Uri.fromFile(new File(NewShowDialog.getCapturePath()));
		    	intent.setData(uri);
		    	getActivity().sendBroadcast(intent);

		    	ArrayList<String> selectedPaths = new ArrayList<String>();
		    	selectedPaths.add(NewShowDialog.getCapturePath());
		    	Bundle bundle = new Bundle();
		    	bundle.putStringArrayList("paths", selectedPaths);
		    	openActivityForResult(NewShowActivity.class,bundle,6);

			}
		}  else if (requestCode == 4) {
			if (resultCode == getActivity().RESULT_OK) {
			     ArrayList<String> selectedPaths = data.getStringArrayListExtra("paths");
			     Bundle bundle = new Bundle();
				 bundle.putStringArrayList("paths", selectedPaths);
				 openActivityForResult(NewShowActivity.class,bundle,6);
			}
		}
		// A plain if, separate from the 2/4 branch, so a request 6 result is always checked here.
		// The posted show goes to the top of the "new" feed, and checking that tab makes the
		// listener move the pager to page 3.
		if (requestCode == 6) {
			if (resultCode == getActivity().RESULT_OK) {
			     Bundle bundle = data.getBundleExtra("bundle");
			     Show show = (Show) bundle.getSerializable("show");
				 if(show!=null){
					 //直接插入一条show到第一个
					 ShowFragment fragment = this.fragmentsById.get(R.id.radio_show_new);
					 fragment.prependShow(show);

					 //同时将TabId的新秀选中
					 tabGroup.check(R.id.radio_show_new);
				 }
			}
		} else if (requestCode == 101) {
			if (resultCode == 104) {
				Bundle bundle = data.getBundleExtra("bundle");
				Show show = (Show) bundle.getSerializable("show");
				if (show != null) {
					ShowFragment f = this.fragmentsById.get(R.id.radio_show_new);
					f.removeShow(show);
					f = this.fragmentsById.get(R.id.radio_show_hot);
					f.removeShow(show);
					f = this.fragmentsById.get(R.id.radio_show_rank);
					f.removeShow(show);
					f = this.fragmentsById.get(R.id.radio_show_best);
					f.removeShow(show);
				}
			}
		}
	}



}
