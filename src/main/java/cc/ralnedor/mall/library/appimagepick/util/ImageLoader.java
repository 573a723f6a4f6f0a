/*
 * Decodes local image files scaled to a share of the screen size fixed at construction.
 */
package cc.ralnedor.mall.library.appimagepick.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cc.ralnedor.mall.utils.BitmapUtils;

/**
 * Local picture thumbnails, sized as a share of the screen the loader was made with.
 */
public class ImageLoader {
    private int screenWidth;
    private int screenHeight;

    public ImageLoader(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * Shows the file at path in imageView, decoded to fit percent% of the screen's width and height.
     */
    public void loadImage(int percent, String path, ImageView imageView) {
        // Example: a 1080x1920 screen with percent 25 gives 270x480 as the target. When decoding
        // returns null, the view keeps whatever it showed.
        Bitmap bitmap = BitmapUtils.decodeScaledBitmap(screenWidth * percent / 100f, screenHeight * percent / 100f, path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
