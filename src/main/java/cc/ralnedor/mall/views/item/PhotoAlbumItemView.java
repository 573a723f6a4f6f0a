/*
 * A photo-album grid cell that loads a show's image into its photo view with a default placeholder
 * drawable and ignores a null show.
 */
package cc.ralnedor.mall.views.item;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.show.Show;
import cc.ralnedor.mall.utils.ImageLoader;

/**
 * 相册单项
 */
public class PhotoAlbumItemView extends RelativeLayout {

	private Context context;
	private ImageView photoImg;
	private CheckBox checkBox;

	public PhotoAlbumItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		RelativeLayout.inflate(getContext(), R.layout.photo_wall_item, this);

		photoImg = (ImageView) findViewById(R.id.photo_wall_item_photo);
		checkBox = (CheckBox) findViewById(R.id.photo_wall_item_cb);
		// The layout's check box is hidden once here and nothing in this class shows it again, so
		// the cell only displays the photo.
		checkBox.setVisibility(View.GONE);
	}

	public void setData(Show showInfo) {
		if (showInfo == null) {
			return;
		}

		ImageLoader.displayImage(showInfo.getImg(), photoImg,
				R.drawable.default_show_img);
	}

}
