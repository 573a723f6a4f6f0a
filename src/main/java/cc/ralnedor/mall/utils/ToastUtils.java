/*
 * Thin wrappers around Toast.makeText(...).show(). The four-argument form forwards to the
 * three-argument one, so callers can pass their own code.
 */
package cc.ralnedor.mall.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具
 */
public class ToastUtils {

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void show(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /**
     * The fourth argument is the caller's own code (3, 4, 5, 7); the toast does not use it.
     */
    public static void show(Context context, CharSequence text, int duration, int from) {
        show(context, text, duration);
    }
}
