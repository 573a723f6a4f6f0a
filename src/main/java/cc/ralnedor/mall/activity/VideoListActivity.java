/*
 * Shows a pull-to-refresh grid of videos whose data source is chosen by the integer "type" extra:
 * search (1–3), "more" or category lists (4–5), recommendations (6), friends' viewing (7) and
 * music-related videos (8). Each load method builds a parameter object from the user id, offset
 * and pageSize, then hands its JSON and an endpoint path to sendRequest. onTaskResult switches on
 * that path and calls a show method, which replaces the list when offset is 0 or appends
 * otherwise, then stores the server's start and limit for the next request. The first non-empty
 * condition set from a search or list response drives buildFilters, which inflates dropdown
 * headers; choosing a value stores it in conditionParams and reloads from offset 0. Analytics page
 * names get a suffix chosen by list type.
 */
package cc.ralnedor.mall.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.adapter.ConditionAdapter;
import cc.ralnedor.mall.adapter.FriendLookAdapter;
import cc.ralnedor.mall.adapter.VideoAdapter;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.entity.video.Video;
import cc.ralnedor.mall.entity.video.VideoCondition;
import cc.ralnedor.mall.entity.video.VideoConditionValue;
import cc.ralnedor.mall.entity.video.VideoFriendLook;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshGridView;
import cc.ralnedor.mall.param.AudioDetailParam;
import cc.ralnedor.mall.param.HomeVideoListParam;
import cc.ralnedor.mall.param.SearchVideoParam;
import cc.ralnedor.mall.param.VideoListParam;
import cc.ralnedor.mall.result.CourseVideoListResult;
import cc.ralnedor.mall.result.VideoFriendLookListResult;
import cc.ralnedor.mall.result.VideoListResult;
import cc.ralnedor.mall.result.VideoRankDetailResult;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.ToastUtils;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.views.NonScrollGridView;
import cc.ralnedor.mall.views.NonScrollListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频列表
 */
public class VideoListActivity extends BaseActivity {

    /**
     * Read once from the "type" extra, defaulting to 4 when the extra is absent. If the intent is
     * null it stays 0, so no loader branch matches and nothing is fetched.
     */
    private int listType;//列表类型
    /**
     * Sent as the search keyword by loadSearchVideos and as the video type by loadVideoList. For
     * type 4 it also picks the adapter label and becomes part of the analytics suffix.
     */
    private String keyword;//查询的关键字或标签
    /**
     * Taken from AppSettings "locArea" with an empty default, and sent only with search requests,
     * together with province and city.
     */
    private String area;//查询的地区

    /**
     * Fades in while a filter dropdown is open; tapping it closes every dropdown through onClick.
     */
    private ImageView maskView;//遮罩
    private PullToRefreshGridView gridView;
    /**
     * Receives one inflated header per condition and is made visible only when buildFilters runs
     * with at least one condition.
     */
    private LinearLayout filterLayout;//筛选布局
    private LinearLayout emptyLayout;//空数据布局
    /**
     * Holds only the most recently inflated header; the click handlers capture their own views
     * through final locals and never read this field.
     */
    private View filterItemView;
    /**
     * The grid from the activity layout that serves conditions whose type is "1". It stays null
     * until such a condition arrives, which is why the other handlers check it for null.
     */
    private NonScrollGridView searchGridView;
    private ConditionAdapter searchAdapter;
    private RelativeLayout filterItemLayout;
    private ImageButton backButton;
    private TextView titleView;
    private VideoAdapter videoAdapter; //列表适配器;
    /**
     * Sent as the request start. At 0 the next show call replaces the list; after each successful
     * response it is overwritten with result.start. Example: a refresh sends start 0; if the
     * response carries start 20, the next last-item trigger sends start 20 and the rows are
     * appended.
     */
    private int offset;//偏移值;
    /**
     * Sent as the request limit: 0 before the first response and after a refresh or filter change,
     * then whatever limit the server returned.
     */
    private int pageSize;//单页数量;
    /**
     * Refers only to the adapter of the last list-type condition built; each list keeps its own
     * adapter.
     */
    private ConditionAdapter filterAdapter;//筛选适配器;

    /**
     * Both animations last 300 ms and are shared by every dropdown header and by the mask.
     */
    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;

    /**
     * Location from AppSettings with an empty default, read at creation and sent only by
     * loadSearchVideos.
     */
    private String province;
    private String city;
    /**
     * Created only for type 7; showFriendResult notifies it, so only the friends endpoint may
     * reach that method.
     */
    private FriendLookAdapter friendLookAdapter;
    private String title;
    /**
     * -1 when the extra is absent; only loadMusicVideos sends it.
     */
    private int musicId;
    /**
     * Appended to the class's simple name on page start and end. Example: type 4 with keyword
     * "NEW" gives "VideoListActivity_NEW_more"; types outside 1–8 keep the empty suffix.
     */
    private String analyticsSuffix = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_more);

        // The extras are read before initViews because it branches on listType and keyword when
        // picking the adapter and the first load.
        Intent intent = getIntent();
        if (intent != null) {
            listType = intent.getIntExtra("type", 4);
            keyword = intent.getStringExtra("keyword");
            title = intent.getStringExtra("title");
            musicId = intent.getIntExtra("musicId", -1);
        }

        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(300);
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(300);

        // Location is read before initViews because a search type starts loadSearchVideos
        // synchronously inside it, and that request sends these fields.
        province = AppSettings.getInstance().getString("locProvince", "");
        city = AppSettings.getInstance().getString("locCity", "");
        area = AppSettings.getInstance().getString("locArea", "");

        initViews();

        // The suffix is only read in onResume and onPause, which run after onCreate, so setting it
        // after initViews is early enough.
        if (listType == 1 || listType == 2 || listType == 3) {
            //查询结果
            analyticsSuffix = "_search";
        } else if (listType == 4) {
            //查看更多
            analyticsSuffix = "_" + keyword + "_more";
        } else if (listType == 5) {
            //分类
            analyticsSuffix = "_classify";
        } else if (listType == 6) {
            //推荐
            analyticsSuffix = "_recommend";
        } else if (listType == 7) {
            //朋友在看
            analyticsSuffix = "_friendLook";
        } else if (listType == 8) {
            //音频
            analyticsSuffix = "_audio";
        }
    }

    /**
     * Binds the views, picks the adapter for the list type, wires refresh, last-item and
     * item-click listeners, and then starts the first load for the type.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        filterLayout = (LinearLayout) findViewById(R.id.videolist_classfyLayout);
        maskView = (ImageView) findViewById(R.id.videolist_gridView_black);
        emptyLayout = (LinearLayout) findViewById(R.id.no_layout);
        titleView = (TextView) findViewById(R.id.title);
        // The activity itself handles these two clicks in onClick.
        backButton.setOnClickListener(this);
        maskView.setOnClickListener(this);

        gridView = (PullToRefreshGridView) findViewById(R.id.videolist_gridView);
        if (listType == 7) {
            // friendVideos and videos are field initializers, so they already exist here even
            // though they are declared further down; the adapters hold these same lists, which the
            // show methods fill.
            friendLookAdapter = new FriendLookAdapter(VideoListActivity.this, friendVideos);
            gridView.setAdapter(friendLookAdapter);
        } else {
            // For type 4 the keyword chooses a label for the adapter; any other keyword, and every
            // type except 7, uses the two-argument constructor.
            if (listType == 4 && keyword.equals("MY_FOLLOW")) {
                videoAdapter = new VideoAdapter(VideoListActivity.this, videos, "我的关注");
                gridView.setAdapter(videoAdapter);
            } else if (listType == 4 && keyword.equals("NEW")) {
                videoAdapter = new VideoAdapter(VideoListActivity.this, videos, "最新视频");
                gridView.setAdapter(videoAdapter);
            } else {
                videoAdapter = new VideoAdapter(VideoListActivity.this, videos);
                gridView.setAdapter(videoAdapter);
            }
        }
        // Pulling down reloads; loading more pages depends on the last-item listener below.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Uses the same dispatch as initial loading, except that type 2, which skips its initial
        // load, fetches through search once pulled. Filters chosen in conditionParams are kept,
        // since only paging is reset.
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // Zero offset and page size make the next show method replace the list instead of
                // appending.
                offset = 0;
                pageSize = 0;

                if (listType == 1 || listType == 2 || listType == 3) {//查询
                    loadSearchVideos();
                } else if (listType == 8) {//音频相关视频
                    loadMusicVideos();
                } else if (listType == 4 || listType == 5) {//查看更多或分类
                    loadVideoList();
                } else if (listType == 6) {//推荐视频
                    loadRecommendVideos();
                } else if (listType == 7) {//朋友在看
                    loadFriendVideos();
                }
            }
        });
        // Reuses the offset and pageSize left by the last response without resetting them, so the
        // show methods take the append path whenever that offset is above 0.
        gridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (listType == 1 || listType == 2 || listType == 3) {//查询
                    loadSearchVideos();
                } else if (listType == 8) {//音频相关视频
                    loadMusicVideos();
                } else if (listType == 4 || listType == 5) {//查看更多或分类
                    loadVideoList();
                } else if (listType == 6) {//推荐视频
                    loadRecommendVideos();
                } else if (listType == 7) {//朋友在看
                    loadFriendVideos();
                }
            }
        });
        // position indexes the backing list directly: friendVideos for type 7, videos otherwise.
        // Status 1 opens the player with the video id; any other status shows that item's status
        // message instead.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (listType == 7) {
                    //朋友在看
                    if (friendVideos.get(position).getStatus() == 1){
                        Intent intent = new Intent(VideoListActivity.this, MediaPlayerActivity.class);
                        intent.putExtra("videoId", friendVideos.get(position).getVideoId());
                        startActivity(intent);
                    }else {
                        ToastUtils.show(VideoListActivity.this, friendVideos.get(position).getStatusMessage(), Toast.LENGTH_SHORT);
                    }
                } else {
                    if (videos.get(position).getStatus() == 1) {
                        Intent intent = new Intent(VideoListActivity.this, MediaPlayerActivity.class);
                        intent.putExtra("videoId", videos.get(position).getVideoId());
                        // Non-friend items also pass the whole Video, serialized under "video"
                        // inside a Bundle stored as "bundle".
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("video", videos.get(position));
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    } else {
                        ToastUtils.show(VideoListActivity.this, videos.get(position).getStatusMessage(), Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        //加载数据
        if (listType == 1) {//查询
            // Each type except 2 sets the title from the intent; type 2 sets no title and loads
            // nothing until the user pulls to refresh.
            titleView.setText(title);
            loadSearchVideos();
        } else if (listType == 2) {//不加载数据

        } else if (listType == 3) {//查询
            titleView.setText(title);
            loadSearchVideos();
        } else if (listType == 4) {//查看更多
            titleView.setText(title);
            loadVideoList();
        } else if (listType == 5) {//分类
            titleView.setText(title);
            loadVideoList();
        } else if (listType == 6) {//推荐视频
            titleView.setText(title);
            loadRecommendVideos();
        } else if (listType == 7) {
            titleView.setText(title);
            loadFriendVideos();
        } else if (listType == 8) {
            // The music title is shown inside quotation marks followed by a fixed suffix.
            titleView.setText("“" + title + "”相关视频");
            loadMusicVideos();

        }
    }

    /**
     * Maps each condition's parameter name to its chosen value. put replaces an earlier choice for
     * the same key, so only the latest pick per dropdown is sent, and only when at least one key
     * exists.
     */
    private JSONObject conditionParams = new JSONObject();
    /**
     * Shared by reference with videoAdapter; the show methods mutate it and then notify the
     * adapter.
     */
    private ArrayList<Video> videos = new ArrayList<>();
    private ArrayList<VideoFriendLook> friendVideos = new ArrayList<>();
    /**
     * Stays true until the first non-empty condition set builds the headers, so later page-0
     * responses from refreshes or filter picks do not add the headers a second time.
     */
    private boolean conditionsPending = true;
    /**
     * nameViewList and imageViewList gain one entry per condition in the same order, so index i
     * pairs a label with its arrow; listViews gains entries only for conditions that are not type
     * "1", so its indices can differ.
     */
    private ArrayList<NonScrollListView> listViews = new ArrayList<>();
    private ArrayList<TextView> nameViewList = new ArrayList<>();
    private ArrayList<ImageView> imageViewList = new ArrayList<>();

    /**
     * 动态创建筛选控件
     */
    private void buildFilters() {
        // Each pass also makes filterLayout visible and re-applies the same grid margins, so the
        // result is the same however many conditions there are.
        for (int i = 0; i < conditions.size(); i++) {
            filterLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams gridViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                    , RelativeLayout.LayoutParams.MATCH_PARENT);
            // Margins scale with the screen and are truncated by the int cast. Example: width 1080
            // gives 1080 × 0.01389 ≈ 15.0 → 15 px on each side; height 1920 gives 1920 × 0.1328 ≈
            // 254.98 → 254 px at the top.
            gridViewParams.setMargins((int) (ImagePicker.getScreenWidth() * 0.01389f)
                    , (int) (ImagePicker.getScreenHeight() * 0.1328f)
                    , (int) (ImagePicker.getScreenWidth() * 0.01389f)
                    , 0);
            gridView.setLayoutParams(gridViewParams);

            // Type "1" sends the condition to the shared searchGridView; any other value, null
            // included, gets the list inside its own inflated header.
            final String type = conditions.get(i).getType();

            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    , LinearLayout.LayoutParams.MATCH_PARENT
                    , 1.0f);
            filterItemView = LayoutInflater.from(this).inflate(R.layout.video_more_type, null);
            filterItemView.setLayoutParams(itemParams);
            NonScrollListView listView = null;
            if (type == null || !"1".equals(type)) {
                // searchIndex holds the value from the current pass when it is given to the
                // adapters below. Example: conditions typed ["0", "1"] give the first list adapter
                // -1 and the grid adapter 1.
                searchIndex = -1;
                listView = (NonScrollListView) filterItemView.findViewById(R.id.video_filter_listView);
                listViews.add(listView);
            } else {
                searchIndex = i;
                // Taken from the activity layout rather than the header, so every type-"1"
                // condition points at the same grid, and the listener and adapter set last are the
                // ones in effect.
                searchGridView = (NonScrollGridView) findViewById(R.id.videolist_search_gridView);
            }

            final TextView nameView = (TextView) filterItemView.findViewById(R.id.video_filter_name);
            nameView.setText(conditions.get(i).getName());
            nameViewList.add(nameView);

            final ImageView imageView = (ImageView) filterItemView.findViewById(R.id.video_filter_image);
            imageViewList.add(imageView);
            filterItemLayout = (RelativeLayout) filterItemView.findViewById(R.id.video_filter_layout);
            // Null for type-"1" headers; the click handler reads it only in the other branch.
            final NonScrollListView currentList = listView;
            // Toggles this header's dropdown. Opening first hides every list and resets every
            // label and arrow, then highlights this header and fades the mask in; closing hides
            // only this dropdown and fades the mask out.
            filterItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (type != null && "1".equals(type)) {
                        if (searchGridView.isShown()) {
                            searchGridView.setVisibility(View.GONE);
                            nameView.setTextColor(Color.BLACK);
                            imageView.setImageResource(R.drawable.choose_black);
                            maskView.startAnimation(fadeOutAnimation);
                            maskView.setVisibility(View.GONE);
                        } else {
                            for (int i = 0; i < listViews.size(); i++) {
                                listViews.get(i).setVisibility(View.GONE);
                            }
                            for (int i = 0; i < nameViewList.size(); i++) {
                                nameViewList.get(i).setTextColor(Color.BLACK);
                                imageViewList.get(i).setImageResource(R.drawable.choose_black);
                            }
                            searchGridView.setVisibility(View.VISIBLE);
                            nameView.setTextColor(0xfff83e3f);
                            imageView.setImageResource(R.drawable.choose_red);
                            maskView.startAnimation(fadeInAnimation);
                            maskView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (currentList.isShown()) {
                            currentList.setVisibility(View.GONE);
                            nameView.setTextColor(Color.BLACK);
                            imageView.setImageResource(R.drawable.choose_black);
                            maskView.startAnimation(fadeOutAnimation);
                            maskView.setVisibility(View.GONE);
                        } else {
                            for (int i = 0; i < listViews.size(); i++) {
                                listViews.get(i).setVisibility(View.GONE);
                            }
                            for (int i = 0; i < nameViewList.size(); i++) {
                                nameViewList.get(i).setTextColor(Color.BLACK);
                                imageViewList.get(i).setImageResource(R.drawable.choose_black);
                            }
                            // searchGridView is assigned only once a type-"1" condition has been
                            // built, so it may still be null here.
                            if (searchGridView != null) {
                                searchGridView.setVisibility(View.GONE);
                            }
                            currentList.setVisibility(View.VISIBLE);
                            nameView.setTextColor(0xfff83e3f);
                            imageView.setImageResource(R.drawable.choose_red);
                            maskView.startAnimation(fadeInAnimation);
                            maskView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            ArrayList<VideoConditionValue> values = conditions.get(i).getVideoConditionValues();

            final String conditionKey = conditions.get(i).getParamName();
            if (listView != null) {
                final NonScrollListView finalListView = listView;
                final ArrayList<VideoConditionValue> finalValues = values;
                // Relabels the header with the chosen value, moves the check mark and highlight to
                // the chosen row, closes the dropdown, and reloads from the first page. Row
                // lookups use parent.getChildAt with adapter positions, so every row must be a
                // laid-out child at its own position.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        nameView.setText(finalValues.get(position).getName());
                        finalListView.setVisibility(View.GONE);
                        for (int i = 0; i < parent.getCount(); i++) {
                            ImageView chooseView = (ImageView) parent.getChildAt(i).findViewById(R.id.spinner_item_choose);
                            TextView textView = (TextView) parent.getChildAt(i).findViewById(R.id.spinner_item_content);
                            textView.setTextColor(Color.BLACK);
                            chooseView.setVisibility(View.GONE);
                        }
                        ImageView chooseView = (ImageView) parent.getChildAt(position).findViewById(R.id.spinner_item_choose);
                        chooseView.setVisibility(View.VISIBLE);
                        TextView textView = (TextView) parent.getChildAt(position).findViewById(R.id.spinner_item_content);
                        textView.setTextColor(0xfff83e3f);
                        nameView.setTextColor(Color.BLACK);
                        imageView.setImageResource(R.drawable.choose_black);
                        maskView.startAnimation(fadeOutAnimation);
                        maskView.setVisibility(View.GONE);
                        // Zeroing paging makes the reload replace the list rather than append to
                        // it.
                        offset = 0;
                        pageSize = 0;

                        try {
                            // On a JSONException the trace is printed and the reload still runs
                            // with the previously stored conditions.
                            conditionParams.put(conditionKey, finalValues.get(position).getValue());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The search types 1 and 3 refine through search. Every other type
                        // reloads through video/list.json.
                        if (listType == 1 || listType == 3) {//查询
                            loadSearchVideos();
                        } else {
                            loadVideoList();
                        }
                    }
                });
            }
            if (type != null && "1".equals(type)) {
                final ArrayList<VideoConditionValue> finalValues1 = values;
                searchGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Same flow as the list handler, applied to the shared grid.
                        nameView.setText(finalValues1.get(position).getName());
                        searchGridView.setVisibility(View.GONE);
                        for (int i = 0; i < parent.getCount(); i++) {
                            ImageView chooseView = (ImageView) parent.getChildAt(i).findViewById(R.id.spinner_item_choose);
                            TextView textView = (TextView) parent.getChildAt(i).findViewById(R.id.spinner_item_content);
                            textView.setTextColor(Color.BLACK);
                            chooseView.setVisibility(View.GONE);
                        }
                        ImageView chooseView = (ImageView) parent.getChildAt(position).findViewById(R.id.spinner_item_choose);
                        chooseView.setVisibility(View.VISIBLE);
                        TextView textView = (TextView) parent.getChildAt(position).findViewById(R.id.spinner_item_content);
                        textView.setTextColor(0xfff83e3f);
                        nameView.setTextColor(Color.BLACK);
                        imageView.setImageResource(R.drawable.choose_black);
                        maskView.startAnimation(fadeOutAnimation);
                        maskView.setVisibility(View.GONE);
                        offset = 0;
                        pageSize = 0;

                        try {
                            conditionParams.put(conditionKey, finalValues1.get(position).getValue());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (listType == 1 || listType == 3) {//查询
                            loadSearchVideos();
                        } else {
                            loadVideoList();
                        }
                        // For categories the page title also follows the value picked in the grid.
                        if (listType == 5) {
                            titleView.setText(finalValues1.get(position).getName());
                        }
                    }
                });
            }
            if (type != null && "1".equals(type)) {
                // Adapters are created after the listeners; each receives the whole condition and
                // the searchIndex value from this pass.
                searchAdapter = new ConditionAdapter(VideoListActivity.this, conditions.get(i), searchIndex);
                searchGridView.setAdapter(searchAdapter);
            }
            if (listView != null) {
                filterAdapter = new ConditionAdapter(VideoListActivity.this, conditions.get(i), searchIndex);
                listView.setAdapter(filterAdapter);
            }
            // Headers are appended in condition order; each header's weight of 1.0 makes all
            // headers share filterLayout's space equally.
            filterLayout.addView(filterItemView);
        }
    }

    //筛选条件;
    private ArrayList<VideoCondition> conditions = new ArrayList<>();
    private int searchIndex = -1;

    /**
     * 查询视频列表
     */
    private void loadSearchVideos() {
        // Sends listType itself as the search type, so types 1 to 3 reach the server as distinct
        // values, with conditions added only once a filter has been picked.
        SearchVideoParam param = new SearchVideoParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setKeyword(keyword);
        param.setType(listType);
        param.setStart(offset);
        param.setLimit(pageSize);
        if (conditionParams.length() > 0) {
            param.setConditions(conditionParams.toString());
        }

        // The log line is written before the location fields are set, so the logged JSON lacks
        // province, city and area.
        Log.d("test", param.toJson().toString());

        param.setProvince(province);
        param.setCity(city);
        param.setArea(area);

        sendRequest(param.toJson().toString(), "search/videolist.json");
    }

    /**
     * 获取音频相关视频列表
     */
    private void loadMusicVideos() {
        // Sends musicId and title with paging; no filter conditions are included.
        AudioDetailParam param = new AudioDetailParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setMusicId(musicId);
        param.setTitle(title);
        param.setStart(offset);
        param.setLimit(pageSize);

        Log.d("test", param.toJson().toString());

        sendRequest(param.toJson().toString(), "video/getmusicvideos.json");
    }

    /**
     * 获取视频列表
     */
    private void loadVideoList() {
        // Used by types 4 and 5, and by filter picks for every non-search type; the keyword goes
        // out as the video type.
        VideoListParam param = new VideoListParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setVideoType(keyword);
        param.setStart(offset);
        param.setLimit(pageSize);
        if (conditionParams.length() > 0) {
            param.setCondition(conditionParams.toString());
        }

        Log.d("test", param.toJson().toString());

        sendRequest(param.toJson().toString(), "video/list.json");
    }

    /**
     * 获取推荐视频列表
     */
    private void loadRecommendVideos() {
        // Recommendations and friends' viewing use the same parameter class with a fixed type of 0
        // and differ only in the endpoint.
        HomeVideoListParam param = new HomeVideoListParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setStart(offset);
        param.setLimit(pageSize);
        param.setType(0);

        Log.d("test", param.toJson().toString());

        sendRequest(param.toJson().toString(), "video/recommendvideos.json");
    }

    /**
     * 获取朋友在看列表
     */
    private void loadFriendVideos() {
        HomeVideoListParam param = new HomeVideoListParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setStart(offset);
        param.setLimit(pageSize);
        param.setType(0);

        Log.d("test", param.toJson().toString());

        sendRequest(param.toJson().toString(), "video/friendvideos.json");
    }

    /**
     * Dispatches on the request path. Each cast must match the result class for that path. A null
     * result is dropped with no toast.
     */
    @Override
    protected void onTaskResult(NetRequest response) {
        // The refresh indicator is stopped after the switch as well, so it also ends on a null
        // result or a non-zero status code.
        if (response.result != null) {
            switch (response.extraPath) {
                case "search/videolist.json":
                    VideoRankDetailResult videoRankDetailResult = (VideoRankDetailResult) response.result;
                    if (videoRankDetailResult.bStatus.code == 0) {
                        showSearchResult(videoRankDetailResult);
                    } else {
                        Toast.makeText(VideoListActivity.this, videoRankDetailResult.bStatus.message, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "video/list.json":
                    VideoListResult videoListResult = (VideoListResult) response.result;
                    if (videoListResult.bStatus.code == 0) {
                        showVideoList(videoListResult);
                    } else {
                        Toast.makeText(VideoListActivity.this, videoListResult.bStatus.message, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Music results share VideoListResult and showVideoList with the list endpoint, so
                // they also replace or append into videos.
                case "video/getmusicvideos.json":
                    VideoListResult musicVideoResult = (VideoListResult) response.result;
                    if (musicVideoResult.bStatus.code == 0) {
                        showVideoList(musicVideoResult);
                    } else {
                        Toast.makeText(VideoListActivity.this, musicVideoResult.bStatus.message, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "video/recommendvideos.json":
                    CourseVideoListResult recommendResult = (CourseVideoListResult) response.result;
                    if (recommendResult.bStatus.code == 0) {
                        showRecommendResult(recommendResult);
                    } else {
                        Toast.makeText(VideoListActivity.this, recommendResult.bStatus.message, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "video/friendvideos.json":
                    VideoFriendLookListResult videoFriendLookListResult = (VideoFriendLookListResult) response.result;
                    if (videoFriendLookListResult.bStatus.code == 0) {
                        showFriendResult(videoFriendLookListResult);
                    } else {
                        Toast.makeText(VideoListActivity.this, videoFriendLookListResult.bStatus.message, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
        // The show methods may already have completed the refresh; the isRefreshing check keeps it
        // from being completed twice.
        if (gridView.isRefreshing()) {
            gridView.onRefreshComplete();
        }
    }

    @Override
    protected void onTaskError(int type, int errorCode) {
        // Only ends the refresh animation; offset and pageSize are left as they were, so the next
        // trigger requests the same page again.
        if (gridView.isRefreshing()) {
            gridView.onRefreshComplete();
        }
    }

    /**
     * 展示查询结果
     */
    private void showSearchResult(VideoRankDetailResult result) {
        // Every offset check reads the offset the request was sent with, because it is overwritten
        // only at the end. Page 0 replaces the list and may build filters once; later pages append
        // only non-empty results. The empty view follows the total list size.
        if (result != null) {
            if (offset == 0) {
                videos.clear();
                videos.addAll(result.videoArrayList);
                videoAdapter.notifyDataSetChanged();
            }
            if (offset == 0) {
                if (result.conditions.size() > 0 && conditionsPending) {
                    conditions.clear();
                    conditions.addAll(result.conditions);
                    buildFilters();
                    conditionsPending = false;
                }
            }
            if (offset > 0) {
                if (result.videoArrayList.size() > 0) {
                    videos.addAll(result.videoArrayList);
                    videoAdapter.notifyDataSetChanged();
                }
            }
            if (videos.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            // Whatever start and limit the server returns drive the next request; if start comes
            // back 0, the next last-item trigger replaces the list instead of appending.
            offset = result.start;
            pageSize = result.limit;
            if (gridView.isRefreshing()) {
                gridView.onRefreshComplete();
            }
        }
    }

    /**
     * 展示列表结果
     */
    private void showVideoList(VideoListResult result) {
        // Serves both the list and the music endpoints. Page 0 replaces the list and, the first
        // time conditions arrive, builds the filter headers; later pages append only when
        // non-empty.
        if (result != null) {
            if (offset == 0) {
                videos.clear();
                videos.addAll(result.videos);
                videoAdapter.notifyDataSetChanged();
            }
            if (offset > 0) {
                if (result.videos.size() > 0) {
                    videos.addAll(result.videos);
                    videoAdapter.notifyDataSetChanged();
                }
            }
            if (offset == 0) {
                if (result.conditions.size() > 0 && conditionsPending) {
                    conditions.clear();
                    conditions.addAll(result.conditions);
                    buildFilters();
                    conditionsPending = false;
                }
            }
            if (videos.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            offset = result.start;
            pageSize = result.limit;
            if (gridView.isRefreshing()) {
                gridView.onRefreshComplete();
            }
        }
    }

    /**
     * 展示推荐结果
     */
    private void showRecommendResult(CourseVideoListResult result) {
        // Same replace-or-append flow as the other show methods, but with no condition handling,
        // so recommendations never get filter headers.
        if (result != null) {
            if (offset == 0) {
                videos.clear();
                videos.addAll(result.videoList);
                videoAdapter.notifyDataSetChanged();
            }
            if (offset > 0) {
                if (result.videoList.size() > 0) {
                    videos.addAll(result.videoList);
                    videoAdapter.notifyDataSetChanged();
                }
            }
            if (videos.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            offset = result.start;
            pageSize = result.limit;
            if (gridView.isRefreshing()) {
                gridView.onRefreshComplete();
            }
        }
    }

    /**
     * 展示朋友在看结果
     */
    private void showFriendResult(VideoFriendLookListResult result) {
        // Works on friendVideos and friendLookAdapter, which exist only for type 7; otherwise it
        // follows the same paging rules as the other show methods.
        if (result != null) {
            if (offset == 0) {
                friendVideos.clear();
                friendVideos.addAll(result.friendVideos);
                friendLookAdapter.notifyDataSetChanged();
            }
            if (offset > 0) {
                if (result.friendVideos.size() > 0) {
                    friendVideos.addAll(result.friendVideos);
                    friendLookAdapter.notifyDataSetChanged();
                }
            }
            if (friendVideos.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            offset = result.start;
            pageSize = result.limit;
            if (gridView.isRefreshing()) {
                gridView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The back button closes the activity; the mask closes every dropdown, resets every header
        // label and arrow, and fades out.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.videolist_gridView_black:
                for (int i = 0; i < listViews.size(); i++) {
                    listViews.get(i).setVisibility(View.GONE);
                }
                for (int i = 0; i < nameViewList.size(); i++) {
                    nameViewList.get(i).setTextColor(Color.BLACK);
                    imageViewList.get(i).setImageResource(R.drawable.choose_black);
                }
                if (searchGridView != null) {
                    searchGridView.setVisibility(View.GONE);
                }
                maskView.startAnimation(fadeOutAnimation);
                maskView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause ends the page under the same suffixed name, so each start and end pair up for
        // the analytics session.
        AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName() + analyticsSuffix);
        AnalyticsHelper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName() + analyticsSuffix);
        AnalyticsHelper.getInstance().onPause(this);
    }
}
