/*
 * Shows a user's head image with an optional badge image, inflated from user_head_view into this
 * layout. Both setData variants set the head image, from a URL or a resource. They hide the badge
 * when the badge string is blank and otherwise hand it to setExpertSignImg.
 */
package cc.ralnedor.mall.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.TextUtil;

public class UserHeadView extends LinearLayout {
    private ImageView headImage;
    private ImageView authImage;

    public UserHeadView(Context context) {
        super(context);
        initViews();
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        // Inflating with this as root attaches the layout's views to this view, so both lookups
        // find its children.
        View view = LinearLayout.inflate(getContext(),
                R.layout.user_head_view, this);

        headImage = (ImageView) view.findViewById(R.id.img_header);
        authImage = (ImageView) view.findViewById(R.id.img_auth);

    }

    public UserHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UserHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void setData(String headUrl, String expertStr) {
        // The default user icon is the placeholder while the URL loads.
        ImageLoader.displayImage(headUrl, headImage, R.drawable.default_user_icon);
        if (TextUtil.isBlank(expertStr)) {
            // Hiding is the only visibility change made here, so a later call with a non-blank
            // string relies on setExpertSignImg for the badge.
            this.authImage.setVisibility(View.GONE);
        } else {
            setExpertSignImg(expertStr);
        }
    }

    /**
     * Works like the URL variant, but the drawable resource is set directly with no loading.
     */
    public void setData(int headRec, String expertStr) {
        this.headImage.setImageResource(headRec);
        if (TextUtil.isBlank(expertStr)) {
            this.authImage.setVisibility(View.GONE);
        } else {
            setExpertSignImg(expertStr);
        }
    }

    private void setExpertSignImg(String expertStr) {

    }
}
