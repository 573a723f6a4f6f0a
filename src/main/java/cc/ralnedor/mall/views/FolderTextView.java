/*
 * Keeps the caller's full text in fullText and, whenever the text or the width changes, builds a
 * shortened copy that fits in three lines and ends in a clickable tail. setText records the full
 * text only when the text is not the view's own folded copy; the folding flag tells the two apart.
 * fold measures with a StaticLayout at the content width. Folding waits until the view has a
 * width, and onSizeChanged runs it again after layout.
 */
package cc.ralnedor.mall.views;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text folded to MAX_LINES lines: longer text ends in "...全文", and a tap on "全文" goes to the
 * OnSpanClickListener (which shows getFullText() in full).
 */
public class FolderTextView extends TextView {

	private static final int MAX_LINES = 3;
	private static final String MORE = "...全文";

	private CharSequence fullText = "";
	private OnSpanClickListener spanClickListener;
	/**
	 * True only while fold sets the folded text, so that setText neither overwrites fullText nor
	 * folds again.
	 */
	private boolean folding;

	public FolderTextView(Context context) {
		super(context);
	}

	public FolderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnSpanClickListener {
		void onSpanClick();
	}

	public void setOnSpanClickListener(OnSpanClickListener listener) {
		this.spanClickListener = listener;
	}

	public CharSequence getFullText() {
		return fullText;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (!folding) {
			fullText = text == null ? "" : text;
		}
		super.setText(text, type);
		// Before the first layout the width is 0, so onSizeChanged does the folding then.
		if (!folding && getWidth() > 0) {
			fold();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			// Posted so that fold runs after the size change completes rather than during layout.
			post(new Runnable() {
				@Override
				public void run() {
					fold();
				}
			});
		}
	}

	private void fold() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (width <= 0) {
			return;
		}
		TextPaint paint = getPaint();
		Layout layout = new StaticLayout(fullText, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
		if (layout.getLineCount() <= MAX_LINES) {
			return;
		}
		// Starts at the end of the third line and drops one character at a time until the text
		// plus "...全文" fits in three lines. If the third line ends at 120, the first try keeps 119
		// characters.
		int end = layout.getLineEnd(MAX_LINES - 1);
		SpannableStringBuilder folded;
		do {
			end--;
			folded = new SpannableStringBuilder(fullText.subSequence(0, Math.max(end, 0))).append(MORE);
		} while (end > 0 && new StaticLayout(folded, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false).getLineCount() > MAX_LINES);
		folded.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (spanClickListener != null) {
					spanClickListener.onSpanClick();
				}
			}
		}, folded.length() - 2, folded.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		folding = true;
		setText(folded);
		folding = false;
		// LinkMovementMethod is what lets the ClickableSpan receive taps.
		setMovementMethod(LinkMovementMethod.getInstance());
	}
}
