/*
 * Records the system window insets passed to fitSystemWindows into an array that getInsets
 * returns, while still applying the default inset handling.
 */
package cc.ralnedor.mall.views;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 全屏状态栏相对布局
 * 
 * 功能：
 * 1. 保存系统窗口插入信息
 */
public class FullStatusRelativelayout extends RelativeLayout {
	
	/** 系统窗口插入信息 [left, top, right, bottom] */
	private int [] insets =new int [4];
	
	public FullStatusRelativelayout(Context context) {
		super(context);
	}

	public FullStatusRelativelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullStatusRelativelayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 获取系统窗口插入信息
	 * 
	 * @return 插入信息数组 [left, top, right, bottom]
	 */
	public final int[] getInsets() {
		// The stored array itself is returned, so callers see later updates and can change it.
		return insets;
	}
	
	/**
	 * 系统窗口插入回调
	 * 
	 * @param insets 系统窗口插入矩形
	 * @return 是否处理了插入
	 */
	@Override
	protected final boolean fitSystemWindows(Rect insets) {
		// Insets are recorded only on API 20 and later, and only left, top and right; the bottom
		// slot keeps its initial 0.
		if (Build.VERSION.SDK_INT >= 20) {
			this.insets[0]=insets.left;
			this.insets[1]=insets.top;
			this.insets[2]=insets.right;
			return super.fitSystemWindows(insets);
		} else {
			return super.fitSystemWindows(insets);
		}
	}
}
