/*
 * Banner or topic cell for the home page. It inflates a layout holding an image and a text row,
 * then binds either a HomeTopic (setData) or a two-element string array (setAdData). Both binders
 * hide the text row and load the image only when its URL is non-empty. Both also put a click
 * listener on the image that opens a URL through UrlUtil, using the context kept at construction.
 * When mode is 0, initView also sizes the image height from the screen width, so mode has to be
 * set before initView runs.
 */
package cc.ralnedor.mall.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.home.HomeTopic;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.UrlUtil;

/**
 * 首页顶部的广告栏或话题组件
 */
public class HomeBannerItemView extends RelativeLayout {
    private ImageView imageView;
    private TextView joinCountText;
    private TextView showCountText;
    private LinearLayout textLayout;
    private Context context;
    // 为0时图片高度随屏幕宽度缩放
    private int mode = 0;

    public HomeBannerItemView(Context context, int mode) {
        super(context);
        this.context = context;
        // Assigned before initView so the height rule sees the caller's mode; the other
        // constructors keep the default 0.
        this.mode = mode;
        this.initView();
    }

    public HomeBannerItemView(Context context) {
        super(context);
        this.context = context;
        this.initView();
    }

    public HomeBannerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }

    public HomeBannerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initView();
    }

    public void initView() {
        RelativeLayout.inflate(getContext(), R.layout.show_list_topic_item, this);
        this.imageView = (ImageView) this
                .findViewById(R.id.imageview_show_topic);
        this.joinCountText = (TextView) this
                .findViewById(R.id.textview_join_count);
        this.showCountText = (TextView) this
                .findViewById(R.id.textview_show_count);
        
        this.textLayout = (LinearLayout) this
                .findViewById(R.id.topic_item_textLayout);
        
        if (mode == 0) {
        	ViewGroup.LayoutParams img_params = this.imageView.getLayoutParams();
            img_params.width = LayoutParams.MATCH_PARENT;
            int screenWidth = ImagePicker.getScreenWidth();
            // Height keeps the 640x298 shape of the banner art: on a 1080-pixel-wide screen, 1080
            // * 0.4656 = 502.8, truncated to 502.
            img_params.height = (int)(screenWidth * 0.4656);//640*298
            this.imageView.setLayoutParams(img_params);
		}
    }
    /**
     * 广告栏或话题栏公用方法
     * @param topic 话题数据
     */
    public void setData(final HomeTopic topic) {
        this.textLayout.setVisibility(View.GONE);
        // A null or empty URL skips loading and leaves whatever image the view already shows.
        if (topic.getImageUrl() != null && !topic.getImageUrl().equals("")) {
            ImageLoader.displayImage(topic.getImageUrl(),this.imageView,
                    R.drawable.default_show_topic_img_small);
        }
        
        // The listener is replaced on each bind, so a recycled view opens only the latest topic's
        // URL, with 0 as UrlUtil's third argument.
        this.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if (topic == null) {
					return;
				}else {
					if (topic.getClickType() == 1) {
						UrlUtil.openUrl(context, topic.getUrl(),0);
					}else {
						UrlUtil.openUrl(context, topic.getUrl(),0);                    	
					}
				}
            }
        });
    }
    
    /**
     * @param urls 第一项为跳转地址，第二项为图片地址
     */
    public void setAdData(String[] urls) {
    	// A null array is ignored; a non-null one must hold at least two entries, index 0 the link
    	// and index 1 the image.
    	if (urls == null) {
			return;
		}
    	final String url = urls[0];
    	String imgUrl = urls[1];
    	this.textLayout.setVisibility(View.GONE);
    	if (imgUrl != null && !imgUrl.equals("")) {
    		ImageLoader.displayImage(imgUrl,this.imageView);
		}
    	this.imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no link, a tap does nothing.
				if (url != null && !url.equals("")) {
					UrlUtil.openUrl(context, url,0);
				}
			}
		});
    }
}
