/*
 * Renders one cell of the grid of users who praised a show, showing an avatar or a "more" image.
 */
package cc.ralnedor.mall.views.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.show.ShowDetailPraise;
import cc.ralnedor.mall.utils.ImageLoader;

public class ShowDetailPraiseItemView extends RelativeLayout {

	private ImageView headImg;

	private Context context;

	public ShowDetailPraiseItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.show_detail_praise_gridview_list, this);
		headImg = (ImageView) findViewById(R.id.show_detail_praise_gridview_headImage);

	}

	public void setData(ShowDetailPraise show, int position) {
		// Positions 0 to 9 show avatars, and position 10 onward shows the "more" image.
		if (position < 10) {
			// With a null avatar URL nothing is loaded, so the cell keeps whatever image it showed
			// before.
			if (show.getFigureurl() != null) {
				ImageLoader.displayImage(show.getFigureurl(), headImg, R.drawable.default_user_icon);
			}
		}else{
			headImg.setImageResource(R.drawable.praise_more);
		}
	}
}
