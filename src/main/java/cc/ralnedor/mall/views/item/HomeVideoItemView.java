/*
 * Grid cell for home-page video lists that shows a cover, a caption line, a title and an optional
 * type badge. initView caches the views and the screen width, which both setData overloads use to
 * size the cover. One overload binds a VideoFriendLook with a caption about who is watching. The
 * other binds a Video and picks its caption and play icon from the category name passed in.
 */
package cc.ralnedor.mall.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.video.Video;
import cc.ralnedor.mall.entity.video.VideoFriendLook;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.utils.ImageLoader;

/**
 * 首页视频cell页面
 */
public class HomeVideoItemView extends LinearLayout {
    private ImageView coverImage;// 图片
    private ImageView playIcon;// 播放按钮
    private TextView countText;// 观看信息
    private TextView nameText;
    private ImageView typeIcon;// 类型图标
    private Context context;
    /**
     * Holds the full screen width, not a height; each binder multiplies it by 0.2695 to get the
     * cover height.
     */
    private int coverHeight;

    public HomeVideoItemView(Context context) {
        super(context);
        this.context = context;
        this.initView();
    }

    public HomeVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    private void initView() {
        HomeVideoItemView.inflate(getContext(), R.layout.home_expandable_child_item,
                this);
        coverHeight = ImagePicker.getScreenWidth();
        this.coverImage = (ImageView) this.findViewById(R.id.home_gridview_image);
        this.playIcon = (ImageView) this.findViewById(R.id.home_gridview_playImg);
        this.countText = (TextView) this.findViewById(R.id.home_gridview_showCount);
        this.nameText = (TextView) this.findViewById(R.id.home_gridview_name);
        this.typeIcon = (ImageView) this.findViewById(R.id.home_gridview_type);
    }
    

    /**
     * 视频朋友都在看
     * @param friendLook 视频
     */
    public void setData(VideoFriendLook friendLook) {
    	ViewGroup.LayoutParams img_params = this.coverImage.getLayoutParams();
        // On a 1080-pixel screen the cover is 1080 * 0.2695 = 291.06 pixels, truncated to 291.
        img_params.height = (int) (coverHeight * 0.2695F);
        this.coverImage.setLayoutParams(img_params);

        ImageLoader.displayImage(friendLook.getCover(), this.coverImage, R.drawable.video_default);
        this.playIcon.setVisibility(View.GONE);
        
        String userName = friendLook.getUserName();
        // With friends watching, the name is cut to 6 characters to leave room for the count, e.g.
        // a 10-character name becomes its first 6 followed by 等3人在看. Shown alone, the name may
        // keep up to 8.
        if (friendLook.getFriendCount() > 0) {
        	if (userName.length() > 6) {
				userName = userName.substring(0, 6);
			}
            this.countText.setText(userName + "等" + friendLook.getFriendCount() + "人在看");
        } else {
        	if (userName.length() > 8) {
				userName = userName.substring(0, 8);
			}
            this.countText.setText(userName + "在看");
        }
        
        this.nameText.setText(friendLook.getTitle());
    }
    
    /**
     * 首页视频列表
     * @param video 视频
     * @param wantShowName 分类名
     */
    public void setData(Video video,String wantShowName) {
        // A null video leaves the cell showing its previous content.
        if (video != null) {
            ViewGroup.LayoutParams img_params = this.coverImage.getLayoutParams();
            img_params.height = (int) (coverHeight * 0.2695F);
            this.coverImage.setLayoutParams(img_params);

            ImageLoader.displayImage(video.getImgUrl(), this.coverImage,
                    R.drawable.video_default);
            // These two categories show the publish time and hide the play icon; every other
            // category shows the play count and the icon.
            if (wantShowName.equals("我的关注") ||
            		wantShowName.equals("最新视频")) {
            	this.countText.setText( video.getPublishTimeShow() + "更新" );
                this.playIcon.setVisibility(View.GONE);
			}else {
				this.countText.setText(video.getPlayCountShow());
				this.playIcon.setVisibility(View.VISIBLE);
			}
            
            this.nameText.setText(video.getTitle());
            // Any positive type makes the badge visible, but only types 1 and 2 set its image.
            if (video.getType() > 0) {
                this.typeIcon.setVisibility(View.VISIBLE);
                if (video.getType() == 1) {
                    this.typeIcon.setImageResource(R.drawable.video_auslese_icon);
                } else if (video.getType() == 2) {
                	this.typeIcon.setImageResource(R.drawable.video_course_icon);
                }
            }else {
            	this.typeIcon.setVisibility(View.GONE);
			}
        }
    }
}
