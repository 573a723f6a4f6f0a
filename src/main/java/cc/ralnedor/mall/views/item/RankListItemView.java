/*
 * A ranking card that shows a cover image and up to three numbered entries: video titles when type
 * is 1, user nicknames when type is 2.
 */
package cc.ralnedor.mall.views.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.user.User;
import cc.ralnedor.mall.entity.video.Video;
import cc.ralnedor.mall.entity.video.VideoRank;
import cc.ralnedor.mall.utils.ImageLoader;

import java.util.ArrayList;

public class RankListItemView extends LinearLayout {
	private ImageView coverImg;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private ArrayList<TextView> textViews;
	private Context context;
	
	public RankListItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	private void initViews() {
		LinearLayout.inflate(getContext(), R.layout.video_rank_item, this);
	
		coverImg = (ImageView) findViewById(R.id.rank_item_Img);
		text1 = (TextView) findViewById(R.id.rank_item_text1);
		text2 = (TextView) findViewById(R.id.rank_item_text2);
		text3 = (TextView) findViewById(R.id.rank_item_text3);
		
	}
	
	public void setData(VideoRank vRank, int type) {
		ImageLoader.displayImage(vRank.getMiddleCover(), coverImg, R.drawable.video_default);
		int size = 0;
		ArrayList<Video> vList = null;
		ArrayList<User> uList = null;
		// A null list, or any type other than 1 or 2, leaves size at 0, so all three lines are
		// hidden.
		if(type == 1) {
			if(vRank.getVideoArrayList() != null){
				size = vRank.getVideoArrayList().size();
				vList = vRank.getVideoArrayList();
			}
		} else if(type == 2) {
			if(vRank.getPeopleArraylList() != null) {
				size = vRank.getPeopleArraylList().size();
				uList = vRank.getPeopleArraylList();
			}
		}
		
		// The list is rebuilt on each call from the three cached views so the loop can address
		// them by index.
		textViews = new ArrayList<TextView>();
		textViews.add(text1);
		textViews.add(text2);
		textViews.add(text3);
		// Only the first three entries are shown, numbered from 1, and lines past the end of the
		// list are hidden. With two videos, the lines read "1.<title>" and "2.<title>" and the
		// third line is gone.
		for(int i = 0; i < 3; i++) {
			if(i < size) {
				textViews.get(i).setVisibility(View.VISIBLE);
				if(type == 1) {
					textViews.get(i).setText((i + 1) + "." + vList.get(i).getTitle());
				} else if (type == 2) {
					textViews.get(i).setText((i + 1) + "." +uList.get(i).getNickname());
				}
			} else {
				textViews.get(i).setVisibility(View.GONE);
			}
		}
	}
}
