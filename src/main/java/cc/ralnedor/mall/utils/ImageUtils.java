/*
 * Renders a View into a new ARGB_8888 bitmap. If the view has not been laid out, it is measured
 * and laid out here first, which changes that view's size.
 */
package cc.ralnedor.mall.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 截取视图为图片
 */
public class ImageUtils {

    /**
     * The view drawn into a bitmap of its size; a view not laid out yet (hidden) is measured and
     * laid out at its wanted size first.
     */
    public static Bitmap captureView(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            // UNSPECIFIED lets the view take the size it wants, with no limits from a parent.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // The bitmap is at least 1x1, since createBitmap rejects a zero side even when the view
        // measures to nothing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
