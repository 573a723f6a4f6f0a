/*
 * Shows a non-cancelable loading dialog with an animated image and a message. The close button and
 * the back key follow the same path. Each passes the current confirmed flag to
 * listener.shouldDismiss and stores the answer. When the answer is true, the dialog dismisses and
 * calls onConfirmed. The isDefaultDismiss argument seeds that flag.
 */
package cc.ralnedor.mall.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.ralnedor.mall.R;

public class LoadingDialog extends Dialog
{
	private Context context;
	private ImageView loadingImage;
	private TextView tipText;
	private String message;
	private ProgressBar progressBar;
	private ImageView closeButton;
	private boolean confirmed;
	private LoadingListener listener;

	public LoadingDialog(Context context, String msg, boolean isDefaultDismiss, LoadingListener listener)
	{
		super(context, R.style.loading_dialog);
		this.context = context;
		message = msg;
		// This seeds the flag passed to shouldDismiss on the first close attempt.
		confirmed = isDefaultDismiss;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_dialog);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		params.y = 120;
		loadingImage = (ImageView) findViewById(R.id.img);
		tipText = (TextView) findViewById(R.id.tipTextView);
		closeButton = (ImageView) findViewById(R.id.close);
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		loadingImage.startAnimation(anim);
		tipText.setText(message);
		progressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
		progressBar.setVisibility(View.GONE);
		// The dialog is not cancelable, so it closes only through the close button or the back-key
		// path below, both gated by the listener.
		setCancelable(false);
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The listener's answer is stored, so it becomes the input to the next close
				// attempt.
				confirmed = listener.shouldDismiss(confirmed);
				if (confirmed)
				{
					dismiss();
					if (listener != null)
					{
						listener.onConfirmed();
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			confirmed = listener.shouldDismiss(confirmed);
			if (confirmed)
			{
				dismiss();
				if (listener != null)
				{
					listener.onConfirmed();
				}
			}
			// The back key is consumed whether or not the dialog closes.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setMessage(String msg)
	{
		// A null message leaves the current text. tipText is assigned only in onCreate, so this
		// must be called after the dialog has been created.
		if (msg == null)
			return;
		tipText.setText(msg);
	}

	public interface LoadingListener
	{
		void onConfirmed();

		boolean shouldDismiss(boolean val);

	}
}
