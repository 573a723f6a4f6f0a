/*
 * Plays one video full screen, starting from a position the caller passes in, and returns the stop
 * position when it closes. The source is the filePath extra, or the video's play URL if that extra
 * is empty. Callbacks from VideoSuperPlayer drive the rest. Progress ticks count toward a daily
 * standard-play total in AppSettings. Seek and play events, and finish, send a play record
 * covering lastPosition to lastProgress. finish puts the current position in the result Intent.
 * onPause and onResume pause the shared player and restart it only if it was playing.
 */
package cc.ralnedor.mall.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.video.Video;
import cc.ralnedor.mall.library.videoListPlayer.VideoMediaController;
import cc.ralnedor.mall.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.mall.library.videoListPlayer.VideoSuperPlayer;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.param.VideoPlayRecordParam;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.utils.StringUtils;

public class FullVideoActivity extends BaseActivity
{
	private Video video;
	/**
	 * Counts forward progress ticks; -1 stops counting for the rest of this activity once the
	 * threshold is reached.
	 */
	protected int standardPlayCount;
	/**
	 * The latest progress from onProgressUpdate; recordPlay uses it as the stop point.
	 */
	protected int lastProgress;
	/**
	 * Start of the span not yet recorded; recordPlay moves it up to lastProgress after each record
	 * it sends.
	 */
	protected int lastPosition;
	private boolean resumePlay = true;
	private String filePath;
	private VideoSuperPlayer videoPlayer;
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		// Keeps the screen awake while the video plays.
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON ,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
		setContentView( R.layout.activity_full );
		videoPlayer = ( VideoSuperPlayer ) findViewById( R.id.video );
		// The launching Intent must carry extras, because getExtras() returns null when there are
		// none.
		video = ( Video ) getIntent().getExtras().getSerializable( "video" );
		filePath = getIntent().getStringExtra( "filePath" );
		// Integer division turns the passed milliseconds into whole seconds, for example 65999
		// becomes 65.
		lastPosition = getIntent().getExtras().getInt( "position" , 0 )/1000;
		// An explicit filePath wins; the video's play URL is used only when filePath is empty.
		if( StringUtils.isEmpty( filePath ) && video != null )
		{
			filePath = video.getPlayUrl();
		}
		videoPlayer.playVideo( VideoPlayerManager.getMediaPlayer() , filePath ,lastPosition , true );
		videoPlayer.setPageType( VideoMediaController.PageType.EXPAND );
		// Posted so the size check runs later on the UI thread, not during onCreate. A frame with
		// height <= width, for example 1280x720 or a square, switches to landscape; taller video
		// keeps the current orientation.
		videoPlayer.getSuperVideoView().post( new Runnable()
		{

			@Override
			public void run()
			{
				Log.d( "test" , "height=" + VideoPlayerManager.getMediaPlayer().getVideoHeight() + ",width="
						+ VideoPlayerManager.getMediaPlayer().getVideoWidth() );
				if( VideoPlayerManager.getMediaPlayer().getVideoHeight() <= VideoPlayerManager.getMediaPlayer().getVideoWidth() )
				{
					FullVideoActivity.this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
				}
			}
		} );

		videoPlayer.setVideoPlayCallback( new VideoSuperPlayer.VideoPlayCallback()
		{

			@Override
			public void onCloseClick()
			{
				FullVideoActivity.this.finish();
			}

			@Override
			public void onPlayAction( int what )
			{
				if( what == 1 )
					recordPlay();
			}

			@Override
			public void onControllerAction()
			{
				FullVideoActivity.this.finish();
			}

			@Override
			public void onProgressUpdate( int progress )
			{
				// counts seconds of continuous forward playback toward today's standard play
				if( standardPlayCount >= 0 && !AppSettings.getInstance().isTodayPlayVideoStandardDone() )
				{
					// A backward jump restarts the count, and a repeated value adds nothing. For
					// example, 119 rising ticks followed by a seek back gives 0, while 120 rising
					// ticks count once toward today's total.
					if( progress < lastProgress )
					{
						standardPlayCount = 0;
					}
					else if( progress != lastProgress )
					{
						standardPlayCount++;
					}
					lastProgress = progress;
					if( standardPlayCount >= 120 )
					{
						standardPlayCount = -1;
						AppSettings.getInstance().increaseTodayPlayVideoStandardCount();
						Log.d( "test" , "todayPlayVideoStandardCount=" + AppSettings.getInstance().getTodayPlayVideoStandardCount() );
					}
				}
				else
				{
					// Still tracked so that recordPlay has a current stop point after counting has
					// ended.
					lastProgress = progress;
				}

			}

			@Override
			public void onSeekChanged( int progressTrackingState , int progress )
			{
				Log.d( "test" , "progressTrackingState=" + progressTrackingState + ",progress=" + progress );
				// State 1 records the span played so far; state 2 moves the start of the next span
				// to the new progress.
				if( progressTrackingState == 1 )
				{
					recordPlay();
				}
				else if( progressTrackingState == 2 )
				{
					lastPosition = progress;
				}
			}

			@Override
			public void onPlayCompleted()
			{
				FullVideoActivity.this.finish();
			}
		} );
	}

	protected void recordPlay()
	{
		// Spans shorter than 5 are not sent; for example, with lastPosition 30, a lastProgress of
		// 34 sends nothing and 35 sends a record.
		if( lastProgress - lastPosition >= 5 && video != null )
		{
			VideoPlayRecordParam param = new VideoPlayRecordParam();
			param.setUserId( UserSession.getInstance().getUserId() );
			param.setVideoId( video.getVideoId() );
			param.setVideoDuration( videoPlayer.getDuration() / 1000 );
			param.setStartPlay( lastPosition );
			param.setStopPlay( lastProgress );
			Log.d( "test" , "playRecord=" + param.toJson().toString() );
			sendRequest( param.toJson().toString() , "video/addplayrecord.json" );
			// Moving the start up means the next record covers only playback after this one.
			lastPosition = lastProgress;
		}
	}

	@Override
	protected void onTaskResult( NetRequest r )
	{

	}

	@Override
	public void onClick( View v )
	{

	}

	@Override
	public void finish()
	{
		// finish is called from the close, controller and completion callbacks, so every exit
		// through them records the last span first.
		recordPlay();
		Intent i=new Intent();
		// The caller receives getCurrentPosition() under the same "position" key that this
		// activity reads on start.
		i.putExtra( "position" , videoPlayer.getCurrentPosition() );
		setResult(RESULT_OK, i );
		super.finish();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Only playback that this pause stops starts again on return.
		resumePlay = videoPlayer.getMediaPlayer() != null && videoPlayer.getMediaPlayer().isPlaying();
		VideoPlayerManager.pause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Playback restarts only when onPause found it playing.
		if( resumePlay )
			VideoPlayerManager.resume();
	}
}
