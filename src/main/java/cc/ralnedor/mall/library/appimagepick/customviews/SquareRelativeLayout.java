/*
 * Measures a RelativeLayout as a square whose side is the width it is offered, so anything built
 * on it is as tall as it is wide.
 */
package cc.ralnedor.mall.library.appimagepick.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

	public SquareRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public SquareRelativeLayout(Context context) {
		super(context);
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		
		// Both specs become EXACTLY the measured width, so a cell offered 240px of width lays out
		// its children at 240x240 whatever height it was offered.
		int imgSize = MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
				MeasureSpec.EXACTLY);
		super.onMeasure(imgSize, imgSize);
	}
}
