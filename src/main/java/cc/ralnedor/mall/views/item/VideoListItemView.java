/*
 * Binds one Video to a list row, showing its cover, title, duration text and play-count text, and
 * turns a tap on the row into listener.onVideoAction(1, position).
 */
package cc.ralnedor.mall.views.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.adapter.VideoListAdapter;
import cc.ralnedor.mall.entity.video.Video;
import cc.ralnedor.mall.utils.ImageLoader;

/**
 * 视频列表单项: cover, title, duration and play count; a tap reports action 1 (play) with the row's
 * position. status and category are kept for the list modes that use them.
 */
public class VideoListItemView extends RelativeLayout {

	private ImageView coverImg;
	private TextView titleText;
	private TextView durationText;
	private TextView playCountText;
	private int status;

	public VideoListItemView(Context context) {
		super(context);
		inflate(context, R.layout.video_list_item, this);
		coverImg = (ImageView) findViewById(R.id.video_list_item_cover);
		titleText = (TextView) findViewById(R.id.video_list_item_title);
		durationText = (TextView) findViewById(R.id.video_list_item_duration);
		playCountText = (TextView) findViewById(R.id.video_list_item_play_count);
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Each call replaces the click listener, so a reused row reports the position passed by its
	 * latest setData; with a null listener the row gets no click handler at all.
	 */
	public void setData(Video video, int category, final int position, int sourceFlag, final VideoListAdapter.VideoActionListener listener) {
		ImageLoader.displayImage(video.getImgUrl(), coverImg, R.drawable.default_show_img);
		titleText.setText(video.getTitle());
		durationText.setText(video.getDurationShow());
		// The text from getPlayCountShow is shown as it is, after a fixed label.
		playCountText.setText("播放 " + video.getPlayCountShow());
		setOnClickListener(listener == null ? null : new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onVideoAction(1, position);
			}
		});
	}
}
