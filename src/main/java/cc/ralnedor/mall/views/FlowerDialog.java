/*
 * Dialog that shows a block of text and a close button. The content is built in onCreate, so the
 * text given to the constructor appears when the dialog is first shown. The close button only
 * notifies the listener with button id 1 and does not dismiss the dialog itself. A null listener
 * means the button does nothing.
 */
package cc.ralnedor.mall.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.ralnedor.mall.R;

/**
 * 全文对话框: shows text in full with a close button; the button reports buttonId 1 to the
 * listener, which dismisses the dialog. type names the content (1: a description); there is one
 * look for all.
 */
public class FlowerDialog extends Dialog {

	private CharSequence text;
	private DialogListener listener;

	public FlowerDialog(Context context, int theme, int type, CharSequence text, DialogListener listener) {
		super(context, theme);
		this.text = text;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_flower_text);
		((TextView) findViewById(R.id.flower_dialog_text)).setText(text);
		findViewById(R.id.flower_dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onButtonClick(1);
				}
			}
		});
	}

	public interface DialogListener {
		void onButtonClick(int buttonId);
	}
}
