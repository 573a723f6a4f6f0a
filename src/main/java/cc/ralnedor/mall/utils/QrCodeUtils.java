/*
 * Draws a QR code as a Bitmap with zxing. QRCodeWriter produces a module matrix at the requested
 * size, which is copied pixel by pixel into an int array and then into an ARGB_8888 bitmap.
 */
package cc.ralnedor.mall.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 二维码图片(zxing)
 */
public class QrCodeUtils {

    /**
     * A black-on-white QR code of text, width x height pixels; null when text can't be encoded.
     */
    public static Bitmap createQrBitmap(String text, int width, int height) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
            // One int per pixel in row-major order, at index y*width+x; a 300x300 code needs
            // 90,000 entries.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // matrix.get takes the column first, then the row.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
