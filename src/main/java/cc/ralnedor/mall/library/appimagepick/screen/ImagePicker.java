/*
 * Gives screen sizes and status bar helpers through static methods. init stores the pixel size of
 * an activity's display. The getters fall back to the application context's display metrics while
 * a stored size is still 0. getStatusBarHeight looks up the platform's status_bar_height dimension
 * by name.
 */
package cc.ralnedor.mall.library.appimagepick.screen;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cc.ralnedor.mall.RalnedorApp;

/**
 * 屏幕尺寸与状态栏: init reads the sizes from an activity; until one has called it, the sizes are
 * the application's display metrics.
 */
public class ImagePicker {

    private static int screenWidth;
    private static int screenHeight;

    public static void init(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // The stored sizes stay until the next init, so a later rotation is not picked up.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int getScreenWidth() {
        if (screenWidth == 0)
            return RalnedorApp.getContext().getResources().getDisplayMetrics().widthPixels;
        return screenWidth;
    }

    public static int getScreenHeight() {
        if (screenHeight == 0)
            return RalnedorApp.getContext().getResources().getDisplayMetrics().heightPixels;
        return screenHeight;
    }

    /**
     * The system's status bar height in pixels, 0 when the system names none.
     */
    public static int getStatusBarHeight() {
        Resources res = RalnedorApp.getContext().getResources();
        // getIdentifier returns 0 when no such resource exists, which is why only a positive id is
        // read.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Lets the activity's content show through the status bar (API 19 and up).
     */
    public static void setTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
