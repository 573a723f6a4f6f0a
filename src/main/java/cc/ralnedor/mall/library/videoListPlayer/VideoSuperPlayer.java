/*
 * A RelativeLayout video player view that renders a MediaPlayer supplied by the caller onto a
 * TextureView. It overlays a loading animation, a cover image, a title bar and a bottom
 * controller. playVideo stores the URL and start offset and prepares the player asynchronously;
 * the prepared callback seeks to the saved second, starts playback, schedules hiding of the
 * controller and starts a one-second timer. The timer posts to controlHandler, which refreshes the
 * controller's time text and progress bar and records the current second in resumePositionSec for
 * the callback. Taps on the texture toggle the controller, horizontal drags step a seek position
 * five seconds at a time, and controller and seek events are reported through VideoPlayCallback.
 */
package cc.ralnedor.mall.library.videoListPlayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.video.Video;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.result.VideoUrlResult;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.TextUtil;

import java.util.Timer;
import java.util.TimerTask;

public class VideoSuperPlayer extends RelativeLayout implements TextureView.SurfaceTextureListener {

	/**
	 * Called from the prepared callback just before playback resumes; a null listener is skipped.
	 */
	private OnMediaCompleteListener mediaCompleteListener;
	//主要视图
	private TextureView textureView;
	private ImageView coverImage;
	/**
	 * Bottom control bar; its play/pause, back and progress events arrive through
	 * mediaControlListener, and this class drives its play state, progress text and progress bar.
	 */
	VideoMediaController mediaController;
	/**
	 * Shown only in EXPAND page type, both by setPageType and by the animations in
	 * toggleController.
	 */
	RelativeLayout titleLayout;
	private View loadingView;
	private ImageView loadingImage;
	private View closeView;
	/**
	 * Seven-frame looping animation at 150 ms per frame, shown while loading or buffering; it is
	 * started and stopped together with the visibility of loadingView.
	 */
	private AnimationDrawable loadingAnimation;

	//标题和返回按钮
	private TextView titleText;
	private ImageView backButton;
	private TextView timeProgressView;// 手指向左或者向右滑动时的时间进度显示View

	//进度更新定时器
	private Timer progressTimer;
	/**
	 * Timer and task are created together by startProgressTimer and cancelled together by
	 * stopProgressTimer; the task runs off the UI thread and only posts a message.
	 */
	private TimerTask progressTimerTask;

	//播放操作回调
	VideoPlayCallback videoPlayCallback;

	//上下文
	private Context context;

	//播放url，当前进度，缓冲百分比,播放器
	private String videoUrl;
	/**
	 * Created from the TextureView's SurfaceTexture when it becomes available and released when it
	 * is destroyed; it is null until then, so a player prepared earlier is given a null surface.
	 */
	private Surface surface = null;
	private MediaPlayer mediaPlayer;
	/**
	 * Latest buffering percentage from bufferingListener, passed to the controller as the
	 * secondary progress on each progress tick.
	 */
	private int bufferPercent = 0;
	/**
	 * Playback position in whole seconds: set from the initSeekSec argument of playVideo,
	 * overwritten on each progress tick (for example, 65432 ms becomes 65), and multiplied by 1000
	 * in onPrepared to seek back to it.
	 */
	int resumePositionSec = 0;
	/**
	 * Receives the play URL in handleVideoResponse; setVideo does not store its argument here.
	 */
	private Video video = new Video();
	private boolean surfaceReady = false;

	//控制器数据
	private boolean started = false;
	/**
	 * Delay before the pending hide message fires after the controller is shown or a seek drag
	 * ends.
	 */
	private final int hideDelayMs = 5000;
	/**
	 * Period of the progress timer, so the time text, the progress bar and onProgressUpdate
	 * refresh once per second.
	 */
	private final int progressIntervalMs = 1000;
	/**
	 * Message codes for controlHandler; every send of the hide message is preceded by removing it,
	 * so at most one is pending.
	 */
	private final int MSG_HIDE_CONTROLLER = 10;
	private final int MSG_UPDATE_PROGRESS = 11;
	/**
	 * Starts as SHRINK; setPageType updates it, and toggleController animates the title bar only
	 * while it is EXPAND.
	 */
	private VideoMediaController.PageType pageType = VideoMediaController.PageType.SHRINK;

	// 触摸Touch数据
	boolean touchEnabled = true;//是否能被Touch
	private float touchDownX;// 按下时的X坐标
	private float touchMoveX;// 移动时的X坐标
	private int touchStartPosition;// 按下播放器时的播放进度
	/**
	 * Held in milliseconds and kept between 0 and the duration while dragging.
	 */
	private int seekPosition;// 播放进度

	// 播放全屏非全屏数据
	private boolean fullScreen = false;


	/**
	 * Registers the listener called from onPrepared, replacing any earlier one.
	 */
	public void setOnMediaComplelteListener(OnMediaCompleteListener mediaComplelteListener) {
		this.mediaCompleteListener = mediaComplelteListener;
	}

	public void refreshController() {
		mediaController.reset();
	}

	public TextureView getSuperVideoView() {
		return textureView;
	}

	public interface OnMediaCompleteListener {
		void onMediaReady();
	}

	/**
	 * Forwards the type to the controller, and shows the title bar only for EXPAND, hiding it for
	 * every other type.
	 */
	public void setPageType(VideoMediaController.PageType pagetype) {
		mediaController.setPageType(pagetype);
		pageType = pagetype;

		if (pageType == VideoMediaController.PageType.EXPAND) {
			titleLayout.setVisibility(VISIBLE);
		} else {
			titleLayout.setVisibility(GONE);
		}
	}

	public void setTitleText(String title) {
		titleText.setText(title);
	}

	//点击操作回调接口
	public interface VideoPlayCallback {
		void onCloseClick();
		void onSeekChanged(int state,int currentTime);
		void onPlayAction(int state);
		void onPlayCompleted();
		void onControllerAction();
		void onProgressUpdate(int currentTime);
	}

	//设置操作回调
	public void setVideoPlayCallback(VideoPlayCallback videoPlayCallback) {
		this.videoPlayCallback = videoPlayCallback;
	}

	/**
	 * Unlike stopPlay, this requires a non-null player and leaves the progress timer and any
	 * pending hide message in place.
	 */
	public void pause() {
		mediaPlayer.pause();
		mediaController.setPlayState(VideoMediaController.PlayState.PAUSE);
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	// 停止进度更新和控制条的隐藏
	public void stopPlay() {
		stopProgressTimer();
		controlHandler.removeMessages(MSG_HIDE_CONTROLLER);
		// Only a playing player is paused, so calling this after close() or before playback does
		// nothing further.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	// 关闭播放画面, 不再持有播放器
	public void close() {
		mediaController.reset();
		mediaController.setVisibility(GONE);
		textureView.setVisibility(GONE);
		// The player came from the caller of playVideo and is only dropped here, not released;
		// later touches then return early because mediaPlayer is null.
		mediaPlayer = null;
	}

	public VideoSuperPlayer(Context context) {
		super(context);
		initView(context);
	}

	public VideoSuperPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public VideoSuperPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Inflates the layout, builds the loading animation, and wires the click, touch and surface
	 * listeners. The loading view is shown from the start until playback begins or an error
	 * occurs.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initView(Context context) {
		this.context = context;
		View.inflate(context, R.layout.super_video_view, this);
		textureView = findViewById(R.id.video_view);
		textureView.setScaleX(1.00001f);
		coverImage = findViewById(R.id.imageView);
		mediaController = findViewById(R.id.controller);

		if (!touchEnabled) {
			mediaController.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

		// 设置加载动画
		loadingView = findViewById(R.id.progressbar);
		loadingImage = findViewById(R.id.progressImg);
		loadingAnimation = new AnimationDrawable();
		loadingAnimation.addFrame(getResources().getDrawable(R.drawable.media_load01), 150);
		loadingAnimation.addFrame(getResources().getDrawable(R.drawable.media_load02), 150);
		loadingAnimation.addFrame(getResources().getDrawable(R.drawable.media_load03), 150);
		loadingAnimation.addFrame(getResources().getDrawable(R.drawable.media_load04), 150);
		loadingAnimation.addFrame(getResources().getDrawable(R.drawable.media_load05), 150);
		loadingAnimation.addFrame(getResources().getDrawable(R.drawable.media_load06), 150);
		loadingAnimation.addFrame(getResources().getDrawable(R.drawable.media_load07), 150);
		loadingAnimation.setOneShot(false);
		loadingImage.setBackgroundDrawable(loadingAnimation);

		//标题
		closeView = findViewById(R.id.video_close_view);
		titleLayout = findViewById(R.id.surface_titleLayout);
		titleText = findViewById(R.id.surface_name);
		backButton = findViewById(R.id.surface_back);
		timeProgressView = findViewById(R.id.time_progress);

		//设置触摸事件
		backButton.setOnClickListener(clickListener);
		mediaController.setMediaControl(mediaControlListener);
		textureView.setOnTouchListener(touchListener);
		closeView.setVisibility(INVISIBLE);
		closeView.setOnClickListener(clickListener);

		//显示加载动画
		loadingView.setVisibility(VISIBLE);
		loadingAnimation.start();

		// With this listener registered, onSurfaceTextureAvailable creates the Surface and
		// prepares the player once the texture is available.
		textureView.setSurfaceTextureListener(this);

		//不让点击底层控制器
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes touches that reach this layout itself; the texture has
				// its own listener.
				return true;
			}
		});
	}

	/**
	 * Loads the cover image from the video's image URL, or hides the cover when that URL is blank;
	 * the Video argument itself is not kept.
	 */
	public void setVideo(Video video){
		if(!TextUtil.isBlank(video.getImgUrl())){
			coverImage.setVisibility(VISIBLE);
			ImageLoader.displayImage(video.getImgUrl(), coverImage);
		}
		else {
			coverImage.setVisibility(GONE);
		}
	}


	/**
	 * Binds the given player, registers this view with VideoPlayerManager as the current one,
	 * shows the loading view and prepares the URL asynchronously; the start offset is in seconds.
	 * An empty URL only logs and returns, leaving the loading animation running.
	 */
	public void playVideo(MediaPlayer player,String videoUrl, int initSeekSec,boolean isFullScreen) {
		fullScreen = isFullScreen;
		mediaController.setVisibility(GONE);
		this.mediaPlayer = player;
		VideoPlayerManager.setCurrentView(this);
		this.videoUrl = videoUrl;
		if (loadingView.getVisibility() == GONE) {
			loadingView.setVisibility(VISIBLE);
			loadingAnimation.start();
		}

		textureView.setVisibility(VISIBLE);
		if (TextUtils.isEmpty(videoUrl)) {
			Log.e("TAG", "videoUrl should not be null");
			return;
		}

		// Kept in seconds so that onPrepared can seek to it in milliseconds.
		resumePositionSec = initSeekSec;
		//不是手机全屏(或者开始是从头播放)则加载背景
		if (isFullScreen) {
			if (initSeekSec == 0) {
				loadingView.setBackgroundResource(android.R.color.black);
			} else {
				loadingView.setBackgroundResource(android.R.color.transparent);
			}

			if (loadingView.getVisibility() == VISIBLE) {
				loadingView.setVisibility(GONE);
				loadingAnimation.stop();
			}
		} else {
			loadingView.setBackgroundResource(android.R.color.black);
		}

		loadingView.setBackgroundResource(android.R.color.transparent);
		// If the surface is not available yet, this prepares with a null surface;
		// onSurfaceTextureAvailable prepares again with the stored URL once it is.
		prepareMediaPlayer(videoUrl);
		surfaceReady = true;
	}

	/**
	 * Resets the player, attaches this view's listeners and surface, sets the URL and starts
	 * asynchronous preparation, which ends in preparedListener. Any exception, such as an IO or
	 * state error from setDataSource, is printed and swallowed, and preparation is then not
	 * started.
	 */
	private void prepareMediaPlayer(String videoUrl) {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.reset();
			}

			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnInfoListener(infoListener);
			mediaPlayer.setOnErrorListener(errorListener);
			mediaPlayer.setOnBufferingUpdateListener(bufferingListener);

			mediaPlayer.setSurface(surface);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.setDataSource(videoUrl);
			mediaPlayer.setOnPreparedListener(preparedListener);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	private void resumeAt(int initSeekSec) {
		seekAndStart(initSeekSec);
	}

	/**
	 * The argument is in milliseconds (onPrepared passes seconds × 1000, so 65 s becomes 65000).
	 * The method hides the loading view and the cover, sizes the texture for the video, then
	 * issues the seek and the start back to back.
	 */
	private void seekAndStart(int resumePositionSec) {
		if (loadingView.getVisibility() == VISIBLE) {
			loadingView.setVisibility(GONE);
			coverImage.setVisibility(GONE);
			loadingAnimation.stop();
		}

		// 视频区域的大小动态规划
		adjustLayoutSize();
		mediaPlayer.seekTo(resumePositionSec);
		mediaPlayer.start();
		mediaController.setPlayState(VideoMediaController.PlayState.PLAY);
		requestLayout();
		invalidate();
	}

	/**
	 * Sets the texture width from the video size held by VideoPlayerManager, and only when not in
	 * full screen; a zero dimension leaves the layout unchanged. A video at least 0.6 times as
	 * tall as it is wide gets width = screenWidth × 0.5625 × (width / height): a 720×1280 video on
	 * a 1080-wide screen gets 1080 × 0.5625 × 0.5625 ≈ 341. A wider video, such as 1280×720 (720 <
	 * 768), gets the full screen width.
	 */
	private void adjustLayoutSize(){
		int videoHeight = VideoPlayerManager.getInstance().getVideoHeight();
		int videoWidth = VideoPlayerManager.getInstance().getVideoWidth();
		if (videoHeight == 0 || videoWidth == 0){
			return;
		}
		Log.d("test","videoHeight="+videoHeight+",videoWidth="+videoWidth);
		int standardValue = (int)(videoWidth * 0.6f);
		float ratio = videoWidth / (videoHeight * 1.0f);
		if (videoHeight >= standardValue){
			if (!fullScreen){
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
				layoutParams.width = (int) (ImagePicker.getScreenWidth() * 0.5625f * ratio);
				textureView.setLayoutParams(layoutParams);
			}
		}else{
			if (!fullScreen){
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
				layoutParams.width = (int) ImagePicker.getScreenWidth();
				textureView.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * Restarts playback from the paused position. Unlike seekAndStart, it also schedules the
	 * controller hide and restarts the progress timer.
	 */
	private void resume() {
		mediaPlayer.start();
		scheduleHideController();
		startProgressTimer();
		mediaController.setPlayState(VideoMediaController.PlayState.PLAY);

		requestLayout();
		invalidate();
	}


	/**
	 * Both getters return 0 when no player is bound, and milliseconds otherwise.
	 */
	public int getCurrentPosition() {
		if (mediaPlayer == null) {
			return 0;
		}

		return mediaPlayer.getCurrentPosition();
	}

	public int getDuration() {
		if (mediaPlayer != null)
			return mediaPlayer.getDuration();

		return 0;
	}

	/**
	 * Called on each progress tick and after seeks. If the player throws, for example from an
	 * invalid state, it is released and dropped, and later ticks return early.
	 */
	final void updateProgressText() {
		if (mediaPlayer == null) {
			return;
		}
		try {
			int duration = mediaPlayer.getDuration();
			int currentPosition = mediaPlayer.getCurrentPosition();
			mediaController.setPlayProgressTxt(currentPosition, duration);
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Converts the position to a percent from 0 to 100, so 30000 of 120000 ms gives 25. It stores
	 * the position in whole seconds in resumePositionSec for onProgressUpdate and later resumes.
	 * An exception releases and drops the player, as in updateProgressText.
	 */
	final void updateProgressBar() {
		if (mediaPlayer == null) {
			return;
		}

		try {
			int duration = mediaPlayer.getDuration();
			int position = mediaPlayer.getCurrentPosition();

			int percent = position * 100 / duration;
			resumePositionSec = (position / 1000);
			mediaController.setProgressBar(percent, bufferPercent);
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Empty listener so that the animation callbacks below override only onAnimationEnd.
	 */
	class EmptyAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	/**
	 * A visible controller slides out, is set GONE only when the animation ends, and pending hides
	 * are cancelled. Otherwise the controller slides in and a hide is scheduled after hideDelayMs;
	 * the title bar follows only in EXPAND mode. The hide message also calls this method, so it
	 * flips whatever the visibility is when the message arrives.
	 */
	final void toggleController() {
		if (mediaController.getVisibility() == VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_exit_from_bottom);
			animation.setAnimationListener(new EmptyAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mediaController.setVisibility(GONE);
				}
			});
			mediaController.startAnimation(animation);

			if (pageType == VideoMediaController.PageType.EXPAND) {
				Animation titlebarAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_top);
				titlebarAnimation.setAnimationListener(new EmptyAnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						super.onAnimationEnd(animation);
						titleLayout.setVisibility(GONE);
					}
				});

				titleLayout.startAnimation(titlebarAnimation);
			}
			controlHandler.removeMessages(MSG_HIDE_CONTROLLER);
		} else {
			mediaController.setVisibility(VISIBLE);
			mediaController.clearAnimation();

			Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_enter_from_bottom);
			mediaController.startAnimation(animation);

			if (pageType == VideoMediaController.PageType.EXPAND) {
				titleLayout.setVisibility(VISIBLE);
				Animation titleBarAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_top);
				titleLayout.startAnimation(titleBarAnimation);
			}

			scheduleHideController();
		}
	}

	/**
	 * Removing first keeps a single pending hide, so repeated calls restart the 5000 ms countdown
	 * instead of stacking hides.
	 */
	private void scheduleHideController() {
		controlHandler.removeMessages(MSG_HIDE_CONTROLLER);
		controlHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, hideDelayMs);
	}

	/**
	 * Shows the controller without scheduling a hide, so it stays up until it is toggled; used
	 * when playback completes.
	 */
	private void showController() {
		controlHandler.removeMessages(MSG_HIDE_CONTROLLER);
		mediaController.setVisibility(VISIBLE);
		mediaController.clearAnimation();
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_enter_from_bottom);
		mediaController.startAnimation(animation);
	}

	/**
	 * Runs on the looper of the thread that creates this view. A progress message refreshes the
	 * controller and reports resumePositionSec in seconds; a hide message toggles the controller
	 * only while touchEnabled.
	 */
	@SuppressLint("HandlerLeak")
	private Handler controlHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_UPDATE_PROGRESS) {
				updateProgressText();
				updateProgressBar();
				if(videoPlayCallback==null){
					return;
				}
				videoPlayCallback.onProgressUpdate(resumePositionSec);
			} else if (msg.what == MSG_HIDE_CONTROLLER && touchEnabled) {
				toggleController();
			}
		}
	};

	// start updating progress
	private void startProgressTimer() {
		// Stopping first means only one timer runs. The task fires at once and then every
		// progressIntervalMs, and it only posts to controlHandler because views must be changed on
		// the UI thread.
		stopProgressTimer();
		progressTimer = new Timer();
		progressTimerTask = new TimerTask() {
			@Override
			public void run() {
				controlHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
			}
		};
		progressTimer.schedule(progressTimerTask, 0, progressIntervalMs);
	}

	// never forget to stop updating progress
	public void stopProgressTimer() {
		if (progressTimer != null) {
			// A cancelled Timer cannot be scheduled again, so startProgressTimer builds a new one
			// each time.
			progressTimer.cancel();
			progressTimer = null;
		}

		if (progressTimerTask != null) {
			progressTimerTask.cancel();
			progressTimerTask = null;
		}
	}

	/**
	 * 获取更新的video消息的handler
	 */
	private Handler messageHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Only message code 1001 is handled, with a NetRequest as its payload; other codes are
			// ignored.
			if (msg.what == 1001) {
				handleVideoResponse((NetRequest)msg.obj);
			}
		}
	};

	//更新视频消息
	private void handleVideoResponse(NetRequest req) {
		// A request without a result is ignored. Only the playinfo path is handled, and only a
		// zero status code with a non-blank URL starts playback, in non-full-screen mode on the
		// current player, resuming at watchLength seconds.
		if (req.result == null) {
			return;
		}

		switch (req.extraPath) {
			case "video/playinfo.json":
				VideoUrlResult videoUrlResult = (VideoUrlResult) req.result;
				if (videoUrlResult.bStatus.code == 0) {
					video.setUrl(videoUrlResult.playUrl);
					String url = videoUrlResult.playUrl;
					if (!TextUtil.isBlank(url)) {
						playVideo(mediaPlayer,url, videoUrlResult.watchLength,false);
					}
				}
				break;
		}
	}

	public Video getVideo() {
		return video;
	}

	// ********************************************* 监听器们. 
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches on the view id: close reports to the callback, and the title bar's back
			// button re-issues a click on the controller's back button.
			if (v.getId() == R.id.video_close_view) {
				videoPlayCallback.onCloseClick();
			} else if (v.getId() == R.id.surface_back) {
				mediaController.backButton.performClick();
			}
		}
	};

	@SuppressLint("ClickableViewAccessibility")
	private OnTouchListener touchListener = new OnTouchListener() {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touches are left unhandled when no player is bound or touch is disabled.
			if (mediaPlayer == null || !touchEnabled) {
				return false;
			}

			// Down toggles the controller and records the start x and the start position. Each
			// move of more than 10 px steps seekPosition by 5000 ms and resets the reference x, so
			// a drag of 35 px to the right steps three times, 15 s. Up seeks only if the time
			// label was shown, which means a drag happened.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				toggleController();
				touchDownX = event.getX();// 记录点击的位置
				touchStartPosition = mediaPlayer.getCurrentPosition();// 记录移动时的播放进度
				seekPosition = touchStartPosition;// 初始化播放进度
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				touchMoveX = event.getX();
				if (touchMoveX - touchDownX > 10) {// 手指向右移动
					// A step that would pass the duration is skipped rather than clamped, so 58000
					// ms of a 60000 ms video stays at 58000.
					seekPosition = seekPosition + 5000 <= mediaPlayer.getDuration() ? seekPosition + 5000 : seekPosition;// 加5000毫秒
					if (timeProgressView.getVisibility() == View.GONE){
						timeProgressView.setVisibility(View.VISIBLE);
						// The start-of-seek callback (state 1) fires once per drag, when the label
						// first appears.
						videoPlayCallback.onSeekChanged(1,seekPosition/1000);
					}
					timeProgressView.setText(mediaController.formatTime(seekPosition) + "/" + mediaController.formatTime(mediaPlayer.getDuration()));
					touchDownX = touchMoveX;
				} else if (touchDownX - touchMoveX > 10) {// 手指向左移动
					// Steps to the left clamp at zero, so 3000 ms becomes 0.
					seekPosition = seekPosition - 5000 >= 0 ? seekPosition - 5000 : 0;// 减5000毫秒
					if (timeProgressView.getVisibility() == View.GONE){
						timeProgressView.setVisibility(View.VISIBLE);
						videoPlayCallback.onSeekChanged(1,seekPosition/1000);
					}
					timeProgressView.setText(mediaController.formatTime(seekPosition) + "/" + mediaController.formatTime(mediaPlayer.getDuration()));
					touchDownX = touchMoveX;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (timeProgressView.getVisibility() == View.VISIBLE) {
					// Reports the end of the seek (state 2) in seconds, then applies it to the
					// player.
					videoPlayCallback.onSeekChanged(2,seekPosition/1000);
					mediaPlayer.seekTo(seekPosition);// 手指松开的同时改变播放进度
					updateProgressText();
					timeProgressView.setVisibility(View.GONE);
				}
			}
			// Reaching this point means touchEnabled is true, so the event is consumed and the
			// later move and up events arrive here.
			return touchEnabled;
		}
	};

	// 底部进度条和播放controller监听.
	private VideoMediaController.MediaControlListener mediaControlListener = new VideoMediaController.MediaControlListener() {

		@Override
		public void onPlayPauseClick() {
			// Pausing reports onPlayAction(1); resuming reports nothing to the callback.
			if (mediaPlayer.isPlaying()) {
				pause();
				videoPlayCallback.onPlayAction(1);
			} else {
				resume();
			}
		}

		@Override
		public void onBackClick() {
			videoPlayCallback.onControllerAction();
		}

		@Override
		public void onProgressChanged(VideoMediaController.ProgressState state, int percent) {
			// The percent is converted to milliseconds, so 40 of a 200000 ms video is 80000,
			// reported as 80 s. START keeps the controller open and STOP reschedules the hide, and
			// both only report; any other state seeks the player to the position and refreshes the
			// time text.
			if (state.equals(VideoMediaController.ProgressState.START)) {
				controlHandler.removeMessages(MSG_HIDE_CONTROLLER);// 按住的时间内取消隐藏控制条
				int currentTime = percent * mediaPlayer.getDuration() / 100;
				videoPlayCallback.onSeekChanged(1, currentTime / 1000);
			} else if (state.equals(VideoMediaController.ProgressState.STOP)) {
				scheduleHideController();//松开的时候重新隐藏控制条
				int currentTime = percent * mediaPlayer.getDuration() / 100;
				videoPlayCallback.onSeekChanged(2, currentTime / 1000);
			} else {
				if (mediaPlayer == null) {
					return;
				}
				int position = percent * mediaPlayer.getDuration() / 100;
				mediaPlayer.seekTo(position);
				updateProgressText();
			}
		}
	};

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
		// Each available texture gets a new Surface, released in onSurfaceTextureDestroyed.
		surface=new Surface(surfaceTexture);
		final Surface surface = this.surface;
		// Posting defers preparing until after this callback returns. It uses the URL passed to
		// playVideo.
		textureView.post(new Runnable() {
			@Override
			public void run() {
				prepareMediaPlayer(videoUrl);
				surfaceReady = true;
				//手机全屏的时候
				if(fullScreen){
					toggleController();
				}
			}
		});
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		// The Surface made for this texture is released here, and returning true lets
		// TextureView release the SurfaceTexture itself.
		if (surface != null) {
			surface.release();
			surface = null;
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

	}

	private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			// Buffering start shows the loading view over a transparent background, buffering end
			// hides it, and rendering start also hides the cover image. These codes return true to
			// mark them handled, and other codes return false.
			switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					if (loadingView.getVisibility() == GONE) {
						loadingView.setBackgroundResource(android.R.color.transparent);
						loadingView.setVisibility(VISIBLE);
						loadingAnimation.start();
					}
					return true;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					if (loadingView.getVisibility() == VISIBLE) {
						loadingView.setVisibility(GONE);
						loadingAnimation.stop();
					}
					return true;
				case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
					if (loadingView.getVisibility() == VISIBLE) {
						loadingView.setVisibility(GONE);
						coverImage.setVisibility(GONE);
						loadingAnimation.stop();
					}
					return true;
			}
			return false;
		}
	};

	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// Seeks to the saved second converted to milliseconds and starts playback. The first
			// hide is scheduled after only 1000 ms instead of hideDelayMs, and then the progress
			// timer begins.
			if (mediaCompleteListener != null) {
				mediaCompleteListener.onMediaReady();
			}
			resumeAt(resumePositionSec * 1000);
			mediaController.setPlayState(VideoMediaController.PlayState.PLAY);
			controlHandler.removeMessages(MSG_HIDE_CONTROLLER);
			controlHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, 1000);
			startProgressTimer();
		}
	};

	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Stops the progress ticks so the final state stays on screen, then shows the
			// controller without a pending hide and displays the full duration.
			stopProgressTimer();
			showController();// force show controller without delay-hiding
			mediaController.showDuration(mediaPlayer.getDuration());
			videoPlayCallback.onPlayCompleted();
		}
	};

	private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// Only stored here; the next progress tick passes it to the controller.
			bufferPercent = percent;
		}
	};

	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning true marks the error as handled, which under MediaPlayer's contract keeps
			// onCompletion from being called; only the loading view is hidden here.
			if (loadingView.getVisibility() == VISIBLE) {
				loadingView.setVisibility(GONE);
				loadingAnimation.stop();
			}
			return true;
		}
	};
}
