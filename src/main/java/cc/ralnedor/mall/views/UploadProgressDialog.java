/*
 * Displays a loading dialog whose views are looked up in onCreate, so setProgressVisible,
 * updateProgress and setProgressText need the dialog to be created or shown first. The progress
 * bar starts hidden with a range of 0 to 100, and the message passed to the constructor fills the
 * tip text until setProgressText replaces it. Both close paths share cancelUpload, which hands the
 * callback the cancelable flag the caller chose.
 */
package cc.ralnedor.mall.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.ralnedor.mall.R;

/**
 * 上传进度框: LoadingDialog with a progress bar. The close button or back asks
 * Callback.onConfirm(cancelable); true closes the dialog and calls onCancel.
 */
public class UploadProgressDialog extends Dialog {
	private Context context;
	private String message;
	private boolean cancelable;
	private Callback callback;
	private TextView tipText;
	private ProgressBar progressBar;

	public UploadProgressDialog(Context context, String msg, boolean cancelable, Callback callback) {
		super(context, R.style.loading_dialog);
		this.context = context;
		this.message = msg;
		this.cancelable = cancelable;
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_dialog);
		getWindow().setGravity(Gravity.CENTER);
		((ImageView) findViewById(R.id.img)).startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
		tipText = (TextView) findViewById(R.id.tipTextView);
		tipText.setText(message);
		progressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
		progressBar.setMax(100);
		progressBar.setVisibility(View.GONE);
		// Turns off the Dialog's own back-key and outside-touch cancel, so closing always passes
		// through the callback.
		setCancelable(false);
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelUpload();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelUpload();
			// Consuming the back key here keeps the Dialog from handling it, even when the
			// callback answers false.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The dialog is dismissed before onCancel runs, so the callback finds it already closed.
	 */
	private void cancelUpload() {
		if (callback.onConfirm(cancelable)) {
			dismiss();
			callback.onCancel();
		}
	}

	public void setProgressVisible(boolean visible) {
		progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void updateProgress(int progress) {
		progressBar.setProgress(progress);
	}

	public void setProgressText(String text) {
		tipText.setText(text);
	}

	public interface Callback {
		boolean onConfirm(boolean cancelable);

		void onCancel();
	}
}
