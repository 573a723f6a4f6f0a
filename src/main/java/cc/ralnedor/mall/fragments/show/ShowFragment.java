/*
 * Drives a feed screen that shows a topic banner header above a pull-to-refresh list of shows, or
 * a list of suggested users to follow when the follow page has no shows. A refresh calls
 * requestTopicBanner, whose reply in onNetResult rebuilds the header through applyTopicBanner and
 * then asks for the first page of the list. List pages arrive in applyShowList, and loadMore asks
 * for later pages using the limit, start and startTime echoed by the previous reply. Each request
 * goes out through sendRequest, and its reply comes back as a message on this fragment's handler,
 * which routes it by path. Row taps go through one ActionListener in initAdapter, which sends
 * follow, praise and share requests or opens other screens; the replies update the Show objects
 * kept in showsById before the shared items list is redrawn.
 */
package cc.ralnedor.mall.fragments.show;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.LabelDetailActivity;
import cc.ralnedor.mall.activity.MediaPlayerActivity;
import cc.ralnedor.mall.activity.PrivateLetterDetailActivity;
import cc.ralnedor.mall.activity.ShowDetailActivity;
import cc.ralnedor.mall.activity.ShowTopicDetailActivity;
import cc.ralnedor.mall.activity.ShowTopicListActivity;
import cc.ralnedor.mall.adapter.BannerAdapter;
import cc.ralnedor.mall.adapter.ShowListAdapter;
import cc.ralnedor.mall.compat.share.ShareDialogHelper;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.entity.show.Show;
import cc.ralnedor.mall.entity.show.ShowDetailPraise;
import cc.ralnedor.mall.entity.show.ShowShare;
import cc.ralnedor.mall.entity.show.ShowTopic;
import cc.ralnedor.mall.fragments.BaseFragment;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.mall.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.param.ShareParam;
import cc.ralnedor.mall.param.ShowListParam;
import cc.ralnedor.mall.param.ShowPraiseParam;
import cc.ralnedor.mall.param.ShowRecommentFollowListParam;
import cc.ralnedor.mall.param.ShowTopicBannerParam;
import cc.ralnedor.mall.param.UserFollowParam;
import cc.ralnedor.mall.result.ShareResult;
import cc.ralnedor.mall.result.ShowFavoriteResult;
import cc.ralnedor.mall.result.ShowListResult;
import cc.ralnedor.mall.result.ShowPraiseResult;
import cc.ralnedor.mall.result.ShowRecommentFollowResult;
import cc.ralnedor.mall.result.ShowTopicBannerResult;
import cc.ralnedor.mall.result.UserFollowResult;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.user.UserJsonParser;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.utils.ToastUtils;
import cc.ralnedor.mall.views.DecoratorViewPager;
import cc.ralnedor.mall.views.GuideView;
import cc.ralnedor.mall.views.NonScrollGridView;
import cc.ralnedor.mall.views.item.ShowBannerItemView;
import cc.ralnedor.mall.views.item.ShowItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fragment whose pageType picks the feed. The value is sent as the sort type and list type, 3 also
 * reads and writes cached replies, and 4 switches to suggested follows when the first page comes
 * back empty.
 */
public class ShowFragment extends BaseFragment {

    private RelativeLayout loadingView;
    private RelativeLayout contentContainer;
    private LinearLayout errorView;

    private View rootView;
    /**
     * Index into items, not the list position, of the row last tapped or commented on.
     * onActivityResult turns it back into a visible child index to anchor the praise guide.
     */
    private int clickedPosition;
    private PullToRefreshListView listView;
    /**
     * Public so the owner can set it; the cache branch in onCreateView only sees a value set
     * before the view is created.
     */
    public int pageType = 1;

    /**
     * Backing list shared with ShowListAdapter, so it is changed in place and then followed by
     * notifyDataSetChanged. It holds Show rows, ShowDetailPraise rows in suggested-follow mode,
     * and a single null after a failed first load.
     */
    private LinkedList<Object> items;
    /**
     * Shows the user has acted on, keyed by show id, so that follow, praise, favorite and
     * detail-screen replies, which carry only an id, can find the object to update. It is cleared
     * whenever a first page replaces items.
     */
    private Map<Integer, Show> showsById = new HashMap<Integer, Show>();
    private ShowTopicBannerResult bannerResult = null;
    private ShowListResult listResult = null;
    /**
     * Set by the owner to make onCreateView start a request straight away.
     */
    public boolean pendingLoad = false;

    /**
     * True until the first list page has been applied; refreshIfFirstLoad only sends a request
     * while it holds.
     */
    private boolean firstLoad = true;

    /**
     * Paging cursor copied from the last list or suggested-follow reply and sent back by loadMore.
     * requestTopicBanner resets it to 0, 0 and empty so the chained first-page request starts
     * over.
     */
    private int limit;
    private int start;
    private String startTime;

    /**
     * First visible position from the previous onScroll call, compared with the current one to
     * tell scrolling up from scrolling down.
     */
    private int lastFirstVisible = 0;

    private ShowListAdapter adapter;

    private RelativeLayout topicHeader;
    private String showNotice;
    private String showNoticeUrl;
    private RelativeLayout topicLayout;
    private NonScrollGridView topicGrid;
    private DecoratorViewPager bannerPager;

    private LinearLayout dotsContainer;
    private ImageView backToTopButton;
    /**
     * False from a back-to-top tap until the list reaches position 0; while it is false, each
     * scroll callback repeats scrollListToTop.
     */
    private boolean backToTopEnabled = true;

    private ArrayAdapter topicAdapter;
    /**
     * Full topic list from the last banner reply. The grid shows only the first three, titled in
     * topicTitles, plus a final 'more' cell.
     */
    public List<ShowTopic> topics = new ArrayList<ShowTopic>();
    private ArrayList<String> topicTitles = new ArrayList<String>();
    private int selectedIndex = -1;

    /**
     * Whether loadMore asks for suggested follows instead of shows. It starts true and is set on
     * every list reply by applyShowList.
     */
    private boolean showingRecommend = true;

    private View followEmptyHeader;
    private TextView followEmptyText;
    /**
     * Holds showPraiseCount, the number of praises counted toward hiding the praise guide.
     */
    private SharedPreferences preferences;

    /**
     * Once onActivityResult sets it to false, this class never sets it back to true.
     */
    private boolean canShowPraiseGuide = true;
    private GuideView guideView;

    /**
     * Created without an explicit Looper, so it binds to the thread that builds the fragment. It
     * also runs the banner auto-slide task.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 1001 carries the finished request for onNetResult. 1002 is the failure path.
                case 1001:
                    onNetResult((NetRequest) msg.obj);
                    break;
                case 1002:
                    // 请求失败
                    if (loadingView.getVisibility() == View.VISIBLE) {
                        loadingView.setVisibility(View.GONE);
                    }
                    if (listView.isRefreshing()) {
                        listView.onRefreshComplete();
                    }
                    // Adds one null row and redraws only when the list is still empty; a failed
                    // later page leaves the rows already shown untouched.
                    if (items == null || items.size() <= 0) {
                        items.add(null);
                        // the adapter is made with the first banner, which may be what failed
                        initAdapter();
                        adapter.notifyDataSetChanged();
                    }
                    // Shown for every failure, including a failed next page.
                    Toast.makeText(getActivity(), "请求数据失败!", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Requests answer on this fragment's own handler (sendRequest uses messageHandler).
        messageHandler = handler;
        ImagePicker.init(getActivity());
        // The UserData preferences hold showPraiseCount, which the praise action writes and
        // onActivityResult reads.
        preferences = getActivity().getApplicationContext().getSharedPreferences("UserData", Context.MODE_MULTI_PROCESS);

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_show_new, container, false);
        contentContainer = (RelativeLayout) rootView.findViewById(R.id.linear_fragment);

        // The loading and error views are kept across view recreation. Each is detached from its
        // previous parent first, because addView throws IllegalStateException for a view that
        // still has a parent.
        if (loadingView == null) {
            loadingView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.web_brower_progress_bar, null);
        }
        if (loadingView.getParent() != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }

        if (errorView == null) {
            errorView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.error_view, null);
        }
        if (errorView.getParent() != null) {
            ((ViewGroup) errorView.getParent()).removeView(errorView);
        }

        // The error view is added before the loading view, so in this container the loading view
        // is drawn on top of it.
        contentContainer.addView(errorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Button reloadButton = (Button) errorView.findViewById(R.id.reload_btn);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts the whole chain: banner first, then the first list page from the
                // banner reply.
                requestTopicBanner();
            }
        });

        TextView messageText = (TextView) errorView.findViewById(R.id.message_text);
        messageText.setText("加载失败，请点击重试！");

        errorView.setVisibility(View.GONE);

        contentContainer.addView(loadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Stays hidden until applyShowList gets a reply. The 5-second check in requestTopicBanner
        // uses this visibility to choose between the error view and the list.
        listView = (PullToRefreshListView) rootView.findViewById(R.id.show_new_pull_refresh_list);
        listView.setVisibility(View.GONE);
        backToTopButton = (ImageView) rootView.findViewById(R.id.show_list_to_top);

        // Only pull-down is enabled at first. applyRecommendFollows switches to BOTH, which is
        // what makes onPullUpToRefresh reachable.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the refresh header with the current date and time in abbreviated form
                // before the reload starts.
                String label = DateUtils.formatDateTime(
                        getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                requestTopicBanner();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up paging follows the same routing as the last-item listener: suggestions
                // or shows, chosen by showingRecommend.
                loadMore();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Two rows sit ahead of items, one being the topic header from addTopicHeader, so
                // the item index is position minus 2. For example, position 5 is items.get(3), and
                // positions 0 and 1 do nothing.
                if (position - 2 < 0) {
                    return;
                }
                clickedPosition = position - 2;
                if (items.get(position - 2) instanceof Show) {
                    final Show show = (Show) items.get(position - 2);
                    // Type 1 shows open the detail screen and type 2 shows open the video player,
                    // both with request code 1 so onActivityResult can sync the row. Only the type
                    // 1 show is put in showsById, where btype 1 results look it up. Type 10 rows
                    // toast their link URL when it is non-empty.
                    if (show.getType() == 1) {
                        showsById.put(show.getId(), show);
                        Intent showDetailAty = new Intent(getActivity(), ShowDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("show", show);
                        showDetailAty.putExtra("bundle", bundle);
                        getActivity().startActivityFromFragment(ShowFragment.this, showDetailAty, 1);
                    } else if (show.getType() == 2) {// 视频
                        Intent mediaPlayAty = new Intent(getActivity(), MediaPlayerActivity.class);
                        mediaPlayAty.putExtra("videoId", show.getVideoId());
                        getActivity().startActivityFromFragment(ShowFragment.this, mediaPlayAty, 1);
                    } else if (show.getType() == 10) {
                        String urlStr = show.getLinkUrl();
                        if (!(urlStr == null || urlStr.equals(""))) {
                            ToastUtils.show(getActivity(), urlStr, Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        });

        // Reaching the last row shows the footer and loads the next page, so paging works even
        // while pull-up is disabled.
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                listView.showLoadingFooter();
                loadMore();
            }
        });

        // Must exist before any reply arrives, because every apply method and the failure path
        // write into it.
        items = new LinkedList<Object>();

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_DOWN means the list's own onTouchEvent never receives
                // the down event. Move, up and cancel return false and still reach it.
                int curAction = event.getActionMasked();

                switch (curAction) {
                    case MotionEvent.ACTION_DOWN: {
                        return true;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        return false;
                    }

                    case MotionEvent.ACTION_UP: {
                        return false;
                    }

                    case MotionEvent.ACTION_CANCEL: {
                        return false;
                    }
                }
                return false;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.d("test", "showfragment_onScrollStateChanged");
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Once the list is back at the top, tap-to-top mode ends and the normal button
                // logic resumes.
                if (firstVisibleItem == 0)
                    backToTopEnabled = true;

                if (backToTopEnabled) {
                    // Hides the button when scrolling down or when within the first six rows.
                    // Shows it only at row 6 or later while scrolling up. For example, going from
                    // 10 to 8 with the button hidden fades it in, and going from 8 to 9 fades it
                    // out.
                    if ((lastFirstVisible < firstVisibleItem && backToTopButton.getVisibility() == View.VISIBLE)
                            ||
                            (firstVisibleItem < 6 && backToTopButton.getVisibility() == View.VISIBLE)
                            ) {
                        backToTopButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out));
                        backToTopButton.setVisibility(View.GONE);
                    } else if (firstVisibleItem >= 6 && lastFirstVisible > firstVisibleItem && backToTopButton.getVisibility() == View.GONE) {
                        backToTopButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
                        backToTopButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // While a back-to-top tap is in effect, the scroll is requested again on every
                    // callback until position 0 resets the flag.
                    scrollListToTop();
                }

                // Recorded after the comparison, so the next callback compares against this one.
                lastFirstVisible = firstVisibleItem;
            }
        });

        backToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToTopEnabled = false;
                // Disabling the button logic first keeps the fade rules from hiding or showing the
                // button during the animated scroll.
                scrollListToTop();
            }
        });

        // The home feed (pageType 3) draws cached banner and list replies first, so content
        // appears before the network answers. Parse errors are printed and that cache entry is
        // skipped.
        if (pageType == 3) {
            String response = AppSettings.getInstance().getString(MainConstants.showTopicResultCache, "");
            if (!response.equals("")) {
                JSONObject jsonObject = UserJsonParser.getInstance().toJsonObject(response);
                bannerResult = new ShowTopicBannerResult();
                try {
                    bannerResult.fromJson(jsonObject);
                    // A cached reply is applied only when it holds at least one topic or show.
                    if (bannerResult.showTopicList.size() > 0)
                        applyTopicBanner(bannerResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String response1 = AppSettings.getInstance().getString(MainConstants.showListResultCache, "");
            if (!response1.equals("")) {
                JSONObject jsonObject = UserJsonParser.getInstance().toJsonObject(response1);
                listResult = new ShowListResult();
                try {
                    listResult.fromJson(jsonObject);
                    if (listResult.showList.size() > 0)
                        applyShowList(listResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Lets an owner that set pendingLoad get a fresh load as soon as the view exists.
        if (pendingLoad) {
            requestTopicBanner();
        }

        return rootView;
    }

    private void requestTopicBanner() {
        // Resets the paging cursor so the list request chained from the banner reply asks for the
        // first page.
        start = 0;
        limit = 0;
        startTime = "";

        ShowTopicBannerParam param = new ShowTopicBannerParam();
        param.setSortType(pageType);
        // The reply lands in onNetResult, which applies the banner and then sends the first list
        // request.
        sendRequest(param.toJson().toString(), "show/bannershowtopic.json");

        // This runs 5 seconds after every request, whether or not a response has come. If no
        // list has been shown yet, the error view appears. The spinner is
        // hidden in both cases.
        loadingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView.getVisibility() != View.VISIBLE) {
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    errorView.setVisibility(View.GONE);
                }

                loadingView.setVisibility(View.GONE);
            }
        }, 5000);
    }


    //加载更多数据
    private void loadMore() {
        // In suggested-follow mode, requests the next page of suggestions. Otherwise requests the
        // next page of shows with requestType 2, which applyShowList appends.
        if (showingRecommend) {
            requestRecommendFollows(2);
        } else {
            ShowListParam param = new ShowListParam();
            param.setRequestType(2);
            param.setType(pageType);
            param.setUserId(UserSession.getInstance().getUserId());
            param.setLimit(limit);
            param.setStart(start);
            // An empty startTime, as left by requestTopicBanner, is omitted from the request.
            if (startTime != null && !startTime.equals(""))
                param.setStartTime(startTime);
            sendRequest(param.toJson().toString(), "show/list.json");
        }
    }

    /**
     * 获取分享信息
     */
    private void requestShareInfo(int targetType, int id) {
        // Callers pass resource type 2 with a show id for type 1 shows, or 1 with a video id for
        // videos; resource position is always 3 here. onNetResult opens the share dialog from the
        // reply or toasts its message.
        ShareParam param = new ShareParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setResourceId(id);
        param.setResourceType(targetType);
        param.setResourcePosition(3);

        Log.d("test", param.toJson().toString());

        sendRequest(param.toJson().toString(), "common/getshareinfo.json");
        showToast("正在获取分享信息，请稍后...");
    }

    private void initAdapter() {

        // Builds the adapter once over items and attaches it to the list. Later calls do nothing,
        // so every banner reply and the failure path can call it.
        if (adapter == null) {
            adapter = new ShowListAdapter(items, 0, getActivity().getApplicationContext(), new ShowItemView.ActionListener() {
                @Override
                public void onAction(View sender, final int position, Object obj,
                                     int type) {

                    // The type code says which part of the row was tapped. Show rows and
                    // ShowDetailPraise rows use separate code sets, with 7 meaning the user zone
                    // in both.
                    if (obj instanceof Show) {

                        final Show show = (Show) obj;
                        if (3 == type) {// 关注触发事件

                            // Follow needs a login. The show is cached, and its follow state is
                            // flipped at once from getFollowStatus: 0 becomes 1, anything else
                            // becomes 0. applyFollowResult later sets the state on every row by
                            // the same user.
                            if (!UserSession.getInstance().isLoggedIn()) {
                                UserSession.getInstance().startLogin(getActivity(), "登录才能关注哦", -1);
                            } else {
                                showsById.put(show.getId(), show);
                                int loginUID = UserSession.getInstance().getUserId();

                                UserFollowParam param = new UserFollowParam();
                                param.setShowId(show.getId());
                                param.setUserId(loginUID);
                                param.setFollowUId(show.getUserId());
                                // from 1 marks a follow made from a show row; the suggested-user
                                // row sends 2.
                                param.setFrom(1);

                                sendRequest(param.toJson().toString(), "uc/follow.json");

                                show.setIfAttention(show.getFollowStatus() == 0 ? 1 : 0);
                                adapter.notifyDataSetChanged();
                            }
                        } else if (2 == type || 4 == type) { // 评论触发事件

                            Log.d("test", "show.getType=" + show.getType());

                            // Link rows (type 10) only toast their URL and never reach the login
                            // check.
                            if (show.getType() == 10) {
                                ToastUtils.show(getActivity(), show.getLinkUrl(), Toast.LENGTH_SHORT);
                                return;
                            }

                            // Recorded before the login check so onActivityResult can locate the
                            // row for the praise guide.
                            clickedPosition = position;
                            if (!UserSession.getInstance().isLoggedIn()) {
                                UserSession.getInstance().startLogin(getActivity(), "登录才能评论哦", -1);

                            } else {
                                if (show.getType() == 1) {
                                    showsById.put(show.getId(), show);
                                    Intent showDetailAty = new Intent(getActivity(),
                                            ShowDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("show", show);
                                    showDetailAty.putExtra("bundle", bundle);
                                    getActivity().startActivityFromFragment(ShowFragment.this, showDetailAty, 1);

                                } else if (show.getType() == 2) {// 视频
                                    Intent mediaPlayAty = new Intent(getActivity(), MediaPlayerActivity.class);
                                    mediaPlayAty.putExtra("videoId", show.getVideoId());
                                    getActivity().startActivityFromFragment(ShowFragment.this, mediaPlayAty, 1);
                                }
                            }

                        } else if (1 == type) { //分享触发事件

                            // Other show types send no share request.
                            if (show.getType() == 1) {
                                requestShareInfo(2, show.getId());
                            } else if (show.getType() == 2) {
                                requestShareInfo(1, show.getVideoId());
                            }

                        } else if (5 == type) { //点赞触发事件

                            if (!UserSession.getInstance().isLoggedIn()) {
                                UserSession.getInstance().startLogin(getActivity(), "登录才能点赞哦", -1);

                            } else {

                                // Only a show whose ifPraised is not 1 sends a request, and it is
                                // marked praised before the reply arrives (0 becomes 1).
                                // showPraiseCount rises by one per praise while it is at most 2,
                                // so it stops at 3.
                                if (show.getIfPraised() != 1) {
                                    int count = preferences.getInt("showPraiseCount", 0);
                                    if (count <= 2) {
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putInt("showPraiseCount", ++count);
                                        editor.commit();
                                    }
                                    showsById.put(show.getId(), show);
                                    int loginUID = UserSession.getInstance().getUserId();

                                    ShowPraiseParam param = new ShowPraiseParam();
                                    param.setShowId(show.getId());
                                    param.setUserId(loginUID);
                                    param.setShowUserId(show.getUserId());
                                    sendRequest(param.toJson().toString(), "show/showpraise.json");

                                    show.setIfPraised(show.getIfPraised() == 0 ? 1 : 0);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        } else if (6 == type) {//话题触发事件

                            // Type 1 shows open a topic detail built from the show's topic id and
                            // name; type 2 shows toast their link URL.
                            if (show.getType() == 1) {
                                ShowTopic showTopic = new ShowTopic();
                                showTopic.setId(show.getTopicId());
                                showTopic.setTopicName(show.getTopicName());
                                Intent showTopicDetailAty = new Intent(getActivity(), ShowTopicDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("showTopic", showTopic);
                                showTopicDetailAty.putExtra("bundle", bundle);
                                getActivity().startActivity(showTopicDetailAty);
                            } else if (show.getType() == 2) {
                                ToastUtils.show(getActivity(), show.getLinkUrl(), Toast.LENGTH_LONG);
                            }

                        } else if (7 == type) { // 用户主页触发事件
                            ToastUtils.show(getActivity(), show.getUserZoneUrl(), Toast.LENGTH_SHORT);

                        } else if (10 == type) { // 移除条目触发事件
                            // Only link rows can be removed. Here position is the index into
                            // items, and the show is also dropped from showsById.
                            if (show.getType() == 10) {
                                showsById.remove(show.getId());
                                items.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        } else if (11 == type) { // 标签触发事件
                            Intent labelDetailAty = new Intent(getActivity(), LabelDetailActivity.class);
                            // For this code, position indexes the show's labels, not items.
                            labelDetailAty.putExtra("labelName", (String) show.getLabels().get(position));
                            labelDetailAty.putExtra("referType", 1);
                            startActivity(labelDetailAty);
                        }

                    } else if (obj instanceof ShowDetailPraise) {

                        ShowDetailPraise praise = (ShowDetailPraise) obj;
                        // Following a suggested user makes no change until the reply arrives; the
                        // row's ifFollow changes only when applyFollowResult handles it.
                        if (8 == type) {// 关注触发事件
                            if (!UserSession.getInstance().isLoggedIn()) {
                                UserSession.getInstance().startLogin(getActivity(), "登录才能关注哦", -1);
                            } else {
                                int loginUID = UserSession.getInstance().getUserId();

                                UserFollowParam param = new UserFollowParam();
                                param.setUserId(loginUID);
                                param.setFollowUId(praise.getUserId());
                                param.setFrom(2);

                                sendRequest(param.toJson().toString(), "uc/follow.json");
                            }
                        } else if (9 == type) { // 私信触发事件
                            Intent privateLetterAty = new Intent(getActivity(), PrivateLetterDetailActivity.class);
                            privateLetterAty.putExtra("otherUserId", praise.getUserId());
                            privateLetterAty.putExtra("otherUserFigureUrl", praise.getFigureurl());
                            privateLetterAty.putExtra("otherUserZoneUrl", praise.getZoneUrl());
                            privateLetterAty.putExtra("otherUserName", praise.getUserName());
                            startActivity(privateLetterAty);
                        } else if (7 == type) { // 用户主页触发事件
                            ToastUtils.show(getActivity(), praise.getZoneUrl(), Toast.LENGTH_SHORT);
                        }
                    }
                }
            });

            listView.setAdapter(adapter);
        }
    }

    /**
     * 第一次加载
     */
    public void refreshIfFirstLoad() {
        // Sends a request only before the first list has been applied, and only once onCreateView
        // has set listView.
        if (firstLoad) {
            if (listView != null)
                requestTopicBanner();
        }
    }

    /**
     * Stops the refresh indicator only when nothing has been loaded.
     */
    public void stopRefreshIfEmpty() {
        if (listView != null) {
            if (items == null || items.size() <= 0) {
                listView.setRefreshing(false);
            }
        }
    }

    /**
     * Requires onCreateView to have run, since listView is used without a check.
     */
    public void stopRefreshing() {
        listView.setRefreshing(false);
    }

    @Override
    protected void onNetResult(NetRequest response) {
        // The spinner is hidden for every reply, including one whose result is null, which is then
        // ignored.
        if (loadingView.getVisibility() == View.VISIBLE)
            loadingView.setVisibility(View.GONE);

        if (null == response.result) {
            return;
        }
        // Each reply is routed by the path it was sent to and cast to the matching result type.
        switch (response.extraPath) {

            case "show/list.json":// 动态列表
                ShowListResult showListResult = (ShowListResult) response.result;
                applyShowList(showListResult);
                break;
            case "show/showpraise.json":// 点赞
                ShowPraiseResult praiseResult = (ShowPraiseResult) response.result;
                applyPraiseResult(praiseResult);
                break;
            case "show/showfavorite.json":// 收藏
                ShowFavoriteResult favoriteResult = (ShowFavoriteResult) response.result;
                applyFavoriteResult(favoriteResult);
                break;
            case "show/bannershowtopic.json":// 话题横幅
                // The banner reply is kept in bannerResult because addTopicHeader reads that
                // field. Then the first list page is requested with requestType 1, using the
                // cursor that requestTopicBanner reset.
                bannerResult = (ShowTopicBannerResult) response.result;
                applyTopicBanner(bannerResult);
                ShowListParam param = new ShowListParam();
                param.setRequestType(1);
                param.setType(pageType);
                param.setLimit(limit);
                param.setStart(start);
                if (startTime != null && !startTime.equals(""))
                    param.setStartTime(startTime);
                param.setUserId(UserSession.getInstance().getUserId());
                sendRequest(param.toJson().toString(), "show/list.json");
                break;
            case "uc/follow.json":// 关注返回结果
                UserFollowResult userFollowResult = (UserFollowResult) response.result;
                applyFollowResult(userFollowResult);
                break;
            case "show/recommendFollowList.json":
                ShowRecommentFollowResult followRecommentResult = (ShowRecommentFollowResult) response.result;
                // Suggestions are applied only on status code 0; replies with other codes are
                // dropped without a message.
                if (followRecommentResult.bStatus.code == 0) {
                    applyRecommendFollows(followRecommentResult);
                }
                break;
            case "common/getshareinfo.json":
                ShareResult shareResult = (ShareResult) response.result;
                // Without share data, the server's message is shown instead of a dialog.
                if (shareResult.showShare != null) {
                    ShowShare showShare = shareResult.showShare;
                    ShareDialogHelper.showShareDialog(showShare, getActivity());
                } else {
                    showToast(shareResult.bStatus.message);
                }
                break;
        }
    }

    public void addTopicHeader() {
        // Rebuilds the header from bannerResult, which must already be set: topic grid, notice
        // bar, banner pager with two indicator rows, and the hidden follow-empty header.
        // applyTopicBanner removes the previous header before calling this.
        List<View> bannerViews = new ArrayList<View>();
        final List<View> dotsViews = new ArrayList<View>();
        ImagePicker.init(getActivity());
        List<ShowTopic> showTopicList = bannerResult.showTopicList;
        topicHeader = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.show_list_topic, null);

        topicLayout = (RelativeLayout) topicHeader.findViewById(R.id.show_topic_layout);

        LinearLayout noticeLayout = (LinearLayout) topicHeader.findViewById(R.id.show_topic_noticeLayout);
        TextView noticeText = (TextView) topicHeader.findViewById(R.id.show_topic_noticeText);
        topicGrid = (NonScrollGridView) topicHeader.findViewById(R.id.show_topic_gridView);

        // The grid adapter wraps topicTitles directly, so the titles must be filled before the
        // header is built.
        topicAdapter = new ArrayAdapter<String>(getActivity(), R.layout.show_list_topic_grid_item, R.id.show_topic_grid_item_name, topicTitles);
        topicGrid.setAdapter(topicAdapter);
        topicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The last cell is the 'more' entry appended by applyTopicBanner and opens the
                // topic list. Any other cell maps to the same index in topics. For example, with
                // five topics the cells are 0 to 3, and cell 3 opens the list.
                if (position == topicTitles.size() - 1) {
                    Bundle bundle = new Bundle();
                    startActivityWithBundle(ShowTopicListActivity.class, bundle);
                } else {
                    ShowTopic showTopic = topics.get(position);
                    if (showTopic != null) {
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent();

                        // Link type 0 opens the topic detail; any other link type toasts the URL.
                        if (showTopic.getLinkType() == 0) {
                            intent.setClass(getActivity(), ShowTopicDetailActivity.class);
                            bundle.putSerializable("showTopic", showTopic);
                            intent.putExtra("bundle", bundle);
                            getActivity().startActivity(intent);
                        } else {
                            ToastUtils.show(getActivity(), showTopic.getLinkUrl(), Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        });


        // The notice bar stays hidden when there is no notice text.
        if (!(showNotice == null || showNotice.equals(""))) {
            noticeLayout.setVisibility(View.VISIBLE);
            noticeText.setText(showNotice);
            noticeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.show(getActivity(), showNoticeUrl, Toast.LENGTH_SHORT);
                }
            });
        }

        ViewGroup.LayoutParams dotLayoutParams;
        List<String> imgUrls = new ArrayList<String>();
        LinearLayout ll_point = (LinearLayout) topicHeader.findViewById(R.id.ll_point);
        dotsContainer = (LinearLayout) topicHeader.findViewById(R.id.show_topic_dots_container);
        // Each banner topic gets one pager page tagged with its topic, one equal-weight segment in
        // ll_point, and one image dot in dotsContainer whose view id is its index.
        for (int i = 0; i < showTopicList.size(); i++) {
            imgUrls.add(showTopicList.get(i).getId() + "_" + showTopicList.get(i).getName());

            ShowBannerItemView itemView = new ShowBannerItemView(getActivity());
            itemView.setData(bannerResult.showTopicList.get(i));
            itemView.setTag(bannerResult.showTopicList.get(i));

            bannerViews.add(itemView);

            View dotsView = new View(getActivity());
            dotLayoutParams = new LinearLayout.LayoutParams(0, 0, 1);
            dotsView.setLayoutParams(dotLayoutParams);

            dotsView.setBackgroundColor(getResources().getColor(R.color.color_11111111));
            dotsViews.add(dotsView);
            ll_point.addView(dotsView);

            // Dots are square, one 27th of the screen width on each side; a 1080 px wide screen
            // gives 40 px dots.
            dotLayoutParams = new ViewGroup.LayoutParams(ImagePicker.getScreenWidth() / 27, ImagePicker.getScreenWidth() / 27);

            ImageView dotImageView = createDotView(i);

            dotsContainer.addView(dotImageView, dotLayoutParams);

        }
        // The first dot starts selected to match the first page.
        if (dotsContainer.getChildCount() > 0) {
            dotsContainer.getChildAt(0).setSelected(true);
        }
        // A single topic hides both indicator rows; otherwise the first segment gets the highlight
        // color.
        if (showTopicList.size() == 1) {
            ll_point.setVisibility(View.GONE);
            dotsContainer.setVisibility(View.GONE);
        } else {
            if (dotsViews != null && dotsViews.size() > 0) {
                dotsViews.get(0).setBackgroundColor(getActivity().getResources().getColor(R.color.color_topic_point));
            }
        }

        final BannerAdapter bannerAdapter = new BannerAdapter(bannerViews, getActivity());
        bannerPager = (DecoratorViewPager) topicHeader.findViewById(R.id.viewpager_show_topic);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setNestedParent((ViewGroup) listView.getRefreshableView());
        // The listener receives both indicator rows. Its touch callback cancels the pending
        // auto-slide and posts a new one, which restarts the 3-second wait.
        bannerPager.setOnPageChangeListener(new BannerAdapter.MarkOnPageChangeListener(
                dotsViews, this.dotsContainer, getActivity(),
                new BannerAdapter.MarkOnPageChangeListener.OnBannerTouchListener() {
                    @Override
                    public void onBannerTouch() {
                        if (handler != null) {
                            handler.removeCallbacks(autoSlideTask);
                            scheduleNextSlide();
                        }
                    }
                }));
        // The follow-empty header lives inside topicHeader, so it is rebuilt with it and starts
        // hidden; applyShowList shows it on an empty follow page.
        followEmptyHeader = (View) LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_show_follow_noshow_header, null);
        followEmptyText = (TextView) followEmptyHeader.findViewById(R.id.show_follow_text);
        followEmptyHeader.setVisibility(View.GONE);
        topicHeader.addView(followEmptyHeader);

        ((ListView) listView.getRefreshableView()).addHeaderView(topicHeader);

        // With more than one topic, the pager starts at the banner count times 1000 (three banners
        // gives page 3000) and auto-sliding begins. Any pending slide is removed first, so
        // repeated refreshes keep a single chain. With one topic, sliding is turned off.
        if (showTopicList.size() > 1) {
            bannerPager.setCurrentItem(bannerViews.size() * 1000);
            // 开始轮播效果
            handler.removeCallbacks(autoSlideTask);
            scheduleNextSlide();
        } else {
            bannerPager.setIsCanSlide(false);
        }
    }

    private void requestRecommendFollows(int requestType) {
        // requestType 1 asks for the first page, which applyRecommendFollows uses to replace
        // items; 2 asks for the next page. The paging cursor is shared with the show list.
        ShowRecommentFollowListParam param = new ShowRecommentFollowListParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setRequestType(requestType);
        param.setLimit(limit);
        param.setStart(start);

        sendRequest(param.toJson().toString(), "show/recommendFollowList.json");
    }

    /**
     * Each dot comes from its own inflated layout, and its view id is set to the banner index.
     */
    private ImageView createDotView(int index) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.topic_dot_image, null);
        ImageView returnView = (ImageView) view.findViewById(R.id.topic_dot);
        returnView.setId(index);
        return returnView;
    }

    /**
     * Reschedules itself before anything else, so the loop continues even when a touch makes it
     * skip a move. Otherwise it advances one page, going to page 0 when the current page equals
     * the pager's child count minus one.
     */
    private Runnable autoSlideTask = new Runnable() {
        @Override
        public void run() {
            scheduleNextSlide();
            if (bannerPager != null) {
                if (bannerPager.isTouchActive())
                    return;
                bannerPager.setCurrentItem(bannerPager.getCurrentItem() == bannerPager
                        .getChildCount() - 1 ? 0 : bannerPager.getCurrentItem() + 1);
            }
        }
    };

    private void scheduleNextSlide() {
        // Posts on the same handler that onDestroyView clears, one slide every 3 seconds.
        handler.postDelayed(autoSlideTask, 3000L);
    }

    private void applyTopicBanner(ShowTopicBannerResult showTopicBannerResult) {
        // Stores the notice, refreshes topics and grid titles only when the reply lists topics,
        // then swaps in a rebuilt header and makes sure the adapter exists.
        showNotice = showTopicBannerResult.showNotice;
        showNoticeUrl = showTopicBannerResult.showNoticeUrl;
        if (showTopicBannerResult.topicItemList.size() > 0) {
            int count = showTopicBannerResult.topicItemList.size();
            // At most three topics get grid titles. Because count is capped at 3, the 'more' title
            // is always appended, so five topics yield four cells. An empty topic list leaves the
            // previous titles in place.
            if (count > 3) {
                count = 3;
            }
            topics.clear();
            topics.addAll(showTopicBannerResult.topicItemList);

            topicTitles.clear();

            for (int i = 0; i < count; i++) {
                topicTitles.add("#" + topics.get(i).getName() + "#");
            }
            if (count <= 3) {
                topicTitles.add("更多精彩专题");
            }
        }


        // The old header is removed first so headers do not pile up on each refresh.
        if (topicHeader != null)
            ((ListView) listView.getRefreshableView()).removeHeaderView(topicHeader);

        addTopicHeader();

        initAdapter();
    }

    /**
     * Shows the server message, then changes the cached show's favorite count by +1 for favorite
     * type 1 or −1 for type 2. Ids that are not positive or not in showsById change nothing.
     */
    private void applyFavoriteResult(ShowFavoriteResult favoriteResult) {
        if (favoriteResult != null) {

            String message = favoriteResult.bStatus.message;
            if ((message != null) && message.trim().length() > 0) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            int showId = favoriteResult.showId;
            if (showId > 0) {
                Show show = showsById.get(showId);
                if (show != null) {
                    if (favoriteResult.favoriteType == 1) {
                        show.setFavoriteCount(show.getFavoriteCount() + 1);
                        show.setIfFavorited(1);
                    } else if (favoriteResult.favoriteType == 2) {
                        show.setFavoriteCount(show.getFavoriteCount() - 1);
                        show.setIfFavorited(0);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Unlike the favorite path, the count is replaced with the server's praiseCountShow. Praise
     * type 1 sets ifPraised to 1 and type 2 sets it to 0.
     */
    private void applyPraiseResult(ShowPraiseResult praiseResult) {
        if (praiseResult != null) {
            String message = praiseResult.bStatus.message;
            if ((message != null) && message.trim().length() > 0) {

                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            int showId = praiseResult.showId;
            if (showId > 0) {
                Show show = showsById.get(showId);
                if (show != null) {
                    if (praiseResult.praiseType == 1) {
                        show.setIfPraised(1);
                    } else if (praiseResult.praiseType == 2) {
                        show.setIfPraised(0);
                    }
                    show.setPraiseCountShow(praiseResult.praiseCountShow);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * followType 1 means followed; any other value is applied as unfollowed to every row by that
     * user.
     */
    private void applyFollowResult(UserFollowResult followResult) {
        if (followResult != null) {
            String message = followResult.bStatus.message;
            if ((message != null) && message.trim().length() > 0) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            int followUId = followResult.followUId;
            if (followUId > 0) {
                updateFollowState(followUId, followResult.followType == 1 ? 1 : 0);
            }
        }
    }

    /**
     * On the follow page (pageType 4), an empty first page switches to suggested follows.
     * Otherwise the reply's cursor is stored for loadMore, and its shows replace items
     * (requestType 1) or are appended (requestType 2).
     */
    private void applyShowList(ShowListResult showlistResult) {
        listView.setVisibility(View.VISIBLE);
        if (showlistResult != null)
            errorView.setVisibility(View.GONE);
        if (pageType == 4 && showlistResult.showList.size() <= 0 && showlistResult.start == 0) {//为关注界面加载推荐关注
            showingRecommend = true;
            if (topicLayout != null) {
                topicLayout.setVisibility(View.GONE);
            }
            // The empty-follow text depends on login state. Setting a listener with no action
            // makes the header clickable without doing anything.
            followEmptyHeader.setVisibility(View.VISIBLE);
            if (UserSession.getInstance().isLoggedIn()) {
                followEmptyText.setText("您还没有关注任何舞友");
            } else {
                followEmptyText.setText("您当前未登录，无法查看哦！");
            }
            followEmptyHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            requestRecommendFollows(1);
        } else {
            showingRecommend = false;//动态列表是否推荐关注列表
            if (topicLayout != null && !topicLayout.isShown()) {
                topicLayout.setVisibility(View.VISIBLE);
            }
            followEmptyHeader.setVisibility(View.GONE);
            int requestType = showlistResult.requestType;

            // These three values are what loadMore sends for the next page.
            limit = showlistResult.limit;
            start = showlistResult.start;
            startTime = showlistResult.startTime;
            List<Show> showList = showlistResult.showList;
            // A requestType 1 reply also clears showsById, so results for shows from the old page
            // no longer find their object.
            if (requestType == 1) {
                showsById.clear();
                items.clear();
                items.addAll(showList);
            } else if (requestType == 2) {
                items.addAll(showList);
            }
            adapter.notifyDataSetChanged();
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
            if (firstLoad) {
                firstLoad = false;
            }
            // Only the home feed records the reply's fetch time, alongside the reply cache it
            // reads on start.
            if (pageType == 3)
                AppSettings.getInstance().saveGetTime(showlistResult.getTime);
        }
    }

    /**
     * Uses the same replace-or-append rule as applyShowList, but the cursor has no startTime.
     * Switching to Mode.BOTH lets pull-up call loadMore, which keeps requesting suggestions while
     * showingRecommend is true.
     */
    private void applyRecommendFollows(ShowRecommentFollowResult showRecommentFollowResult) {
        if (showRecommentFollowResult != null) {
            int requestType = showRecommentFollowResult.requestType;

            limit = showRecommentFollowResult.limit;
            start = showRecommentFollowResult.start;
            List<ShowDetailPraise> showDetailPraises = showRecommentFollowResult.showDetailPraises;
            if (requestType == 1) {
                showsById.clear();
                items.clear();
                items.addAll(showDetailPraises);
            } else if (requestType == 2) {
                items.addAll(showDetailPraises);
            }
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * Builds the praise tip anchored above the given praise icon. The no-remind text writes
     * showPraiseCount 2, the threshold at which onActivityResult stops offering the guide.
     */
    private void showPraiseGuide(ImageView praise_imageView) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.show_praise_guide, null);
        TextView noRemind_textView = (TextView) view.findViewById(R.id.text_noRemind);
        noRemind_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("showPraiseCount", 2);
                editor.commit();
                guideView.b();
            }
        });

        guideView = GuideView.a.a(getActivity()).a(praise_imageView)
                .b(view).a(GuideView.Direction.TOP)
                .a(getResources().getColor(R.color.transparent))
                .a(GuideView.MyShape.RECT).a(new GuideView.b() {
                    @Override
                    public void a() {
                        guideView.b();
                    }
                }).a();
        guideView.c();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the detail and video screens opened from rows. A result
        // without data, or one that is not RESULT_OK, is ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        Bundle bundle = data.getBundleExtra("bundle");
                        if (bundle != null) {
                            Show show = null;
                            // The instanceof check leaves show null when the bundle has no show
                            // entry, which the btype 2 branch then fills by searching.
                            if (bundle.getSerializable("show") instanceof Show) {
                                show = (Show) bundle.getSerializable("show");
                            }
                            // btype 1 copies counts and states from the returned show onto the
                            // cached one with the same id. btype 2 removes the show, or the video show
                            // with the returned videoId, from the list.
                            int showDetailType = bundle.getInt("btype");
                            if (showDetailType == 1) {
                                if (show != null) {
                                    Show cacheShow = showsById.get(show
                                            .getId());
                                    if (cacheShow != null) {
                                        cacheShow.setPraiseCountShow(show.getPraiseCountShow());
                                        cacheShow.setCommentCountShow(show.getCommentCountShow());
                                        cacheShow.setIfPraised(show.getIfPraised());
                                        cacheShow.setIfFavorited(show.getFavoriteStatus());

                                        // A changed follow state is applied to every row by that
                                        // author, not only to this show.
                                        if (cacheShow.getFollowStatus() != show.getFollowStatus()) {
                                            updateFollowState(cacheShow.getUserId(), show.getFollowStatus());
                                        }

                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                Log.d("test", "showPraiseCount=" + preferences.getInt("showPraiseCount", 0));
                                // The guide is offered until showPraiseCount reaches 2, for
                                // example after two praises from the list or a no-remind tap.
                                if (preferences.getInt("showPraiseCount", 0) >= 2) {
                                    canShowPraiseGuide = false;
                                }
                                if (canShowPraiseGuide) {//显示点赞新手引导

                                    // Turns the item index back into a visible child index:
                                    // clickedPosition 4 with first visible position 3 gives child
                                    // 4 − 3 + 2 = 3. A row scrolled off screen gives null, and
                                    // then no guide is shown.
                                    int childPosition = clickedPosition - ((ListView) listView.getRefreshableView()).getFirstVisiblePosition() + 2;
                                    ShowItemView showView = (ShowItemView) ((ListView) listView.getRefreshableView()).getChildAt(childPosition);
                                    if (showView != null) {
                                        ImageView praise_imageView = (ImageView) showView.findViewById(R.id.imageview_praise);
                                        showPraiseGuide(praise_imageView);
                                    }
                                }
                            } else if (showDetailType == 2) { //删除指定动态
                                // The player hands back only the deleted video's id.
                                for (Object object : items) {
                                    // Only the first video show with a matching videoId is taken;
                                    // a show already present in the bundle skips the search.
                                    if (show == null && object instanceof Show && ((Show) object).getType() == 2
                                            && ((Show) object).getVideoId() == bundle.getInt("videoId")) {
                                        show = (Show) object;
                                    }
                                }
                                if (show != null) {
                                    removeShow(show);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    // The result carries a playback position that the shared player seeks to; it
                    // is 0 when the extra is missing.
                    int position = data.getIntExtra("position", 0);
                    VideoPlayerManager.getMediaPlayer().seekTo(position);
                    break;
            }
        }
    }

    /**
     * Applies the follow flag to every Show by that user and every suggested user with that id,
     * then redraws once.
     */
    private void updateFollowState(int followUid, int follow) {
        for (Object object : items) {
            if (object instanceof Show) {
                Show show = (Show) object;
                if (show.getUserId() == followUid) {
                    show.setIfAttention(follow);
                }
            } else if (object instanceof ShowDetailPraise) {
                ShowDetailPraise showDetailPraise = (ShowDetailPraise) object;
                if (showDetailPraise.getUserId() == followUid) {
                    showDetailPraise.setIfFollow(follow);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    protected void startActivityWithBundle(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        // A null bundle starts the activity with no extras.
        if (bundle != null)
            intent.putExtra("bundle", bundle);
        intent.setClass(getActivity(), clazz);
        startActivity(intent);
    }

    /**
     * Starts a scroll to position 0 and adds the show at the top. The adapter is redrawn only if
     * it already exists.
     */
    public void prependShow(Show show) {
        if (items == null) {
            items = new LinkedList<Object>();
        }
        ((ListView) listView.getRefreshableView()).smoothScrollToPosition(0);
        items.addFirst(show);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the show by looking it up in items; showsById keeps its entry.
     */
    public void removeShow(Show show) {
        if (items != null && items.contains(show)) {
            items.remove(show);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops the auto-slide loop, which would otherwise keep posting itself to handler after
        // the view is gone.
        handler.removeCallbacks(autoSlideTask);
        super.onDestroyView();
    }

    public void scrollListToTop() {
        // The scroll is posted to the list's queue, so it runs after the current callback, such as
        // onScroll, returns.
        if (listView != null && listView.getRefreshableView() != null) {
            ((ListView) listView.getRefreshableView()).post(new Runnable() {
                @Override
                public void run() {
                    ((ListView) listView.getRefreshableView()).smoothScrollToPosition(0);
                }
            });
        }
    }
}
