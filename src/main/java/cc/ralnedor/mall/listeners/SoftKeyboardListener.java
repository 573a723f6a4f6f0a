/*
 * Detects the soft keyboard from layout changes. The constructor registers on the decor view's
 * tree observer. Each global layout compares the visible frame with the root's height, and the
 * listener hears only changes between the open and closed states.
 */
package cc.ralnedor.mall.listeners;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard opening and closing, read from how much of the window's root view
 * stays visible (a loss above a quarter of its height counts as the keyboard).
 */
public class SoftKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private View rootView;
    private boolean keyboardOpen = false;
    private OnSoftKeyboardChangeListener listener;

    public SoftKeyboardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setListener(OnSoftKeyboardChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        // Worked example: a root 1920 px tall with a visible frame of 1100 px leaves 820 px
        // hidden. That exceeds 480, so the keyboard counts as open and 820 is reported.
        int height = rootView.getHeight() - visible.height();
        boolean open = height > rootView.getHeight() / 4;
        // Reporting only on a change avoids repeated calls from layouts that leave the state as it
        // was.
        if (open != keyboardOpen) {
            keyboardOpen = open;
            if (listener != null) {
                // A close reports a height of 0.
                listener.onSoftKeyboardChanged(open, open ? height : 0);
            }
        }
    }

    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyboardChanged(boolean isOpen, int keyboardHeightInPx);
    }
}
