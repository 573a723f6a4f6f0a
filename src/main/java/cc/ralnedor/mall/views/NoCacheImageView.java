/*
 * Behaves exactly like ImageView; only the constructors for code and for XML are defined.
 */
package cc.ralnedor.mall.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 秀图片视图: an ImageView for list images.
 */
public class NoCacheImageView extends ImageView {

    public NoCacheImageView(Context context) {
        super(context);
    }

    public NoCacheImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
