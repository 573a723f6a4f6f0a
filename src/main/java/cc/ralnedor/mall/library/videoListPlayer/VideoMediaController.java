/*
 * A bottom control bar inflated from its own layout. Clicks on the play and expand buttons and
 * touches on the seek bar are passed on as calls to the MediaControlListener. The player pushes
 * state back in through setPlayState, setPageType, setPlayProgressTxt and setProgressBar. Without
 * a listener, the controls do nothing.
 */
package cc.ralnedor.mall.library.videoListPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.ralnedor.mall.R;

/**
 * The player's bottom bar: play/pause, time, seek bar and the full-screen (back when expanded)
 * button. It reports to the MediaControlListener its player sets.
 */
public class VideoMediaController extends RelativeLayout {

	/**
	 * Chooses the expand button's icon: SHRINK for the small player and EXPAND for full screen,
	 * where the button shows the shrink icon.
	 */
	public enum PageType {
		SHRINK, EXPAND
	}

	public enum PlayState {
		PLAY, PAUSE
	}

	/**
	 * Order of a seek: START when the thumb is touched, DOING for each move by the user, STOP on
	 * release.
	 */
	public enum ProgressState {
		START, DOING, STOP
	}

	public interface MediaControlListener {
		void onPlayPauseClick();

		void onBackClick();

		/**
		 * percent is the seek bar's raw progress value.
		 */
		void onProgressChanged(ProgressState state, int percent);
	}

	private ImageView playButton;
	private TextView timeText;
	private SeekBar progressBar;
	// 小屏时是全屏按钮, 全屏时是返回按钮
	public ImageView backButton;
	private MediaControlListener mediaControl;

	public VideoMediaController(Context context) {
		super(context);
		initView();
	}

	public VideoMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.video_media_controller, this);
		playButton = (ImageView) findViewById(R.id.controller_play);
		timeText = (TextView) findViewById(R.id.controller_time);
		progressBar = (SeekBar) findViewById(R.id.controller_progress);
		backButton = (ImageView) findViewById(R.id.controller_expand);
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaControl != null) mediaControl.onPlayPauseClick();
			}
		});
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaControl != null) mediaControl.onBackClick();
			}
		});
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags by the user are reported, so the player's own setProgressBar calls do
				// not echo back as seeks.
				if (fromUser && mediaControl != null) mediaControl.onProgressChanged(ProgressState.DOING, progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (mediaControl != null) mediaControl.onProgressChanged(ProgressState.START, seekBar.getProgress());
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mediaControl != null) mediaControl.onProgressChanged(ProgressState.STOP, seekBar.getProgress());
			}
		});
	}

	public void setMediaControl(MediaControlListener mediaControl) {
		this.mediaControl = mediaControl;
	}

	public void setPageType(PageType pageType) {
		backButton.setImageResource(pageType == PageType.EXPAND ? R.drawable.video_shrink : R.drawable.video_expand);
	}

	public void setPlayState(PlayState playState) {
		// The icon shows the action the button will take: pause while playing, play while paused.
		playButton.setImageResource(playState == PlayState.PLAY ? R.drawable.video_pause : R.drawable.video_play);
	}

	public void setPlayProgressTxt(int position, int duration) {
		timeText.setText(formatTime(position) + "/" + formatTime(duration));
	}

	/**
	 * Both values go straight onto the seek bar, so they must lie within its progress range.
	 */
	public void setProgressBar(int percent, int bufferPercent) {
		progressBar.setProgress(percent);
		progressBar.setSecondaryProgress(bufferPercent);
	}

	// 播放完时显示总时长
	public void showDuration(int duration) {
		// Passing the duration as both position and total shows the full length on each side, for
		// example 03:20/03:20.
		setPlayProgressTxt(duration, duration);
		progressBar.setProgress(100);
		setPlayState(PlayState.PAUSE);
	}

	// 毫秒格式化为 mm:ss
	public String formatTime(int ms) {
		int seconds = ms / 1000;
		// Worked example: 125000 ms gives 125 s, shown as 02:05. Minutes are not wrapped into
		// hours, so 6000000 ms shows as 100:00.
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * Returns the bar to its initial look: empty progress and buffer, 00:00/00:00 and the play
	 * icon.
	 */
	public void reset() {
		progressBar.setProgress(0);
		progressBar.setSecondaryProgress(0);
		setPlayProgressTxt(0, 0);
		setPlayState(PlayState.PAUSE);
	}
}
