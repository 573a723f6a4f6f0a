/*
 * Shows videos in tabs, one per video type passed in the launching intent's bundle, with a
 * ViewPager page holding a pull-to-refresh grid for each tab. Every per-tab structure (types,
 * typeLists, pageViews, pageTitles, videoLists, gridViews, adapters, starts, limits) is indexed by
 * the same tab position. A "video/list.json" request for a tab, carrying that tab's stored paging,
 * is sent on opening the screen, on selecting a tab whose list is empty, on pulling, and on
 * reaching the last item. A reply is matched back to its tab by videoType and applied only if that
 * tab is still selected, and a successful reply's start and limit become the paging for that tab's
 * next request.
 */
package cc.ralnedor.mall.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.adapter.VideoAdapter;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.entity.video.Video;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshGridView;
import cc.ralnedor.mall.param.VideoListParam;
import cc.ralnedor.mall.result.VideoListResult;
import cc.ralnedor.mall.utils.user.UserJsonParser;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.utils.ToastUtils;
import cc.ralnedor.mall.utils.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

public class VideoClassifyListActivity extends BaseActivity {

    /**
     * In each entry, the first element as a string is the videoType sent to the server and used to
     * match replies to tabs; the list is kept index-aligned with types.
     */
    public ArrayList<Object[]> typeLists;
    private RelativeLayout fragmentContainer;
    private RelativeLayout progressBar;
    private TextView titleText;
    private ImageView searchButton;
    private ImageButton backButton;
    private PullToRefreshGridView[] gridViews;
    private VideoAdapter[] adapters;
    private ViewPager viewPager = null;
    ArrayList<View> pageViews = new ArrayList<>();
    ArrayList<String> pageTitles = new ArrayList<>();
    public String logTag = "tag";
    private TabLayout tabLayout;
    private ArrayList<ArrayList<Video>> videoLists = new ArrayList<>();
    /**
     * selectedPosition is the tab on screen. loadingPosition is the tab a reply is applied to:
     * requestVideos sets it, and onTaskResult then corrects it from the reply.
     */
    private int selectedPosition = 0;
    private int loadingPosition = 0;
    /**
     * Per-tab paging. A start of 0 makes the next successful, non-empty reply replace that tab's
     * list rather than append to it.
     */
    private int[] starts;
    private int[] limits;

    private List<String> types;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // KitKat and later get ApplicationCompat, and older versions get AppStartLoadTranslucent.
        // The theme is set before setContentView so it applies to the inflated layout.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            setTheme(R.style.ApplicationCompat);
        }else{
            setTheme(R.style.AppStartLoadTranslucent);
        }
        setContentView(R.layout.video_classify_list);
        final Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            // types supplies the tab titles and typeLists the matching request types; the same
            // index refers to one tab in both.
            typeLists = (ArrayList<Object[]>) bundle.getSerializable("typeLists");
            types = bundle.getStringArrayList("videoType");
            selectedPosition = bundle.getInt("position");
            // The entry with this title is removed from both lists at the same index so they stay
            // aligned, and the loop stops at the first match.
            for (int i = 0; i < types.size(); i++) {
                if (types.get(i).equals("专题精选")) {
                    types.remove(i);
                    typeLists.remove(i);
                    break;
                }
            }
        }

        initViews();

    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        searchButton = (ImageView) findViewById(R.id.search_img);
        searchButton.setOnClickListener(this);
        if (progressBar == null){
            progressBar = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
            progressBar.setVisibility(View.GONE);
        }
        titleText = (TextView) findViewById(R.id.title);
        fragmentContainer = (RelativeLayout) findViewById(R.id.linear_fragment);
        // Added at -1 by -1 (MATCH_PARENT) so the progress overlay fills the page container; it
        // starts hidden.
        fragmentContainer.addView(progressBar, -1, -1);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_main_red));
        tabLayout.setSelectedTabIndicatorHeight(4);
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_common_black), getResources().getColor(R.color.color_main_red));
        gridViews = new PullToRefreshGridView[types.size()];
        adapters = new VideoAdapter[types.size()];
        starts = new int[types.size()];
        limits = new int[types.size()];
        // Every tab's page view, title, tab and empty video list are built up front, so index i
        // means the same tab in every list and array.
        for (int i = 0; i < types.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.video_classify_list_item, null);
            pageViews.add(view);
            pageTitles.add(types.get(i));
            TabLayout.Tab tab = tabLayout.newTab().setText(pageTitles.get(i));
            tabLayout.addTab(tab);
            ArrayList<Video> video = new ArrayList<>();
            videoLists.add(video);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each time the pager instantiates a page, setupPage rebuilds that tab's adapter
                // and listeners over the same cached view and video list, so videos already loaded
                // are shown again.
                View view = pageViews.get(position);
                setupPage(view,position);
                try {
                    // A cached view may still be attached from an earlier instantiation, and a
                    // view that already has a parent cannot be added again, so it is detached
                    // first.
                    if ((view.getParent()) == null) {
                        ((ViewPager) container).addView(view, 0);
                    } else {
                        ((ViewGroup)(view.getParent())).removeView(view);
                        ((ViewPager) container).addView(view, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return pageViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Pages are identified by the View itself, since instantiateItem returns the view
                // as the page object.
                return arg0 == arg1;
            }
            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }
            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles.get(position);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                Log.d(logTag, "------selected:" + position);
                selectedPosition = position;
                Log.d("test","selectPosition=" + selectedPosition);
                titleText.setText(types.get(selectedPosition));
                // Selecting a tab sends a request only if it has no videos yet; tabs already
                // loaded are shown as they are.
                if (videoLists.get(selectedPosition).size() <= 0){
                    if (progressBar.getVisibility() == View.GONE){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    requestVideos(selectedPosition);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(logTag, "--------changed:" + state);
            }
        });
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // setupWithViewPager fills the tab strip from the adapter's getPageTitle, so the tab
        // titles come from pageTitles.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(selectedPosition);
        titleText.setText(types.get(selectedPosition));
        if (progressBar.getVisibility() == View.GONE){
            progressBar.setVisibility(View.VISIBLE);
        }
        requestVideos(selectedPosition);
    }

    public void setupPage(View view, final int position) {
        gridViews[position] = (PullToRefreshGridView) view.findViewById(R.id.videolist_gridView);
        adapters[position] = new VideoAdapter(VideoClassifyListActivity.this, videoLists.get(position), types.get(position));
        gridViews[position].setMode(PullToRefreshBase.Mode.BOTH);
        gridViews[position].setAdapter(adapters[position]);
        gridViews[position].setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pulling down resets the tab's paging to 0, so handleVideos replaces the tab's
                // list with the reply instead of appending.
                starts[position] = 0;
                limits[position] = 0;
                requestVideos(position);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pulling up and reaching the last item both send the stored paging unchanged,
                // which the last reply for this tab set.
                requestVideos(position);
            }
        });
        gridViews[position].setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                requestVideos(position);
            }
        });
        gridViews[position].setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                // Only a video with status 1 opens the player, with its id as an extra and the
                // whole video in a nested bundle; any other status shows the video's status
                // message.
                if (videoLists.get(position).get(itemPosition).getStatus() == 1){
                    Intent intent = new Intent(VideoClassifyListActivity.this, MediaPlayerActivity.class);
                    intent.putExtra("videoId", videoLists.get(position).get(itemPosition).getVideoId());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("video", videoLists.get(position).get(itemPosition));
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                } else {
                    ToastUtils.show(VideoClassifyListActivity.this, videoLists.get(position).get(itemPosition).getStatusMessage(), Toast.LENGTH_SHORT);
                }

            }
        });
        Log.d("test" , "position="+position);
    }

    private void requestVideos(int position) {
        VideoListParam param = new VideoListParam();
        param.setUserId(UserSession.getInstance().getUserId());
        // This videoType is what onTaskResult later reads back from the reply's key to find which
        // tab the reply belongs to.
        param.setVideoType(typeLists.get(position)[0].toString());
        param.setStart(starts[position]);
        param.setLimit(limits[position]);
        Log.d("test", param.toJson().toString());
        sendRequest(param.toJson().toString(), "video/list.json");
        // The tab of the last request. A reply takes its own tab again from the type its request
        // sent.
        loadingPosition = position;
    }

    @Override
    protected void onTaskResult(NetRequest response) {
        if (response.result != null) {
            switch (response.extraPath) {
                case "video/list.json":
                    // Every tab's type is compared with the reply's videoType, and the last match
                    // sets loadingPosition. With no match, loadingPosition keeps the tab of the
                    // most recent request.
                    String videoType = UserJsonParser.getInstance().toJsonObject(response.key).optString("videoType");
                    for (int i = 0; i < typeLists.size(); i++) {
                        if (typeLists.get(i)[0].toString().equals(videoType)) {
                            loadingPosition = i;
                        }
                    }
                    // The overlay is hidden on any non-null reply for this path, whether it
                    // succeeded or failed.
                    if (progressBar.getVisibility() == View.VISIBLE){
                        progressBar.setVisibility(View.GONE);
                    }
                    VideoListResult result = (VideoListResult) response.result;
                    if (result.bStatus.code == 0) {
                        handleVideos(result);
                    } else {
                        Toast.makeText(VideoClassifyListActivity.this, result.bStatus.message, Toast.LENGTH_SHORT).show();
                        // On failure the tab's list and paging stay as they were; only the pull
                        // indicator is stopped.
                        if (gridViews[loadingPosition].isRefreshing()){
                            gridViews[loadingPosition].onRefreshComplete();
                        }
                    }
                default:
                    break;
            }
        }
    }

    private void handleVideos(VideoListResult result) {
        // results for a tab that is no longer selected are dropped
        if (loadingPosition != selectedPosition){
            if (gridViews[loadingPosition].isRefreshing()){
                gridViews[loadingPosition].onRefreshComplete();
            }
            return;
        }
        // A start of 0 (the first load or a pull-down) replaces the list. For example, a tab
        // holding 40 videos that is pulled down and gets 20 back then holds those 20. Otherwise
        // the videos are appended, and an empty reply leaves the list as it is.
        if (starts[selectedPosition] == 0 && result.videos.size() > 0){
            videoLists.get(selectedPosition).clear();
            videoLists.get(selectedPosition).addAll(result.videos);
        } else if (result.videos.size() > 0){
            videoLists.get(selectedPosition).addAll(result.videos);
        }
        // The reply's start and limit are stored even when it had no videos, and the next request
        // for this tab sends them back.
        starts[selectedPosition] = result.start;
        limits[selectedPosition] = result.limit;
        if (gridViews[loadingPosition].isRefreshing()){
            gridViews[loadingPosition].onRefreshComplete();
        }
        adapters[selectedPosition].notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.search_img:
                openActivity(SearchActivity.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(this);
    }
}
