/*
 * A plain View with no drawing of its own; its height and color come entirely from layout
 * attributes.
 */
package cc.ralnedor.mall.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分割线：布局里给1px高和背景色
 */
public class DividingLineView extends View {

    public DividingLineView(Context context) {
        super(context);
    }

    public DividingLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
