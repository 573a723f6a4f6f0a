package cc.ralnedor.mall.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 返回键输入框
 * 
 * 功能：
 * 1. 监听返回键事件
 * 2. 通过回调通知外部
 */
public class BackEditText extends EditText {
	
	/** 返回键监听器 */
	private OnBackListener backListener;
	
	public BackEditText(Context context) {
		super(context);
	}

	public BackEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BackEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 设置返回键监听器
	 * 
	 * @param listener 返回键监听器
	 */
	public void setBackListener(OnBackListener listener) {
		this.backListener = listener;
	}

	/**
	 * 预处理返回键事件
	 * 
	 * @param keyCode 按键代码
	 * @param event 按键事件
	 * @return 是否处理了事件
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// This runs before the input method sees the key, so back is reported even while the
		// keyboard is open. Only the up event calls the listener, so it runs once per press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (backListener != null) {
				backListener.onBack(this);
			}
		}
		// Returning false lets the key continue to the input method and normal handling.
		return false;
	}

	/**
	 * 返回键监听器接口
	 */
	public interface OnBackListener {
		
		/**
		 * 返回键按下回调
		 * 
		 * @param et 当前输入框
		 */
		void onBack(TextView et);
	}

}
