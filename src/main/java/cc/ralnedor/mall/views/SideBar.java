/*
 * Draws a vertical column of index letters, each in an equal slice of the height, and reports
 * which letter the finger is over. dispatchTouchEvent maps the touch y to an index and stores it
 * in selectedIndex. It also shows that letter in the optional letterTextView and calls the letter
 * listener. Lifting the finger clears the selection, hides the text view and calls the up
 * listener. onDraw reads selectedIndex to highlight the touched letter, and setLetters replaces
 * the list and redraws.
 */
package cc.ralnedor.mall.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;

import java.util.ArrayList;

/**
 * 侧边栏快速索引的控件
 */
public class SideBar extends View {
	/**
	 * 设置被触摸的字母的监听
	 */
	private OnTouchingLetterChangedListener touchingLetterListener;
	/**
	 * 要显示的字母(索引)
	 */
	private ArrayList<String> letters = new ArrayList<String>();
	/**
	 * 当前选中索引的位置
	 */
	private int selectedIndex = -1;
	/**
	 * 画笔
	 */
	private Paint paint = new Paint();
	/**
	 * Called once per finger lift, after the selection has been cleared.
	 */
	private OnTouchingUpListener touchingUpListener;
	/**
	 * Optional overlay that mirrors the touched letter; it may stay null.
	 */
	private TextView letterTextView;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView mTextDialog) {
		this.letterTextView = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();

		/** 计算每个字母的高度 */
		final int singleHeight;
		if (letters.size() > 0) {
			// Uses integer division: 260 px and 26 letters give 10 px per letter, and any
			// remainder is left blank at the bottom.
			singleHeight = height / letters.size();
		} else {
			singleHeight = 0;
		}
		/** draw everything字母 */
		for (int i = 0; i < letters.size(); i++) {
			paint.setColor(0xFFC12C20);
			paint.setAntiAlias(true);
			// Text size follows the screen width, not the view size; a screen width of 1080 gives
			// 36.
			paint.setTextSize(ImagePicker.getScreenWidth() / 30);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#B8B8B8"));
				paint.setFakeBoldText(true);
			}
			// Each letter is centred horizontally, with its baseline at the bottom of its slice.
			// With 10 px slices, letter 0 sits at y=10 and letter 3 at y=40.
			float x = width / 2 - paint.measureText(letters.get(i)) / 2;
			float y = singleHeight * i + singleHeight;
			canvas.drawText(letters.get(i), x, y, paint);
			// Resetting clears the highlight colour and bold flag so they do not carry over to the
			// next letter.
			paint.reset();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int letterBefore = selectedIndex;
		final OnTouchingLetterChangedListener listener = touchingLetterListener;
		final OnTouchingUpListener uplistener = touchingUpListener;
		/** 根据触摸位置计算字母索引 */
		final int i = (int) (y / getHeight() * letters.size());
		// The index is y divided by height, times the letter count. With height 260 and 26
		// letters, y=55 gives 5.5, truncated to 5. A touch slightly above the top also truncates
		// to 0, while one below the bottom gives size or more and is ignored.
		switch (action) {
		/**手指离开*/
		case MotionEvent.ACTION_UP:
			// Up clears the background, selection and overlay before notifying. Because the
			// selection is cleared, the next press on the same letter counts as a change again.
			setBackgroundDrawable(new ColorDrawable(0x00000000));
			selectedIndex = -1;
			invalidate();
			if (null != letterTextView) {
				letterTextView.setVisibility(View.INVISIBLE);
			}
			if (uplistener != null) {
				uplistener.onTouchingUp();
			}
			break;
		default:
			// Down, move and cancel all land here. The listener fires only when the index differs
			// from the last one and lies inside the list.
			if (letterBefore != i) {
				if (i >= 0 && i < letters.size()) {
					if (listener != null) {
						listener.onTouchingLetterChanged(i);
					}
					if (null != letterTextView) {
						letterTextView.setText(letters.get(i));
						letterTextView.setVisibility(View.VISIBLE);
					}
					selectedIndex = i;
					invalidate();
				}
			}
			break;
		}
		// Every event is consumed, so the sidebar keeps receiving the whole gesture.
		return true;
	}

	/**
	 * 触摸的字母变化时回调, 参数为字母的索引
	 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(int s);
	}

	/** Set OnTouchingLetterChangedListener 监听 */
	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.touchingLetterListener = listener;
	}

	public interface OnTouchingUpListener {
		public void onTouchingUp();
	}

	/** Set OnTouchingUpListener 监听 */
	public void setOnTouchingUpChangedListener(OnTouchingUpListener listener) {
		this.touchingUpListener = listener;
	}

	/** 设置索引字母 */
	public void setLetters(ArrayList<String> letters) {
		// Copies the elements into this view's own list, so later edits to the caller's list are
		// not seen. postInvalidate allows this call from a non-UI thread.
		this.letters.clear();
		this.letters.addAll(letters);
		postInvalidate();
	}

}
