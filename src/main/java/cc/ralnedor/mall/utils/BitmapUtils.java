/*
 * Converts between image files, URLs and in-memory bitmaps. It can decode a file scaled to fit a
 * target box, encode a bitmap to JPEG bytes or a PNG file, and download an image over
 * HttpURLConnection. Each static method stands alone, and errors become null returns or logged
 * stack traces rather than thrown exceptions. decodeScaledBitmap never decodes the full-size
 * pixels first, which is why it suits large photos.
 */
package cc.ralnedor.mall.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片解码、压缩与保存
 */
public class BitmapUtils {

    /**
     * Decodes the image file to fit within reqWidth x reqHeight, keeping its proportions. Null
     * when the file can't be decoded.
     */
    public static Bitmap decodeScaledBitmap(float reqWidth, float reqHeight, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the bounds: it fills outWidth and outHeight without allocating any
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0)
            return null;
        // Example: a 4000x3000 photo into a 1080x1920 box gives ceil(3.70)=4 and ceil(1.56)=2, so
        // the sample is 4 and the decode is 1000x750; taking the larger ratio makes both sides
        // fit.
        int sample = (int) Math.max(Math.ceil(options.outWidth / reqWidth), Math.ceil(options.outHeight / reqHeight));
        options.inJustDecodeBounds = false;
        // The sample size is never below 1, so an image smaller than the box is decoded at full
        // size.
        options.inSampleSize = Math.max(sample, 1);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
            return null;
        // The decoder may sample less than asked, so the rest is scaled here.
        float scale = Math.min(reqWidth / bitmap.getWidth(), reqHeight / bitmap.getHeight());
        // Only shrinks; a scale of 1 or more keeps the decoded bitmap as it is, so small images
        // are never enlarged.
        if (scale < 1) {
            // Math.max(1, ...) keeps a very thin image from getting a zero side, which
            // createScaledBitmap rejects.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            // createScaledBitmap may return the same object, and that object must not be recycled.
            if (scaled != bitmap)
                bitmap.recycle();
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * The whole image file at full size, or null.
     */
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * JPEG bytes of the bitmap, for uploading.
     */
    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 gives the largest JPEG, and JPEG drops any transparency.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * Downloads and decodes an image on the calling thread, so never on the UI thread. Null on
     * any failure.
     */
    public static Bitmap loadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Writes the bitmap as PNG to filePath, creating its folder.
     */
    public static void saveBitmap(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        // A bare file name has no parent folder, so mkdirs is skipped for it.
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
