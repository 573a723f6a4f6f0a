/*
 * Checks file names against fixed image and video extensions, tells whether external storage is
 * mounted, and shows a short toast for the picker screens.
 */
package cc.ralnedor.mall.library.appimagepick.screen;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.util.Locale;

/**
 * 相册选择用到的文件判断: 图片/视频文件名, SD卡是否可用
 */
public class MediaFileUtils {

	public static boolean isImageFile(String fileName) {
		// Lower-casing with Locale.US makes ".JPG" match too, whatever the device's default
		// locale.
		String name = fileName.toLowerCase(Locale.US);
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
	}

	public static boolean isVideoFile(String fileName) {
		String name = fileName.toLowerCase(Locale.US);
		return name.endsWith(".mp4") || name.endsWith(".flv") || name.endsWith(".mov") || name.endsWith(".3gp");
	}

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
