/*
 * Runs a video detail screen: it asks the server for one video's details, fills the header,
 * flower, recommendation and comment views from the answers, and plays the video in an embedded
 * player. Every request goes out through sendRequest with a path string, and onTaskResult matches
 * each answer on that same path and hands it to an apply method. Loading is chained: a successful
 * detail answer triggers the "more" request, whose answer fills recommendations, hot and regular
 * comments and the paging values beCommentId and beCommentUserId that later comment pages reuse.
 * Switching videos resets that shared state and restarts the chain at loadVideoDetail. Lifecycle
 * callbacks pause and resume the shared VideoPlayerManager player and pair analytics page start
 * and end calls by danceVideoFlag.
 */
package cc.ralnedor.mall.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.adapter.BannerStateAdapter;
import cc.ralnedor.mall.compat.NetworkUtil;
import cc.ralnedor.mall.compat.WindowCompat;
import cc.ralnedor.mall.compat.download.DownloadManagerCompat;
import cc.ralnedor.mall.compat.share.ShareDialogHelper;
import cc.ralnedor.mall.entity.show.ShowComment;
import cc.ralnedor.mall.entity.show.ShowShare;
import cc.ralnedor.mall.entity.video.Video;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.mall.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.mall.listeners.SoftKeyboardListener;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.param.FlowerGiveParam;
import cc.ralnedor.mall.param.GainCoinParam;
import cc.ralnedor.mall.param.ShareParam;
import cc.ralnedor.mall.param.ShowCommentListParam;
import cc.ralnedor.mall.param.ShowCommentPraiseParam;
import cc.ralnedor.mall.param.ShowPraiseParam;
import cc.ralnedor.mall.param.VideoAlbumsubscribeParam;
import cc.ralnedor.mall.param.VideoCollectParam;
import cc.ralnedor.mall.param.VideoDetailParam;
import cc.ralnedor.mall.result.FlowerGiveResult;
import cc.ralnedor.mall.result.GainCoinResult;
import cc.ralnedor.mall.result.PushCidTokenResult;
import cc.ralnedor.mall.result.ShareResult;
import cc.ralnedor.mall.result.ShowCommentListResult;
import cc.ralnedor.mall.result.ShowNewCommentResult;
import cc.ralnedor.mall.result.ShowPraiseResult;
import cc.ralnedor.mall.result.VideoAlbumsubscribeResult;
import cc.ralnedor.mall.result.VideoCollectResult;
import cc.ralnedor.mall.result.VideoDetailMoreResult;
import cc.ralnedor.mall.result.VideoDetailResult;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.FileUtils;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.StringUtils;
import cc.ralnedor.mall.utils.ToastUtils;
import cc.ralnedor.mall.utils.VideoDownloader;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.ActionPopupView;
import cc.ralnedor.mall.views.CoinRewardDialog;
import cc.ralnedor.mall.views.CommentPopupDialog;
import cc.ralnedor.mall.views.FlowerTipDialog;
import cc.ralnedor.mall.views.LoginPromptDialog;
import cc.ralnedor.mall.views.item.ShowCommentItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Most views, lists, adapters and playback fields used here (video, videoId, watchLength,
 * isFullscreen, comments, hotComments and others) are inherited from MediaPlayerBaseActivity and
 * are shared by the request, response and click paths below.
 */
public class MediaPlayerActivity extends MediaPlayerBaseActivity
        implements View.OnClickListener, SoftKeyboardListener.OnSoftKeyboardChangeListener {

    /**
     * Set to true once the user accepts the non-Wi-Fi dialog in onClick. From then on this
     * activity instance starts playback on mobile data without asking again.
     */
    private boolean       wifiConfirmed = false;
    /**
     * Id of the video that reloadVideo or the next-episode button will load. It is set by a
     * recommendation click, by the first entry of the more-info video list (0 when that list is
     * empty), and by onResume to the current video.
     */
    private int           currentVideoId = 0;

    /**
     * Starts at -1 until the first detail answer. A value above 0 selects the "_aboutDance"
     * analytics page name and 0 selects "_aboutOther". -1 matches neither, so no page events are
     * sent before the first load.
     */
    private int           danceVideoFlag = -1;
    private SoftKeyboardListener keyboardListener;
    /**
     * Read from settings in onCreate. It gates the automatic reload in onPlayerStatusChanged and
     * the automatic full-screen start in bindVideoInfo.
     */
    private boolean       canAutoPlay = true;
    /**
     * Set only when onPause itself paused a playing player, so onResume resumes only playback that
     * this activity paused.
     */
    private boolean       pausedForResume = false;
    private LoginPromptDialog loginPromptDialog;  // 提示登录弹窗
    /**
     * Becomes 1 when onCreate finds a playable video with a non-negative watchLength outside full
     * screen. Otherwise it stays 0, and only in mode 0 does onResume switch the player back to the
     * preview image.
     */
    private int           playMode;
    /**
     * Counts automatic reloads made by onPlayerStatusChanged. Because the check is retryCount <=
     * 3, the values 0 through 3 each allow one reload, so there are at most four before the header
     * is shown instead.
     */
    private int           retryCount;
    private View          videoDetailLayout;    // 视频详情(评论列表), 装载视频后显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is shown, so the display does not time out during
        // playback.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // This is the same test as the first branch of bindVideoInfo. When it passes, the existing
        // shared player is kept and playMode is set to 1. Otherwise any view that still holds the
        // shared player is released before the player is requested on the next line.
        if (video != null && !StringUtils.isEmpty(video.getPlayUrl()) && watchLength >= 0 && !isFullscreen) {
            playMode = 1;
        } else if(VideoPlayerManager.getCurrentView() != null){
            VideoPlayerManager.release();//释放视频资源
        }
        VideoPlayerManager.getMediaPlayer();// 初始化视频
        initViews();
        // Read before bindVideoInfo, because its full-screen branch checks canAutoPlay.
        canAutoPlay = AppSettings.getInstance().isAutoPlay();//是否自动播放

        // Binds whatever video the base class already holds, which may be null; in that case only
        // isFullscreen changes. The detail request then fetches fresh data, and its answer binds
        // again.
        bindVideoInfo();
        loadVideoDetail();
    }

    // 初始化Views
    private void initViews() {
        videoDetailLayout = findViewById(R.id.mediaPlayer_detailLayout);
        keyboardListener = new SoftKeyboardListener(this);
        keyboardListener.setListener(this);
        // Pulling down does nothing. Only pulling up, or reaching the last row, loads another
        // comment page.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
            // 上拉加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadComments();
            }
        });

        // The item callback passes a cType and a row position. Types 1, 3 and 6 index hotComments,
        // and types 2, 4 and 7 index comments. Types 1 and 2 start a reply, 3 and 4 praise the
        // comment, and 6 and 7 store the reply target and then show the flower tip dialog. Any
        // other cType only updates bannerIndex.
        commentAdapter = new BannerStateAdapter(comments, hotComments, this,
                new ShowCommentItemView.CommentActionListener() {
                    @Override
                    public void onCommentAction(int cType, int position) {
                        // bannerIndex is stored for every cType, including the praise types that
                        // return early for logged-out users.
                        bannerIndex = position;
                        if (cType == 1) {
                            ShowComment showComment = hotComments.get(position);
                            replyId = showComment.getId();
                            replyUserId = showComment.getUserId();
                            beCommentNickname = showComment.getNickname();
                            openCommentEditor();
                        } else if (cType == 2) {
                            ShowComment showComment =comments.get(position);
                            replyId = showComment.getId();
                            replyUserId = showComment.getUserId();
                            beCommentNickname = showComment.getNickname();
                            openCommentEditor();
                        } else if (cType == 3) {
                            // Praising requires login. startLogin receives request code 3 along
                            // with its prompt text.
                            if (!UserSession.getInstance().isLoggedIn()) {
                                UserSession.getInstance()
                                        .startLogin(MediaPlayerActivity.this,"登录才能点赞哦", 3);
                                return;
                            }
                            ShowComment showComment = hotComments.get(position);
                            praisedCommentId = showComment.getId();
                            // The praise request is sent and the local count is raised at once,
                            // without waiting for the server. The praisecomment answer only shows
                            // a toast on success and does not change the lists.
                            createDotView(showComment.getId());
                            markCommentPraised();
                        } else if (cType == 4) {
                            if (!UserSession.getInstance().isLoggedIn()) {
                                UserSession.getInstance()
                                        .startLogin(MediaPlayerActivity.this, "登录才能点赞哦", 3);
                                return;
                            }
                            ShowComment showComment =comments.get(position);
                            praisedCommentId = showComment.getId();
                            createDotView(showComment.getId());
                            markCommentPraised();
                        } else if(cType == 6){
                            ShowComment showComment = hotComments.get(position);
                            replyId = showComment.getId();
                            replyUserId = showComment.getUserId();
                            beCommentNickname = showComment.getNickname();
                            showFlowerTipDialog();
                        } else if(cType == 7){
                            ShowComment showComment =comments.get(position);
                            replyId = showComment.getId();
                            replyUserId = showComment.getUserId();
                            beCommentNickname = showComment.getNickname();
                            showFlowerTipDialog();
                        }
                    }
                });
        // The two headers and the footer are attached before the adapter is set, which is the
        // order ListView required on older platform versions.
        commentListView.addHeaderView(headerView);
        commentListView.addHeaderView(adHeaderView);
        commentListView.addFooterView(footerView);
        refreshListView.setAdapter(commentAdapter);
        //相关推荐列表
        recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored while the progress bar is visible, that is, from
                // loadVideoDetail until its answer arrives, so two detail loads cannot overlap.
                // Only an item with status 1 switches videos; any other status shows that item's
                // status message.
                if (progressBarView.getVisibility() != View.VISIBLE) {
                    if(recommendVideos.get(position).getStatus() == 1){
                        currentVideoId = recommendVideos.get(position).getId();
                        reloadVideo();
                    }else{
                        ToastUtils.show(MediaPlayerActivity.this, recommendVideos.get(position).getStatusMessage(), 0, 7);
                    }
                }
            }
        });
        // 设置上拉加载事件监听器
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Automatic paging runs only when at least one comment is loaded, so an empty
                // comment list does not request pages each time the last row becomes visible.
                if (comments.size() > 0) {
                    loadComments();
                }
            }
        });
    }

    // 装载视频数据
    private void bindVideoInfo() {
        // The first branch handles a playable video shown outside full screen. It marks the play
        // as first and restartable, resizes the preview and the player to the video's aspect
        // ratio, and clicks the play button on the next frame.
        if (video != null && !StringUtils.isEmpty(video.getPlayUrl())
                && watchLength >= 0 && !isFullscreen) {
            Log.d("test", "startPlay=" + watchLength);
            firstPlay = true;
            restartPlay = true;
            videoPlayImg.setClickable(true);//允许点击播放
            if(video.getWidth() > 0 && video.getHeight() > 0){
                // scale is height divided by width. For a 1280×720 video, scale is 0.5625. On a
                // 1080 px wide screen the height is then 1080 × 0.966 × 0.5625 ≈ 586.8, truncated
                // to 586 px. The preview and the player get the same height.
                float scale = (float)video.getHeight() / video.getWidth();
                RelativeLayout.LayoutParams videoImgLayoutParams = (RelativeLayout.LayoutParams)videoImg.getLayoutParams();
                int videoImgHeight = (int)(ImagePicker.getScreenWidth() * 0.966F * scale);
                videoImgLayoutParams.height = videoImgHeight;
                videoImg.setLayoutParams(videoImgLayoutParams);

                RelativeLayout.LayoutParams superPlayerLayoutParams = (RelativeLayout.LayoutParams)superPlayer.getLayoutParams();
                int superPlayerHeight = (int)(scale * (ImagePicker.getScreenWidth() * 0.966F));
                superPlayerLayoutParams.height = superPlayerHeight;
                superPlayer.setLayoutParams(superPlayerLayoutParams);
            }
            // The click is posted so that it runs after the new layout params take effect. The
            // play handler sizes the player from videoImg.getHeight().
            videoPlayImg.post(new Runnable() {
                @Override
                public void run() {
                    videoPlayImg.performClick();

                }
            });

        } else if (video != null && !StringUtils.isEmpty(video.getPlayUrl()) && isFullscreen&& !hasStarted && (!firstPlay || canAutoPlay)) {//全屏播放且未播放且（非首次播放或允许自动播放）时，点击视频播放按钮
            videoPlayImg.post(new Runnable() {
                @Override
                public void run() {
                    videoPlayImg.performClick();
                }
            });
        }
        // Set after both branches, so every later bindVideoInfo call (after each detail answer)
        // skips the first branch and can auto-start only through the second.
        isFullscreen = true;
        if (video != null) {
            ImageLoader.displayImage(video.getImgUrl(), videoImg,
                    videoImg.getDrawable());
            videoFlowerCount = (int) video.getFlowerCount();
            videoDetailLayout.setVisibility(View.VISIBLE);
            // The delete option is shown only to a logged-in user who uploaded the video. The
            // userId > 0 test stops a logged-out user from matching an uploader id of 0.
            if (UserSession.getInstance().getUserId() > 0	//是否有删除视频权限
                    && video.getUploaderId() == UserSession.getInstance().getUserId()) {
                deleteVideoLayout.setVisibility(View.VISIBLE);
            } else {
                deleteVideoLayout.setVisibility(View.GONE);
            }

            // The download entry is shown when either the video or the audio may be downloaded.
            // The same two flags later decide which options the download popup enables.
            if (video.getVideoDownloadable() == 1			//是否有下载权限
                    || video.getAudioDownloadable() == 1) {
                downloadLayout.setVisibility(View.VISIBLE);
            }
            if (video.getCollected() == 1//是否已收藏
                    ) {
                collectImg.setImageDrawable(getResources().getDrawable(
                        R.drawable.collect));
                collectText.setText("取消");
            } else {
                collectImg.setImageDrawable(getResources().getDrawable(
                        R.drawable.nocollect));
                collectText.setText("收藏");
            }
            // 展示视频名字
            nameText.setText(video.getTitle().toString());
            commentText.setText("所有评论(" + video.getCommentCountShow() + ")");
            // Posted because the title's Layout is measured only after setText. If the last
            // visible line is ellipsized, the title is truncated, so the expand arrow is shown and
            // the title becomes clickable. Its click is forwarded to the arrow in onClick.
            nameText.post(new Runnable() {
                @Override
                public void run() {
                    Layout l = nameText.getLayout();
                    int lines = l.getLineCount();
                    if(lines > 0){
                        if (l.getEllipsisCount(lines - 1) > 0) {
                            if(nameExpandImg.getVisibility() == View.GONE){
                                nameExpandImg.setVisibility(View.VISIBLE);
                            }
                            nameText.setClickable(true);
                        } else {
                            Log.d("test", "无省略");
                            if(nameExpandImg.getVisibility() == View.VISIBLE){
                                nameExpandImg.setVisibility(View.GONE);
                            }
                            nameText.setClickable(false);
                        }
                    }
                }
            });
            // 小视频画面的标题
            surfaceName.setText(video.getTitle().toString());
            // If the album owner is the current user, the follow button is hidden. Otherwise it is
            // styled gray when subscribed and red when not, and it becomes visible only when the
            // server supplied attention text.
            if(video.getAlbumOwnerId() == UserSession.getInstance().getUserId()){//如果是自己
                attentionButton.setVisibility(View.GONE);
            }else{
                if(video.getSubscribed() == 1){//判断关注按钮
                    attentionButton.setTextColor(getResources().getColor(R.color.color_common_gray));
                    attentionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_pad_selector));
                }else{
                    attentionButton.setTextColor(getResources().getColor(R.color.color_main_red));
                    attentionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_selector));
                }
                if(!StringUtils.isEmpty(video.getAttentionText())){
                    attentionButton.setVisibility(View.VISIBLE);
                    attentionButton.setText(video.getAttentionText());
                }
            }
            //视频播放数
            if(!StringUtils.isEmpty(video.getPlayCountShow())){
                playAndCollectText.setText(video.getPlayCountShow() + "·" + video.getCollectCountShow());
            }
            // 赞
            if(StringUtils.isEmpty(video.getPraiseCountShow()))
            {
                praiseCountText.setVisibility(View.GONE);
                praiseImg.setVisibility(View.GONE);
            }else {
                praiseCountText.setVisibility(View.VISIBLE);
                praiseImg.setVisibility(View.VISIBLE);
                praiseCountText.setText(video.getPraiseCountShow());
                if(video.getPraised() == 1){
                    praiseImg.setImageResource(R.drawable.video_praise);
                    praiseCountText.setTextColor(getResources().getColor(R.color.color_main_red));
                }else{
                    praiseImg.setImageResource(R.drawable.video_praise_no);
                    praiseCountText.setTextColor(getResources().getColor(R.color.color_common_grayLightNew));
                }
            }
            ImageLoader.displayImage(video.getUserIcon(), userImg,
                    R.drawable.default_user_icon);
            userContentText.setText(video.getUserName());
            // shafaLayout is shown only while the video's comment count is zero or less.
            // applyNewComment hides it after the first successful comment.
            if(video.getCommentCount() <= 0){
                shafaLayout.setVisibility(View.VISIBLE);
            }else{
                shafaLayout.setVisibility(View.GONE);
            }
        }
    }

    // 显示视频标签
    private void showLabels(ArrayList<String> labels) {
        // Old label views are removed first, so reloading a video does not add its labels twice.
        labelLayout.removeAllViews();
        if (labels != null && labels.size() > 0) {
            for (int i = 0; i < labels.size(); i++) {
                View view = LayoutInflater.from(this).inflate(
                        R.layout.mediaplayer_label_item, null);
                TextView labelText = (TextView) view
                        .findViewById(R.id.label_item_text);
                labelText.setText(labels.get(i));
                // A final copy of the loop index lets each click listener open LabelDetailActivity
                // with its own label name and referType 3.
                final int position = i;
                labelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MediaPlayerActivity.this, LabelDetailActivity.class);
                        intent.putExtra("labelName", labels.get(position));
                        intent.putExtra("referType", 3);
                        startActivity(intent);
                    }
                });
                labelLayout.addView(view);
            }
        }
    }

    // 载入作品详情
    private void loadVideoDetail() {

        // The progress bar stays visible until the detail answer arrives. onTaskResult hides it
        // whatever the status code, but only when the result is not null.
        progressBarView.setVisibility(View.VISIBLE);
        VideoDetailParam videoDetailParam = new VideoDetailParam();
        videoDetailParam.setUserId(UserSession.getInstance()
                .getUserId());
        videoDetailParam.setVideoId(videoId);
        String jsonString = videoDetailParam.toJson().toString();
        sendRequest(jsonString, "video/detailInfo.json");
    }

    // 载入作品详情更多信息
    private void loadVideoDetailMore() {

        // Unlike the detail request, this one sends only the video id, with no user id.
        VideoDetailParam videoDetailParam = new VideoDetailParam();
        videoDetailParam.setVideoId(videoId);
        String jsonString = videoDetailParam.toJson().toString();
        sendRequest(jsonString, "video/detailmoreinfo.json");
    }

    // 载入评论
    private void loadComments() {

        // The paging values from the last answer are passed as they stand: limit gets beCommentId
        // and start gets beCommentUserId. reloadVideo and the next-episode button reset both to 0,
        // which applyCommentList treats as a first page.
        ShowCommentListParam showCommentListParam = new ShowCommentListParam();
        showCommentListParam.setUserId(UserSession.getInstance().getUserId());
        showCommentListParam.setLimit(beCommentId);
        showCommentListParam.setStart(beCommentUserId);
        showCommentListParam.setVideoId(videoId);
        showCommentListParam.setCommentType(commentType);
        String jsonString = showCommentListParam.toJson().toString();
        sendRequest(jsonString, "common/commentlist.json");
    }

    /**
     * Sends a type 2 praise for comment id on the current videoId. Its answer is handled under
     * "common/praisecomment.json".
     */
    private void createDotView(int id) {
        final ShowCommentPraiseParam showCommentPraiseParam = new ShowCommentPraiseParam();
        showCommentPraiseParam.setUserId(UserSession.getInstance().getUserId());
        showCommentPraiseParam.setVideoId(videoId);
        showCommentPraiseParam.setType(2);
        showCommentPraiseParam.setCommentId(id);
        String jsonString = showCommentPraiseParam.toJson().toString();
        sendRequest(jsonString, "common/praisecomment.json");
    }

    // 删除作品
    private void deleteVideo() {
        VideoDetailParam videoDetailParam = new VideoDetailParam();
        videoDetailParam.setUserId(UserSession.getInstance()
                .getUserId());
        videoDetailParam.setVideoId(videoId);
        String jsonString = videoDetailParam.toJson().toString();
        sendRequest(jsonString, "video/deletevideo.json");
    }

    /**
     * The dialog is built once and then reused, so the listener's popupDialog reference always
     * points to this same instance. Action 0 only hides it; action 1 opens the comment editor for
     * the reply target that was stored before the dialog was shown, then hides it.
     */
    private void showFlowerTipDialog(){
        if(popupDialog == null){
            popupDialog = new FlowerTipDialog(this, R.style.FlowerWindowDialog, new FlowerTipDialog.FlowerWindowListener() {
                        @Override
                        public void onAction(int actionType) {
                            if(actionType == 0){
                                popupDialog.hide();
                            }else if(actionType == 1){
                                openCommentEditor();
                                popupDialog.hide();
                            }
                        }
                    }
            );

            popupDialog.show();
        }else{
            popupDialog.show();
        }
    }

    // 标记评论点赞
    private void markCommentPraised() {
        // Each comment whose id matches praisedCommentId in either list is marked as praised, and
        // its displayed count goes up by one when StringUtils.isNumeric accepts the text, for
        // example "12" becomes "13". Text that is not numeric keeps its value, but the praised
        // flag is still set.
        for (int i = 0; i < hotComments.size(); i++) {
            if (praisedCommentId == hotComments.get(i).getId()) {
                if(StringUtils.isNumeric(hotComments.get(i).getBePraiseCountShow())){
                    hotComments.get(i)
                            .setBePraiseCountShow(Integer.valueOf(hotComments.get(i).getBePraiseCountShow()).intValue() + 1 + "");
                }
                hotComments.get(i).setIfPraise(1);
            }
        }
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i) != null && praisedCommentId == comments.get(i).getId()) {
                if(StringUtils.isNumeric(comments.get(i).getBePraiseCountShow()) && !StringUtils.isEmpty(comments.get(i).getBePraiseCountShow())){
                    comments.get(i)
                            .setBePraiseCountShow(Integer.parseInt(comments.get(i).getBePraiseCountShow().toString().trim())+1+"");
                }else if(StringUtils.isEmpty(comments.get(i).getBePraiseCountShow())){
                    comments.get(i)
                            .setBePraiseCountShow("1");
                }
                comments.get(i).setIfPraise(1);
            }
        }
        // A single adapter refresh after both loops redraws hot and regular rows together.
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Asks for the coin reward of the "WATCH_VIDEO" action using the session token. The answer
     * goes to applyGainCoinResult.
     */
    private void gainWatchCoin() {
        GainCoinParam actionParam = new GainCoinParam();
        actionParam.setToken(UserSession.getInstance().getUtoken());
        actionParam.setAction("WATCH_VIDEO");
        Log.d("test",actionParam.toJson().toString());
        String jsonString = actionParam.toJson().toString();
        sendRequest(jsonString, "coin/gain.json");
    }

    @Override
    protected void onAdStatusChanged(boolean adStatus) {
        super.onAdStatusChanged(adStatus);
        // When adStatus is true and login tips remain, a login prompt opens the login screen with
        // request code 4. Its result reloads the details and claims the watch coin. In every other
        // case a logged-in user claims the coin at once, including adStatus true with no tips
        // left.
        if(adStatus && AppSettings.getInstance().getLoginTipCount() > 0){
            loginPromptDialog = new LoginPromptDialog(this, new LoginPromptDialog.OnLoginPromptListener() {
                @Override
                public void onLoginClick(int type) {
                    openActivityForResult(UserLoginActivity.class, new Bundle(), 4);
                    loginPromptDialog.dismiss();
                }
            });
            loginPromptDialog.show();
        }else if(UserSession.getInstance().isLoggedIn()){
            gainWatchCoin();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes only when the user is not in the comment editor and this activity
        // paused the player itself in onPause.
        if(!isCommenting){
            if(pausedForResume && superPlayer.getMediaPlayer() != null){
                VideoPlayerManager.resume();//播放
                pausedForResume = false;
            }
        }
        Log.d("test", "isCanResumePlay=" + isCommenting);
        // In playMode 0, if the player view is still visible but the manager no longer has a
        // current view, the preview image and play button are restored. currentVideoId is pointed
        // at this video before onPlayerStatusChanged(true), so any automatic reload reloads the
        // same video.
        if(video != null && playMode == 0 && superPlayer.getSuperVideoView().getVisibility() == View.VISIBLE && VideoPlayerManager.getCurrentView() == null){
            videoLayout.setVisibility(View.GONE);
            videoImg.setVisibility(View.VISIBLE);
            videoPlayImg.setVisibility(View.VISIBLE);
            currentVideoId = video.getId();
            onPlayerStatusChanged(true);
        }

        // The analytics page started here matches the category that applyVideoDetail last stored.
        // onPause ends the same page name.
        if(danceVideoFlag > 0){
            AnalyticsHelper.getInstance().onPageStart(this.getClass().getSimpleName()+"_aboutDance");
        }else if(danceVideoFlag == 0){
            AnalyticsHelper.getInstance().onPageStart(this.getClass().getSimpleName()+"_aboutOther");
        }
        AnalyticsHelper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Progress is recorded before the pause below, while isPlaying() is still true.
        if (superPlayer.getMediaPlayer() != null && superPlayer.getMediaPlayer().isPlaying()) {
            recordPlayProgress();
        }
        if(!isCommenting){
            if(superPlayer.getMediaPlayer() != null && superPlayer.getMediaPlayer().isPlaying()){
                VideoPlayerManager.pause();//暂停
                pausedForResume = true;
            }
        }
        Log.d("test", "isCanResumePlay=" + isCommenting);
        if(danceVideoFlag > 0){
            AnalyticsHelper.getInstance().onPageEnd(this.getClass().getSimpleName()+"_aboutDance");
        }else if(danceVideoFlag == 0){
            AnalyticsHelper.getInstance().onPageEnd(this.getClass().getSimpleName()+"_aboutOther");
        }
        // The flower tip dialog is dismissed so it is not left showing while the activity is in
        // the background. showFlowerTipDialog can show it again later.
        if(popupDialog != null){
            popupDialog.dismiss();
        }
        AnalyticsHelper.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ad rotation callbacks are removed so they do not run against views of a
        // destroyed activity.
        uiHandler.removeCallbacks(adRotateTask);
        pausePlayback();
    }

    @Override
    protected void onTaskResult(NetRequest reponse) {
        // A null result is ignored entirely, including the refresh completion at the end of the
        // method. Otherwise the answer is routed by the same path string its request was sent
        // with.
        if (reponse.result != null) {

            switch (reponse.extraPath) {
                case "video/detailInfo.json": {
                    VideoDetailResult videoDetailResult = (VideoDetailResult) reponse.result;
                    // Code 0 means success. The progress bar is hidden either way, so the
                    // recommendation list accepts clicks again.
                    if (videoDetailResult.bStatus.code == 0) {
                        applyVideoDetail(videoDetailResult);
                    } else {
                        Toast.makeText(this,
                                videoDetailResult.bStatus.message,
                                Toast.LENGTH_SHORT).show();
                    }
                    progressBarView.setVisibility(View.GONE);
                    break;
                }
                case "video/detailmoreinfo.json": {
                    VideoDetailMoreResult detailMoreResult = (VideoDetailMoreResult) reponse.result;
                    if (detailMoreResult.bStatus.code == 0) {
                        applyVideoDetailMore(detailMoreResult);
                    } else {
                        Toast.makeText(this,
                                detailMoreResult.bStatus.message,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case "common/commentlist.json":// 装载评论列表
                    final ShowCommentListResult showCommentListResult = (ShowCommentListResult) reponse.result;
                    // The pull-up indicator is completed before the status check, so it also stops
                    // when a page request fails.
                    refreshListView.onRefreshComplete();
                    if (showCommentListResult.bStatus.code == 0) {
                        applyCommentList(showCommentListResult);
                    }
                    break;
                case "common/newcomment.json":// 评论
                    final ShowNewCommentResult showNewCommentResult = (ShowNewCommentResult) reponse.result;
                    applyNewComment(showNewCommentResult);
                    break;
                case "video/collect.json":// 收藏
                    VideoCollectResult videoCollectResult = (VideoCollectResult) reponse.result;
                    applyCollectResult(videoCollectResult);
                    break;
                case "video/albumsubscribe.json":// 关注
                    VideoAlbumsubscribeResult videoAlbumsubscribeResult = (VideoAlbumsubscribeResult) reponse.result;
                    applySubscribeResult(videoAlbumsubscribeResult);
                    break;
                case "flower/giveflower.json":// 送花
                    FlowerGiveResult flowerGiveResult = (FlowerGiveResult) reponse.result;
                    // The flower dialog closes only after the server accepts the gift. Both the
                    // user's remaining flowers and the video's total flower count are then taken
                    // from the answer.
                    if (((FlowerGiveResult) reponse.result).bStatus.code == 0) {
                        if (flowerGiveResult != null) {
                            commentPopupDialog.dismiss();
                            Toast.makeText(this, "成功赠送了" + flowerGiveResult.flowerCount + "朵花", Toast.LENGTH_SHORT).show();
                            // The user's remaining flowers and the video's total both come from
                            // the response.
                            userFlowerCount = flowerGiveResult.userCurrentFlower;
                            videoFlowerCount = flowerGiveResult.resourceCurrentFlower;
                            // This line is rewritten from the video's stored play and collect
                            // texts; flowers are not part of it.
                            playAndCollectText.setText(video.getPlayCountShow() + "·" + video.getCollectCountShow());
                            video.setFlowerCount(videoFlowerCount);
                            video.setFlowerCountShow(flowerGiveResult.resourceCurrentFlowerShow);
                            flowerCountText.setText(video.getFlowerCountShow());
                            // The rank list is replaced only when the answer has entries.
                            // Otherwise the old ranks and the visibility of flowerGiveText are
                            // left as they were.
                            if (flowerGiveResult.flowerRanks.size() > 0) {
                                flowerRanks.clear();
                                flowerRanks.addAll(flowerGiveResult.flowerRanks);
                                flowerAdapter.notifyDataSetChanged();
                                flowerGiveText.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        Toast.makeText(this, ((FlowerGiveResult) reponse.result).bStatus.message, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "common/praisecomment.json":// 点赞
                    PushCidTokenResult pushCidTokenResult = (PushCidTokenResult) reponse.result;
                    // A toast appears only on success; a failed comment praise shows nothing. The
                    // local count was already raised in markCommentPraised.
                    if (pushCidTokenResult.bStatus.code == 0) {
                        Toast.makeText(this,
                                pushCidTokenResult.bStatus.message,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "video/deletevideo.json":// 删除作品
                    pushCidTokenResult = (PushCidTokenResult) reponse.result;
                    if (pushCidTokenResult.bStatus.code == 0) {
                        showToast(pushCidTokenResult.bStatus.message);
                        // The caller receives the deleted video's id with btype 2. The back button
                        // returns btype 1 with the whole video.
                        Intent i = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("videoId", video.getId());
                        bundle.putInt("btype", 2);
                        i.putExtra("bundle", bundle);
                        this.setResult(RESULT_OK, i);
                        finish();
                    } else {
                        showToast(pushCidTokenResult.bStatus.message);
                    }
                    break;

                case "common/getshareinfo.json":// 分享
                    // Activity.isDestroyed exists only from API 17. When the activity is gone or
                    // finishing, the share dialog is not shown.
                    if (Build.VERSION.SDK_INT >= 17 && (isDestroyed() || isFinishing())) return;
                    ShareResult shareResult = (ShareResult) reponse.result;
                    if (shareResult.showShare != null) {
                        ShowShare showShare = shareResult.showShare;
                        ShareDialogHelper.showShareDialog(showShare, this);
                    } else {
                        showToast(shareResult.bStatus.message);
                    }
                    break;
                case "show/showpraise.json":
                    applyPraiseResult((ShowPraiseResult) reponse.result);
                    break;
                case "coin/gain.json":// 获取金币
                    applyGainCoinResult((GainCoinResult) reponse.result);
                    break;
                default:
                    break;
            }
            // A refresh that is still running is stopped after any answer, not only after a
            // comment page.
            if (refreshListView.isRefreshing()) {
                refreshListView.onRefreshComplete();
            }
        }
    }

    // 应用作品详情
    private void applyVideoDetail(VideoDetailResult videoDetailResult) {
        if(danceVideoFlag > 0){
            AnalyticsHelper.getInstance().onPageEnd(this.getClass().getSimpleName()+"_aboutDance");
        }else if(danceVideoFlag == 0){
            AnalyticsHelper.getInstance().onPageEnd(this.getClass().getSimpleName()+"_aboutOther");
        }
        // The page that was started for the old category is ended before danceVideoFlag is replaced,
        // so start and end calls stay paired. The initial -1 matches neither branch, so nothing is
        // ended before the first load.
        danceVideoFlag = videoDetailResult.ifGcwVideo;
        if(danceVideoFlag > 0){
            AnalyticsHelper.getInstance().onPageStart(this.getClass().getSimpleName()+"_aboutDance");
        }else if(danceVideoFlag == 0){
            AnalyticsHelper.getInstance().onPageStart(this.getClass().getSimpleName()+"_aboutOther");
        }
        // playTiming is reset for each newly loaded video, whether or not videoInfo is present.
        playTiming = 0;
        if (videoDetailResult.videoInfo == null) {
            Toast.makeText(this, videoDetailResult.bStatus.message,
                    Toast.LENGTH_SHORT).show();
        } else {
            userFlowerCount = videoDetailResult.userCurrentFlower;
            video = videoDetailResult.videoInfo;
            // The server's saved start position is used only when there is no local position yet
            // (watchLength is 0 or less).
            if (video.getStartPosition() > 0
                    && watchLength <= 0) {
                watchLength = video.getStartPosition();
            }
            // Labels and bindings use the new video before enableControls runs. The flower
            // container visibility set below is what applyVideoDetailMore checks later.
            showLabels(videoDetailResult.videoInfo.getLabels());
            bindVideoInfo();
            enableControls();
            if (videoDetailResult.canGiveFlower == 1) {//是否有送花权限
                flowerContainer.setVisibility(View.VISIBLE);
                flowerCountText.setText(video.getFlowerCountShow());
            }else{
                flowerContainer.setVisibility(View.GONE);
            }
            // videoType chooses an action once the details are loaded. Type 1 opens the flower
            // dialog by clicking flowerLayout, and type 2 sends message 1 to messageHandler.
            if (videoType == 1) {// 送花
                flowerLayout.performClick();
            } else if (videoType == 2) {// 回复
                messageHandler.sendEmptyMessage(1);
            }
            // The more-info request is sent only after a detail answer that has videoInfo, so
            // recommendations and comments always refer to a video that has been bound.
            loadVideoDetailMore();
        }
    }

    // 应用作品详情更多信息
    private void applyVideoDetailMore(VideoDetailMoreResult detailMoreResult) {
        // Flower ranks are updated only when applyVideoDetail left the flower container visible.
        // An empty rank list shows flowerGiveText in place of the ranks.
        if (flowerContainer.getVisibility() == View.VISIBLE) {
            flowerGiveText.setVisibility(View.GONE);
            flowerRanks.clear();
            if (detailMoreResult.flowerRanks.size() > 0) {
                flowerGiveText.setVisibility(View.GONE);
                flowerRanks.clear();
                flowerRanks.addAll(detailMoreResult.flowerRanks);
            }else{
                flowerGiveText.setVisibility(View.VISIBLE);
            }
            flowerAdapter.notifyDataSetChanged();
        }
        if(detailMoreResult.startAd != null && detailMoreResult.startAd.getImageUrl() != null){//投放成功
            setupAdBanner(detailMoreResult.startAd);
        }else{//没有被投放广告条
            adBannerLayout.setVisibility(View.GONE);
        }
        List<Video> videoList = detailMoreResult.videoList;
        // 获取下一个视频ID
        if(videoList.size() > 0){
            currentVideoId = videoList.get(0).getId();
        }else{
            currentVideoId = 0;
        }
        // An empty list leaves recommendVideos as they were. reloadVideo clears them before each
        // switch.
        if (videoList.size() > 0) {
            recommendVideos.clear();	// 清除推荐视频
            recommendVideos.addAll(videoList);	// 装载更新的推荐视频
        }
        recommendAdapter.notifyDataSetChanged();
        commentAdapter.notifyDataSetChanged();
        final VideoDetailMoreResult result = detailMoreResult;
        // The comment lists are updated in a posted runnable after the notifications above. A
        // non-empty hot list replaces the old one and an empty one keeps it. Regular comments are
        // replaced, or cleared when none arrive.
        refreshListView.post(new Runnable() {
            @Override
            public void run() {

                List<ShowComment> commentList = result.videoComments;	//显示评论列表

                if(result.showHotComments.size() > 0)
                {
                    hotComments.clear();
                    hotComments.addAll(result.showHotComments);
                }

                if (commentList != null && commentList.size() > 0) {
                    comments.clear();	//清空视频评论
                    comments.addAll(commentList);
                } else {
                    comments.clear();
                }
                commentAdapter.notifyDataSetChanged();
            }
        });
        // The paging values are set right away, before the posted runnable runs, so the next
        // loadComments already uses the values from this answer.
        beCommentId = result.commentLimit;	//评论限制
        beCommentUserId = result.commentStart;	//评论起始
    }

    // 应用点赞结果
    private void applyPraiseResult(ShowPraiseResult showPraiseResult) {
        final String message = showPraiseResult.bStatus.message;
        if (message != null && message.trim().length() > 0) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
        // The count text always comes from the answer. The icon and colour change only for
        // praiseType 1 (praised) or 2 (not praised); other values keep the optimistic state set in
        // onClick.
        video.setPraiseCountShow(showPraiseResult.praiseCountShow);
        praiseCountText.setText(video.getPraiseCountShow());
        if(showPraiseResult.praiseType == 1){//已赞
            video.setPraised(1);
            praiseImg.setImageResource(R.drawable.video_praise);
            praiseCountText.setTextColor(getResources().getColor(R.color.color_main_red));
        }else if(showPraiseResult.praiseType == 2){
            video.setPraised(0);
            praiseImg.setImageResource(R.drawable.video_praise_no);
            praiseCountText.setTextColor(getResources().getColor(R.color.color_common_grayLightNew));
        }
    }

    // 应用评论列表结果
    private void applyCommentList(ShowCommentListResult showCommentListResult) {
        if (showCommentListResult != null) {
            final List<ShowComment> list = showCommentListResult.showComments;	//评论列表
            // An empty page while comments are already loaded means the end has been reached: "no
            // more" text is shown and pulling is disabled. In the other branch, a zero in either
            // paging value marks a first page that replaces the list. Later pages are appended,
            // and the paging values are taken from the answer.
            if ((list == null || list.size() <= 0) && comments.size() > 0) {
                noMoreDataText.setVisibility(View.VISIBLE);
                refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                if(beCommentId == 0 || beCommentUserId == 0)
                {
                    comments.clear();	//清空视频评论
                }
                comments.addAll(showCommentListResult.showComments);	//添加视频评论
                beCommentId = showCommentListResult.limit;
                beCommentUserId = showCommentListResult.start;
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    // 应用评论结果
    private void applyNewComment(ShowNewCommentResult showNewCommentResult) {
        if (showNewCommentResult != null) {
            final String message = showNewCommentResult.bStatus.message;
            // A non-zero code only shows the server message, and the lists stay unchanged.
            if (showNewCommentResult.bStatus.code != 0
                    ) {
                showToast(message);
            } else {
                // A non-zero replyId means the new comment was a reply, so the reply count of the
                // comment with that id goes up by one in each list that holds it.
                if(replyId > 0){
                    for (ShowComment c : hotComments) {
                        if (c != null && c.getId() == replyId) c.setBeCommentCount(c.getBeCommentCount()+1);
                    }
                    for (ShowComment c : comments) {
                        if (c != null && c.getId() == replyId) c.setBeCommentCount(c.getBeCommentCount()+1);
                    }
                }
                if(shafaLayout.isShown()){
                    shafaLayout.setVisibility(View.GONE);
                }
                // The new comment is inserted at the top. The header count text is taken from the
                // answer rather than counted locally.
                comments.add(0,showNewCommentResult.comment);	//插入视频评论
                commentAdapter.notifyDataSetChanged();
                video.setCommentCountShow(showNewCommentResult.commentCountShow);	//更新视频评论数
                commentText.setText("所有评论(" + video.getCommentCountShow()
                        + ")");	//更新显示评论数
                // A positive coin reward shows the reward dialog for 3000 ms in place of the plain
                // success toast.
                if (showNewCommentResult.coin > 0) {
                    CoinRewardDialog coinRewardDialog = new CoinRewardDialog(this);
                    coinRewardDialog.setCoin(showNewCommentResult.coin + "");
                    coinRewardDialog.setReason(showNewCommentResult.coinReason);
                    coinRewardDialog.setDuration(3000L);
                    coinRewardDialog.show();
                } else {
                    showToast(message);
                }
                // The scroll is posted so it runs after the list has laid out the new row. It
                // happens only when there are more than two comments.
                if (comments.size() > 2) {
                    refreshListView.post(new Runnable() {

                        @Override
                        public void run() {
                            scrollToComments();
                        }

                    });
                }
            }
        }
    }

    // 应用收藏结果
    private void applyCollectResult(VideoCollectResult videoCollectResult) {
        if (videoCollectResult != null) {
            final String message = videoCollectResult.bStatus.message;
            if (message != null && message.trim().length() > 0) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
            // collectType 1 means the video is now collected, and the label switches to the cancel
            // text. The count shown next to the play count comes from this answer.
            if (videoCollectResult.collectType == 1) {
                collectImg.setImageDrawable(getResources().getDrawable(
                        R.drawable.collect));	//已收藏
                collectText.setText("取消");
            } else {
                collectImg.setImageDrawable(getResources().getDrawable(
                        R.drawable.nocollect));	//未收藏
                collectText.setText("收藏");
            }
            playAndCollectText.setText(video.getPlayCountShow() + "·" + videoCollectResult.collectCountShow);
        }
    }

    // 应用关注结果
    private void applySubscribeResult(
            VideoAlbumsubscribeResult videoAlbumsubscribeResult) {
        if (videoAlbumsubscribeResult != null) {
            final String message = videoAlbumsubscribeResult.bStatus.message;
            if (message != null && message.trim().length() > 0) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
            // ifSubscribeAlbum 1 gives the gray subscribed style, and anything else gives the red
            // style. The button text always comes from the server.
            if(videoAlbumsubscribeResult.ifSubscribeAlbum == 1){
                attentionButton.setTextColor(getResources().getColor(R.color.color_common_gray));
                attentionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_pad_selector));
            }else{
                attentionButton.setTextColor(getResources().getColor(R.color.color_main_red));
                attentionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_selector));
            }
            attentionButton.setText(videoAlbumsubscribeResult.subscribeAlbumBtnShow);
        }
    }

    // 应用赚币结果
    private void applyGainCoinResult(
            GainCoinResult gainCoinResult) {
        // Nothing is shown once the activity is finishing. Code 0 with a positive coin shows the
        // reward dialog and updates two settings flags. Code 254 updates the same flags without a
        // dialog.
        if (!isFinishing()) {
            if (gainCoinResult.bStatus.code == 0
                    && gainCoinResult.coin > 0) {
                AppSettings.getInstance().setMeSignShow(1);
                AppSettings.getInstance().setHomeCoinSignShow(0);
                CoinRewardDialog coinRewardDialog = new CoinRewardDialog(this);
                coinRewardDialog.setCoin(gainCoinResult.coin
                        + "");
                coinRewardDialog.setReason(gainCoinResult.coinReason);
                coinRewardDialog.setDuration(3000L);
                coinRewardDialog.show();
            }else if(gainCoinResult.bStatus.code == 254){
                AppSettings.getInstance().setMeSignShow(1);
                AppSettings.getInstance().setHomeCoinSignShow(0);
            }
        }
    }

    // 分享作品
    private void shareVideo(int btype, int videoId) {

        // Shares are requested as resource type 5 with btype as the position. The dialog opens
        // when the "common/getshareinfo.json" answer arrives, and the toast covers the wait.
        ShareParam shareParam = new ShareParam();
        shareParam.setUserId(UserSession.getInstance()
                .getUserId());
        shareParam.setResourceId(videoId);
        shareParam.setResourcePosition(btype);
        shareParam.setResourceType(5);
        Log.d("test",shareParam.toJson().toString());
        String jsonString = shareParam.toJson().toString();
        sendRequest(jsonString, "common/getshareinfo.json");
        showToast("正在获取分享信息，请稍后...");
    }

    @Override
    protected void onPlayerStatusChanged(boolean isPlaying) {
        super.onPlayerStatusChanged(isPlaying);
        // While auto-play is on, a status change with isPlaying true reloads currentVideoId, at
        // most four times, because retryCount takes the values 0 to 3. After that, or when
        // auto-play is off, the replay header is shown and the play button is hidden.
        if(isPlaying && retryCount <= 3 && canAutoPlay){
            retryCount++;
            reloadVideo();
        }else{
            headerLayout.setVisibility(View.VISIBLE);
            videoPlayImg.setVisibility(View.GONE);
        }
    }

    private void reloadVideo(){
        // Both paging values and all three lists are cleared and redrawn before the request, so
        // the new video's first comment page replaces the list and no stale rows stay on screen.
        // hasStarted false lets bindVideoInfo's full-screen branch start the next video.
        headerLayout.setVisibility(View.GONE);
        videoPlayImg.setVisibility(View.VISIBLE);
        beCommentUserId = 0;	//清空评论起始
        beCommentId = 0;	//清空评论限制
        videoId = currentVideoId;
        hasStarted = false;
        hotComments.clear();
        comments.clear();
        recommendVideos.clear();
        recommendAdapter.notifyDataSetChanged();
        commentAdapter.notifyDataSetChanged();
        loadVideoDetail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_back1:// 返回
            {
                // The current video goes back to the caller with btype 1, which the caller can
                // tell apart from the delete result's btype 2.
                Intent i = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("show", video);
                bundle.putInt("btype", 1);
                i.putExtra("bundle", bundle);
                setResult(RESULT_OK, i);
                finish();
                break;
            }
            case R.id.mediaPlayer_optionLayout:// 评论
                // The reply target is cleared so the editor posts a top-level comment. With
                // replyId 0, applyNewComment does not raise any reply count.
                replyId = 0;	//清空回复ID
                beCommentNickname = "";	//清空被回复昵称
                replyUserId = 0;	//清空回复用户ID
                openCommentEditor();
                break;
            case R.id.video_shareLayout:// 分享
                shareVideo(1, video.getId());
                break;
            case R.id.mediaPlayer_deleteVideoLayout:// 删除视频
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确定删除该视频吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                deleteVideo();
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("取消", new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            }
            case R.id.mediaPlayer_VideoPlayImg:// 播放视频
                // When canScroll is true, playback needs a network. On mobile data the user
                // confirms once, and after that the player is sized and started. When canScroll is
                // false, the player is only sized and shown, and neither playback nor headerLayout
                // is touched.
                if (canScroll) {
                    WindowCompat.setup(MediaPlayerActivity.this);
                    if(NetworkUtil.isNetworkAvailable(this)){
                        if(!wifiConfirmed && !NetworkUtil.isWifi()){
                            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                    .setTitle(R.string.notice_title)
                                    .setMessage(R.string.not_wifi_tip);
                            builder.setPositiveButton(getString(R.string.not_wifi_goon), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    wifiConfirmed = true;
                                    // The player is laid out screenHeight wide and as tall as the
                                    // current preview, centered in its parent. This height is why
                                    // bindVideoInfo posts its click until after it resizes the
                                    // preview.
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenHeight, videoImg.getHeight());
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    superPlayer.setLayoutParams(layoutParams);
                                    headerLayout.setLayoutParams(layoutParams);
                                    videoLayout.setVisibility(View.VISIBLE);
                                    startVideoPlayback();
                                }
                            });
                            builder.setNegativeButton(getString(R.string.not_wifi_cancle), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }else{
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenHeight, videoImg.getHeight());
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            superPlayer.setLayoutParams(layoutParams);
                            headerLayout.setLayoutParams(layoutParams);
                            videoLayout.setVisibility(View.VISIBLE);
                            startVideoPlayback();
                        }
                    }else{
                        Toast.makeText(this, "网络未连接,请检查后重试。", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenHeight, videoImg.getHeight());
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    superPlayer.setLayoutParams(layoutParams);
                    videoLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.mediaPlayer_closeImg:
                // Closing the small player pauses it and resets watchLength and lastPosition.
                // Setting canScroll to false makes later play clicks only show the player layout.
                pausePlayback();
                watchLength = 0;// 小窗播放长度置为零
                canScroll = false;
                lastPosition = 0;
                closeImg.setVisibility(View.GONE);
                break;
            case R.id.mediaPlayer_collectLayout:// 收藏
            {
                // Collecting requires login. The answer under "video/collect.json" switches the
                // icon and label.
                if(!UserSession.getInstance().isLoggedIn()){
                    UserSession.getInstance()
                            .startLogin(this, "登录才能收藏哦", 3);
                    return;
                }
                int userId = UserSession.getInstance().getUserId();
                VideoCollectParam videoCollectParam = new VideoCollectParam();
                videoCollectParam.setVideoId(video.getId());
                videoCollectParam.setVideoUserId(video.getUploaderId());
                videoCollectParam.setUserId(userId);
                String jsonString = videoCollectParam.toJson().toString();
                sendRequest(jsonString, "video/collect.json");
                break;
            }
            case R.id.mediaPlayer_downloadLayout:// 下载
            {
                if(!UserSession.getInstance().isLoggedIn()){
                    UserSession.getInstance()
                            .startLogin(this, "登录才能下载哦", 3);
                    return;
                }
                // Existing tasks are looked up by the audio URL for audio and by the video id
                // string for video, each only when that kind may be downloaded.
                downloadManager = DownloadManagerCompat.getInstance();
                if (video.getAudioDownloadable() == 1) {
                    audioDownloadTask = downloadManager.getTask(video
                            .getAudioUrl());
                }
                if (video.getVideoDownloadable() == 1) {
                    videoDownloadTask = downloadManager.getTask(video.getId()
                            + "");
                }
                actionPopupView = new ActionPopupView(this,
                        new ActionPopupView.OnDownloadChoiceListener() {
                            @Override
                            public void onChoice(int cType) {
                                // Choice 1 downloads audio, choice 2 downloads video, and choice 3
                                // starts both with separate downloader instances.
                                if (cType == 1) {
                                    VideoDownloader videoDownloader = new VideoDownloader(MediaPlayerActivity.this);
                                    videoDownloader.downloadAudio(videoId + "", video.getAudioUrl(), video.getTitle(), video.getImgUrl());
                                } else if (cType == 2) {
                                    VideoDownloader videoDownloader = new VideoDownloader(MediaPlayerActivity.this);
                                    videoDownloader.downloadVideo(videoId + "", video.getTitle(), video.getImgUrl());
                                } else if (cType == 3) {
                                    VideoDownloader videoDownloader = new VideoDownloader(MediaPlayerActivity.this);
                                    videoDownloader.downloadAudio(videoId + "", video.getAudioUrl(), video.getTitle(), video.getImgUrl());
                                    videoDownloader = new VideoDownloader(MediaPlayerActivity.this);
                                    videoDownloader.downloadVideo(videoId + "", video.getTitle(), video.getImgUrl());
                                }
                            }

                        });
                actionPopupView.show();
                if (video.getAudioDownloadable() == 1) {
                    actionPopupView.enableOption(1);
                }
                if (video.getVideoDownloadable() == 1) {
                    actionPopupView.enableOption(2);
                }
                // A kind counts as downloaded when a task exists or a file named after the title
                // with the .mp3 or .mp4 extension is already in the download directory. When both
                // count, option 3 is marked; otherwise each is marked on its own.
                if ((audioDownloadTask != null || FileUtils
                        .fileExists(VideoDownloader.DOWNLOAD_DIR + video.getTitle() + ".mp3"))
                        && (videoDownloadTask != null || FileUtils
                        .fileExists(VideoDownloader.DOWNLOAD_DIR + video.getTitle() + ".mp4"))) {
                    actionPopupView.markDownloaded(3);
                } else {
                    if (audioDownloadTask != null || FileUtils
                            .fileExists(VideoDownloader.DOWNLOAD_DIR + video.getTitle() + ".mp3")) {
                        actionPopupView.markDownloaded(1);
                    }
                    if (videoDownloadTask != null || FileUtils
                            .fileExists(VideoDownloader.DOWNLOAD_DIR + video.getTitle() + ".mp4")) {
                        actionPopupView.markDownloaded(2);
                    }
                }
                break;
            }
            case R.id.mediaPlayer_name_expandImg:
                // The arrow switches between one line and two. If the last line is currently
                // ellipsized, the title opens to two lines with an up arrow; otherwise it goes
                // back to one line.
                Layout l = nameText.getLayout();
                int lines = l.getLineCount();
                if(lines > 0){
                    if (l.getEllipsisCount(lines - 1) > 0) {
                        Log.d("test", "有省略");
                        nameText.setMaxLines(2);
                        nameExpandImg.setImageResource(R.drawable.choose_black_up);
                    } else {
                        Log.d("test", "无省略");
                        nameText.setMaxLines(1);
                        nameExpandImg.setImageResource(R.drawable.choose_black);
                    }
                }
                break;
            case R.id.mediaPlayer_flowerLayout:// 送花
            {
                if(!UserSession.getInstance().isLoggedIn()){
                    UserSession.getInstance()
                            .startLogin(this, "登录才能送花哦", 3);
                    return;
                }
                // The flower stock is reread from the session only when the VIP status changed
                // since the last check. Otherwise userFlowerCount keeps the value from the latest
                // server response.
                if(isVip != UserSession.getInstance().isVip()){
                    userFlowerCount = UserSession.getInstance().getFlowerCount();
                    isVip = UserSession.getInstance().isVip();
                }
                // The dialog is rebuilt on each tap with the current flower stock. Choice 1 sends
                // a gift only when the count is positive, and the dialog stays open until a
                // successful answer dismisses it. Choice 2 closes it.
                commentPopupDialog = new CommentPopupDialog(MediaPlayerActivity.this, R.style.FlowerWindowDialog
                        , userFlowerCount
                        , new CommentPopupDialog.OnFlowerGiveListener() {
                    @Override
                    public void onFlowerAction(int flowerCount
                            , int cType) {
                        switch (cType) {
                            case 1:
                                if (flowerCount > 0) {
                                    final FlowerGiveParam flowerGiveParam = new FlowerGiveParam();
                                    flowerGiveParam.setResourceId(videoId);
                                    flowerGiveParam.setUserId(UserSession.getInstance()
                                            .getUserId());
                                    flowerGiveParam.setResourceType(1);
                                    flowerGiveParam.setFlowerCount(flowerCount);
                                    flowerGiveParam.setToken(UserSession.getInstance()
                                            .getUtoken());
                                    Log.d("test",flowerGiveParam.toJson().toString());
                                    String jsonString = flowerGiveParam.toJson().toString();
                                    sendRequest(jsonString, "flower/giveflower.json");
                                }
                                break;
                            case 2:
                                commentPopupDialog.dismiss();
                                break;
                        }
                    }
                });
                commentPopupDialog.show();
                break;
            }
            case R.id.mediaPlayer_attentionBtn:
            {
                // Following requires login. The answer under "video/albumsubscribe.json" updates
                // the button's style and text.
                if(!UserSession.getInstance().isLoggedIn()){
                    UserSession.getInstance()
                            .startLogin(this, "登录才能关注哦", 3);
                    return;
                }
                int userId = UserSession.getInstance().getUserId();
                VideoAlbumsubscribeParam videoAlbumsubscribeParam = new VideoAlbumsubscribeParam();
                videoAlbumsubscribeParam.setAlbumId(video.getAlbumId());
                videoAlbumsubscribeParam.setUserId(userId);
                String jsonString = videoAlbumsubscribeParam.toJson().toString();
                sendRequest(jsonString, "video/albumsubscribe.json");
                break;
            }
            case R.id.mediaPlayer_name:
                nameExpandImg.performClick();
                break;
            case R.id.mediaPlayer_shareText://share
                shareLayout.performClick();
                break;
            case R.id.mediaPlayer_praiseImg:
            {
                // Login for praising uses request code -1, unlike the other login prompts, which
                // use 3.
                if(!UserSession.getInstance().isLoggedIn()){
                    UserSession.getInstance()
                            .startLogin(this, "登录才能点赞哦", -1);
                    return;
                }
                // A request is sent only when the video is not already praised, so this tap cannot
                // unpraise. The flag and icon change at once, and the server's answer later sets
                // the count and confirms the state.
                if(video.getPraised() != 1){
                    final ShowPraiseParam showPraiseParam = new ShowPraiseParam();
                    showPraiseParam.setVideoId(video.getId());
                    showPraiseParam.setUserId(UserSession.getInstance().getUserId());
                    showPraiseParam.setShowUserId(video.getUploaderId());
                    String jsonString = showPraiseParam.toJson().toString();
                    sendRequest(jsonString, "show/showpraise.json");

                    video.setPraised(video.getPraised() == 0?1:0);
                    if(video.getPraised() == 1){//已赞
                        praiseImg.setImageResource(R.drawable.video_praise);
                        praiseCountText.setTextColor(getResources().getColor(R.color.color_main_red));
                    }else{
                        praiseImg.setImageResource(R.drawable.video_praise_no);
                        praiseCountText.setTextColor(getResources().getColor(R.color.color_common_grayLightNew));
                    }
                }
                break;
            }
            case R.id.mediaPlayer_layout5:
                // Type 3 opens the course detail with request code 4, whose result reloads the
                // details and claims the watch coin. Other types show the notice, or the remark
                // when the notice is null or empty.
                if(video.getType() == 3){//系列课
                    Intent intent = new Intent(this,VideoCourseDetailActivity.class);
                    intent.putExtra("courseId", video.getAlbumId());
                    startActivityForResult(intent, 4);
                }else{
                    ToastUtils.show(this, video.getNotice() != null && !video.getNotice().equals("") ? video.getNotice() : video.getRemark(), 0, 5);
                }
                break;
            case R.id.mediaPlayer_restart_play_layout://重播
                videoPlayImg.performClick();
                break;
            case R.id.mediaPlayer_next_play_layout:// 下一集
                // The first recommendation is loaded next. Unlike reloadVideo, the comment and
                // recommendation lists are not cleared here; they are replaced when the more-info
                // answer arrives.
                if (recommendVideos.isEmpty()) break;
                currentVideoId = recommendVideos.get(0).getId();
                beCommentUserId = 0;	//清空评论起始
                beCommentId = 0;	//清空评论限制
                headerLayout.setVisibility(View.GONE);
                videoId = currentVideoId;
                hasStarted = false;
                loadVideoDetail();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through the back button, so the same result intent is set, and the key
        // event is reported as handled. All other keys go to the default handling.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backButton.performClick();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The share library receives every result first, whatever the request code.
        shareApi.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1) {
            // The position arrives in milliseconds, and watchLength keeps whole seconds, so 125400
            // becomes 125.
            final int position = intent.getIntExtra("position", 0);
            watchLength = position / 1000;
            long length = superPlayer.getMediaPlayer().getDuration();
            // Playback counts as finished within 3 s of the end. For example, with duration 180000
            // and position 178500, the remaining 1500 ≤ 3000, so the position is reset and
            // onPlayerStatusChanged(true) may load the next video.
            if(length - position <= 3 * 1000){// 已播放完
                watchLength = 0;
                playPosition = 0;
                pausePlayback();
                onPlayerStatusChanged(true);
                // After at least three standard plays today, a logged-out user who has not been
                // prompted gets the login prompt path, and a logged-in user claims the coin. A
                // logged-out user who was already prompted gets neither.
                if(AppSettings.getInstance().getTodayPlayVideoStandardCount() >= 3){
                    if((!UserSession.getInstance().isLoggedIn() && !AppSettings.getInstance().hasPrompted())){
                        onAdStatusChanged(true);
                    }else{
                        if(UserSession.getInstance().isLoggedIn()){
                            onAdStatusChanged(false);
                        }
                    }
                }
            }else{
                VideoPlayerManager.getMediaPlayer().seekTo(position);
            }
            // The comment guide is shown once. The settings flag is saved at once, and videoType
            // is reset so the action from applyVideoDetail does not run again.
            if (!AppSettings.getInstance().getBoolean("isShowMediaPlayerCommentGuide", false)) {
                showFlowerDialog();
                AppSettings.getInstance().putBoolean("isShowMediaPlayerCommentGuide", true);
                videoType = 0;
            }
        }else if (requestCode == 3) {//去评论界面返回
            // isCommenting is cleared first so onResume can resume paused playback. The comment
            // result is rebuilt from the extras and applied as if it had come from the network. If
            // reading it throws, null is passed, and applyNewComment does nothing with it.
            isCommenting = false;
            if (intent != null && intent.getSerializableExtra("commentResult") != null) {
                try{
                    ShowNewCommentResult newCommentResult = (ShowNewCommentResult) intent.getSerializableExtra("commentResult");
                    newCommentResult.comment = (ShowComment)intent.getSerializableExtra("comment");
                    newCommentResult.coinReason = intent.getStringExtra("coinReason");
                    newCommentResult.coin = intent.getIntExtra("coin",0);
                    newCommentResult.commentCountShow = intent.getStringExtra("commentCountShow");
                    if(newCommentResult != null){
                        applyNewComment(newCommentResult);
                    }
                }catch (Exception e) {
                    applyNewComment(null);
                }
            }
        }else if (requestCode == 4) {
            // Returning from login or the course screen reloads the details for the new session
            // and claims the watch coin when a user id is present.
            loadVideoDetail();
            if(UserSession.getInstance().getUserId() > 0){
                gainWatchCoin();
            }
        }
    }

    @Override
    public void onSoftKeyboardChanged(boolean isOpen, int keyboardHeightInPx) {
        // The bottom option bar is hidden while the soft keyboard is open and shown again when it
        // closes.
        if (isOpen) {
            if(optionLayout.getVisibility() == View.VISIBLE){
                optionLayout.setVisibility(View.GONE);
            }
        } else {
            if(optionLayout.getVisibility() == View.GONE){
                optionLayout.setVisibility(View.VISIBLE);
            }
            Log.d("test", "软键盘隐藏");
        }
    }
}
