/*
 * Opens and closes the soft keyboard through InputMethodManager. showKeyboard makes the view
 * focusable and focused before asking for input, because the request is for that view.
 * hideKeyboard starts from the activity's currently focused view and uses its window token.
 */
package cc.ralnedor.mall.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示/隐藏
 */
public class KeyboardUtils {

    /**
     * Focuses the view and opens the soft keyboard for it.
     */
    public static void showKeyboard(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not coming directly from the user, so the system may
        // choose not to show the keyboard.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Closes the soft keyboard of the activity's focused view; nothing happens when no view has
     * focus.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null)
            return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token identifies which window's input to close; flags 0 puts no condition on
        // hiding it.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
