/*
 * Related-video row for the media player screen, showing a cover, title, play count and, when
 * known, a duration. initView caches the four views from the inflated layout, and setData fills
 * them from a Video.
 */
package cc.ralnedor.mall.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.video.Video;
import cc.ralnedor.mall.utils.ImageLoader;

public class MediaPlayerRelationVideoItemView extends LinearLayout {
	private ImageView imageView;
	private TextView nameText;
	private TextView timeText;
	private TextView viewCountText;
	private Context context;

	public MediaPlayerRelationVideoItemView(Context context) {
		super(context);
		this.context = context;
		this.initView();
	}

	public MediaPlayerRelationVideoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView();
	}

	private void initView() {
		MediaPlayerRelationVideoItemView.inflate(getContext(),
				R.layout.mediaplayer_relationvideo_list_item, this);
		this.imageView = (ImageView) this
				.findViewById(R.id.relationVideo_img);
		this.nameText = (TextView) this.findViewById(R.id.relationVideo_name);
		this.timeText = (TextView) this.findViewById(R.id.relationVideo_time);
		this.viewCountText = (TextView) this.findViewById(R.id.relationVideo_lookCounts);
	}

	public void setData(Video data) {
		// The default video image stands in while the cover loads or if it fails.
		ImageLoader.displayImage(data.getImgUrl(), this.imageView, R.drawable.video_default);
		this.nameText.setText(data.getTitle().toString());
		this.viewCountText.setText("观看次数："+data.getPlayCount());
		// An empty or null duration leaves the time line as it was; a present one sets its text
		// and makes it visible.
		if (data.getDurationShow() != null && !data.getDurationShow().equals("")) {
			this.timeText.setText("时长："+data.getDurationShow());
			if (!this.timeText.isShown()) {
				this.timeText.setVisibility(View.VISIBLE);
			}
		}
	}
}
