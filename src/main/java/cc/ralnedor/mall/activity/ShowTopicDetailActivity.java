/*
 * Displays one show topic: a header with the topic's image, name, counts and description sits
 * above a pull-to-refresh list of that topic's shows, which can be sorted by time or by heat. The
 * topic arrives as a serialized intent extra and is bound to the header at once. It is fetched
 * again each time the list is pulled down. Every request goes out through sendRequest with a path,
 * and onTaskResult routes each reply back by that same path to a handler that updates the list,
 * the header or a dialog. Shows the user acts on are kept in showMap by id, so later replies and
 * results from the detail screen update the same objects the adapter draws. Follow and praise taps
 * change the item at once, and the server reply then sets the state it reports.
 */
package cc.ralnedor.mall.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.adapter.ConditionAdapter;
import cc.ralnedor.mall.adapter.ShowListAdapter;
import cc.ralnedor.mall.compat.share.ShareDialogHelper;
import cc.ralnedor.mall.entity.show.Show;
import cc.ralnedor.mall.entity.show.ShowShare;
import cc.ralnedor.mall.entity.show.ShowTopic;
import cc.ralnedor.mall.entity.video.VideoCondition;
import cc.ralnedor.mall.entity.video.VideoConditionValue;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.param.ShareParam;
import cc.ralnedor.mall.param.ShowListByTopicParam;
import cc.ralnedor.mall.param.ShowPraiseParam;
import cc.ralnedor.mall.param.ShowTopicDetailParam;
import cc.ralnedor.mall.param.UserFollowParam;
import cc.ralnedor.mall.result.ShareResult;
import cc.ralnedor.mall.result.ShowFavoriteResult;
import cc.ralnedor.mall.result.ShowListByTopicResult;
import cc.ralnedor.mall.result.ShowPraiseResult;
import cc.ralnedor.mall.result.ShowTopicDetailResult;
import cc.ralnedor.mall.result.UserFollowResult;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.ToastUtils;
import cc.ralnedor.mall.utils.ShareApiHelper;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.views.NonScrollListView;
import cc.ralnedor.mall.views.CoinRewardDialog;
import cc.ralnedor.mall.views.item.ShowItemView;

import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the sort tab and the dropdown backdrop, which is why onClick is
 * overridden further down.
 */
public class ShowTopicDetailActivity extends BaseActivity {
    /**
     * Topic passed in by the caller. Its id drives every topic and list request, and it is handed
     * on unchanged to NewShowActivity when the user publishes.
     */
    private ShowTopic showTopic;

    private ImageView topicImage;
    private TextView showCountText;
    private TextView joinCountText;
    private TextView topicNameText;
    private TextView topicDescText;
    /**
     * Backing list of the adapter. It is a LinkedList so that a newly published show can be put
     * first with addFirst, and its elements are cast to Show wherever they are read.
     */
    private LinkedList<Object> shows;
    private PullToRefreshListView pullRefreshListView;
    private ImageButton backButton;
    private Button publishButton;
    private TextView moreText;
    private RelativeLayout moreTopicLayout;
    private LinearLayout tabsConditionLayout;
    /**
     * 列表条件布局
     */
    private LinearLayout conditionLayout;
    /**
     * 条件列表数据适配器
     */
    private ConditionAdapter conditionAdapter;
    /**
     * 筛选条件值
     */
    private TextView conditionText;
    private ShowListAdapter showAdapter;
    /**
     * Full-screen overlay laid over the content in onCreate. It is shown while the topic detail
     * request runs and hidden when any reply comes back.
     */
    private RelativeLayout progressBar;
    /**
     * 排序
     */
    private VideoCondition videoCondition;
    /**
     * Shows the user has acted on, keyed by show id. Reply handlers and onActivityResult look
     * items up here instead of scanning shows. It is emptied together with shows when a refresh
     * replaces the list, so it only holds items of the current list.
     */
    private Map<Integer, Show> showMap = new HashMap<Integer, Show>();
    /**
     * 列表条件列表视图
     */
    private NonScrollListView conditionListView = null;
    /**
     * Topic header inflated in onCreate and added to the list as a header row, so it scrolls
     * together with the shows.
     */
    private LinearLayout headerView;
    /**
     * 分享
     */
    private UMShareAPI shareApi = null;
    /**
     * 参数
     */
    private int start;
    /**
     * limit and start are copied from each list reply and sent back unchanged in the next list
     * request; both are 0 until the first reply arrives.
     */
    private int limit;
    /**
     * Position of the chosen sort row, sent as the sort type: 0 for time order and 1 for heat
     * order, matching the order in which initSortConditions builds the rows.
     */
    private int sortIndex;
    /**
     * Read once here and subtracted from the header's window position when the sort dropdown is
     * placed.
     */
    private int statusBarHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features can't be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.show_topic_detail);
        // Kept so that onActivityResult can forward every result to the share SDK.
        shareApi = ShareApiHelper.getInstance().getShareApi(this);
        ImagePicker.setTransparent(this);
        statusBarHeight = ImagePicker.getStatusBarHeight();
        // The caller must supply a "bundle" extra holding the topic under "showTopic"; without it
        // this line, or the getId calls in the requests, throw.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        showTopic = (ShowTopic) bundle.getSerializable("showTopic");
        // progressBar is still null on a fresh create, so the overlay is inflated here;
        // addContentView then lays it over the whole screen on top of the main layout.
        if (progressBar == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            progressBar = (RelativeLayout) inflater
                    .inflate(R.layout.web_brower_progress_bar, null);
        }
        addContentView(progressBar, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        LayoutInflater inflater = LayoutInflater.from(this);
        headerView = (LinearLayout) inflater.inflate(
                R.layout.show_topic_detail_header, null);
        topicImage = (ImageView) headerView.findViewById(R.id.show_topic_img);
        showCountText = (TextView) headerView
                .findViewById(R.id.textview_show_count);
        joinCountText = (TextView) headerView
                .findViewById(R.id.textview_join_count);
        topicNameText = (TextView) headerView
                .findViewById(R.id.text_show_topic_name);
        topicDescText = (TextView) headerView
                .findViewById(R.id.text_show_topic_desc);
        moreTopicLayout = (RelativeLayout) headerView
                .findViewById(R.id.relative_more_topic);
        tabsConditionLayout = (LinearLayout) headerView
                .findViewById(R.id.tabs_conditionLayout);
        // Taps on the sort tab reach onClick below, which opens or closes the dropdown.
        tabsConditionLayout.setOnClickListener(this);
        conditionText = (TextView) headerView
                .findViewById(R.id.label_detail_condition_text);
        // The dropdown list and its backdrop come from the activity layout, not from the header,
        // so they stay put while the list scrolls.
        conditionListView = (NonScrollListView) this
                .findViewById(R.id.label_detail_condition_listView);
        conditionLayout = (LinearLayout) this
                .findViewById(R.id.label_detail_condition_layout);
        // Tapping the backdrop closes the dropdown through onClick.
        conditionLayout.setOnClickListener(this);
        pullRefreshListView = (PullToRefreshListView) this
                .findViewById(R.id.listview_shows);
        // Pulling down reloads the topic and the first page; pulling up asks for the next page.
        pullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        refreshShows();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        loadMoreShows();
                    }
                });
        pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // shows is shared with the adapter, so every change made to it below is followed by
        // notifyDataSetChanged.
        shows = new LinkedList<Object>();
        showAdapter = new ShowListAdapter(shows, 1, this,
                new ShowItemView.ActionListener() {
                    @Override
                    public void onAction(View v, int position, Object data,
                                         int action) {
                        // Every item action carries its Show as data. The action code picks the
                        // handling: 3 follow, 2 or 4 open, 1 share, 5 praise, and 7 shows the
                        // author's zone link in a toast.
                        Show newShow = (Show) data;
                        //关注
                        if (3 == action) {
                            // Following needs a login. Without one the login screen opens with a
                            // prompt and no request is sent.
                            if (!UserSession
                                    .getInstance()
                                    .isLoggedIn()) {
                                UserSession
                                        .getInstance()
                                        .startLogin(ShowTopicDetailActivity.this,
                                                "登录才能关注哦",
                                                -1);
                            } else {
                                // Put into showMap before the request, so the reply and any later
                                // result can find this object.
                                showMap.put(newShow.getId(),
                                        newShow);
                                int userId = UserSession
                                        .getInstance()
                                        .getUserId();
                                UserFollowParam params = new UserFollowParam();
                                params.setShowId(newShow.getId());
                                params.setUserId(userId);
                                params.setFollowUId(newShow.getUserId());
                                params.setFrom(1);
                                sendRequest(
                                        params.toJson()
                                                .toString(),
                                        "uc/follow.json");
                                // The item is flipped at once, before the reply arrives: a follow
                                // status of 0 sets attention to 1, and any other value sets it to
                                // 0. onUserFollowResult later applies the server's value to every
                                // show by that user.
                                newShow.setIfAttention((newShow.getFollowStatus() == 0) ? 1 : 0);
                                showAdapter.notifyDataSetChanged();
                            }
                        } else {
                            //打开详情
                            if (2 == action
                                    || 4 == action) {
                                // Type 1 opens the show detail with request code 1, so
                                // onActivityResult can copy counts back. Type 2 plays the video
                                // and expects no result, so it is not put into showMap.
                                if (newShow.getType() == 1) {
                                    showMap.put(newShow.getId(),
                                            newShow);
                                    Intent intent = new Intent(
                                            ShowTopicDetailActivity.this,
                                            ShowDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("show",
                                            newShow);
                                    intent.putExtra("bundle", bundle);
                                    startActivityForResult(intent, 1);
                                } else if (newShow.getType() == 2) {
                                    Intent intent = new Intent(
                                            ShowTopicDetailActivity.this,
                                            MediaPlayerActivity.class);
                                    intent.putExtra("videoId",
                                            newShow.getVideoId());
                                    startActivity(intent);
                                }
                            } else if (1 == action) {
                                //分享
                                requestShareInfo(2,
                                        newShow.getId());
                            } else if (5 == action) {
                                //点赞
                                if (!UserSession
                                        .getInstance()
                                        .isLoggedIn()) {
                                    UserSession
                                            .getInstance()
                                            .startLogin(ShowTopicDetailActivity.this,
                                                    "登录才能点赞哦",
                                                    -1);
                                } else {
                                    // Only a show not yet praised sends a request, so tapping an
                                    // already praised show does nothing. The flag is set locally
                                    // at once, and onPraiseResult then applies the server's state
                                    // and display count.
                                    if (newShow.getIfPraised() != 1) {
                                        showMap.put(newShow.getId(),
                                                newShow);
                                        int userId = UserSession
                                                .getInstance()
                                                .getUserId();
                                        ShowPraiseParam params = new ShowPraiseParam();
                                        params.setShowId(newShow.getId());
                                        params.setUserId(userId);
                                        params.setShowUserId(newShow.getUserId());
                                        sendRequest(
                                                params.toJson()
                                                        .toString(),
                                                "show/showpraise.json");
                                        newShow
                                                .setIfPraised((newShow.getIfPraised() == 0) ? 1
                                                        : 0);
                                        showAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else if (7 == action) {
                                ToastUtils.show(ShowTopicDetailActivity.this,
                                        newShow.getUserZoneUrl(),
                                        Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });
        pullRefreshListView.setAdapter(showAdapter);
        pullRefreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        // Reaching the last row starts loading more. Switching to pull-from-end
                        // makes the refresh started by setRefreshing count as a pull up, which the
                        // listener routes to loadMoreShows. onShowListResult or onTaskError put
                        // the mode back to BOTH.
                        pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        pullRefreshListView.setRefreshing(false);
                    }
                });
        pullRefreshListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0,
                                            View arg1, int position, long id) {
                        // The first two list positions are treated as header rows, headerView
                        // being one of them. So position 2 maps to shows index 0, and smaller
                        // positions are ignored.
                        if ((position - 2) >= 0) {
                            Show newShow = (Show) shows
                                    .get(position - 2);
                            // Same routing as item actions 2 and 4: type 1 is tracked in showMap
                            // and opened for a result, while type 2 only plays the video.
                            if (newShow.getType() == 1) {
                                showMap.put(newShow.getId(),
                                        newShow);
                                Intent intent = new Intent(
                                        ShowTopicDetailActivity.this,
                                        ShowDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("show",
                                        newShow);
                                intent.putExtra("bundle", bundle);
                                startActivityForResult(intent, 1);
                            } else if (newShow.getType() == 2) {
                                Intent intent = new Intent(
                                        ShowTopicDetailActivity.this,
                                        MediaPlayerActivity.class);
                                intent.putExtra("videoId",
                                        newShow.getVideoId());
                                startActivity(intent);
                            }
                        }
                    }
                });
        pullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Any scroll hides the sort dropdown, because its margin was computed from where
                // the header was when the dropdown opened.
                if (conditionLayout.getVisibility() == View.VISIBLE) {
                    conditionLayout.setVisibility(View.GONE);
                }
            }
        });
        // setupButtons also binds the header with the topic from the intent, so the header shows
        // data before any reply.
        setupButtons();
        initSortConditions();
        ((ListView) pullRefreshListView.getRefreshableView())
                .addHeaderView(headerView);
        // Starts the first load. With the mode still BOTH this refresh counts as a pull down, so
        // refreshShows requests both the topic detail and the first page.
        pullRefreshListView.setRefreshing(false);

        // Paired with unregisterReceiver in onDestroy.
        registerNewShowReceiver();
    }

    /**
     * Shows a coin reward dialog for three seconds whenever the new-show broadcast arrives, taking
     * the amount and reason from the "text" and "coinReason" extras. It stays registered from
     * onCreate to onDestroy, so it also reacts while another screen is in front.
     */
    BroadcastReceiver newShowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CoinRewardDialog dialog = new CoinRewardDialog(ShowTopicDetailActivity.this);
            dialog.setCoin(intent.getStringExtra("text"));
            dialog.setReason(intent.getStringExtra("coinReason"));
            dialog.setDuration(3000L);
            dialog.show();
        }
    };

    /**
     * Reloads the header and asks for the list with request type 1, which onShowListResult treats
     * as a replacement of shows. It sends the start and limit from the last list reply, or 0
     * before any reply.
     */
    private void refreshShows() {
        requestTopicDetail();
        ShowListByTopicParam params = new ShowListByTopicParam();
        params.setRequestType(1);
        params.setLimit(limit);
        params.setStart(start);
        params.setTopicId(showTopic.getId());
        params.setUserId(UserSession.getInstance().getUserId());
        params.setSortType(sortIndex);
        sendRequest(params.toJson()
                .toString(), "show/listbytopic.json");
    }

    /**
     * Request type 2 makes onShowListResult append the reply to shows instead of replacing them.
     * The topic header is not reloaded, so progressBar is not shown for this request.
     */
    private void loadMoreShows() {
        ShowListByTopicParam params = new ShowListByTopicParam();
        params.setRequestType(2);
        params.setUserId(UserSession.getInstance().getUserId());
        params.setLimit(limit);
        params.setStart(start);
        params.setTopicId(showTopic.getId());
        params.setSortType(sortIndex);
        sendRequest(params.toJson()
                .toString(), "show/listbytopic.json");
    }

    private void setupButtons() {
        backButton = (ImageButton) this.findViewById(R.id.new_show_back);
        publishButton = (Button) this.findViewById(R.id.new_show_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowTopicDetailActivity.this.finish();
            }
        });
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing needs a login; otherwise the login prompt opens and no screen is
                // started.
                if (!UserSession.getInstance()
                        .isLoggedIn()) {
                    UserSession
                            .getInstance()
                            .startLogin(ShowTopicDetailActivity.this,
                                    "登录才能发布舞友秀哦",
                                    -1);
                } else {
                    Intent intent = new Intent(ShowTopicDetailActivity.this,
                            NewShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("showTopic", showTopic);
                    intent.putExtra("bundle", bundle);
                    // Request code 2: onActivityResult puts the show returned by NewShowActivity
                    // at the top of the list.
                    startActivityForResult(intent, 2);
                }
            }
        });
        moreText = (TextView) headerView.findViewById(R.id.more_text);
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the topic list with an empty bundle.
                Intent intent = new Intent(ShowTopicDetailActivity.this,
                        ShowTopicListActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        // Needs headerView inflated and the header fields found first, both of which onCreate does
        // before calling setupButtons.
        bindTopicHeader(showTopic);
    }

    /**
     * Each field is set only when its value is non-null and not blank, so a reply missing a field
     * keeps what the header already shows. A null topic changes nothing. The counts are strings
     * and are shown exactly as given.
     */
    private void bindTopicHeader(ShowTopic topic) {
        if (topic != null) {
            if (topic.getImageUrl() != null &&
                    topic.getImageUrl().trim().length() > 0) {
                ImageLoader.displayImage(topic.getImageUrl(),
                        topicImage);
            }
            if (topic.getName() != null
                    && topic.getName()
                    .trim()
                    .length() > 0) {
                topicNameText.setText(topic.getName());
            }
            if (topic.getJoinCount() != null
                    && topic.getJoinCount()
                    .trim()
                    .length() > 0) {
                joinCountText.setText(topic.getJoinCount());
            }
            if (topic.getShowCount() != null
                    && topic.getShowCount()
                    .trim()
                    .length() > 0) {
                showCountText.setText(topic.getShowCount());
            }
            if (topic.getDescription() != null
                    && topic.getDescription()
                    .trim()
                    .length() > 0) {
                topicDescText.setText(topic.getDescription());
            }
        }
    }

    /**
     * Builds the single sort condition with two rows, value "0" for time order and "1" for heat
     * order, starting on "0". The click handler uses the row position both as the selected value
     * string and as sortIndex, so the rows must stay in value order. Tapping the second row gives
     * position 1, selected value "1", sortIndex 1, the label "热度排序", and a full refresh.
     */
    private void initSortConditions() {
        videoCondition = new VideoCondition();
        videoCondition.setParamName("0");
        videoCondition.setName("排序");
        videoCondition
                .setSelectedValue("0");
        final ArrayList<VideoConditionValue> conditionValues = new ArrayList<VideoConditionValue>();
        VideoConditionValue conditionValue = new VideoConditionValue();
        conditionValue
                .setValue("0");
        conditionValue
                .setName("时间排序");
        conditionValues.add(conditionValue);
        conditionValue = new VideoConditionValue();
        conditionValue
                .setValue("1");
        conditionValue
                .setName("热度排序");
        conditionValues.add(conditionValue);
        videoCondition
                .setVideoConditionValues(conditionValues);
        conditionAdapter = new ConditionAdapter(this,
                videoCondition, 0);
        conditionListView.setAdapter(conditionAdapter);
        conditionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                videoCondition.setSelectedValue(""
                        + position);
                // The adapter redraws to mark the new row. The dropdown then closes at once,
                // without the fade used in onClick.
                conditionAdapter.notifyDataSetChanged();
                conditionLayout.setVisibility(View.GONE);
                conditionText
                        .setText(conditionValues.get(position)
                                .getName());
                sortIndex = position;
                // Goes through refreshShows, so the list is replaced in the new order rather than
                // appended to.
                refreshShows();
            }
        });
    }

    /**
     * Shows the overlay after queuing the request; onTaskResult hides it when any reply arrives,
     * including one with a null result.
     */
    private void requestTopicDetail() {
        ShowTopicDetailParam params = new ShowTopicDetailParam();
        params.setTopicId(showTopic.getId());
        sendRequest(params.toJson()
                .toString(), "show/showtopicbyid.json");
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * typeId and objectId name the resource, and the only caller here passes 2 with a show id. The
     * position value 9 is sent as is. The reply opens the share dialog in onTaskResult, and the
     * toast asks the user to wait in the meantime.
     */
    private void requestShareInfo(int typeId, int objectId) {
        ShareParam params = new ShareParam();
        params.setUserId(UserSession
                .getInstance()
                .getUserId());
        params.setResourceId(objectId);
        params.setResourceType(typeId);
        params.setResourcePosition(9);
        Log.d("test",
                params.toJson()
                        .toString());
        sendRequest(params.toJson()
                .toString(), "common/getshareinfo.json");
        showToast("正在获取分享信息，请稍后...");
    }

    private void registerNewShowReceiver() {
        // Action string a broadcast must carry to reach newShowReceiver.
        IntentFilter filter = new IntentFilter("cc.ralnedor.mall.action.newshow");
        registerReceiver(newShowReceiver, filter);
    }

    /**
     * Neither type nor errorCode is read, so whichever request failed, a refresh that is running
     * gets ended.
     */
    @Override
    protected void onTaskError(int type, int errorCode) {
        // A failed list request ends the refresh and restores both pull directions.
        if (pullRefreshListView.isRefreshing()) {
            pullRefreshListView.onRefreshComplete();
            pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    protected void onTaskResult(NetRequest response) {
        // A reply with no result only hides the overlay and reaches none of the handlers.
        if (response.result == null) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            // extraPath is the path that was given to sendRequest, so each case below matches one
            // request path.
            String tag = response.extraPath;
            switch (tag) {
                case "show/showtopicbyid.json":
                    onTopicDetailResult((ShowTopicDetailResult) response.result);
                    break;
                case "show/listbytopic.json":
                    ShowListByTopicResult showListByTopicResult = (ShowListByTopicResult) response.result;
                    onShowListResult(showListByTopicResult);
                    break;
                case "show/showfavorite.json":
                    onFavoriteResult((ShowFavoriteResult) response.result);
                    break;
                case "show/showpraise.json":
                    onPraiseResult((ShowPraiseResult) response.result);
                    break;
                case "uc/follow.json":
                    onUserFollowResult((UserFollowResult) response.result);
                    break;
                case "common/getshareinfo.json":
                    ShareResult shareResult = (ShareResult) response.result;
                    // A share reply without showShare shows the server's message instead of
                    // opening the dialog.
                    if (shareResult.showShare != null) {
                        ShowShare showShare = shareResult.showShare;
                        ShareDialogHelper.showShareDialog(showShare, this);
                    } else {
                        showToast(shareResult.bStatus.message);
                    }
                    break;
            }
            // Hidden after every reply with a result, whichever request it answers.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the server's message if it is not blank. It then sets attention on every show by
     * followUId, because one author can have several shows in the list: followType 1 sets 1, and
     * any other value sets 0. A followUId of 0 or less leaves the list unchanged.
     */
    private void onUserFollowResult(UserFollowResult result) {
        if (result != null) {
            String message = result.bStatus.message;
            if (message != null && message.trim().length() > 0) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT)
                        .show();
            }
            int followUId = result.followUId;
            if (followUId > 0) {
                int followType = (result.followType == 1) ? 1 : 0;
                for (Object data : shows) {
                    if (data instanceof Show) {
                        Show show = (Show) data;
                        if (show.getUserId() == followUId) {
                            show.setIfAttention(followType);
                        }
                    }
                }
                showAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The header is rebound only when the status code is 0 and a topic came back; otherwise the
     * current header stays as it is.
     */
    private void onTopicDetailResult(ShowTopicDetailResult result) {
        if (result != null && result.bStatus.code == 0 && result.showTopic != null) {
            bindTopicHeader(result.showTopic);
        }
    }

    /**
     * Updates only a show found in showMap, so only shows registered earlier change. favoriteType
     * 1 adds one favorite and marks the show, and 2 removes one and clears the mark; other values
     * change nothing but still redraw. For example, a show with 5 favorites and type 1 ends at 6,
     * marked as favorited.
     */
    private void onFavoriteResult(ShowFavoriteResult result) {
        if (result != null) {
            String message = result.bStatus.message;
            if (message != null && message.trim().length() > 0) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT)
                        .show();
            }
            int showId = result.showId;
            if (showId > 0) {
                Show show = showMap.get(showId);
                if (show != null) {
                    if (result.favoriteType == 1) {
                        show.setFavoriteCount(show.getFavoriteCount() + 1);
                        show.setIfFavorited(1);
                    } else if (result.favoriteType == 2) {
                        show.setFavoriteCount(show.getFavoriteCount() - 1);
                        show.setIfFavorited(0);
                    }
                    showAdapter
                            .notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Like onFavoriteResult, this updates only a show found in showMap: praiseType 1 marks it
     * praised and 2 clears the mark. The display count always comes from the reply and replaces
     * the state set locally on tap.
     */
    private void onPraiseResult(ShowPraiseResult result) {
        if (result != null) {
            String message = result.bStatus.message;
            if (message != null && message.trim().length() > 0) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT)
                        .show();
            }
            int showId = result.showId;
            if (showId > 0) {
                Show show = showMap.get(showId);
                if (show != null) {
                    if (result.praiseType == 1) {
                        show.setIfPraised(1);
                    } else if (result.praiseType == 2) {
                        show.setIfPraised(0);
                    }
                    show.setPraiseCountShow(result.praiseCountShow);
                    showAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * start and limit are saved from every reply and reused by the next refresh or load. Type 1
     * replaces shows and empties showMap, so no entry is left pointing at an item no longer
     * listed; type 2 appends at the end. Any other type leaves the data alone but still ends the
     * refresh. The mode goes back to BOTH, undoing the pull-from-end switch made when the last row
     * was reached.
     */
    private void onShowListResult(ShowListByTopicResult result) {
        int requestType = result.requestType;
        limit = result.limit;
        start = result.start;
        List<Show> resultShows = result.showList;
        if (1 == requestType) {
            shows.clear();
            showMap.clear();
            shows.addAll(resultShows);
        } else if (2 == requestType) {
            shows.addAll(resultShows);
        }
        showAdapter.notifyDataSetChanged();
        pullRefreshListView.onRefreshComplete();
        pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * Handles the two sort-menu views registered in onCreate; clicks from other views match no
     * case and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.label_detail_condition_layout:
                Animation outAnimation = AnimationUtils.loadAnimation(this,
                        R.anim.fade_out);
                conditionLayout.startAnimation(outAnimation);
                // The view is hidden 300 ms later, so the fade-out can play before the view
                // disappears.
                conditionLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        conditionLayout.setVisibility(View.GONE);
                    }
                }, 300);
                break;
            case R.id.tabs_conditionLayout:
                if (conditionLayout.getVisibility() == View.VISIBLE) {
                    // Closing reuses the backdrop's click case, so the fade-out runs the same way
                    // in both paths.
                    conditionLayout.performClick();
                } else {
                    int[] resultWindowLocation = new int[2];
                    moreTopicLayout.getLocationInWindow(resultWindowLocation);
                    // Places the dropdown below the header's more-topic row: the row's window y,
                    // minus the status bar, plus a fixed 144 pixels. With the row at y 400 and a
                    // 60-pixel status bar, the top margin is 484.
                    int marginTop = resultWindowLocation[1] - statusBarHeight + 144;
                    // The cast holds only while conditionLayout sits inside a RelativeLayout
                    // parent.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) conditionLayout.getLayoutParams();
                    params.setMargins(0, marginTop, 0, 0);
                    conditionLayout.setLayoutParams(params);
                    conditionLayout.setVisibility(View.VISIBLE);
                    Animation inAnimation = AnimationUtils.loadAnimation(this,
                            R.anim.fade_in);
                    conditionLayout.startAnimation(inAnimation);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are reported under the class's simple name, paired between onResume
        // and onPause.
        AnalyticsHelper.getInstance()
                .onPageStart(this.getClass()
                        .getSimpleName());
        AnalyticsHelper.getInstance()
                .onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.getInstance()
                .onPageEnd(this.getClass()
                        .getSimpleName());
        AnalyticsHelper.getInstance()
                .onPause(this);
    }

    /**
     * Puts a show at the head of the list without adding it to showMap. It does nothing while
     * shows is null, which is only the case before onCreate sets it.
     */
    public void addShow(Show show) {
        if (shows != null) {
            shows.addFirst(show);
            showAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Matching goes through Show.equals via LinkedList.contains and remove, and only the first
     * equal element is removed. showMap is left untouched.
     */
    public void removeShow(Show show) {
        if (shows != null && shows.contains(show)) {
            shows.remove(show);
            showAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Forwarded first, for every result, so the share SDK gets its callbacks even when the
        // result is not OK or belongs to neither case below.
        shareApi.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                // From ShowDetailActivity: btype 1 copies counts and states back onto the tracked
                // object, and btype 2 removes the show from the list.
                case 1:
                    if (data != null) {
                        Bundle bundle = data.getBundleExtra("bundle");
                        Show resultShow = (Show) bundle
                                .getSerializable("show");
                        int type = bundle.getInt("btype");
                        if (type == 1) {
                            if (resultShow != null) {
                                // The show was put into showMap before the detail screen opened,
                                // so this lookup finds the object the list draws.
                                Show targetShow = showMap.get(resultShow.getId());
                                targetShow.setCommentCount(resultShow.getCommentCount());
                                targetShow.setPraiseCountShow(resultShow.getPraiseCountShow());
                                targetShow.setPraiseCount(resultShow.getPraiseCount());
                                targetShow.setFavoriteCount(resultShow.getFavoriteCount());
                                targetShow.setIfPraised(resultShow.getIfPraised());
                                // The favorited mark is taken from the returned show's favorite
                                // status.
                                targetShow.setIfFavorited(resultShow.getFavoriteStatus());
                                // A changed follow status is applied to every show by that author,
                                // not only to this one.
                                if (targetShow.getFollowStatus() != resultShow.getFollowStatus()) {
                                    updateShowFollowStatus(targetShow.getUserId(), resultShow.getFollowStatus());
                                }
                                showAdapter
                                        .notifyDataSetChanged();
                            }
                        } else if (type == 2) {
                            if (resultShow != null) {
                                removeShow(resultShow);
                                showAdapter
                                        .notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                // From NewShowActivity: the published show goes to the top of the list.
                case 2:
                    Bundle bundle = data.getBundleExtra("bundle");
                    Show resultShow = (Show) bundle.getSerializable("show");
                    if (resultShow != null) {
                        addShow(resultShow);
                    }
                    break;
            }
        }
    }


    /**
     * Sets the given follow status as attention on every show whose author is uId, then redraws
     * the list once.
     */
    private void updateShowFollowStatus(int uId, int followStatus) {
        for (Object data : shows) {
            if (data instanceof Show) {
                Show show = (Show) data;
                if (show.getUserId() == uId) {
                    show.setIfAttention(followStatus);
                }
            }
        }
        showAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(newShowReceiver);
    }
}
