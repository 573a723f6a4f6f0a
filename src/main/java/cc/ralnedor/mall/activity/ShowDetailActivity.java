/*
 * Shows one post (a "show") with its author header, images, praise list, hot comments and paged
 * new comments, and lets the user praise, comment, reply, follow, share or delete it. The `Show`
 * passed in the intent bundle is bound at once, and `requestShowDetail` fetches the full record.
 * Every server call goes through `sendRequest` with a path string, and `onTaskResult` routes each
 * reply back by that same path to a `handle…Result` method. Those handlers edit the lists shared
 * with `ShowDetailAdapter` (images, praises, hotComments, comments, adDataList) and then call
 * `notifyDataSetChanged`. Reply targets, paging offsets and the dialog position live in fields, so
 * later callbacks act on the latest user choice.
 */
package cc.ralnedor.mall.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.adapter.ShowDetailAdapter;
import cc.ralnedor.mall.entity.Letter.ChatMessageImge;
import cc.ralnedor.mall.entity.EmojiImageMap;
import cc.ralnedor.mall.entity.show.Show;
import cc.ralnedor.mall.entity.show.ShowComment;
import cc.ralnedor.mall.entity.show.ShowDetailPraise;
import cc.ralnedor.mall.entity.show.ShowShare;
import cc.ralnedor.mall.entity.show.ShowTopic;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.param.ShareParam;
import cc.ralnedor.mall.param.ShareRecordParam;
import cc.ralnedor.mall.param.ShowCommentListParam;
import cc.ralnedor.mall.param.ShowCommentPraiseParam;
import cc.ralnedor.mall.param.ShowDeleteParam;
import cc.ralnedor.mall.param.ShowDetailParam;
import cc.ralnedor.mall.param.ShowNewCommentParam;
import cc.ralnedor.mall.param.ShowPraiseParam;
import cc.ralnedor.mall.param.UserFollowParam;
import cc.ralnedor.mall.result.GainCoinResult;
import cc.ralnedor.mall.result.PushCidTokenResult;
import cc.ralnedor.mall.result.ShareResult;
import cc.ralnedor.mall.result.ShowCommentListResult;
import cc.ralnedor.mall.result.ShowDeleteResult;
import cc.ralnedor.mall.result.ShowDetailResult;
import cc.ralnedor.mall.result.ShowFavoriteResult;
import cc.ralnedor.mall.result.ShowNewCommentResult;
import cc.ralnedor.mall.result.ShowPraiseResult;
import cc.ralnedor.mall.result.UserFollowResult;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.EditTextUtils;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.KeyboardUtils;
import cc.ralnedor.mall.utils.StringUtils;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.ToastUtils;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.CoinRewardDialog;
import cc.ralnedor.mall.views.FacePanel;
import cc.ralnedor.mall.views.FlowerTipDialog;
import cc.ralnedor.mall.views.GuideView;
import cc.ralnedor.mall.views.item.ShowCommentItemView;
import cc.ralnedor.mall.views.item.ShowDetailOptionView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShowDetailActivity extends BaseActivity {
    /**
     * Set only by `initSession`; gates praising, commenting and replying, which otherwise open the
     * login flow.
     */
    private boolean loggedIn = false;
    private SharedPreferences userPrefs;
    /**
     * Current user's id, taken from the "UserData" preferences, or from `UserSession` when the key
     * is missing; it is sent with every request and compared with the author id to hide the follow
     * button.
     */
    private int userId;

    private GuideView guideView;
    private ImageButton backButton;
    private LinearLayout shareButton;
    private ListView listView;
    private Button deleteButton;
    private Button followButton;
    private Button submitButton;
    private Button hideKeyboardButton;
    /**
     * 0:代表 不从话题页过来;
     */
    private int fromTopicDetail = 0;
    /**
     * 仅包含秀动内容；
     */
    private Show show;
    /**
     * 仅包含赞列表；
     */
    private LinkedList<ShowDetailPraise> praises = new LinkedList<ShowDetailPraise>();
    /**
     * 仅包含评论
     */
    private ArrayList<ShowComment> comments;
    /**
     * Hot and new comments are kept in separate lists because adapter actions 1/3 index into
     * `hotComments` and 2/4 into `comments`, using the same position meaning.
     */
    private ArrayList<ShowComment> hotComments;
    /**
     * `images` and `imageUrls` are kept parallel: each time `images` changes, `imageUrls` is
     * rebuilt from it in the same order, so index i refers to the same picture in both lists.
     */
    private ArrayList<ChatMessageImge> images = new ArrayList<ChatMessageImge>();
    private List<String> imageUrls = new ArrayList<String>();

    private EditText commentEdit;
    private ImageView faceIcon;
    private LinearLayout faceContainer;
    private FacePanel faceKeyboard;
    private EmojiImageMap faceMap;

    private PullToRefreshListView commentsListView;
    private ShowDetailAdapter commentAdapter;

    /**
     * Each entry is one ad link row taken from the detail response's start ad; the list is emptied
     * and refilled on every detail load.
     */
    private ArrayList<String[]> adDataList = new ArrayList<String[]>();

    /**
     * Sent unchanged as the comment type with both new comments and comment-list pages.
     */
    private int commentType = 1;
    /**
     * Paging cursor for `loadMoreComments`; both values are set to 12 after a detail load and then
     * replaced by the `limit`/`start` echoed in each comment-list reply.
     */
    private int commentLimit = 0;
    private int commentStart = 0;
    // 评论楼中楼操作时的参数
    private int replyToId = 0;
    /**
     * While `replyToId` is 0 a submitted comment is a plain comment; a reply chosen in the flower
     * dialog fills all three fields, and they go back to 0/"" after the next new-comment reply or
     * when the reply is cancelled.
     */
    private int replyToUserId = 0;
    private String replyToName;
    /**
     * Id of the comment just praised, so that `refreshCommentPraise` can find it in both comment
     * lists.
     */
    private int targetCommentId = 0;
    // 当前回复对话框对应的评论类型和位置
    private int flowerType = 0;
    /**
     * Written on each `showFlowerDialog` call and read inside the dialog's listener; because the
     * dialog is built once and reused, the listener must read these fields rather than its
     * captured arguments.
     */
    private int flowerPosition = 0;

    private LinearLayout headerView;
    private LinearLayout footerView;
    private ImageView userAvatar;
    private ImageView userBadgeIcon;
    private TextView userNameText;
    private TextView userLevelText;
    private TextView timeText;
    private TextView cityText;
    private TextView shareCountText;
    private TextView contentText;
    private LinearLayout imagesContainer;
    private LinearLayout sofaContainer;
    private TextView noMoreDataText;

    private ViewPager faceViewPager;
    private LinearLayout faceDotsContainer;
    /**
     * Despite its name, this flag only decides whether the praise guide may still appear; it
     * becomes false once the guide has been shown, or when the stored praise count is already 2 or
     * more.
     */
    private boolean canLoadMore = true;
    // 整体数据获取是否完成
    private boolean detailLoaded = false;
    private int scrollEnd;
    private FlowerTipDialog flowerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.show_detail);

        // Must run before the preferences are read below, because it is what assigns `userPrefs`.
        initSession();

        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            if (bundle.getSerializable("show") != null) {
                show = new Show();
                // The intent's `Show` is copied into a fresh instance, so later edits (praise
                // state, comment count) change only this activity's copy until it is returned in
                // `finishWithResult`.
                show.copyFrom((Show) bundle.getSerializable("show"));
            }
        }
        fromTopicDetail = bundle.getInt("isFromTopicDetail", 0);

        ImagePicker.setTransparent(this);

        UserSession.getInstance();

        // The stored count grows with each praise while it is 2 or less, and "don't remind" sets
        // it to 2; from 2 upward the praise guide is never offered again.
        int praiseCount = userPrefs.getInt("showPraiseCount", 0);
        if (praiseCount >= 2)
            canLoadMore = false;

        if (faceMap == null)
            faceMap = new EmojiImageMap();

        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.show_detail_header, null);
        footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.show_detail_footer, null);

        commentsListView = (PullToRefreshListView) this.findViewById(R.id.listview_comments);

        userAvatar = (ImageView) headerView.findViewById(R.id.img_header);
        userNameText = (TextView) headerView.findViewById(R.id.text_show_user_name);
        timeText = (TextView) headerView.findViewById(R.id.text_show_time);
        cityText = (TextView) headerView.findViewById(R.id.text_show_city);
        userLevelText = (TextView) headerView.findViewById(R.id.text_show_user_level);
        followButton = (Button) headerView.findViewById(R.id.btn_add_attention);  // 关注按钮
        deleteButton = (Button) headerView.findViewById(R.id.btn_del);  // 删除按钮
        userBadgeIcon = (ImageView) headerView.findViewById(R.id.text_show_user_contract);
        imagesContainer = (LinearLayout) headerView.findViewById(R.id.linear_show_imgs);    // 大图显示区域
        contentText = (TextView) headerView.findViewById(R.id.text_show_text);   // 秀动内容
        shareCountText = (TextView) headerView.findViewById(R.id.text_share_count); // 分享数

        hideKeyboardButton = (Button) findViewById(R.id.show_detail_hideKeyboard);
        // Hides both the soft keyboard and the emoji panel, then hides itself;
        // `showFaceBarIfNeeded` makes it visible again.
        hideKeyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(ShowDetailActivity.this);
                if (faceContainer.isShown()) {
                    faceContainer.setVisibility(View.GONE);
                }
                hideKeyboardButton.setVisibility(View.GONE);
            }
        });
        commentEdit = (EditText) findViewById(R.id.edit_text_comment);  // 输入框
        submitButton = (Button) findViewById(R.id.btn_comment_submit);  // 发送评论按钮
        // 沙发显示
        sofaContainer = (LinearLayout) footerView.findViewById(R.id.linear_shafa);
        noMoreDataText = (TextView) footerView.findViewById(R.id.show_detail_noMoreData);

        faceDotsContainer = (LinearLayout) findViewById(R.id.face_dots_container);
        faceViewPager = (ViewPager) findViewById(R.id.face_viewpager);
        // The panel reports key code 1 to insert the selected text at the cursor and 2 to delete
        // one unit backwards; other codes are ignored.
        faceKeyboard = new FacePanel(this, faceDotsContainer, faceViewPager, new FacePanel.OnFaceSelectedListener() {
            @Override
            public void onFaceSelected(int keyCode, CharSequence insert) {
                switch (keyCode) {
                    case 1: // 插入文字
                        EditTextUtils.insertText(insert, commentEdit);
                        break;
                    case 2: // 删除
                        EditTextUtils.deleteBackward(commentEdit);
                        break;
                    default:
                        break;
                }
            }
        });
        faceIcon = (ImageView) this.findViewById(R.id.image_face);
        faceIcon.setImageDrawable(getResources().getDrawable(R.drawable.faceimg));
        faceContainer = (LinearLayout) findViewById(R.id.chat_face_container);

        comments = new ArrayList<ShowComment>();
        hotComments = new ArrayList<ShowComment>();

        // The adapter needs `show`; when the intent carried none, `handleShowDetailResult` creates
        // it after the first detail reply.
        if (show != null)
            setupCommentAdapter();
        // Only pull-down refresh is allowed until the detail reply shows there are comments, at
        // which point the mode switches to BOTH.
        commentsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        commentsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                noMoreDataText.setVisibility(View.GONE);
                requestShowDetail();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        // Must come after the views above are found, since the listeners it installs use
        // `commentEdit`, `faceIcon`, `submitButton` and `deleteButton`.
        bindListeners();
        noMoreDataText.setVisibility(View.GONE);
        requestShowDetail();
        // Binds the intent's copy right away so the header is filled at once; the detail reply
        // later calls `bindShow` again with fresh data.
        bindShow(show);

        // 加载更多
        commentsListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadMoreComments();
            }
        });

        // 滚动到赞区域时显示点赞引导
        commentsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                scrollEnd = firstVisibleItem + visibleItemCount;

                // The guide fires when the first visible row is just past the image rows: with 3
                // images that is row 4, with no images row 1, and at least three rows must be
                // visible.
                if (canLoadMore && firstVisibleItem == (images.size() > 0 ? (images.size() + 1) : 1) && visibleItemCount > 2) {
                    if (detailLoaded) {
                        Log.d("test", "visibleItemCount=" + visibleItemCount);
                        long downTime = SystemClock.uptimeMillis();

                        long eventTime = SystemClock.uptimeMillis();
                        float x = 0.0f;
                        float y = 0.0f;
                        int metaState = 0;
                        // An ACTION_CANCEL is sent into the list to end the touch gesture in
                        // progress before the guide overlay is attached.
                        MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_CANCEL, x, y, metaState);
                        commentsListView.dispatchTouchEvent(motionEvent);

                        // Child index 1 of the visible rows is taken to be the option row holding
                        // the praise icon; if it is null the flag stays true and a later scroll
                        // tries again.
                        ShowDetailOptionView detailOption = (ShowDetailOptionView) ((ListView) commentsListView.getRefreshableView()).getChildAt(1);
                        if (detailOption != null) {
                            ImageView praiseImage = (ImageView) detailOption.findViewById(R.id.imageview_praise);
                            showPraiseGuide(praiseImage);
                            canLoadMore = false;    // 点赞引导只显示一次
                        }
                    }
                }
            }
        });
    }

    public void initSession() {
        // A positive stored id means logged in. The value -1 means the key is absent, and then
        // both login state and id come from `UserSession`. Zero or any other negative value means
        // logged out, and the stored id is kept.
        userPrefs = getApplicationContext().getSharedPreferences("UserData", Context.MODE_MULTI_PROCESS);
        userId = userPrefs.getInt("userId", -1);

        if (userId > 0) {
            loggedIn = true;
        } else if (userId == -1) {
            UserSession userSession = UserSession.getInstance();
            loggedIn = userSession.isLoggedIn();
        } else {
            loggedIn = false;
        }

        if (userId == -1) {
            UserSession userSession = UserSession.getInstance();
            userId = userSession.getUserId();
        }
        Log.d("test", "userIdShare=" + userId);
    }

    /**
     * 为评论ListView添加头、尾部局，，同时设置其adapter。
     */
    private void setupCommentAdapter() {
        // 图片地址列表
        imageUrls.clear();
        // Rebuilt here as well as in `handleShowDetailResult`, because the adapter is given both
        // lists together and expects them to match.
        for (int i = 0; i < images.size(); i++) {
            imageUrls.add(images.get(i).getPhotoUrl());
        }
        // The adapter reports actions with a code and a list position: negative codes act on the
        // post itself, 1 and 2 open the reply dialog for a hot or new comment, 3 and 4 praise a
        // hot or new comment, and 5 opens a topic label.
        commentAdapter = new ShowDetailAdapter(images, imageUrls, praises, show, hotComments, comments, adDataList, this, new ShowCommentItemView.CommentActionListener() {
            @Override
            public void onCommentAction(int action, int position) {
                if (action == -1) {  // 动态点赞
                    if (!loggedIn) {
                        UserSession.getInstance().startLogin(ShowDetailActivity.this, "登录才能点赞哦", 3);
                    } else {
                        // A post that is already praised is not praised again; the praised state
                        // itself comes from `handlePraiseResult`.
                        if (show.getIfPraised() != 1) {
                            int currentPraiseCount = userPrefs.getInt("showPraiseCount", 0);
                            // 针对单个用户点赞3次及以内的提示点赞
                            if (currentPraiseCount <= 2) {
                                SharedPreferences.Editor editor = userPrefs.edit();
                                editor.putInt("showPraiseCount", ++currentPraiseCount);
                                editor.commit();
                            }

                            ShowPraiseParam param = new ShowPraiseParam();
                            param.setShowId(show.getId());
                            param.setUserId(userId);
                            param.setShowUserId(show.getUserId());
                            sendRequest(param.toJson().toString(), "show/showpraise.json");
                        }
                    }
                } else if (action == -2) {    // 评论回复
                    if (!loggedIn) {
                        UserSession.getInstance().startLogin(ShowDetailActivity.this, "登录才能评论哦", 3);
                    } else {
                        commentEdit.setFocusable(true);
                        commentEdit.setFocusableInTouchMode(true);
                        commentEdit.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } else if (action == -3) {  // 点击转发
                    shareButton.performClick();
                } else if (action == -4) { // 查看赞列表
                    // The first ten praise avatars show a toast with that user's id; any position
                    // from 10 upward opens the full praise list with request code 5, and
                    // `onActivityResult` answers that by reloading the detail.
                    if (position < 10) {
                        ShowDetailPraise praise = (ShowDetailPraise) praises.get(position);
                        ToastUtils.show(ShowDetailActivity.this, String.valueOf(praise.getUserId()), 0, 4);
                    } else {
                        Intent intent = new Intent(ShowDetailActivity.this, PraiseListActivity.class);
                        intent.putExtra("showId", show.getId());
                        startActivityForResult(intent, 5);
                    }
                } else if (action == 1 || action == 2) { // 点击回复
                    showFlowerDialog(action, position);
                } else if (action == 3) {   // 评论点赞(hot comment)
                    if (!loggedIn) {
                        UserSession.getInstance().startLogin(ShowDetailActivity.this, "登录才能点赞哦", 3);
                    } else {
                        ShowComment comment = hotComments.get(position);
                        targetCommentId = comment.getId();
                        // Optimistic update: `refreshCommentPraise` marks the comment as praised
                        // before the server answers, and the reply to the praise request only
                        // shows its message.
                        praiseComment(comment.getId());
                        refreshCommentPraise();
                    }
                } else if (action == 4) {   // 评论点赞(new comment)
                    if (!loggedIn) {
                        UserSession.getInstance().startLogin(ShowDetailActivity.this, "登录才能点赞哦", 3);
                    } else {
                        ShowComment comment = comments.get(position);
                        targetCommentId = comment.getId();
                        praiseComment(comment.getId());
                        refreshCommentPraise();
                    }
                } else if (action == 5) {  // 点击话题标签
                    Intent intent = new Intent(ShowDetailActivity.this, LabelDetailActivity.class);
                    intent.putExtra("labelName", show.getLabels().get(position));
                    intent.putExtra("referType", 2);
                    startActivity(intent);
                }
            }
        });
        listView = commentsListView.getRefreshableView();
        // Header and footer are added before `setAdapter`, the order the platform ListView expects
        // on older API levels.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        commentsListView.setAdapter(commentAdapter);
    }

    private void requestShowDetail() {
        ShowDetailParam param = new ShowDetailParam();
        param.setUserId(userId);
        // Reads `show.getId()`, so `show` must be non-null here; this holds once the intent
        // supplied it or a previous detail reply created it.
        param.setShowId(show.getId());

        Log.d("test", param.toJson().toString());

        sendRequest(param.toJson().toString(), "show/detail.json");
    }

    /**
     * 软键盘不是隐藏状态且有焦点时，显示收起键盘按钮；
     */
    private void showFaceBarIfNeeded() {
        // The hide-keyboard button appears only when the window's soft-input mode is not the
        // hidden state and some view has focus; calls made while it is already shown change
        // nothing.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null && !hideKeyboardButton.isShown()) {
                hideKeyboardButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void requestShare(int shareType, int showId) {
        ShareParam param = new ShareParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setResourceId(showId);
        param.setResourceType(shareType);
        // The resource type comes from the caller (2 for this post); the reply on
        // "common/getshareinfo.json" opens the share screen with request code 1.
        param.setResourcePosition(6);

        Log.d("test", param.toJson().toString());

        sendRequest(param.toJson().toString(), "common/getshareinfo.json");
        showToast("正在获取分享信息，请稍后...");
    }

    private void showFlowerDialog(final int type, final int position) {
        flowerType = type;
        flowerPosition = position;
        // Built on first use and then reused with `show()`; `onPause` dismisses it.
        if (flowerDialog == null) {
            flowerDialog = new FlowerTipDialog(ShowDetailActivity.this, R.style.FlowerWindowDialog, new FlowerTipDialog.FlowerWindowListener() {
                @Override
                public void onAction(int actionType) {
                    if (actionType == 0) { // 取消
                        flowerDialog.hide();
                    } else if (actionType == 1) { // 回复
                        showFaceBarIfNeeded();
                        // The "回复" hint acts as the reply state: choosing reply again while a
                        // reply is pending cancels it and clears the target, otherwise the tapped
                        // comment becomes the target.
                        if (commentEdit.getHint().toString().contains("回复")) {    // 编辑框取消回复
                            commentEdit.setHint("写下你想说的话...");
                            replyToId = 0;
                            replyToUserId = 0;
                            replyToName = "";
                        } else {    // 编辑框设置回复
                            ShowComment oldComment = null;
                            if (flowerType == 1) {
                                oldComment = hotComments.get(flowerPosition);
                            } else if (flowerType == 2) {
                                oldComment = comments.get(flowerPosition);
                            }
                            replyToId = oldComment.getId();
                            replyToUserId = oldComment.getUserId();
                            replyToName = oldComment.getNickname();
                            commentEdit.setHint("回复 " + replyToName);
                        }
                        // The keyboard opens only when the face icon still shows the face image,
                        // that is when the emoji panel is not taking its place.
                        if (faceIcon.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.faceimg).getConstantState())) {
                            KeyboardUtils.showKeyboard(commentEdit);
                        }
                        commentEdit.setSelection(commentEdit.getText().length());
                        flowerDialog.hide();

                        // The delayed click runs `commentEdit`'s click listener, which closes the
                        // emoji panel and opens the keyboard once the dialog has gone.
                        commentEdit.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                commentEdit.performClick();
                            }
                        }, 200L);
                    }
                }
            });
            flowerDialog.show();
        } else {
            flowerDialog.show();
        }
    }

    private void refreshCommentPraise() {
        for (int i = 0; i < hotComments.size(); i++) {
            if (targetCommentId == hotComments.get(i).getId()) {
                // A display count that is already set is kept and only the praised flag changes;
                // when it is blank it becomes praiseCount+1, for example 7 gives "8".
                if (TextUtil.isBlank(hotComments.get(i).getBePraiseCountShow())) {
                    hotComments.get(i).setBePraiseCountShow((hotComments.get(i).getPraiseCount() + 1) + "");
                }
                hotComments.get(i).setIfPraise(1);
            }
        }

        // The same id is searched in both lists because one comment can appear both among hot
        // comments and among new comments.
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i) != null && targetCommentId == comments.get(i).getId()) {
                if (TextUtil.isBlank(comments.get(i).getBePraiseCountShow())) {
                    comments.get(i).setBePraiseCountShow((comments.get(i).getPraiseCount() + 1) + "");
                }
                comments.get(i).setIfPraise(1);
            }
        }

        commentAdapter.notifyDataSetChanged();
    }

    private void bindListeners() {
        backButton = (ImageButton) findViewById(R.id.new_show_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });
        shareButton = (LinearLayout) findViewById(R.id.btn_shares);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share type 2 is passed for this post; the share itself starts only when the
                // share-info reply arrives.
                requestShare(2, show.getId());
            }
        });

        commentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                faceIcon.setImageDrawable(getResources().getDrawable(R.drawable.faceimg));
                if (faceContainer.getVisibility() == View.VISIBLE) {
                    faceContainer.setVisibility(View.GONE);
                }
                KeyboardUtils.showKeyboard(commentEdit);
                showFaceBarIfNeeded();
            }
        });
        // Any editor action, such as the IME's send key, submits the comment; returning false lets
        // the default handling still run.
        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submitButton.performClick();
                return false;
            }
        });
        faceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFaceBarIfNeeded();
                // The icon's drawable is the toggle state: the face image means "open the panel,
                // hide the keyboard", and the keyboard image means the reverse. Drawables are
                // compared by constant state because each `getDrawable` call returns a new
                // instance.
                if (faceIcon.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.faceimg).getConstantState())) {
                    // Focus is removed from the edit box so the keyboard does not reopen over the
                    // panel; the reply and comment paths set it focusable again.
                    commentEdit.setFocusable(false);
                    KeyboardUtils.hideKeyboard(ShowDetailActivity.this);
                    faceContainer.setVisibility(View.VISIBLE);
                    faceIcon.setImageDrawable(getResources().getDrawable(R.drawable.keyboardimg));
                } else {
                    faceContainer.setVisibility(View.GONE);
                    KeyboardUtils.showKeyboard(commentEdit);
                    faceIcon.setImageDrawable(getResources().getDrawable(R.drawable.faceimg));
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!loggedIn) {
                    UserSession.getInstance().startLogin(ShowDetailActivity.this, "登录才能评论哦", 3);
                } else {
                    String text = commentEdit.getText().toString();
                    if (text == null) {
                        text = "";
                    }
                    // Text that is only spaces counts as empty and is rejected with a toast rather
                    // than sent.
                    text = text.trim();
                    if (text.length() == 0) {
                        Toast.makeText(ShowDetailActivity.this, "评论内容不能为空哦!", Toast.LENGTH_SHORT).show();
                    } else {
                        ShowNewCommentParam param = new ShowNewCommentParam();
                        param.setShowId(show.getId());
                        param.setUserId(userId);
                        param.setShowUserId(show.getUserId());
                        param.setContent(text);
                        // The reply fields are sent as they are; with no reply selected they are 0
                        // and whatever `replyToName` holds.
                        param.setBeCommentNickname(replyToName);
                        param.setBeCommentId(replyToId);
                        param.setBeCommentUserId(replyToUserId);
                        param.setCommentType(commentType);

                        sendRequest(param.toJson().toString(), "common/newcomment.json");

                        // The input is cleared as soon as the request is sent, before the reply
                        // arrives, so a failed post is not kept in the box.
                        commentEdit.setText("");
                        if (faceContainer.isShown()) {
                            faceContainer.setVisibility(View.GONE);
                        }
                        hideKeyboardButton.setVisibility(View.GONE);
                        KeyboardUtils.hideKeyboard(ShowDetailActivity.this);
                    }
                }
            }
        });
        commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                showFaceBarIfNeeded();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ShowDetailActivity.this);
                builder.setMessage("删除舞友秀可能导致金币扣减，是否继续？");
                builder.setTitle("提示");
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ShowDeleteParam param = new ShowDeleteParam();
                        param.setUserId(userId);
                        param.setShowId(show.getId());   //要删除的动态id
                        // The outcome is handled in `handleDeleteResult`, which closes this screen
                        // only when the reply code is 0.
                        sendRequest(param.toJson().toString(), "show/deleteshow.json");
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * 滚动到lisetView底部以便看到新增加的评论记录;
     */
    private void scrollToNewComment() {
        // Counts rows before the new comments: image rows plus hot comments; for example 2 images
        // and 3 hot comments give 5, and position 8 is selected if the list has at least 8
        // children.
        int scrollCount = 0;
        if (show.getImages() == null) {
            scrollCount = scrollCount + hotComments.size();
        } else {
            scrollCount = scrollCount + show.getImages().size() + hotComments.size();
        }
        if (listView.getChildCount() >= scrollCount + 3) {
            listView.setSelection(scrollCount + 3);
        }
        Log.d("test", "scrollCount=" + scrollCount);
    }

    /**
     * 显示点赞引导提示；
     */
    private void showPraiseGuide(ImageView view) {
        View guideContent = LayoutInflater.from(this).inflate(R.layout.show_praise_guide, null);
        TextView noRemind = (TextView) guideContent.findViewById(R.id.text_noRemind);
        noRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = userPrefs.edit();
                // Writing 2 reaches the threshold checked in `onCreate`, so the guide stays off on
                // later visits.
                editor.putInt("showPraiseCount", 2);
                editor.commit();
                ShowDetailActivity.this.guideView.b();
            }
        });

        guideView = GuideView.a.a(this).a(view).b(guideContent).a(GuideView.Direction.TOP).a(
                getResources().getColor(R.color.transparent)).a(GuideView.MyShape.RECT).a(new GuideView.b() {
            @Override
            public void a() {
                ShowDetailActivity.this.guideView.b();
            }
        }).a();
        guideView.c();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back goes through `finishWithResult` so the caller receives the edited `show` and not a
        // plain cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    // btype: 1:返回；2：删除秀动
    public void finishWithResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("show", show);
        // btype 1 tells the caller it is a normal return with the updated show;
        // `handleDeleteResult` sends 2 instead.
        bundle.putInt("btype", 1);
        intent.putExtra("bundle", bundle);
        setResult(Activity.RESULT_OK, intent);

        this.finish();
    }

    @Override
    protected void onTaskResult(NetRequest response) {
        // A reply with no result object is dropped here, including the step that stops the refresh
        // indicator.
        if (response.result != null) {
            switch (response.extraPath) {
                case "show/detail.json":
                    ShowDetailResult showDetailResult = (ShowDetailResult) response.result;
                    Log.d("test", "showDetailResult.code=" + showDetailResult.bStatus.code);
                    if (showDetailResult.bStatus.code == 0) {
                        handleShowDetailResult(showDetailResult);
                    } else {
                        Toast.makeText(this, showDetailResult.bStatus.message, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "common/commentlist.json":
                    ShowCommentListResult showCommentListResult = (ShowCommentListResult) response.result;

                    // The refresh indicator is stopped before the code is checked, so a failed
                    // page still ends the pull animation.
                    commentsListView.onRefreshComplete();

                    if (showCommentListResult.bStatus.code == 0) {
                        handleCommentListResult(showCommentListResult);
                    }
                    break;
                case "common/newcomment.json":
                    handleNewCommentResult((ShowNewCommentResult) response.result);
                    break;
                case "show/showpraise.json":
                    ShowPraiseResult showPraiseResult = (ShowPraiseResult) response.result;
                    handlePraiseResult(showPraiseResult);
                    break;
                case "show/showfavorite.json":
                    ShowFavoriteResult showFavoriteResult = (ShowFavoriteResult) response.result;
                    handleFavoriteResult(showFavoriteResult);
                    break;
                case "show/deleteshow.json":
                    ShowDeleteResult showDeleteResult = (ShowDeleteResult) response.result;
                    handleDeleteResult(showDeleteResult);
                    break;
                case "common/sharerecord.json":
                    GainCoinResult gainCoinResult = (GainCoinResult) response.result;
                    handleGainCoinResult(gainCoinResult);
                    break;
                case "uc/follow.json":
                    UserFollowResult userFollowResult = (UserFollowResult) response.result;
                    handleUserFollowResult(userFollowResult);
                    break;
                case "common/praisecomment.json":
                    PushCidTokenResult praiseCommentResult = (PushCidTokenResult) response.result;
                    // The reply is treated only as a status carrier; the comment was already
                    // marked praised locally by `refreshCommentPraise`.
                    if (praiseCommentResult.bStatus.code == 0) {
                        Toast.makeText(this, praiseCommentResult.bStatus.message, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "common/getshareinfo.json":
                    ShareResult shareResult = (ShareResult) response.result;
                    ShowShare share = shareResult.showShare;

                    // With no share data the server's message is shown and no share screen opens.
                    if (share != null) {
                        Intent intent = new Intent(this, UmengShareActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("shareTitle", share.getTitle());
                        bundle.putString("shareImg", share.getImg());
                        bundle.putString("shareContent", share.getContent());
                        bundle.putString("shareUrl", share.getUrl());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    } else {
                        showToast(shareResult.bStatus.message);
                    }
                    break;
                default:
                    break;
            }
            if (commentsListView.isRefreshing()) {
                commentsListView.onRefreshComplete();
            }
        }
    }

    private void handleUserFollowResult(UserFollowResult userFollowResult) {
        if (userFollowResult != null) {
            String tips = userFollowResult.bStatus.message;
            if (tips != null && tips.trim().length() > 0) {
                Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
            }
            // This local `userId` is the followed user's id and shadows the field; only a positive
            // id updates the button and the post's attention flag.
            int userId = userFollowResult.followUId;
            if (userId > 0) {
                // Follow type 1 means now following; every other value is treated as not
                // following.
                int followId = (userFollowResult.followType == 1) ? 1 : 0;
                updateFollowButton(followId, userId);
                show.setIfAttention(followId);
            }
        }
    }

    private void handleGainCoinResult(GainCoinResult gainCoinResult) {
        // Showing a dialog on a finishing activity is skipped, since it has no window to attach
        // to.
        if (!isFinishing()) {
            if (gainCoinResult.bStatus.code == 0) {
                CoinRewardDialog dialog = new CoinRewardDialog(this);
                dialog.setCoin("" + gainCoinResult.coin);
                dialog.setReason(gainCoinResult.coinReason);
                dialog.setDuration(3000L);
                dialog.show();
            } else {
                Toast.makeText(this, gainCoinResult.bStatus.message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void handleDeleteResult(ShowDeleteResult showDeleteResult) {
        if (showDeleteResult != null) {
            Toast.makeText(this, showDeleteResult.bStatus.message, Toast.LENGTH_SHORT).show();
            if (showDeleteResult.bStatus.code == 0) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("show", show);
                bundle.putInt("btype", 2);
                intent.putExtra("bundle", bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    private void handleFavoriteResult(ShowFavoriteResult showFavoriteResult) {
        if (showFavoriteResult != null) {
            String tips = showFavoriteResult.bStatus.message;
            if (tips != null && tips.trim().length() > 0) {
                Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
            }

            if (show != null) {
                // Favorite type 1 adds one to the count and sets the flag, type 2 subtracts one
                // and clears it, and other values leave both as they are.
                if (showFavoriteResult.favoriteType == 1) {
                    show.setFavoriteCount(show.getFavoriteCount() + 1);
                    show.setIfFavorited(1);
                } else if (showFavoriteResult.favoriteType == 2) {
                    show.setFavoriteCount(show.getFavoriteCount() - 1);
                    show.setIfFavorited(0);
                }
            }
        }
    }

    // 点赞结果
    private void handlePraiseResult(ShowPraiseResult showPraiseResult) {
        if (showPraiseResult != null) {
            String tips = showPraiseResult.bStatus.message; // 给出点赞提示信息！
            if (tips != null && tips.trim().length() > 0) {
                Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
            }

            if (show != null) {
                if (showPraiseResult.praiseType == 1) {
                    show.setIfPraised(1);
                } else if (showPraiseResult.praiseType == 2) {
                    show.setIfPraised(0);
                }
                show.setPraiseCountShow(showPraiseResult.praiseCountShow);
                // After the local update the whole detail is fetched again so that the praise list
                // and counts match the server.
                requestShowDetail();
            }
        }
    }

    // 加载更多处理......
    private void handleCommentListResult(ShowCommentListResult showCommentListResult) {
        // Once the "no more data" footer shows, further pages are ignored until a pull-down
        // refresh hides it again.
        if (showCommentListResult != null && noMoreDataText.getVisibility() != View.VISIBLE) { // 获取数据错误、无数据不再显示；
            // An empty page counts as the end only when comments already exist; with no comments
            // it falls through and leaves the list empty without showing the footer.
            if ((showCommentListResult.showComments == null || showCommentListResult.showComments.size() <= 0) && comments.size() > 0) {
                noMoreDataText.setVisibility(View.VISIBLE);
                commentsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                return;
            }
            // A zero limit or start marks a fresh listing, so the page replaces the list instead
            // of being appended.
            if (commentLimit == 0 || commentStart == 0) {
                comments.clear();
            }
            if (showCommentListResult.showComments != null) {
                comments.addAll(showCommentListResult.showComments);
            }
            commentLimit = showCommentListResult.limit;
            commentStart = showCommentListResult.start;

            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取ShowDetail结果；
     */
    private void handleShowDetailResult(ShowDetailResult showDetailResult) {
        if (showDetailResult == null) {
            Toast.makeText(this, "获取详情失败，请重试...", Toast.LENGTH_SHORT).show();
            return;
        }
        if (showDetailResult.show != null) {
            if (show == null) {
                show = new Show();
                // `copyFrom` fills the existing instance, so the references held by the adapter
                // and the view tags stay valid.
                show.copyFrom(showDetailResult.show);
            } else {
                show.copyFrom(showDetailResult.show);
            }

            if (show == null) {
                Toast.makeText(this, "获取详情失败，请重试...", Toast.LENGTH_SHORT).show();
                return;
            }

            // Images are replaced only when the reply has some, so a reply without images keeps
            // the ones already shown.
            if (showDetailResult.show.getImages() != null && showDetailResult.show.getImages().size() > 0) {
                images.clear();
                images.addAll(showDetailResult.show.getImages());
            }

            imageUrls.clear();
            for (int i = 0; i < images.size(); i++) {
                imageUrls.add(images.get(i).getPhotoUrl());
            }

            // The adapter is created here when the intent carried no show; otherwise it already
            // exists and only its data changes.
            if (commentAdapter == null)
                setupCommentAdapter();
            bindShow(show);

            adDataList.clear(); // 清空广告数据
            if (adDataList.size() <= 0 && showDetailResult.startAd != null && showDetailResult.startAd.getAdLinks() != null) {
                Log.d("test", "走进了广告填充数据方法");
                adDataList.addAll(showDetailResult.startAd.getAdLinks());
            }

            // The first page of new comments replaces everything appended so far; together with
            // the offsets below this resets paging.
            comments.clear(); // 第一次加载评论信息;
            comments.addAll(showDetailResult.showComments);

            hotComments.clear();
            hotComments.addAll(showDetailResult.showHotComments);

            // The next `loadMoreComments` then asks for limit 12 from start 12, that is the
            // comments after the first page.
            commentLimit = 12;
            commentStart = 12;
            if (comments == null || comments.size() == 0) {
                commentsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                // Pull-up becomes available only when there is at least one comment to page from.
                commentsListView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            praises.clear();
            if (showDetailResult.showDetailPraises != null && showDetailResult.showDetailPraises.size() > 0)
                praises.addAll(showDetailResult.showDetailPraises);
            commentAdapter.notifyDataSetChanged();
            detailLoaded = true;
        }
    }

    private void bindShow(Show show) {
        // The avatar tag carries the user-zone URL, and a click shows it in a toast only when it
        // is not empty.
        ImageLoader.displayImage(show.getAvatarUrl(), userAvatar, R.drawable.default_user_icon); // 姓名左侧头像设置
        userAvatar.setTag(show.getUserZoneUrl());  // 个人主页Url
        userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tag = (String) view.getTag();
                if (StringUtils.isNotEmpty(tag))
                    ToastUtils.show(ShowDetailActivity.this, tag, 0);
            }
        });
        userNameText.setText(show.getUserName());   // 用户姓名
        timeText.setText(show.getTime());   // 时间
        if (show.getCity() != null && show.getCity().trim().length() > 0) {
            cityText.setVisibility(View.VISIBLE);   // 如果城市为空，隐藏显示
            // The city is trimmed and wrapped in a "来自…舞友" label; a null or blank city hides the
            // view.
            cityText.setText("来自" + show.getCity().trim() + "舞友"); // 来自长春。。。
        } else {
            cityText.setVisibility(View.GONE);
        }

        if (show.getDeletable() == 1)   // 删除按钮 0:不显示, 1:显示
            deleteButton.setVisibility(View.VISIBLE);
        else
            deleteButton.setVisibility(View.GONE);

        contentText.setText(show.getContent()); // 秀动内容显示

        // Marker text is placed in front of the content so that the spans below can colour it by
        // fixed offsets.
        StringBuilder content = new StringBuilder();
        if (show.getTopType() == 1) {   // 标注显示置顶
            content.append(" 置顶  ");
        }
        if (show.getEssence() == 1) {   // 标注显示精华
            content.append(" 精华  ");
        }
        contentText.setTag(show);   // 秀动保存
        if (show.getContent() != null) {
            content.append(show.getContent());
        }
        boolean hasTopic = false;
        // 如果定义了话题关联信息;
        if (show.getTopicName() != null && show.getTopicName().trim().length() > 0) {
            hasTopic = true;
            content.append(" ").append(show.getTopicName());
        }
        String str = content.toString();
        SpannableStringBuilder style;
        // Emoji parsing runs only when the text holds both brackets; the resulting builder keeps
        // the same characters, so the offsets below still apply.
        if (str.contains("[") && str.contains("]")) {
            style = buildFaceSpannable(contentText, str);
        } else {
            style = new SpannableStringBuilder(str);
        }
        // 标注置顶精华显示
        int start = 0;
        int end = 0;
        // " 置顶  " takes 5 characters and its span covers 0–4; with both flags the " 精华  " span
        // then covers 5–9, and with only the essence flag it covers 0–4.
        if (show.getTopType() == 1) {
            start = 0;
            end = start + 4;
            style.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.color_red_btn)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.WHITE), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            start = start + 5;
        }
        if (show.getEssence() == 1) {
            end = start + 4;
            style.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.color_yellow_btn)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.WHITE), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // 设置显示信息为话题链接时的特殊处理
        if (hasTopic) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The post is read from the view's tag, which was set to the current show
                    // above, and not captured at bind time.
                    Show show = (Show) widget.getTag();
                    ShowTopic showTopic = new ShowTopic();
                    showTopic.setId(show.getTopicId());
                    showTopic.setTopicName(show.getTopicName());
                    Intent intent = new Intent(ShowDetailActivity.this, ShowTopicDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("showTopic", showTopic);
                    intent.putExtra("bundle", bundle);
                    startActivityForResult(intent, 7);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.color_red_btn));
                    ds.setUnderlineText(false);
                }
            };
            // The topic is appended last, so its span runs from the end back by its length; for
            // example "hi" plus " #dance" gives length 9 and a span over 3–9.
            int tend = str.length();
            int tstart = tend - show.getTopicName().length();
            style.setSpan(clickableSpan, tstart, tend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // Without `LinkMovementMethod` the clickable span draws its colour but taps on it are
            // not delivered.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        contentText.setText(style);

        followButton.setTag(show);
        updateFollowButton(show.getFollowStatus(), show.getUserId());
        // 关注发表该秀动的用户
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserSession.getInstance().isLoggedIn()) {
                    UserSession.getInstance().startLogin(ShowDetailActivity.this, "登录才能关注哦", 3);
                } else {
                    Show show = (Show) view.getTag();
                    UserFollowParam param = new UserFollowParam();
                    param.setShowId(show.getId());
                    param.setUserId(userId);
                    param.setFollowUId(show.getUserId());
                    param.setFrom(1);

                    sendRequest(param.toJson().toString(), "uc/follow.json");

                    // The button flips at once from the state stored in the show;
                    // `handleUserFollowResult` sets it to the server's answer when the reply
                    // arrives.
                    updateFollowButton(show.getFollowStatus() != 0 ? 0 : 1, show.getUserId());
                }
            }
        });

        // The "sofa" empty-comment prompt shows when the comment count text is empty or exactly
        // "0".
        if (!StringUtils.isEmpty(show.getCommentCountShow()) && !show.getCommentCountShow().equals("0")) {
            sofaContainer.setVisibility(View.GONE);
        } else {
            sofaContainer.setVisibility(View.VISIBLE);
        }

        // 显示用户等级信息
        if (StringUtils.isEmpty(show.getIdentity()) && StringUtils.isEmpty(show.getUserLevel())) {
            userBadgeIcon.setVisibility(View.GONE);
            userLevelText.setVisibility(View.GONE);
        } else {
            // The identity markers are checked in order: "#1#" wins over "#2#", and the level text
            // is used only when neither marker is present.
            if (show.getIdentity() != null && show.getIdentity().contains("#1#")) {
                userBadgeIcon.setVisibility(View.VISIBLE);
                userBadgeIcon.setImageResource(R.drawable.contractuser_img);
                userLevelText.setVisibility(View.GONE);
            } else if (show.getIdentity() != null && show.getIdentity().contains("#2#")) {
                userBadgeIcon.setVisibility(View.VISIBLE);
                userBadgeIcon.setImageResource(R.drawable.showexpert_img);
                userLevelText.setVisibility(View.GONE);
            } else if (!StringUtils.isEmpty(show.getUserLevel())) {
                userBadgeIcon.setVisibility(View.GONE);
                userLevelText.setVisibility(View.VISIBLE);
                userLevelText.setText(show.getUserLevel());
            } else {
                userBadgeIcon.setVisibility(View.GONE);
                userLevelText.setVisibility(View.GONE);
            }
        }
    }

    private void updateFollowButton(int follow, int userId) {
        // The button is hidden for the viewer's own posts and is never made visible again in this
        // method.
        if (userId == this.userId) {    // 自己发表秀动不能关注自己
            followButton.setVisibility(View.GONE);
            return;
        }
        if (follow == 1) {
            followButton.setText("已关注");
            followButton.setTextColor(getResources().getColor(R.color.color_common_gray));
            followButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_selector));
        } else {    // 对应用户未关注时的显示
            followButton.setText("＋ 关注");
            followButton.setTextColor(getResources().getColor(R.color.color_main_red));
            followButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_selector));
        }
    }

    @Override
    public void onClick(View v) {
    }

    private SpannableStringBuilder buildFaceSpannable(TextView textView, String content) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        // Matches bracketed tokens without whitespace, as short as possible, so "[a][b]" gives two
        // matches; the whole token including the brackets is the map key.
        Pattern p = Pattern.compile("\\[(\\S+?)\\]");
        Matcher m = p.matcher(content);
        while (m.find()) {
            String tempText = m.group();
            final String key = tempText;
            String value = (String) EmojiImageMap.emojiMap.get(key);
            try {
                // The image file name comes from the emoji map; when the asset cannot be opened
                // that token stays as plain text.
                InputStream inputStream = getAssets().open("face/png/" + value);
                ssb.setSpan(new ImageSpan(this, BitmapFactory.decodeStream(inputStream)), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ssb;
    }

    // 写评论后列表里面增加了一条评论
    private void handleNewCommentResult(ShowNewCommentResult showNewCommentResult) {
        if (showNewCommentResult != null) {
            String tips = showNewCommentResult.bStatus.message;
            // The reply target is cleared on any reply, success or failure, so the next comment is
            // a plain one unless a reply is chosen again.
            if (commentEdit.getHint().toString().contains("回复")) {    // 编辑框取消回复
                commentEdit.setHint("写下你想说的话...");
                replyToId = 0;
                replyToUserId = 0;
                replyToName = "";
            }

            if (showNewCommentResult.bStatus.code != 0) {
                showToast(tips);
                return;
            }
            sofaContainer.setVisibility(View.GONE);
            // The new comment is added at the front because the new-comment list is newest first.
            comments.add(0, showNewCommentResult.comment);
            show.setCommentCountShow(showNewCommentResult.commentCountShow);
            commentAdapter.notifyDataSetChanged();

            if (showNewCommentResult.coin > 0) {
                CoinRewardDialog dialog = new CoinRewardDialog(this);
                dialog.setCoin("" + showNewCommentResult.coin);
                dialog.setReason(showNewCommentResult.coinReason);
                dialog.setDuration(3000L);
                // `isDestroyed` exists only from API 17; on a gone activity the dialog and the
                // scroll below are both skipped.
                if (Build.VERSION.SDK_INT >= 17 && (isDestroyed() || isFinishing())) {
                    return;
                }
                dialog.show();
            } else {
                showToast(tips);
            }
            // The scroll is posted so it runs after the list has laid out the row just added.
            if (comments.size() > 2) {
                commentsListView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToNewComment();
                    }
                });
            }
        }
    }

    // 加载更多活动;
    private void loadMoreComments() {
        final ShowCommentListParam param = new ShowCommentListParam();
        param.setUserId(userId);
        // Sends the cursor stored by the last detail or page reply; `handleCommentListResult`
        // stores the next one.
        param.setLimit(commentLimit);
        param.setStart(commentStart);
        param.setCommentType(commentType);
        param.setShowId(show.getId());

        Log.d("test", param.toJson().toString());

        sendRequest(param.toJson().toString(), "common/commentlist.json");
    }

    // 动态下的评论点赞
    private void praiseComment(int id) {
        final ShowCommentPraiseParam param = new ShowCommentPraiseParam();
        param.setUserId(userId);
        param.setShowId(show.getId());
        param.setAuthorId(show.getUserId());
        param.setCommentId(id);

        sendRequest(param.toJson().toString(), "common/praisecomment.json");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.getInstance().onPageStart(this.getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.getInstance().onPageEnd(this.getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(this);
        // Dismissing here keeps the reused dialog from staying attached while the activity is in
        // the background.
        if (flowerDialog != null)
            flowerDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("test", "1");
        // Request code 1 is the share screen; its result carries the share type, platform name and
        // share data for recording.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Log.d("test", "2");
            if (data == null)
                return;

            Log.d("test", "3");
            int type = data.getIntExtra("type", 0);
            String platformCode = data.getStringExtra("thePlatform");
            String uToken = data.getStringExtra("uToken");
            ShowShare share = (ShowShare) data.getSerializableExtra("showShare");

            Toast.makeText(this, platformCode + "分享成功", Toast.LENGTH_SHORT).show();
            if (share == null)
                return;

            // Recording the share triggers the coin reward shown by `handleGainCoinResult`.
            final ShareRecordParam param = new ShareRecordParam();
            param.setShareType(type);
            param.setShareContent(share.getContent());
            param.setUserId(userId);
            param.setShareUrl(share.getUrl());

            Log.d("test", param.toJson().toString());

            sendRequest(param.toJson().toString(), "common/sharerecord.json");
        } else {
            // Every other result (login, praise list, topic page, or a share that was not OK)
            // reloads the session first, since login may have changed the user, and then the
            // detail.
            initSession();
            requestShowDetail();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
