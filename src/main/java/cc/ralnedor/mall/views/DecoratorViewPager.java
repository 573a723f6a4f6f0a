/*
 * A ViewPager that can be locked against swiping and that negotiates touch ownership with a parent
 * given to setNestedParent. setNestedParent has to be called before touches arrive, because the
 * touch handling calls into the parent it stores. During a drag the pager asks the parent not to
 * intercept. It releases the gesture on vertical drags, on drags near the screen edges, and on
 * drags past the first or last page. A press that moves less than 20 pixels is reported as a tap
 * with the current page.
 */
package cc.ralnedor.mall.views;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 装饰视图分页器
 * 
 * 功能：
 * 1. 支持手势滑动
 * 2. 处理与父容器的触摸事件分发
 * 3. 单击事件监听
 */
public class DecoratorViewPager extends ViewPager {

	/** 父容器视图，用于处理嵌套滑动 */
	private ViewGroup parentView;

	/** 屏幕宽度 */
	private int screenWidth;
	
	/** 屏幕高度 */
	private int screenHeight;
	
	/** 触摸起始点 */
	PointF touchStartPoint = new PointF();
	
	/** 触摸是否激活 */
	private boolean touchActive = false;
	
	/** 单击事件监听器 */
	private OnSingleTouchListener singleTouchListener;

	private boolean canSlide = true;
	public DecoratorViewPager(Context context) {
		super(context);
		// A freshly constructed pager has no children yet, so this constructor starts with sliding
		// off; the XML constructor keeps the default of true.
		if(getChildCount()>1){
			this.canSlide=true;
		}else {
			this.canSlide=false;
		}
	}

	public DecoratorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	//手动设置是否可以滑动
	public void setIsCanSlide(boolean isCanSlide){
		this.canSlide = isCanSlide;
	}

	/**
	 * 设置嵌套父容器
	 * 
	 * @param froward 父容器视图
	 */
	public void setNestedParent(ViewGroup parent) {

		this.parentView = parent;

		// The screen width is read once here and is later used to spot drags that start near the
		// right edge.
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();

	}

	/**
	 * 分发触摸事件
	 * 
	 * @param ev 触摸事件
	 * @return 是否消费事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When the pager is locked, touches are neither intercepted nor consumed, so they pass on
		// to the children or the parent.
		if(canSlide){
			return super.onInterceptTouchEvent(ev);
		}else {
			return false;
		}
	}

	/**
	 * 处理触摸事件
	 * 
	 * @param ev 触摸事件
	 * @return 是否消费事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Tap detection and parent negotiation run before the lock check, so they still work while
		// sliding is off.
		handleTouchEvent(ev);
		if(canSlide){
			return super.onTouchEvent(ev);
		}else {
			return false;
		}
	}

	/**
	 * 处理触摸事件逻辑
	 * 
	 * @param ev 触摸事件
	 */
	private void handleTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartPoint.x = ev.getX();
			touchStartPoint.y = ev.getY();

			parentView.requestDisallowInterceptTouchEvent(true);
			this.touchActive = true;

			break;
		case MotionEvent.ACTION_UP:
			// For example, a down at (100, 50) and an up at (110, 60) counts as a tap; an up at
			// (125, 50) does not.
			if(Math.abs(touchStartPoint.x - ev.getX())<20&&Math.abs(touchStartPoint.y - ev.getY())<20){
				notifySingleTouch(this.getCurrentItem());
			}
			this.touchActive = false;
			// 抬起后继续执行取消的处理
		case MotionEvent.ACTION_CANCEL:
			parentView.requestDisallowInterceptTouchEvent(false);
			this.touchActive = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(touchStartPoint.y - ev.getY()) > Math.abs(touchStartPoint.x
					- ev.getX())) {
				parentView.requestDisallowInterceptTouchEvent(false);
				break;
			}
		  // Drags that reach within 80 pixels of the left edge, or that started within 80 pixels
		  // of the right edge, give the gesture to the parent.
		  if (ev.getX()<80||(screenWidth-touchStartPoint.x<80)) {
				parentView.requestDisallowInterceptTouchEvent(false);
				break;
			}
			if (touchStartPoint.x > ev.getX()) {
				// A leftward drag on the last page, or a rightward drag on the first, lets the
				// parent take over because the pager cannot move further.
				if (this.getCurrentItem() == this.getAdapter().getCount() - 1) {
					parentView.requestDisallowInterceptTouchEvent(false);
				}
			} else if (touchStartPoint.x < ev.getX()) {
				if (this.getCurrentItem() == 0) {
					parentView.requestDisallowInterceptTouchEvent(false);
				}
			} else {
				parentView.requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 测量视图大小
	 * 
	 * @param widthMeasureSpec 宽度测量规格
	 * @param heightMeasureSpec 高度测量规格
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children are measured with unlimited height, and the pager is then fixed to the
			// tallest one, replacing the given height spec; with no children the height is 0.
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED));
			int h = child.getMeasuredHeight();
			if (h > height)
				height = h;
		}
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
				MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 通知单击事件
	 * 
	 * @param position 当前页位置
	 */
	public void notifySingleTouch(int position) {
		if(null!=singleTouchListener)
			singleTouchListener.onSingleTouch(position);
	}

	/**
	 * 设置单击事件监听器
	 * 
	 * @param listener 单击事件监听器
	 */
	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		this.singleTouchListener = listener;
	}
	/**
	 * 单击事件监听器接口
	 */
	public interface OnSingleTouchListener{
		
		/**
		 * 单击事件回调
		 * 
		 * @param position 当前页位置
		 */
		void onSingleTouch(int position);
	}
	/**
	 * 获取触摸是否激活
	 * 
	 * @return 触摸是否激活
	 */
	public boolean isTouchActive() {
		return touchActive;
	}
}
