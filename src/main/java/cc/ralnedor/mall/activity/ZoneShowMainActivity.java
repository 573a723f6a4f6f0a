/*
 * Shows a user's zone as two swipeable tabs: an album tab and a video tab, each backed by a
 * fragment that loads its content for userId. friendType holds the current tab index. It chooses
 * the title, the fragment to load, the analytics page name and the share resource type. Tab
 * content loads on first display and again whenever a different tab is selected. The share button
 * requests share info from the server, and onTaskResult opens the share dialog from the reply.
 */
package cc.ralnedor.mall.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.adapter.MyFragmentPagerAdapter;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.compat.share.ShareDialogHelper;
import cc.ralnedor.mall.entity.show.ShowShare;
import cc.ralnedor.mall.fragments.zone.PhotoAlbumFragment;
import cc.ralnedor.mall.fragments.zone.VideoListFragment;
import cc.ralnedor.mall.param.ShareParam;
import cc.ralnedor.mall.result.ShareResult;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.utils.AnalyticsHelper;

import java.util.ArrayList;

public class ZoneShowMainActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;

    private ImageButton backButton;
    private ImageButton shareButton;
    private TabLayout tabLayout;

    private ViewPager viewPager = null;
    public MyFragmentPagerAdapter pagerAdapter = null;
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles = new ArrayList<>();

    private int friendType = 0;
    private int userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 19) {
            setTheme(R.style.ApplicationCompat);
        } else {
            setTheme(R.style.AppStartLoadTranslucent);
        }

        setContentView(R.layout.attention);

        // friendType both selects the starting tab and indexes titles and fragments, where 0 is
        // the album and 1 is the video tab.
        friendType = getIntent().getIntExtra("friendType", 0);
        userId = getIntent().getIntExtra("userId", 0);

        backButton = (ImageButton) findViewById(R.id.back);
        shareButton = (ImageButton) findViewById(R.id.browser_share);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);

        backButton.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_main_red));
        tabLayout.setSelectedTabIndicatorHeight(4);
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_common_black),
                getResources().getColor(R.color.color_main_red));

        fragments = new ArrayList<>();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Only an actual change of tab closes the old page's analytics, opens the new
                // one's, retitles the screen and loads the fragment. For example, moving from 0 to
                // 1 ends "ZoneShowMainActivity相册", starts "ZoneShowMainActivity视频" and loads the
                // VideoListFragment for userId.
                if (friendType != arg0) {
                    AnalyticsHelper.getInstance().onPageEnd(ZoneShowMainActivity.this.getClass().getSimpleName() + titles.get(friendType));
                    AnalyticsHelper.getInstance().onPageStart(ZoneShowMainActivity.this.getClass().getSimpleName() + titles.get(arg0));
                    viewPager.setCurrentItem(arg0);
                    titleView.setText(titles.get(arg0));
                    // Index 0 is always the PhotoAlbumFragment and any other index a
                    // VideoListFragment, matching the order setupTabs builds them in.
                    if (arg0 == 0) {
                        ((PhotoAlbumFragment) fragments.get(arg0)).loadData(userId);
                    } else {
                        ((VideoListFragment) fragments.get(arg0)).loadData(userId);
                    }
                }
                // Recorded after the check so that later selections, onPause and onResume use the
                // current tab's title.
                friendType = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // The page listener is already set here. If it fires for the initial setCurrentItem,
        // friendType already equals that page, so no second load is started.
        setupTabs();
    }

    @Override
    protected void onTaskResult(NetRequest response) {
        if (response.result != null) {
            switch (response.extraPath) {
                case "common/getshareinfo.json":// 获取分享信息
                    ShareResult result = (ShareResult) response.result;
                    // A reply with no share data shows the server's status message instead of the
                    // dialog.
                    if (result.showShare != null) {
                        ShowShare showShare = result.showShare;
                        ShareDialogHelper.showShareDialog(showShare, this);
                    } else {
                        showToast(result.bStatus.message);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 构建TAB数据
     */
    private void setupTabs() {
        titles.add("相册");
        titles.add("视频");

        // Titles, tabs and fragments are built in the same loop, so one index refers to the same
        // tab in all three lists.
        for (int i = 0; i < titles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles.get(i)));
            if (i == 0) {
                PhotoAlbumFragment photoFragment = new PhotoAlbumFragment();
                fragments.add(photoFragment);
            } else {
                VideoListFragment videoFragment = new VideoListFragment();
                fragments.add(videoFragment);
            }
        }

        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);

        // Linking the TabLayout to the ViewPager makes tab taps and swipes move together.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(friendType);
        titleView.setText(titles.get(friendType));
        // The first load is posted to the view's queue, so it runs after the current setup pass.
        // The starting tab's fragment is then chosen from friendType.
        viewPager.post(new Runnable() {

            @Override
            public void run() {
                int selectedTabPosition = tabLayout.getSelectedTabPosition();

                if (friendType == 0) {
                    ((PhotoAlbumFragment) fragments.get(friendType)).loadData(userId);
                } else {
                    ((VideoListFragment) fragments.get(friendType)).loadData(userId);
                }
            }
        });
    }

    /**
     * 获取分享信息
     */
    private void requestShareInfo(int type, int termid, int belongUserId) {
        // The shared resource is the zone owner's id, not the viewer's. The viewer's id goes in
        // userId.
        ShareParam param = new ShareParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setResourceId(belongUserId);
        param.setResourceType(type);
        param.setResourcePosition(termid);

        Log.d("test", param.toJson().toString());
        sendRequest(param.toJson().toString(), "common/getshareinfo.json");
        // The toast shows while the request is running. The dialog or an error message follows in
        // onTaskResult.
        showToast("正在获取分享信息，请稍后...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.browser_share:
                // The resource type depends on the tab, 10 for album and 11 for video. The
                // position argument is always 10.
                requestShareInfo(friendType == 0 ? 10 : 11, 10, userId);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the class name plus the current tab title, matching the names used in
        // onPageSelected, so start and end events pair up.
        AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName() + titles.get(friendType));
        AnalyticsHelper.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName() + titles.get(friendType));
        AnalyticsHelper.getInstance().onPause(this);
    }

}
