/*
 * Loading dialog that shows a frame-by-frame spinner, an optional message and a cancel icon. Its
 * views are bound in onCreate, which Dialog runs during the first show. The spinner is started by
 * a runnable posted after show. Tapping the cancel icon calls the listener given to
 * setOnCancelListener.
 */
package cc.ralnedor.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnedor.mall.R;

public class LoadingDialog extends Dialog implements View.OnClickListener {

	private TextView tvMessage;
	private ImageView ivLoading,ivCancel;
	private OnCancelListener cancelListener;
	private AnimationDrawable frameAnimation;
	private Handler animHandler = new Handler();

	public LoadingDialog(Context context) {
		super(context, R.style.dialog_router);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_loading);

		View v = findViewById(R.id.dialog_loading);
		// Alpha 190 out of 255 makes the container's background partly see-through.
		v.getBackground().setAlpha(190);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		ivCancel = (ImageView) findViewById(R.id.iv_cancle);
		ivCancel.setOnClickListener(this);
		ivLoading = (ImageView) findViewById(R.id.iv_loading);
		ivLoading.setBackgroundResource(R.drawable.loading);
		// The cast requires R.drawable.loading to be an animation-list drawable.
		frameAnimation = (AnimationDrawable) ivLoading.getBackground();
	}

	@Override
	public void show() {
		super.show();
		animHandler.post(showAnimRunnable);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		animHandler.post(dismissAnimRunnable);
	}

	private Runnable showAnimRunnable = new Runnable() {
		@Override
		public void run() {
			startFrameAnimation(frameAnimation);
		}
	};

	protected void startFrameAnimation(AnimationDrawable frameAnimation) {
		// Skips a null animation (before onCreate) and one that is already running, so repeated
		// posts do not restart it.
		if (null != frameAnimation && !frameAnimation.isRunning()) {
			frameAnimation.run();
		}
	}

	private Runnable dismissAnimRunnable = new Runnable() {
		@Override
		public void run() {
			startFrameAnimation(frameAnimation);
		}
	};

	public void setMessage(CharSequence message) {
		// Before onCreate, tvMessage is null and the text is dropped.
		if (null != tvMessage) {
			tvMessage.setText(message);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_cancle:
			if (null != cancelListener) {
				cancelListener.onCancel(this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void setOnCancelListener(OnCancelListener onCancelListener) {
		super.setOnCancelListener(onCancelListener);
		cancelListener = onCancelListener;
	}
}
