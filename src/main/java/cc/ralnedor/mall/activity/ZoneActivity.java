/*
 * Shows one user's profile header above a pull-to-zoom list of that user's posts, and lets the
 * viewer follow, message, share, like, comment on, open and delete posts from it. Every network
 * call goes through sendRequest with a path string, and every reply arrives in onTaskResult, which
 * dispatches on that same path to a bind or handle method; no code here waits on a reply directly.
 * The profile reply drives the list: bindUserZone asks for a page of posts, and bindShowList
 * stores the start and limit the server returned so the next page request sends them back. Posts
 * that are opened or acted on are also kept in showMap by id, so later replies and returning
 * screens can update the very object the adapter draws. Scroll position feeds both the title bar's
 * transparency and the flag that allows the next page to load.
 */
package cc.ralnedor.mall.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.adapter.ShowListAdapter;
import cc.ralnedor.mall.compat.share.ShareDialogHelper;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.entity.show.Show;
import cc.ralnedor.mall.entity.show.ShowDetailPraise;
import cc.ralnedor.mall.entity.show.ShowShare;
import cc.ralnedor.mall.entity.show.ShowTopic;
import cc.ralnedor.mall.entity.user.User;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshZoomListView;
import cc.ralnedor.mall.param.AttentionFriendListParam;
import cc.ralnedor.mall.param.ShareParam;
import cc.ralnedor.mall.param.ShowDeleteParam;
import cc.ralnedor.mall.param.ShowListParam;
import cc.ralnedor.mall.param.ShowPraiseParam;
import cc.ralnedor.mall.param.UserFollowParam;
import cc.ralnedor.mall.result.ShareResult;
import cc.ralnedor.mall.result.ShowDeleteResult;
import cc.ralnedor.mall.result.ShowListResult;
import cc.ralnedor.mall.result.ShowPraiseResult;
import cc.ralnedor.mall.result.UserFollowResult;
import cc.ralnedor.mall.result.UserZoneResult;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.ToastUtils;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.item.ShowItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A user's zone page. The header profile comes from uc/zone.json and the show list is paged from
 * show/listbyuser.json. The first zone reply, and one after a pull-down, also requests the first
 * page of the list.
 * The title bar fades in as the list scrolls past the header.
 */
public class ZoneActivity extends BaseActivity {

    /**
     * Target user of this page; starts as the intent's "userId" extra (0 when absent) and is
     * overwritten by the id in every successful zone reply, so later requests and screens use the
     * server's value.
     */
    private int userId;
    /**
     * sign, utoken and refer are read once from the intent and only ever passed into the zone
     * request.
     */
    private String sign;
    private String utoken;
    private int refer;

    private ProgressBar progressBar;
    private ImageButton backButton;
    private TextView titleText;
    private ImageButton shareButton;
    private PullToRefreshZoomListView listView; // 总listView
    private RelativeLayout titleBar; // 标题栏
    private RelativeLayout totalLayout; // 布局
    private RelativeLayout loadingLayout; // 进度条布局
    private LinearLayout emptyLayout;
    private Button refreshButton; // 刷新按钮

    /**
     * Inflated lazily by addNoMoreFooter the first time a later page comes back empty, then
     * reused.
     */
    private View noMoreFooter;
    private View loadMoreFooter; // 加载更多footer

    private RelativeLayout headerView;
    private ImageView backImg; // 背景图
    private ImageView shadowImg;
    private ImageView headImg; // 头像
    private TextView nickNameText; // 昵称
    private ImageView contractImg; // 标签
    private ImageView signImg; // 固定标签
    private TextView levelText; // 等级

    private LinearLayout attentionLayout; // 关注layout
    private TextView attentionText;
    private LinearLayout fansLayout; // 粉丝layout
    private TextView fansText;
    private Button attentionButton; // 关注按钮
    private Button sendMsgButton; // 发私信按钮

    private Button modifyButton; // 修改按钮
    private RelativeLayout photoLayout; // 照片
    private RelativeLayout videoLayout; // 视频
    private LinearLayout labelLayout; // 标签
    private LinearLayout visitorLayout; // 访客
    private TextView photoText; // 照片数
    private TextView videoText; // 视频数
    private TextView labelText; // 标签数
    private TextView visitorText; // 访客

    /**
     * The adapter is built over showList itself, so changing showList and calling
     * notifyDataSetChanged is how the rows redraw.
     */
    private ShowListAdapter adapter;
    private boolean hasMore = true; // 是否还有更多数据
    private ArrayList<Show> showList = new ArrayList<>();
    /**
     * Posts keyed by id that were opened, liked or followed from; the praise reply and returning
     * detail screens find their post here instead of scanning showList. It is cleared when a fresh
     * first page replaces the list.
     */
    private Map<Integer, Show> showMap = new HashMap<>();

    /**
     * Paging cursor: both are 0 before the first page and after any refresh, otherwise they hold
     * the values from the last list reply, sent back unchanged by loadShowList. start == 0 also
     * makes bindShowList replace the list instead of appending.
     */
    private int start; // 上一次开始个数
    private int limit; // 上一次个数
    /**
     * Null until the first successful zone reply; onResume, the scrolled title text and the
     * message button all read it.
     */
    private User user; // 用户对象
    /**
     * Id of the post whose delete was last confirmed; handleDeleteResult removes the post matching
     * this field, so only the most recent confirmation is tracked.
     */
    private int deleteShowId;

    /**
     * Set by onScroll when the first visible position nears the end of showList; checked when
     * scrolling stops.
     */
    private boolean canLoadMore = false; // 是否可加载更多数据
    /**
     * 1 when the intent asked to open videos; consumed once by bindUserZone and reset to 0.
     */
    private int autoJumpToVideo = 0; // 是否自动跳到视频

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Lets the header image draw under the status bar and switches the status bar to dark
            // icons, which needs API 23.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);  //改变状态栏字体为黑色
        }
        setContentView(R.layout.zone);
        userId = getIntent().getIntExtra("userId", 0);
        sign = getIntent().getStringExtra("sign");
        utoken = getIntent().getStringExtra("utoken");
        refer = getIntent().getIntExtra("refer", 0);
        // Only the exact extra value "video" sets the flag; the jump itself waits until the header
        // has been bound.
        if (getIntent().getStringExtra("autoJump") != null && getIntent().getStringExtra("autoJump").equals("video"))
            autoJumpToVideo = 1;
        initViews();
        loadUserZone();
    }

    private void initViews() {

        backButton = (ImageButton) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        shareButton = (ImageButton) findViewById(R.id.browser_share);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        progressBar = (ProgressBar) findViewById(R.id.zone_progress);
        refreshButton = (Button) findViewById(R.id.zone_refresh_btn);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        //网络加载view
        totalLayout = (RelativeLayout) findViewById(R.id.total_layout);
        // The loading overlay is inflated once and added over the whole content; requests show it
        // and replies or errors hide it.
        if (loadingLayout == null) {
            loadingLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
        }
        totalLayout.addView(loadingLayout, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        if (emptyLayout == null) {
            emptyLayout = (LinearLayout) findViewById(R.id.no_layout);
        }
        // Stays hidden until a first page comes back empty.
        emptyLayout.setVisibility(View.GONE);


        // The header is added to the list as a header view, so it occupies list position 0 and
        // every post sits one position later than its index in showList.
        headerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.zone_header, null);

        headImg = (ImageView) headerView.findViewById(R.id.zone_head_img);
        contractImg = (ImageView) headerView.findViewById(R.id.login_head_contractImg);
        signImg = (ImageView) headerView.findViewById(R.id.login_head_signImg);
        nickNameText = (TextView) headerView.findViewById(R.id.zone_user_nickName);
        levelText = (TextView) headerView.findViewById(R.id.zone_user_level);
        attentionLayout = (LinearLayout) headerView.findViewById(R.id.zone_attention_layout);
        attentionText = (TextView) headerView.findViewById(R.id.zone_attention_text);
        fansLayout = (LinearLayout) headerView.findViewById(R.id.zone_fans_layout);
        fansText = (TextView) headerView.findViewById(R.id.zone_fans_text);
        attentionButton = (Button) headerView.findViewById(R.id.zone_attention_btn);
        sendMsgButton = (Button) headerView.findViewById(R.id.zone_send_msg_btn);
        modifyButton = (Button) headerView.findViewById(R.id.zone_modify_btn);
        photoLayout = (RelativeLayout) headerView.findViewById(R.id.zone_photo_Layout);
        videoLayout = (RelativeLayout) headerView.findViewById(R.id.zone_video_layout);
        labelLayout = (LinearLayout) headerView.findViewById(R.id.zone_label_layout);
        visitorLayout = (LinearLayout) headerView.findViewById(R.id.zone_visitor_Layout);
        photoText = (TextView) headerView.findViewById(R.id.zone_photo_text);
        videoText = (TextView) headerView.findViewById(R.id.zone_video_text);
        labelText = (TextView) headerView.findViewById(R.id.zone_label_text);
        visitorText = (TextView) headerView.findViewById(R.id.zone_visitor_text);
        backImg = (ImageView) headerView.findViewById(R.id.zone_backImg);
        shadowImg = (ImageView) headerView.findViewById(R.id.zone_shadowImg);

        attentionLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        sendMsgButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        labelLayout.setOnClickListener(this);
        visitorLayout.setOnClickListener(this);

        listView = (PullToRefreshZoomListView) findViewById(R.id.zone_listView);
        listView.addHeaderView(headerView);

        // Decided from the intent id before any reply; bindUserZone shows the button again after
        // the reply using the server id.
        if (userId == UserSession.getInstance().getUserId()) {
            modifyButton.setVisibility(View.VISIBLE);
        }

        listView.setOnScrollTouchListener(new PullToRefreshZoomListView.OnScrollTouchListener() {
            @Override
            public void onScrollTouch(boolean isShowProgress, boolean isDoRefresh) {
                // A completed pull-down resets the cursor to 0 so bindUserZone requests page one
                // again and bindShowList replaces the list; the progress bar shown here is hidden
                // by the list reply or by onTaskError.
                if (isDoRefresh) {
                    Log.d("test", "isShowProgress=" + isShowProgress + ",isDoRefresh" + isDoRefresh);
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    start = 0;
                    limit = 0;
                    loadUserZone();
                }
            }

        });

        // 列表点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so the guard skips it and anything past the last post.
                // Example: with 3 posts, position 3 opens showList.get(2), while position 4 (a
                // footer) fails the size check.
                if (position >= 1 && showList.size() >= position) {
                    final Show tempShow = showList.get(position - 1);
                    if (tempShow.getType() == 1) {
                        // Cached so the show detail screen's result can be applied to this same
                        // object in onActivityResult.
                        showMap.put(tempShow.getId(), tempShow);
                        Intent intent = new Intent(ZoneActivity.this, ShowDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("show", tempShow);
                        intent.putExtra("bundle", bundle);
                        // Request code 1 is used for both the detail screen and the video player;
                        // onActivityResult tells them apart by the returned btype.
                        ZoneActivity.this.startActivityForResult(intent, 1);
                    } else if (tempShow.getType() == 2) {
                        Intent intent = new Intent(ZoneActivity.this, MediaPlayerActivity.class);
                        intent.putExtra("videoId", tempShow.getVideoId());
                        ZoneActivity.this.startActivityForResult(intent, 1);
                    } else if (tempShow.getType() == 10) {
                        String productUrl = tempShow.getLinkUrl();
                        // Link posts open their URL only when it is non-empty; posts of any other
                        // type are ignored on click.
                        if (productUrl != null && !productUrl.equals(""))
                            UrlUtil.openUrl(ZoneActivity.this, productUrl, 0);
                    }
                }
            }
        });

        // actionListener 监听
        adapter = new ShowListAdapter((List) this.showList, 2, ZoneActivity.this, new ShowItemView.ActionListener() {
            @Override
            public void onAction(View v, final int position, Object value, int action) {

                if (value instanceof Show) {
                    final Show show = (Show) value;

                    if (3 == action) { // 关注事件
                        if (!UserSession.getInstance().isLoggedIn()) {// 没有登陆
                            UserSession.getInstance().startLogin(ZoneActivity.this, "\u767b\u5f55\u624d\u80fd\u5173\u6ce8\u54e6", -1);
                        } else {
                            // The request is sent and the row's attention flag is set from the
                            // current follow status at once, so the row redraws before the reply;
                            // handleFollowResult then applies the server's state to every post by
                            // that author.
                            showMap.put(show.getId(), show);
                            followUser(show.getId(), show.getUserId(), 1);
                            show.setIfAttention(show.getFollowStatus() == 0 ? 1 : 0);
                            adapter.notifyDataSetChanged();
                        }
                    } else if (2 == action || 4 == action) { // 评论事件
                        Log.d("test", "show.getType=" + show.getType());
                        // Link posts open their URL without requiring login; other types need a
                        // logged-in user before opening the detail screen or player.
                        if (show.getType() == 10) {
                            UrlUtil.openUrl(ZoneActivity.this, show.getLinkUrl(), 0);
                        } else {
                            if (!UserSession.getInstance().isLoggedIn()) {// 没有登陆
                                UserSession.getInstance().startLogin(ZoneActivity.this, "\u767b\u5f55\u624d\u80fd\u8bc4\u8bba\u54e6", -1);
                            } else {
                                if (show.getType() == 1) { // 秀图
                                    showMap.put(show.getId(), show);
                                    Intent intent = new Intent(ZoneActivity.this, ShowDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("show", show);
                                    intent.putExtra("bundle", bundle);
                                    ZoneActivity.this.startActivityForResult(intent, 1);
                                } else if (show.getType() == 2) { // 舞友秀视频
                                    Intent intent = new Intent(ZoneActivity.this, MediaPlayerActivity.class);
                                    intent.putExtra("videoId", show.getVideoId());
                                    ZoneActivity.this.startActivityForResult(intent, 1);
                                }
                            }
                        }
                    } else if (1 == action) { // 分享
                        if (show.getType() == 1) { // 秀图
                            // Picture posts share by post id and video posts by video id, both
                            // with position code 3; other types do nothing.
                            shareZone(2, 3, show.getId());
                        } else if (show.getType() == 2) { // 视频
                            shareZone(1, 3, show.getVideoId());
                        }
                    } else if (5 == action) { // 点赞

                        if (!UserSession.getInstance().isLoggedIn()) {// 没有登陆
                            UserSession.getInstance().startLogin(ZoneActivity.this, "\u767b\u5f55\u624d\u80fd\u70b9\u8d5e\u54e6", -1);
                        } else {
                            // Only a post not yet liked sends a request, so tapping an already
                            // liked post changes nothing here. The flag is flipped locally first,
                            // and handlePraiseResult later writes the server's state and count
                            // through showMap.
                            if (show.getIfPraised() != 1) {
                                showMap.put(show.getId(), show);
                                // This local shadows the page's userId field: it is the logged-in
                                // user, while the delete dialog below uses the field, the page's
                                // user.
                                int userId = UserSession.getInstance().getUserId();
                                ShowPraiseParam praiseParam = new ShowPraiseParam();
                                praiseParam.setShowId(show.getId());
                                praiseParam.setUserId(userId);
                                praiseParam.setShowUserId(show.getUserId());
                                sendRequest(praiseParam.toJson().toString(), "show/showpraise.json");
                                show.setIfPraised(show.getIfPraised() == 0 ? 1 : 0);
                                adapter.notifyDataSetChanged();
                            }
                        }


                    } else if (6 == action) { // 话题或视频标签
                        if (show.getType() == 1) { // 秀图的话题
                            ShowTopic showTopic = new ShowTopic();
                            showTopic.setId(show.getTopicId());
                            showTopic.setTopicName(show.getTopicName());
                            Intent intent = new Intent(ZoneActivity.this, ShowTopicDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("showTopic", showTopic);
                            intent.putExtra("bundle", bundle);
                            startActivity(intent);
                        } else if (show.getType() == 2) { // 视频标签
                            UrlUtil.openUrl(ZoneActivity.this, show.getLinkUrl(), 0);
                        }
                    } else if (7 == action) {
                        ToastUtils.show(ZoneActivity.this, show.getContent(), Toast.LENGTH_SHORT);
                    } else if (10 == action) { // 移除商品项
                        if (show.getType() == 10) {
                            // Removes the entry at the position the item view reported and drops
                            // its showMap entry; only link posts can be removed this way.
                            showMap.remove(show.getId());
                            showList.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                    } else if (11 == action) { // 跳转到标签详情页
                        Intent intent = new Intent(ZoneActivity.this, LabelDetailActivity.class);
                        // For this action position indexes the post's label list, not showList.
                        intent.putExtra("labelName", show.getLabels().get(position));
                        intent.putExtra("referType", 1);
                        startActivity(intent);
                    } else if (12 == action) { // 删除舞友秀
                        final AlertDialog.Builder builder = new AlertDialog.Builder(ZoneActivity.this);
                        builder.setMessage("\u5220\u9664\u821e\u53cb\u79c0\u53ef\u80fd\u5bfc\u81f4\u91d1\u5e01\u6263\u51cf\uff0c\u662f\u5426\u7ee7\u7eed\uff1f");
                        builder.setTitle("\u63d0\u793a");
                        builder.setPositiveButton("\u5220\u9664", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming shows the overlay, records the id in deleteShowId for
                                // the reply, and sends the page's userId field with it;
                                // onTaskResult or onTaskError hides the overlay again.
                                loadingLayout.setVisibility(View.VISIBLE);
                                ShowDeleteParam deleteParam = new ShowDeleteParam();
                                deleteParam.setUserId(userId);
                                deleteShowId = show.getId();
                                deleteParam.setShowId(deleteShowId);
                                sendRequest(deleteParam.toJson().toString(), "show/deleteshow.json");
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();

                    }
                }
            }
        });
        listView.setAdapter(adapter);
        // The header's background and shadow images are the ones stretched when the list is pulled
        // down.
        listView.setPullToZoomImageView(backImg);
        listView.setPullToZoomShadowImageView(shadowImg);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Per list position, the last seen height and top of the first visible child, filled
            // in as the user scrolls; positions that never reached the top have no entry.
            private SparseArray childHeights = new SparseArray(0);
            private int firstVisibleItem = 0;


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page loads only when scrolling stops near the end and the last page was
                // not empty. The load-more footer is inflated on first need and attached only when
                // the list has no footer at all.
                if (SCROLL_STATE_IDLE == scrollState && canLoadMore && hasMore) {
                    if (loadMoreFooter == null)
                        addLoadMoreFooter();
                    if (listView.getFooterViewsCount() <= 0) {
                        listView.addFooterView(loadMoreFooter);
                        listView.smoothScrollToPosition(listView.getBottom());
                    }
                    ZoneActivity.this.loadShowList();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int cnt, int total) {
                // Records the height and top of whichever child is first visible now, then derives
                // the title bar alpha and the near-end flag from it.
                firstVisibleItem = first;
                View v = view.getChildAt(0);
                if (v != null) {
                    ChildOffset offset = (ChildOffset) childHeights.get(first);
                    if (offset == null) {
                        offset = new ChildOffset();
                    }
                    offset.height = v.getHeight();
                    offset.top = v.getTop();
                    childHeights.append(first, offset);
                    // Scroll offset maps to alpha in three bands: up to 200 gives 0; 201 to 450
                    // gives offset minus 200, e.g. 300 gives 100 and setAlpha(100 / 280f) about
                    // 0.36, with the title hidden; above 450 gives 250, about 0.89, and shows the
                    // title.
                    int alpha = computeScrollOffset();
                    if (alpha <= 200) {
                        alpha = 0;
                    } else if (alpha <= 450) {
                        alpha -= 200;
                        if (titleText.getVisibility() == View.VISIBLE) {
                            titleText.setVisibility(View.GONE);
                        }
                    } else {
                        alpha = 250;
                        // Other users' zones show their nickname plus a suffix, one's own zone
                        // shows fixed text; the text is set only when the title turns visible.
                        if (userId != UserSession.getInstance().getUserId()) {
                            if (titleText.getVisibility() == View.GONE) {
                                titleText.setVisibility(View.VISIBLE);
                                titleText.setText(user.getNickname() + "\u7684\u7a7a\u95f4");
                            }
                        } else {
                            if (titleText.getVisibility() == View.GONE) {
                                titleText.setVisibility(View.VISIBLE);
                                titleText.setText("\u6211\u7684\u7a7a\u95f4");
                            }
                        }
                    }
                    // View.setAlpha exists from API 11, so older devices keep the bar as it is.
                    if (Build.VERSION.SDK_INT >= 11)
                        titleBar.setAlpha(alpha / 280f);
                    // Example: with 10 posts, a first visible position of 8 or more sets the flag.
                    // With an empty list the bound is -2, so the flag is always set.
                    if (first >= showList.size() - 2)
                        canLoadMore = true;
                    else
                        canLoadMore = false;
                }
            }

            // Sums the recorded heights of every position above the first visible one and
            // subtracts its top, which is negative when partly scrolled off. Example: header
            // height 500 at position 0, first visible 1 with top -40, gives 540. Missing entries
            // count as 0 height, and a missing current entry counts as top 0.
            private int computeScrollOffset() {
                int h = 0;
                for (int index = 0; index < firstVisibleItem; ++index) {
                    ChildOffset o = (ChildOffset) childHeights.get(index);
                    if (o != null) {
                        h += o.height;
                    }
                }
                ChildOffset o = (ChildOffset) childHeights.get(firstVisibleItem);
                if (o == null) {
                    o = new ChildOffset();
                }
                return h - o.top;
            }

            // Holds one position's measured height and top in pixels.
            class ChildOffset {
                int height = 0;
                int top = 0;
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            listView.setViewBounds();
        }
    }

    // ====================== 加载数据 ========================
    private void loadUserZone() { // 拉取用户空间数据
        // The reply reaches bindUserZone through onTaskResult, which may in turn request the post
        // list.
        AttentionFriendListParam friendParam = new AttentionFriendListParam();
        friendParam.setUserId(userId);
        friendParam.setSign(sign);
        friendParam.setUtoken(utoken);
        friendParam.setRefer(refer);
        sendRequest(friendParam.toJson().toString(), "uc/zone.json");
    }

    private void loadShowList() { // 拉取舞友秀列表
        // Sends the stored cursor; bindShowList decides from start whether the reply replaces or
        // extends the list.
        ShowListParam showListParam = new ShowListParam();
        showListParam.setUserId(userId);
        showListParam.setStart(start);
        showListParam.setLimit(limit);
        Log.d("test", showListParam.toJson().toString());
        sendRequest(showListParam.toJson().toString(), "show/listbyuser.json");
    }

    // 关注用户
    private void followUser(int showId, int userId, int refer) {
        // Parameters: showId is the post followed from (0 from the header button), the follower is
        // the session user, followUId is the target, and from is a source code: 1 from a post row,
        // 3 from the header.
        UserFollowParam p = new UserFollowParam();
        p.setShowId(showId);
        p.setUserId(UserSession.getInstance().getUserId());
        p.setFollowUId(userId);
        p.setFrom(refer);
        sendRequest(p.toJson().toString(), "uc/follow.json");
    }

    // 分享内容
    private void shareZone(int contentType, int fromType, int id) {
        // Three call shapes exist: (2, 3) with a picture post id, (1, 3) with a video id, and (9,
        // 10) with the page's userId for the whole zone. The reply opens the share dialog in
        // onTaskResult.
        ShareParam shareParam = new ShareParam();
        shareParam.setUserId(UserSession.getInstance().getUserId());
        shareParam.setResourceId(id);
        shareParam.setResourceType(contentType);
        shareParam.setResourcePosition(fromType);
        Log.d("test", shareParam.toJson().toString());
        sendRequest(shareParam.toJson().toString(), "common/getshareinfo.json");
        showToast("\u6b63\u5728\u83b7\u53d6\u5206\u4eab\u4fe1\u606f\uff0c\u8bf7\u7a0d\u540e...");
    }

    @Override
    protected void onTaskResult(NetRequest apiResponse) {
        // A reply with no result object is ignored; failed requests go to onTaskError. Each case
        // must match its request path string exactly, or the reply is dropped.
        if (null != apiResponse.result) { // 处理返回对象
            switch (apiResponse.extraPath) {
                case "uc/zone.json":     // 拉取用户空间数据
                    UserZoneResult zr = (UserZoneResult) apiResponse.result;
                    // On success the header binds and may trigger the list request; on failure the
                    // server message shows and the overlay is dropped.
                    if (zr.bStatus.code == 0)
                        bindUserZone(zr);
                    else {
                        showToast(zr.bStatus.message);
                        if (loadingLayout.getVisibility() == View.VISIBLE)
                            loadingLayout.setVisibility(View.GONE);
                    }
                    break;

                case "show/listbyuser.json": // 拉取舞友秀列表 by 用户id
                    ShowListResult sr = (ShowListResult) apiResponse.result;
                    if (sr.bStatus.code == 0)
                        bindShowList(sr);
                    else
                        showToast(sr.bStatus.message);
                    // Both indicators are hidden whatever the status, since a list reply ends the
                    // first load, a refresh and a pull-down alike.
                    if (loadingLayout.getVisibility() == View.VISIBLE)
                        loadingLayout.setVisibility(View.GONE);
                    if (progressBar.getVisibility() == View.VISIBLE)
                        progressBar.setVisibility(View.GONE);
                    break;

                case "uc/follow.json":   // 关注/取消关注（单个）用户
                    UserFollowResult fr = (UserFollowResult) apiResponse.result;
                    handleFollowResult(fr);
                    break;

                case "common/getshareinfo.json": // 获取分享信息
                    ShareResult shareResult = (ShareResult) apiResponse.result;
                    // The share dialog opens only when the reply carries share data; otherwise the
                    // server message is shown.
                    if (shareResult.showShare != null) {
                        final ShowShare showShare = shareResult.showShare;
                        ShareDialogHelper.showShareDialog(showShare, ZoneActivity.this);
                    } else
                        showToast(shareResult.bStatus.message);
                    break;

                case "show/showpraise.json":
                    ShowPraiseResult showPraiseResult = (ShowPraiseResult) apiResponse.result;
                    handlePraiseResult(showPraiseResult);
                    break;

                case "show/deleteshow.json":
                    ShowDeleteResult deleteResult = (ShowDeleteResult) apiResponse.result;
                    handleDeleteResult(deleteResult);
                    // The overlay shown by the delete confirmation is hidden whatever the delete
                    // outcome.
                    if (loadingLayout.getVisibility() == View.VISIBLE)
                        loadingLayout.setVisibility(View.GONE);
                    break;

            }
        }
    }

    @Override
    protected void onTaskError(int responseCode, int errorType) {
        // No request path is passed here, so any failed request hides both indicators and shows
        // one generic message before the base class handling.
        if (loadingLayout.isShown())
            loadingLayout.setVisibility(View.GONE);
        if (progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.GONE);
        showToast("\u8bf7\u6c42\u6570\u636e\u5931\u8d25!");
        super.onTaskError(responseCode, errorType);
    }

    // =================== 处理返回数据 ================================
    private void bindUserZone(UserZoneResult zr) {
        if (zr != null && zr.user != null) {
            // The server's id replaces the intent value; the follow button, sub-screens and later
            // requests use it.
            userId = zr.user.getUserId();

            // The list loads on the first zone reply and after a pull-down reset the cursor;
            // later zone reloads (resume, follow) refresh the header only.
            if (user == null || start == 0) {
                loadShowList();
            }

            // Assigned only after the check above, so the first reply still sees user as null.
            user = zr.user;
            // 关注/发私信按钮
            if (userId != UserSession.getInstance().getUserId()) { // 如果不是自己的空间
                if (zr.user.getIfFollow() == 1) { // 用户是否关注
                    attentionButton.setBackgroundResource(R.drawable.btn_border_gray_selector);
                    attentionButton.setTextColor(getResources().getColor(R.color.color_main_red));
                    attentionButton.setText("\u5df2\u5173\u6ce8");
                } else {
                    attentionButton.setBackgroundResource(R.drawable.btn_red_gray_selector);
                    attentionButton.setTextColor(getResources().getColor(R.color.color_common_white));
                    attentionButton.setText("+\u5173\u6ce8");
                }
                sendMsgButton.setVisibility(View.VISIBLE); // 发私信
                attentionButton.setVisibility(View.VISIBLE); // 关注按钮
            } else { // 自己的空间
                modifyButton.setVisibility(View.VISIBLE); // 修改按钮
            }

            // 用户资料
            ImageLoader.displayImage(zr.user.getFigureurl(), headImg, R.drawable.default_user_icon); // 头像head
            // Tags are matched as substrings, "#1#" before "#2#", so a user with both gets the
            // first badge. The level text is shown only when neither tag is present.
            if (zr.user.getUserTags().contains("#1#")) { // 签约用户
                contractImg.setVisibility(View.VISIBLE);
                contractImg.setImageResource(R.drawable.contractuser_img);
                levelText.setVisibility(View.GONE);
            } else if (zr.user.getUserTags().contains("#2#")) {// 秀达人
                contractImg.setVisibility(View.VISIBLE);
                contractImg.setImageResource(R.drawable.showexpert_img);
                levelText.setVisibility(View.GONE);
            } else { // 等级
                contractImg.setVisibility(View.GONE);
                levelText.setVisibility(View.VISIBLE);
                levelText.setText(zr.user.getGrade());
            }
            // Team leader takes precedence over agent. Levels 2 to 5 have their own images, and
            // any other value, including 0, uses the level-1 image.
            if (zr.isTeamLeader == 1) { // 团队长
                signImg.setVisibility(View.VISIBLE);
                if (zr.teamLevel == 2)
                    signImg.setImageResource(R.drawable.teamleader_2);
                else if (zr.teamLevel == 3)
                    signImg.setImageResource(R.drawable.teamleader_3);
                else if (zr.teamLevel == 4)
                    signImg.setImageResource(R.drawable.teamleader_4);
                else if (zr.teamLevel == 5)
                    signImg.setImageResource(R.drawable.teamleader_5);
                else
                    signImg.setImageResource(R.drawable.teamleader_1);
            } else if (zr.isAgent == 1) { // 代理
                signImg.setVisibility(View.VISIBLE);
                if (zr.clubLevel == 2)
                    signImg.setImageResource(R.drawable.agent_2);
                else if (zr.clubLevel == 3)
                    signImg.setImageResource(R.drawable.agent_3);
                else if (zr.clubLevel == 4)
                    signImg.setImageResource(R.drawable.agent_4);
                else if (zr.clubLevel == 5)
                    signImg.setImageResource(R.drawable.agent_5);
                else
                    signImg.setImageResource(R.drawable.agent_1);
            } else
                signImg.setVisibility(View.GONE);

            // Short nicknames get leading spaces: 1 character gets six, 2 get four, 3 get two,
            // longer names none. The padded name is stored back into user, so the scrolled title
            // shows it too; each reply brings a fresh user object, so padding does not pile up.
            if (user.getNickname().length() == 2)
                user.setNickname("    " + user.getNickname());
            else if (user.getNickname().length() == 3)
                user.setNickname("  " + user.getNickname());
            else if (user.getNickname().length() == 1)
                user.setNickname("      " + user.getNickname());
            nickNameText.setText(user.getNickname());

            attentionText.setText(zr.followCount);
            fansText.setText(zr.fansCount);

            photoText.setText(zr.showCount);
            videoText.setText(zr.videoCount);
            labelText.setText(zr.followLabelCount);
            visitorText.setText(zr.visitorCount);

            // Runs after the first successful bind, so the video screen opens with the server's
            // userId; resetting the flag keeps later binds from jumping again.
            if (autoJumpToVideo == 1) {
                videoLayout.performClick();
                autoJumpToVideo = 0;
            }
        }
    }

    private void bindShowList(ShowListResult sr) {
        // Four cases, chosen by whether start is 0 and whether the page has posts: replace,
        // append, empty first page, or end of data.
        if (start == 0 && sr.showList.size() > 0) { // 清除现有数据，并重新加载
            // A non-empty first page discards the old posts and their showMap entries, re-enables
            // paging and takes down the no-more footer.
            showMap.clear();
            showList.clear();
            showList.addAll(sr.showList);
            emptyLayout.setVisibility(View.GONE);
            hasMore = true;
            if (listView.getFooterViewsCount() > 0)
                listView.removeFooterView(noMoreFooter);
        } else if (start > 0 && sr.showList.size() > 0) { // 加载更多
            // A further page is appended and the load-more footer removed.
            showList.addAll(sr.showList);
            if (listView.getFooterViewsCount() > 0)
                listView.removeFooterView(loadMoreFooter);
        } else if (start == 0 && sr.showList.size() <= 0) { // 空页面
            // An empty first page only reveals the empty layout; showList is left as it was.
            emptyLayout.setVisibility(View.VISIBLE);
        } else if (start > 0 && sr.showList.size() <= 0) { // 没有更多数据
            // An empty later page stops paging and swaps the load-more footer for the no-more
            // footer.
            if (listView.getFooterViewsCount() > 0)
                listView.removeFooterView(loadMoreFooter);
            hasMore = false;
            if (noMoreFooter == null)
                addNoMoreFooter();
            if (listView.getFooterViewsCount() <= 0)
                listView.addFooterView(noMoreFooter);
        }
        adapter.notifyDataSetChanged();
        // The cursor is saved in every case, including empty pages, and the next loadShowList
        // sends it back.
        start = sr.start;
        limit = sr.limit;
    }

    // 关注
    private void handleFollowResult(UserFollowResult fr) { // 处理关注结果
        if (fr != null) {
            // A non-blank server message is shown; a followUId above 0 means the follow state
            // changed and everything below runs.
            String msg = fr.bStatus.message;
            if (msg != null && msg.trim().length() > 0)
                showToast(msg);
            int followUId = fr.followUId;
            if (followUId > 0) {
                int followType = 0;
                // followType 1 styles the header button as followed, any other value as not
                // followed; the same value then goes to every post by that author.
                if (fr.followType == 1) {
                    attentionButton.setBackgroundResource(R.drawable.btn_border_gray_selector);
                    attentionButton.setTextColor(getResources().getColor(R.color.color_main_red));
                    attentionButton.setText("\u5df2\u5173\u6ce8");
                    followType = 1;
                } else {
                    attentionButton.setBackgroundResource(R.drawable.btn_red_gray_selector);
                    attentionButton.setTextColor(getResources().getColor(R.color.color_common_white));
                    attentionButton.setText("+\u5173\u6ce8");
                }
                updateFollowStatus(followUId, followType);
                // Reloads the header so the follow and fan counts match the server.
                loadUserZone();
            }
        }
    }

    // 点赞
    private void handlePraiseResult(ShowPraiseResult showPraiseResult) {
        // Shows any non-blank message, then applies the reply to the cached post with that id; a
        // post not in showMap is left alone.
        if (showPraiseResult != null) {
            if (showPraiseResult.bStatus.message != null && showPraiseResult.bStatus.message.trim().length() > 0)
                showToast(showPraiseResult.bStatus.message);
            int showid = showPraiseResult.showId;
            if (showid > 0) {
                Show curShow = showMap.get(showid);
                if (curShow != null) {
                    // praiseType 1 marks liked, 2 marks not liked, other values leave the flag as
                    // it is; the displayed count is copied in every case.
                    if (showPraiseResult.praiseType == 1) { // 已点赞
                        curShow.setIfPraised(1);
                    } else if (showPraiseResult.praiseType == 2) { // 未点赞
                        curShow.setIfPraised(0);
                    }
                    curShow.setPraiseCountShow(showPraiseResult.praiseCountShow); // 点赞数
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    // 删除
    private void handleDeleteResult(ShowDeleteResult deleteResult) {
        if (deleteResult != null) {
            // The message is shown whatever the outcome; only code 0 removes the post, and only
            // the first one matching deleteShowId.
            Toast.makeText(this, deleteResult.bStatus.message, Toast.LENGTH_SHORT).show();
            if (deleteResult.bStatus.code == 0) {
                for (int i = 0; i < showList.size(); i++) {
                    if (showList.get(i).getId() == deleteShowId) {
                        showList.remove(i);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    private void updateFollowStatus(int userId, int followType) {
        // Applies followType to each entry whose author is userId, then redraws once.
        for (Object v : showList) {
            if (v instanceof Show) {
                Show show = (Show) v;
                if (show.getUserId() == userId) {//用户id跟关注的用户id一样
                    show.setIfAttention(followType);
                }
            } else if (v instanceof ShowDetailPraise) {
                ShowDetailPraise praise = (ShowDetailPraise) v;
                if (praise.getUserId() == userId) {//用户id跟关注的用户id一样
                    praise.setIfFollow(followType);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Removal goes through contains and remove, so it depends on how Show defines equals.
     */
    public void removeShow(Show show) {
        if (showList != null && showList.contains(show)) {
            showList.remove(show);
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Scans by index and removes the entry at any index whose video id matches, redrawing after
     * each removal.
     */
    public void removeShowById(int videoId) {
        if (showList != null) {
            for (int i = 0; i < showList.size(); i++) {
                Show tempShow = showList.get(i);
                if (videoId == tempShow.getVideoId()) {
                    showList.remove(i);
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void addLoadMoreFooter() {
        // Only inflated here; onScrollStateChanged attaches it.
        loadMoreFooter = LayoutInflater.from(this).inflate(R.layout.label_detail_footer, null);
    }

    private void addNoMoreFooter() {
        // The no-more footer reuses the show detail footer: its text line is set and shown, and
        // its other part hidden.
        noMoreFooter = LayoutInflater.from(this).inflate(R.layout.show_detail_footer, null);
        TextView text = (TextView) noMoreFooter.findViewById(R.id.show_detail_noMoreData);
        text.setText("\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
        text.setVisibility(View.VISIBLE);
        noMoreFooter.findViewById(R.id.linear_shafa).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Header taps, the title bar buttons and the refresh button all arrive here, matched by
        // view id.
        switch (view.getId()) {

            case R.id.back: // 关闭
                finish();
                break;
            case R.id.browser_share: // 分享
                // Shares the whole zone, keyed by the page's userId.
                shareZone(9, 10, userId);
                break;
            case R.id.zone_send_msg_btn: { // 发送私信
                if (!UserSession.getInstance().isLoggedIn()) { // 没登录状态
                    UserSession.getInstance().startLogin(this, "\u767b\u5f55\u624d\u80fd\u53d1\u79c1\u4fe1\u54e6", -1);
                } else {
                    // Reads user, which only the first successful zone reply sets.
                    final Intent msgIntent = new Intent(this, PrivateLetterDetailActivity.class);
                    msgIntent.putExtra("otherUserId", user.getUserId());
                    msgIntent.putExtra("otherUserFigureUrl", user.getFigureurl());
                    msgIntent.putExtra("otherUserName", user.getNickname());
                    msgIntent.putExtra("otherUserZoneUrl", user.getZoneUrl());
                    startActivity(msgIntent);
                }
                break;
            }
            case R.id.zone_modify_btn: // 修改资料
                openActivity(MyUserInfoActivity.class, null);
                break;
            case R.id.zone_refresh_btn: // 刷新页面
                // Resets the cursor and requests the list only; the header is not reloaded.
                // bindShowList then replaces the posts.
                start = 0;
                limit = 0;
                loadShowList();
                loadingLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.zone_photo_Layout: // 照片
                // Photos and videos open the same screen, friendType 0 and 1; labels, following,
                // fans and visitors open AttentionMainActivity with friendType 0, 1, 2 and 3.
                intent = new Intent(this, ZoneShowMainActivity.class);
                intent.putExtra("friendType", 0);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
            case R.id.zone_video_layout: // 视频
                intent = new Intent(this, ZoneShowMainActivity.class);
                intent.putExtra("friendType", 1);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
            case R.id.zone_label_layout: // 标签
                intent = new Intent(this, AttentionMainActivity.class);
                intent.putExtra("friendType", 0);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
            case R.id.zone_visitor_Layout: // 访客
                intent = new Intent(this, AttentionMainActivity.class);
                intent.putExtra("friendType", 3);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;

            case R.id.zone_attention_layout: // 关注
                intent = new Intent(this, AttentionMainActivity.class);
                intent.putExtra("friendType", 1);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
            case R.id.zone_fans_layout: // 粉丝
                intent = new Intent(this, AttentionMainActivity.class);
                intent.putExtra("friendType", 2);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;

            case R.id.zone_attention_btn: // 单个关注
                if (!UserSession.getInstance().isLoggedIn()) {// 没有登陆
                    UserSession.getInstance().startLogin(this, "\u767b\u5f55\u624d\u80fd\u5173\u6ce8\u54e6", -1);
                } else {
                    // Follows from the header with showId 0 and source code 3; handleFollowResult
                    // restyles the button when the reply arrives.
                    followUser(0, userId, 3);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results that carry data are used; request code 1 comes from both the detail
        // screen and the video player.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1: // 舞友秀类返回
                    if (data != null) {
                        Bundle bundle = data.getBundleExtra("bundle");
                        if (bundle != null) {
                            Show resultShow = null;
                            if (bundle.getSerializable("show") instanceof Show) {
                                resultShow = (Show) bundle.getSerializable("show");
                            }
                            // btype chooses the update: 1 copies counts and like state back onto
                            // the cached post, 2 removes the post the screen returned.
                            int btype = bundle.getInt("btype");
                            if (btype == 1) { // 从秀图进入的
                                if (resultShow != null) {
                                    Show mapShow = showMap.get(resultShow.getId());
                                    if (mapShow != null) {
                                        mapShow.setPraiseCountShow(resultShow.getPraiseCountShow());
                                        mapShow.setCommentCount(resultShow.getCommentCount());
                                        mapShow.setIfPraised(resultShow.getIfPraised());
                                        mapShow.setCommentCountShow(resultShow.getCommentCountShow());

                                        // A follow made on the detail screen is applied to every
                                        // post by the same author, not just this one.
                                        if (mapShow.getFollowStatus() != resultShow.getFollowStatus()) {
                                            updateFollowStatus(mapShow.getUserId(), resultShow.getFollowStatus());
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else if (btype == 2) { // 从视频秀进入的
                                if (resultShow != null) {
                                    removeShow(resultShow);
                                }
                                // A missing videoId reads as 0, and only a positive id triggers
                                // removal by video id.
                                int videoId = 0;
                                if (bundle.getInt("videoId") > 0)
                                    videoId = bundle.getInt("videoId");
                                if (videoId > 0)
                                    removeShowById(videoId);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, while user is still null, so the first zone
        // request is not sent twice; later resumes refresh the header after returning from other
        // screens.
        if (user != null) {
            loadUserZone();
        }
        // Page tracking is keyed by this class's simple name and is paired with the calls in
        // onPause.
        AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(this);
    }


}
