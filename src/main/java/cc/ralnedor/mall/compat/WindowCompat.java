/*
 * Sets the window's pixel format to PixelFormat.TRANSLUCENT and changes nothing else on the
 * activity.
 */
package cc.ralnedor.mall.compat;

import android.app.Activity;
import android.graphics.PixelFormat;

/**
 * Prepares the activity's window before video plays on it.
 */
public class WindowCompat {

    public static void setup(Activity activity) {
        activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }
}
