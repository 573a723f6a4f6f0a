package cc.ralnedor.mall.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Hashtable;

/**
 * 自动换行线性布局
 * 
 * 当子View的宽度超过父容器宽度时，会自动换到下一行显示
 */
public class AutoNextLineLinearlayout extends LinearLayout {

	/** 子View的边界信息存储 */
	Hashtable childBounds = new Hashtable();
	
	/** 当前子View的左边界位置 */
	int currentLeft;
	
	/** 当前子View的右边界位置 */
	int currentRight;
	
	/** 当前行的顶部位置 */
	int rowTop;
	
	/** 当前子View的底部位置 */
	int currentBottom;

	public AutoNextLineLinearlayout(Context context) {
		super(context);
	}

	public AutoNextLineLinearlayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoNextLineLinearlayout(Context context, int first, int second) {
		super(context);
	}

	/**
	 * 测量布局大小并计算子View位置
	 * 
	 * 核心逻辑：
	 * 1. 遍历所有子View，累加宽度
	 * 2. 当宽度超过容器宽度时，自动换行
	 * 3. 计算每个子View的位置并存储，供onLayout使用
	 * 
	 * @param widthMeasureSpec 宽度测量规格
	 * @param heightMeasureSpec 高度测量规格
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
		int mWidthSize = MeasureSpec.getSize(widthMeasureSpec);
		int count = getChildCount();
		currentLeft = 0;
		currentRight = 0;
		rowTop = 5;

		int mWidth = 0;

		int rl = 0;
		currentBottom = 0;
		int lastRowTop = 0;
		int rowHeight = 0;
		int maxRight = 0;

		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			// A spec of 0 is UNSPECIFIED with size 0, so each child takes its natural size and its
			// own layout params are ignored.
			childView.measure(0, 0);
			int childWidth = childView.getMeasuredWidth();
			int childHeight = childView.getMeasuredHeight();
			// mWidth sums only the widths in the current row and leaves out the 8px gaps. It is
			// reset to this child's width when the row wraps.
			mWidth += childWidth;
			LayoutBounds childBound = new LayoutBounds();
			// rl is the index of the first child in the current row, so i - rl is how many
			// children sit to the left of this one.
			currentLeft = getChildLeft(i - rl, i);
			currentRight = currentLeft + childView.getMeasuredWidth();
			// The row wraps once this child's right edge, gaps and padding included, passes the
			// available width. The new row starts at x = 0, and its top is the previous row top
			// plus that row's tallest child height plus 5.
			if (currentRight > mWidthSize - getPaddingRight()) {
				currentLeft = 0;
				currentRight = currentLeft + childView.getMeasuredWidth();
				int prevTop = lastRowTop;
				int rowBottom = rowHeight + prevTop;
				rowTop = rowBottom + 5;
				rl = i;
				mWidth = childWidth;
				rowHeight = 0;
			}
			rowHeight = Math.max(rowHeight, childHeight);
			maxRight = Math.max(maxRight, currentRight);
			currentBottom = rowTop + childView.getMeasuredHeight();
			lastRowTop = rowTop;
			int childTop = rowTop;
			// The child is drawn 3px below the row top, but its bottom is still measured from
			// rowTop.
			childTop += 3;
			childBound.left = currentLeft;
			childBound.top = childTop;
			childBound.right = currentRight;
			childBound.bottom = currentBottom;
			childBounds.put(childView, childBound);
		}
		// -2147483648 is MeasureSpec.AT_MOST. In that mode the width is the widest row's right
		// edge plus the right padding.
		if (mWidthMode == -2147483648) {
			int gapCount = count - 1;
			int measuredWidth = maxRight + getPaddingRight();
			// The height is the last row top plus the tallest child in that row.
			int measuredHeight = lastRowTop + rowHeight;
			setMeasuredDimension(measuredWidth, measuredHeight);
		} else {
			int measuredWidth = mWidthSize;
			int measuredHeight = lastRowTop + rowHeight;
			setMeasuredDimension(measuredWidth, measuredHeight);
		}

	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Children added without params get 0×0 params. onMeasure never reads them.
		return new LinearLayout.LayoutParams(0, 0);
	}

	/**
	 * 按onMeasure中计算的位置布局子View
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top,
							int right, int bottom) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			// Bounds are keyed by child view and filled in onMeasure, so a child with no entry has
			// not been measured yet.
			LayoutBounds bounds = (LayoutBounds) childBounds.get(childView);
			if (bounds != null) {
				childView.layout(bounds.left, bounds.top, bounds.right,
						bounds.bottom);
			}
			else {
				Log.i("MyLayout", "error");
			}
		}

	}
	
	/**
	 * LayoutBounds 类
	 * 
	 * 作用：
	 * 1. 存储子View的边界信息
	 */
	private class LayoutBounds {
		/** 子View的左边界 */
		int left;
		
		/** 子View的顶部边界 */
		int top;
		
		/** 子View的右边界 */
		int right;
		
		/** 子View的底部边界 */
		int bottom;
	}

	/**
	 * 获取子View左边界位置
	 * 
	 * @param countIndex 需要累加计算的View数量
	 * @param childStartIndex 当前子View索引，向前累加
	 * @return 子View的左边界位置
	 */
	public int getChildLeft(int countIndex, int childStartIndex) {
		// This adds the widths of the countIndex children before childStartIndex plus 8px for
		// each. For example, with widths 100 and 50 before it, the result is paddingLeft + 166.
		if (countIndex > 0) {
			int previousIndex = childStartIndex - 1;
			int left = getChildLeft(countIndex - 1, previousIndex)
					+ getChildAt(previousIndex).getMeasuredWidth();
			return left + 8;
		}

		return getPaddingLeft();
	}
}
