/*
 * Base video-playback screen that reads a video id, type and resume offset from its launching
 * intent, preferring the id inside a serialized Video when one is bundled, and then builds its
 * views in initViews. Most click targets route to this activity's onClick, but several start
 * unclickable until enableControls is called. startVideoPlayback posts the real start to the
 * player, and VideoPlayCallback tracks progress, reporting watched spans through
 * recordPlayProgress and counting qualifying plays. pausePlayback stops and releases the shared
 * player. The ad banner auto-rotates through uiHandler, and subclasses react through the empty
 * onPlayerStatusChanged and onAdStatusChanged hooks.
 */
package cc.ralnedor.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.adapter.BannerAdapter;
import cc.ralnedor.mall.adapter.BannerStateAdapter;
import cc.ralnedor.mall.adapter.FlowerGridAdapter;
import cc.ralnedor.mall.adapter.RecommendAdapter;
import cc.ralnedor.mall.compat.download.DownloadManagerCompat;
import cc.ralnedor.mall.entity.flower.FlowerRank;
import cc.ralnedor.mall.entity.home.StartAd;
import cc.ralnedor.mall.entity.show.ShowComment;
import cc.ralnedor.mall.entity.video.Video;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.mall.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.mall.library.videoListPlayer.VideoSuperPlayer;
import cc.ralnedor.mall.network.DownloadTask;
import cc.ralnedor.mall.param.VideoPlayRecordParam;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.ShareApiHelper;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.ActionPopupView;
import cc.ralnedor.mall.views.CommentPopupDialog;
import cc.ralnedor.mall.views.DecoratorViewPager;
import cc.ralnedor.mall.views.FlowerTipDialog;
import cc.ralnedor.mall.views.FlowerWindowDialog;
import cc.ralnedor.mall.views.NonScrollListView;
import cc.ralnedor.mall.views.item.HomeBannerItemView;

import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放界面基类
 */
public abstract class MediaPlayerBaseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Video title in the header view; its click is registered in initViews.
     */
    protected TextView nameText;
    /**
     * 播放与收藏数
     */
    protected TextView playAndCollectText;
    /**
     * 点赞数
     */
    protected TextView praiseCountText;
    /**
     * 点赞的视图
     */
    protected ImageView praiseImg;
    /*
    用户头像
     */
    protected ImageView userImg;
    /**
     * 视频描述
     */
    protected TextView userContentText;
    /**
     * 关注
     */
    protected Button attentionButton;
    /**
     * 标题
     */
    protected RelativeLayout titleLayout;
    /**
     * 用于播放器窗口的标题
     */
    protected RelativeLayout surfaceTitleLayout;
    /**
     * Back icon in the player's own title bar, found in the activity layout rather than the
     * header.
     */
    protected ImageView surfaceBack;
    /**
     * 播放器
     */
    protected VideoSuperPlayer superPlayer;
    /**
     * 视频截图
     */
    protected ImageView videoImg;
    /**
     * 播放按钮
     */
    protected ImageView videoPlayImg;
    protected ImageView closeImg;
    /**
     * 分享
     */
    protected TextView shareText;
    /**
     * Header ad area; it starts unclickable and only becomes clickable in enableControls.
     */
    protected RelativeLayout adLayout;
    protected LinearLayout headerLayout;
    protected LinearLayout restartPlayLayout;
    protected LinearLayout nextPlayLayout;

    /**
     * Found in the footer view, not the activity layout.
     */
    protected LinearLayout shafaLayout;
    /**
     * 广告图片
     */
    protected ImageView adImg;

    protected RelativeLayout optionLayout;

    protected boolean canScroll = true;
    protected boolean isPlaying = false;
    protected boolean isFullscreen = false;
    protected boolean firstPlay = true;

    /**
     * When true, startVideoPlayback keeps the shared media player instead of releasing it; the
     * posted start then resets it to false.
     */
    protected boolean restartPlay = false;
    /**
     * Filled in initViews from ImagePicker after it is initialised.
     */
    protected int screenHeight;
    protected int screenWidth;

    protected RelativeLayout flowerLayout;

    /**
     * 送花的GridView
     */
    protected GridView flowerGridView;
    /**
     * 送花的Adapter
     */
    protected FlowerGridAdapter flowerAdapter;
    protected LinearLayout flowerContainer;
    protected int userFlowerCount;
    protected int videoFlowerCount;
    protected ImageView collectImg;
    protected TextView collectText;

    /**
     * Overwritten in onCreate whenever an intent exists, so this initial value only survives if
     * getIntent returns null.
     */
    protected int videoId = 97524;
    /**
     * 视频标签
     */
    protected LinearLayout labelLayout;
    protected ImageView nameExpandImg;

    /**
     * Reply target fields; openCommentEditor sends replyId and replyUserId as the beCommentId and
     * beCommentUserId extras, not beCommentId and beCommentUserId themselves.
     */
    protected String beCommentNickname;
    protected int beCommentId = 0;
    protected int beCommentUserId = 0;
    protected int commentType = 2;
    protected int replyId = 0;
    protected int replyUserId = 0;

    protected int praisedCommentId = 0;

    /**
     * 播放记录上报的字段
     */
    protected int  watchLength;
    /**
     * Latest position delivered by onProgressUpdate.
     */
    protected int playPosition;
    /**
     * Count of progress updates whose position moved forward; -1 marks that this play was already
     * counted.
     */
    protected int playTiming;
    protected boolean isCommenting = false;

    protected int bannerIndex;
    /**
     * Created during construction on the main thread, so the ad rotation runs there.
     */
    protected Handler uiHandler = new Handler();
    protected DecoratorViewPager adViewPager;
    protected BannerAdapter bannerAdapter;
    protected LinearLayout adDotsContainer;
    protected RelativeLayout adBannerLayout;
    protected boolean isVip = false;

    @Override
   protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this precedes the
        // layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mediaplayer);

        // Obtained before initViews so the share API exists once clicks are wired.
        shareApi = ShareApiHelper.getInstance().getShareApi(this);
        Intent getIntent = getIntent();
        if (getIntent != null) {
            Bundle videoBundle = getIntent.getBundleExtra("bundle");
            // Defaults to -1 if the extra is absent; a bundled Video replaces it below.
            videoId = getIntent.getIntExtra("videoId", -1);
            videoType = getIntent.getIntExtra("type", 0);
            watchLength =getIntent.getIntExtra("watchLength",0);

            if (videoBundle != null) {
                // video stays null without the bundle, and startVideoPlayback dereferences it, so
                // playback needs a Video to have been supplied or set later.
                video = (Video) videoBundle.getSerializable("video");
                if (video != null) {
                    videoId = video.getVideoId();
                }
            }
        }
        isVip = UserSession.getInstance().isVip();
        // Runs after videoId is resolved because FlowerGridAdapter receives videoId when it is
        // constructed.
        initViews();

    }

    /*
     listView头视图
    */
    protected RelativeLayout headerView;

    /**
     * listView头视图1
     */
    protected RelativeLayout adHeaderView;
    /**
     * listView尾试图
     */
    protected LinearLayout footerView;
    protected ListView commentListView;
    protected PullToRefreshListView refreshListView;
    protected TextView noMoreDataText;

    /**
     * Requires setContentView to have run, since most lookups go through findViewById on the
     * activity layout.
     */
    private void initViews(){
        ImagePicker.init(this);
        screenWidth = ImagePicker.getScreenWidth();
        screenHeight = ImagePicker.getScreenHeight();
        // Inflated with a null parent, so the root elements' layout_ attributes from XML are not
        // applied.
        headerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mediaplayer_header, null);
        adHeaderView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.mediaplayer_header1, null);
        footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.show_detail_footer, null);

        refreshListView = (PullToRefreshListView) findViewById(R.id.mediaPlayer_commentListview);
        // Only pulling from the bottom of the list triggers a refresh.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        commentListView = refreshListView.getRefreshableView();

        optionLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_optionLayout);

        superPlayer = (VideoSuperPlayer) findViewById(R.id.video_superPlayer);
        progressLayout = (RelativeLayout) findViewById(R.id.progressBar);
        progressBarView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
        // -1 is MATCH_PARENT for both width and height.
        progressLayout.addView(progressBarView, -1, -1);

        backButton = (ImageButton) findViewById(R.id.video_back1);
        shareLayout = (RelativeLayout) findViewById(R.id.video_shareLayout);

        noMoreDataText = (TextView) footerView.findViewById(R.id.show_detail_noMoreData);
        shafaLayout = (LinearLayout) footerView.findViewById(R.id.linear_shafa);

        collectLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_collectLayout);
        collectImg = (ImageView) findViewById(R.id.mediaPlayer_collectImg);
        collectText = (TextView) findViewById(R.id.mediaPlayer_collectText);
        downloadLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_downloadLayout);
        downloadVideoImg = (ImageView) findViewById(R.id.mediaPlayer_downloadVideoImg);
        deleteVideoLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_deleteVideoLayout);

        // These lookups search the inflated header views, not the activity layout.
        commentText = (TextView) adHeaderView.findViewById(R.id.mediaPlayer_commentText);
        nameText = (TextView) headerView.findViewById(R.id.mediaPlayer_name);
        playAndCollectText = (TextView) headerView.findViewById(R.id.mediaPlayer_playAndCollect);
        praiseImg = (ImageView) headerView.findViewById(R.id.mediaPlayer_praiseImg);
        praiseCountText = (TextView) headerView.findViewById(R.id.mediaPlayer_praiseCount);
        userImg = (ImageView) headerView.findViewById(R.id.mediaPlayer_userImg);
        adBannerLayout=(RelativeLayout)adHeaderView.findViewById(R.id.ad_layout) ;
        surfaceName = (TextView) findViewById(R.id.surface_name);
        userContentText = (TextView) headerView.findViewById(R.id.mediaPlayer_UserContent);
        attentionButton = (Button) headerView.findViewById(R.id.mediaPlayer_attentionBtn);
        adImg = (ImageView) adHeaderView.findViewById(R.id.mediaPlayer_adImg);
        titleLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_title);
        surfaceTitleLayout = (RelativeLayout) findViewById(R.id.surface_titleLayout);
        videoLayout = (RelativeLayout) findViewById(R.id.mediaPlayer_video);

        surfaceBack = (ImageView) findViewById(R.id.surface_back);
        videoImg = (ImageView) findViewById(R.id.mediaPlayer_VideoImg);
        videoPlayImg = (ImageView) findViewById(R.id.mediaPlayer_VideoPlayImg);
        adLayout = (RelativeLayout) headerView.findViewById(R.id.mediaPlayer_layout5);
        flowerGridView = (GridView) headerView.findViewById(R.id.mediaPlayer_flowerGridView);
        flowerContainer = (LinearLayout) headerView.findViewById(R.id.mediaPlayer_layout32);
        flowerLayout = (RelativeLayout) headerView.findViewById(R.id.mediaPlayer_flowerLayout);
        flowerGiveText = (TextView) headerView.findViewById(R.id.mediaPlayer_flowerGiveText);
        labelLayout = (LinearLayout) headerView.findViewById(R.id.mediaPlayer_label_layout);
        nameExpandImg = (ImageView) headerView.findViewById(R.id.mediaPlayer_name_expandImg);
        flowerCountText = (TextView) headerView.findViewById(R.id.mediaPlayer_flowerCountText);


        headerLayout = (LinearLayout) findViewById(R.id.mediaPlayer_layout1);
        restartPlayLayout = (LinearLayout) findViewById(R.id.mediaPlayer_restart_play_layout);
        nextPlayLayout = (LinearLayout) findViewById(R.id.mediaPlayer_next_play_layout);
        closeImg = (ImageView) findViewById(R.id.mediaPlayer_closeImg);
        shareText = (TextView) findViewById(R.id.mediaPlayer_shareText);


        // flowerRanks is a field initializer, so it is already non-null here even though it is
        // declared further down.
        flowerAdapter = new FlowerGridAdapter(this, videoId, 1, flowerRanks);
        flowerGridView.setAdapter(flowerAdapter);

        shareText.setOnClickListener(this);

        deleteVideoLayout.setOnClickListener(this);
        flowerLayout.setOnClickListener(this);
        adLayout.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        videoPlayImg.setOnClickListener(this);
        surfaceBack.setOnClickListener(this);
        backButton.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        // setOnClickListener makes a view clickable, so disabling must come after registration;
        // enableControls turns these back on.
        adLayout.setClickable(false);
        videoPlayImg.setClickable(false);
        collectLayout.setClickable(false);
        downloadLayout.setClickable(false);
        closeImg.setOnClickListener(this);
        praiseImg.setOnClickListener(this);
        nameExpandImg.setOnClickListener(this);
        optionLayout.setOnClickListener(this);
        // Same ordering as above: the listener was just set, so clickability is removed
        // afterwards.
        praiseImg.setClickable(false);
        restartPlayLayout.setOnClickListener(this);
        nextPlayLayout.setOnClickListener(this);
        nameText.setOnClickListener(this);
        // The comment lists exist only from this point; code using them must run after initViews.
        comments = new ArrayList<ShowComment>();
        hotComments = new ArrayList<ShowComment>();


        recommendListView = (NonScrollListView) adHeaderView.findViewById(R.id.mediaPlayer_recommendListView);

        recommendAdapter = new RecommendAdapter(this, recommendVideos);
        recommendListView.setAdapter(recommendAdapter);
    }


    /**
     * Also makes flowerLayout clickable even though initViews never disables it.
     */
    protected void enableControls(){
        adLayout.setClickable(true);
        videoPlayImg.setClickable(true);
        collectLayout.setClickable(true);
        downloadLayout.setClickable(true);
        flowerLayout.setClickable(true);
        praiseImg.setClickable(true);
    }


    /**
     * 设置广告栏
     */
    protected void setupAdBanner(StartAd adData){
        // Builds the banner only once; later calls do nothing because adDotsContainer is then
        // non-null.
        if (adDotsContainer == null) {

            ArrayList<View> adViewList = new ArrayList<View>();
            List<View> dotViewList = new ArrayList<View>();
            ImagePicker.init(this);
            LinearLayout pointLayout = (LinearLayout) adHeaderView.findViewById(R.id.ad_point);
            adDotsContainer = (LinearLayout) adHeaderView.findViewById(R.id.ad_dots_container);

            // Assumes at least one link, since the first dot is selected and, for multiple ads,
            // the first segment is recoloured.
            ArrayList<String[]> advertisements = adData.getAdLinks();
            for (int i = 0; i < advertisements.size(); i++) {
                View pointView = new View(this);
                // Zero size with weight 1, so the segments share the point layout's width equally.
                pointView.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1));
                pointView.setBackgroundColor(getResources().getColor(R.color.color_11111111));
                dotViewList.add(pointView);
                pointLayout.addView(pointView);
                // Dots are square with a side of screen height / 27, e.g. 1920 / 27 = 71 px.
                ViewGroup.LayoutParams dotLayoutParams = new ViewGroup.LayoutParams(ImagePicker.getScreenHeight() / 27, ImagePicker.getScreenHeight() / 27);
                adDotsContainer.addView(createDotView(i), dotLayoutParams);
            }

            // Two ads become four pages (A, B, A, B), while only two dots were created above,
            // because the dots are built before this doubling.
            if (advertisements.size() == 2) {
                advertisements.addAll(advertisements);

            }
            for (int i = 0; i < advertisements.size(); i++) {
                HomeBannerItemView adView = new HomeBannerItemView(this, 1);
                adView.setAdData(advertisements.get(i));
                adView.setTag(advertisements.get(i));
                adViewList.add(adView);
            }
            adDotsContainer.getChildAt(0).setSelected(true);
            // A single ad is neither doubled nor given indicators, and sliding is turned off
            // below.
            if (advertisements.size() == 1) {
                pointLayout.setVisibility(View.GONE);
                adDotsContainer.setVisibility(View.GONE);

            } else {
                dotViewList.get(0).setBackgroundColor(getResources().getColor(R.color.color_topic_point));

            }

            bannerAdapter = new BannerAdapter(adViewList, this);
            adViewPager = (DecoratorViewPager) this.adHeaderView.findViewById(R.id.ad_viewPager);

            adViewPager.setAdapter(bannerAdapter);
            // On a banner touch, the pending rotation is removed and reposted, so the next
            // automatic step comes a full 3 seconds after the touch.
            adViewPager.setOnPageChangeListener(new BannerAdapter.MarkOnPageChangeListener(dotViewList, adDotsContainer, this,
                    new BannerAdapter.MarkOnPageChangeListener.OnBannerTouchListener() {

                        @Override
                        public void onBannerTouch() {
                            if (uiHandler != null) {
                                uiHandler.removeCallbacks(adRotateTask);
                                postAdRotation();
                            }
                        }
                    }));

            if (advertisements.size() > 1) {
                // Starts at page count times 1000, e.g. 4 pages gives item 4000, a multiple of the
                // page count.
                adViewPager.setCurrentItem(adViewList.size() * 1000);
                adViewPager.setNestedParent((ViewGroup) refreshListView.getRefreshableView());
                adViewPager.setIsCanSlide(true);
                // 设置广告图片的自动轮播
                postAdRotation();
            } else {
                adViewPager.setIsCanSlide(false);
            }


        }
    }


    /**
     * Each call queues one more delayed run; callers that may already have one pending remove it
     * first, as onBannerTouch does.
     */
    protected void postAdRotation() {
        uiHandler.postDelayed(adRotateTask, 3000);
    }




    /**
     * Reschedules itself before acting, so rotation continues even while a touch suppresses the
     * page change.
     */
    protected Runnable adRotateTask = new Runnable() {
        @Override
        public void run() {
            postAdRotation();
            if (adViewPager != null && !adViewPager.isTouchActive()) {
                // Compares against the pager's attached child views, not the adapter's item count;
                // e.g. at item 4000 with 3 attached children it moves to 4001.
                adViewPager.setCurrentItem(adViewPager.getCurrentItem() == adViewPager.getChildCount() - 1 ? 0 : adViewPager
                        .getCurrentItem() + 1);
            }
        }
    };


    /**
     * 创建导航圆点
     */
    private ImageView createDotView(int index) {

        // Inflates the dot layout and keeps only its topic_dot image.
        ImageView dot = (ImageView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.topic_dot_image, null).findViewById(
                R.id.topic_dot);
        // The dot's view id equals its position in the banner.
        dot.setId(index);
        return dot;
    }

    /**
     * Reports the span from watchLength to playPosition once it has grown by at least 5; e.g. 10
     * to 17 is sent and watchLength becomes 17, while 10 to 14 waits. A backward position gives a
     * negative difference, so nothing is sent.
     */
    protected void recordPlayProgress() {
        if (playPosition - watchLength >= 5) {
            VideoPlayRecordParam videoPlayRecordParam = new VideoPlayRecordParam();
            videoPlayRecordParam.setUserId(UserSession.getInstance().getUserId());
            videoPlayRecordParam.setVideoId(videoId);
            // Duration is divided by 1000 before being sent.
            videoPlayRecordParam.setVideoDuration(superPlayer.getDuration() / 1000);
            videoPlayRecordParam.setStartPlay(watchLength);
            videoPlayRecordParam.setStopPlay(playPosition);
            Log.d("test","playRecord="+videoPlayRecordParam.toJson().toString());
            sendRequest(videoPlayRecordParam.toJson().toString(), "video/addplayrecord.json");
            watchLength=playPosition;
        }
    }

   /**
    * Hides the play icon at once but defers the actual start to a post on that view, so it runs on
    * a later main-loop pass.
    */
   public void startVideoPlayback() {
        videoPlayImg.setVisibility(View.GONE);
        if (!restartPlay) {
            VideoPlayerManager.release();
        }
        videoPlayImg.post(new Runnable() {

            @Override
            public void run() {
                videoLayout.setBackgroundResource(android.R.color.transparent);
                superPlayer.setTitleText(video.getTitle());
                // Starts the shared media player at watchLength, so an intent offset or a seek
                // resumes from there.
                superPlayer.playVideo(VideoPlayerManager.getMediaPlayer(), video.getPlayUrl(), watchLength, false);
                superPlayer.setVideoPlayCallback(new VideoPlayCallback(superPlayer, video));
                firstPlay = false;
                restartPlay = false;
                hasStarted = true;
            }
        });
    }



    /**
     * Player events for the current video; the player argument is not stored.
     */
    class VideoPlayCallback implements VideoSuperPlayer.VideoPlayCallback {
         Video video;

        public VideoPlayCallback(VideoSuperPlayer player, Video video) {
            this.video = video;
        }

        @Override
        public void onCloseClick() {
            pausePlayback();

        }

        @Override
        public void onControllerAction() {
            // Only a portrait screen launches FullVideoActivity, with request code 1 and the
            // current position.
            if (getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                   Intent fullVideoIntent= new Intent(new Intent(MediaPlayerBaseActivity.this, FullVideoActivity.class));
                   fullVideoIntent.putExtra("video",MediaPlayerBaseActivity.this.video);
                   fullVideoIntent.putExtra("position",superPlayer.getCurrentPosition());
                   startActivityForResult(fullVideoIntent,1);
               }
        }

        @Override
        public void onPlayAction(int playState) {
            // Play state 1 triggers a progress report.
            if (playState == 1) {
                recordPlayProgress();
            }

        }

        @Override
        public void onPlayCompleted() {
            pausePlayback();

            // True only when the list's first visible row is position 0 and no comment popup is
            // showing.
            if (((ListView) refreshListView.getRefreshableView()).getFirstVisiblePosition() < 1&& (null == commentPopupDialog || !commentPopupDialog.isShowing())) {
                onPlayerStatusChanged(true);
            } else {
                onPlayerStatusChanged(false);
            }
            // Next play starts from the beginning.
            watchLength=0;
        }

        @Override
        public void onProgressUpdate(int position) {
            videoLayout.setBackgroundResource(android.R.color.black);
            // Once a play has been counted, only the position is tracked.
            if (playTiming < 0) {
                playPosition = position;
            } else {

                // A backward jump restarts the count; an unchanged position, as when paused,
                // neither resets nor counts.
                if (position < playPosition) {
                    playTiming = 0;
                } else if (position != playPosition) {
                    playTiming += 1;
                }
                playPosition = position;
                Log.d("test", "playTiming=" + playTiming);
                // The 120th forward update counts one qualifying play and sets -1; nothing in this
                // class later sets it back from -1.
                if (playTiming >= 120) {
                    playTiming = -1;
                    AppSettings.getInstance().increaseTodayPlayVideoStandardCount();
                    Log.d("test","todayPlayVideoStandardCount="+AppSettings.getInstance().getTodayPlayVideoStandardCount());
                    // From the third qualifying play of the day: logged out and not yet prompted
                    // gives true, logged in gives false, and logged out after a prompt calls
                    // nothing.
                    if (AppSettings.getInstance().getTodayPlayVideoStandardCount() >= 3) {

                        if (!UserSession.getInstance().isLoggedIn() && !AppSettings.getInstance().hasPrompted()) {
                            onAdStatusChanged(true);
                        } else if (UserSession.getInstance().isLoggedIn()) {
                            onAdStatusChanged(false);
                        }
                    }
                }

            }
        }

        @Override
        public void onSeekChanged(int eventId, int data) {
            // Event 1 reports the span before a seek; event 2 makes the seek target the new span
            // start.
            if (eventId == 1) {

                recordPlayProgress();

            } else if (eventId == 2) {

                watchLength = data;

            }
        }
    }

    protected UMShareAPI shareApi=null;

   /**
    * Acts only while the player is not GONE; the span is reported before stopping, so playPosition
    * is still current.
    */
   protected void pausePlayback(){
        if (superPlayer.getVisibility() != View.GONE) {
            recordPlayProgress();
            superPlayer.stopPlay();
            videoLayout.setVisibility(View.GONE);
            videoImg.setVisibility(View.VISIBLE);
            superPlayer.close();
            VideoPlayerManager.release();
        }

    }

    /**
     * Empty default; subclasses override it to respond to playback completion.
     */
    protected void onPlayerStatusChanged(boolean isScreen) {

    }
    protected void onAdStatusChanged(boolean isScreen){

    }




    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    private boolean unusedFlag=false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    protected DownloadTask audioDownloadTask;
    protected DownloadTask videoDownloadTask;
    protected DownloadManagerCompat downloadManager;

    /**
     * Option 1 dismisses the dialog and sends message 1, which opens the comment editor; option 2
     * only dismisses; any other value leaves the dialog open.
     */
    protected void showFlowerDialog(){
        flowerDialog = new FlowerWindowDialog(this, R.style.FlowerWindowDialog,1, new FlowerWindowDialog.OnFlowerWindowListener() {
            @Override
            public void onOperation(int op) {
                switch (op) {
                    case 1:
                        flowerDialog.dismiss();
                        // Routed through messageHandler, so the editor opens on a later loop pass
                        // after the dismissal.
                        messageHandler.sendEmptyMessage(1);
                        break;
                    case 2:
                        flowerDialog.dismiss();
                        break;
                }
            }
        });
        flowerDialog.show();
    }

    protected ActionPopupView actionPopupView;
    /**
     * Set by the posted start in startVideoPlayback.
     */
    protected boolean hasStarted=false;
    protected ArrayList<Video> recommendVideos = new ArrayList<Video>();

    protected NonScrollListView recommendListView;
    protected RecommendAdapter recommendAdapter;


    /**
     * Made transparent when playback starts, black on each progress update and hidden by
     * pausePlayback.
     */
    protected RelativeLayout videoLayout;
    protected ArrayList<FlowerRank> flowerRanks = new ArrayList<FlowerRank>();

    protected void openCommentEditor(){

        // Marks a comment as in progress before launching the editor with request code 3.
        isCommenting = true;
        Intent intent = new Intent(this,CommentEditActivity.class);
        intent.putExtra("video", video);
        intent.putExtra("beCommentNickname", beCommentNickname);
        intent.putExtra("beCommentId", replyId);
        intent.putExtra("beCommentUserId", replyUserId);
        intent.putExtra("commentType", commentType);
        launchForResult(intent, 3);
    }

    /**
     * 全屏播放的视频标题
     */
    protected TextView surfaceName;

    protected TextView commentText;
    protected ImageView downloadVideoImg;
    protected RelativeLayout deleteVideoLayout;

    protected TextView flowerGiveText;
    protected TextView flowerCountText;

    protected RelativeLayout progressLayout;
    protected RelativeLayout progressBarView;
    protected RelativeLayout collectLayout;
    protected RelativeLayout downloadLayout;
    protected Video video;

    protected RelativeLayout shareLayout;
    protected ImageButton backButton;

    protected CommentPopupDialog commentPopupDialog;
    protected ArrayList<ShowComment> comments;
    protected ArrayList<ShowComment> hotComments;

    protected BannerStateAdapter commentAdapter;
    protected int videoType = 0;

    protected FlowerWindowDialog flowerDialog;

    /**
     * Handles only message 1, which shows a toast and opens the comment editor.
     */
    protected  Handler messageHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    MediaPlayerBaseActivity.this.showToast("请输入评论内容");
                    openCommentEditor();

            }
        }
    };

  protected  FlowerTipDialog popupDialog;

    protected int  lastPosition=-1;
    /**
     * Selects list position hotComments.size() + 2, e.g. 3 hot comments gives position 5.
     */
    protected void scrollToComments() {
        commentListView.setSelection(hotComments.size()+2);
    }
}
