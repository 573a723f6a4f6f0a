/*
 * Builds a mini video thumbnail for a file path, caches it through AppSettings, then tells the
 * handler with message 1001 carrying the path.
 */
package cc.ralnedor.mall.compat.resource.adapter;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;

import cc.ralnedor.mall.utils.AppSettings;

public class ThumbnailTask implements Runnable {
	private Handler handler;
	private String path;

	public ThumbnailTask(String path, Handler handler) {
		this.path = path;
		this.handler = handler;
	}

	@Override
	public void run() {
		if (path != null && handler != null) {
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
			// A failed decode sends nothing, so the handler never hears about it.
			if (bitmap != null) {
				AppSettings.getInstance().cacheBitmap(bitmap, path);
				handler.sendMessage(handler.obtainMessage(1001, path));
			}
		}
	}

}
