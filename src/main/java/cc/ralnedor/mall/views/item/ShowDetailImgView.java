/*
 * Shows one photo of a show detail page, sized to the screen width, and opens a full-screen viewer
 * when tapped. setData sets the height from the photo's aspect ratio, loads the small image and
 * registers a click that starts PictureSeeActivity with the whole photo list.
 */
package cc.ralnedor.mall.views.item;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.PictureSeeActivity;
import cc.ralnedor.mall.entity.Letter.ChatMessageImge;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.views.NoCacheImageView;

import java.util.ArrayList;
import java.util.List;

public class ShowDetailImgView extends LinearLayout {
	public NoCacheImageView image;
	private Context context;

	/**
	 * Precondition: the view's R.id.tag_first tag must hold an Integer position before this is
	 * called, or the unboxing below throws.
	 */
	public void setData(final ChatMessageImge chatMessageImge,
			final List<String> photos) {
		ViewGroup.LayoutParams lp = image.getLayoutParams();
		// A width of zero or less falls back to the height, giving a ratio of 0.95.
		int baseWidth = chatMessageImge.getWidth() > 0 ? chatMessageImge.getWidth()
				: chatMessageImge.getHeight();
		// The ratio is height × 0.95 / width. For example, 800/1000 gives 0.76, so a screen 1080
		// wide sets a height of 820. If both sides are 0, the ratio is NaN and the height becomes
		// 0.
		float proportion = chatMessageImge.getHeight() * 0.95f / baseWidth;
		// Photos more than twice as tall as wide after scaling are shown square.
		if (proportion > 2) {
			proportion = 1f;
			ImageLoader.displayImage(chatMessageImge.getSmallPhotoUrl(), image,R.drawable.default_show_img);
		} else {
			ImageLoader.displayImage(chatMessageImge.getSmallPhotoUrl(), image,R.drawable.default_show_img);
		}
		lp.height = (int) (ImagePicker.getScreenWidth() * proportion);
		image.setLayoutParams(lp);
		final int position = (Integer) getTag(R.id.tag_first);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PictureSeeActivity.class);
				Bundle bundle = new Bundle();
				// photos must really be an ArrayList, or the cast throws when the image is tapped.
				bundle.putStringArrayList("photoStrings", (ArrayList<String>) photos);
				bundle.putInt("position", position);
				bundle.putInt("photoType", 1);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

	}

	public ShowDetailImgView(Context context) {
		super(context);
		this.context = context;
		inflate(context, R.layout.show_detail_img_item, this);
		image = (NoCacheImageView) findViewById(R.id.show_detail_img);
	}
}
