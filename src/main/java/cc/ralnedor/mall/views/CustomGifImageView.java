/*
 * Shows an image in a GIF-capable view, preferring a local copy whose path is built from a
 * directory, a file name and the URL's extension. A file already on disk is shown at once: as a
 * GifDrawable when the extension is "gif", and through ImageLoader otherwise. A missing GIF is
 * downloaded by DownloadTask. Its completion callback posts the file to messageHandler, which
 * builds the drawable on the handler's thread. A missing non-GIF image is handed straight to
 * ImageLoader by URL.
 */
package cc.ralnedor.mall.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import cc.ralnedor.mall.network.DownloadTask;
import cc.ralnedor.mall.utils.FileUtils;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.TextUtil;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 自定义GIF图片显示视图
 * 
 * 功能：
 * 1. 加载网络GIF动图
 * 2. 缓存GIF到本地
 */
public class CustomGifImageView extends GifImageView {
	private Context context;
	
	/** GIF下载成功后用于更新UI */
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 carries a file, which the download callback stores under the key
			// "file". A file that does not exist is ignored, and the view keeps its current image.
			if (msg.what == 1) {
				Bundle data = msg.getData();
				File file = (File) data.getSerializable("file");
				if (file.exists()) {
					try {
						GifDrawable gifDrawable = null;
						gifDrawable = new GifDrawable(file);
						setImageDrawable(gifDrawable);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	public CustomGifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	public CustomGifImageView(Context context) {
		super(context);
		this.context=context;
	}

	public CustomGifImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}

	public CustomGifImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context=context;
	}

	/**
	 * 加载图片（支持GIF和普通图片）
	 * 
	 * @param imagePath 网络图片路径
	 * @param directoryPath 本地保存目录
	 * @param fileName 文件名
	 * @param defaultResId 默认显示的本地图片资源（为0则不显示）
	 */
	public void loadImage(String imagePath, String directoryPath,
			String fileName, int defaultResId) {

		if (TextUtil.isNotBlank(imagePath)) {
			// The path is plain concatenation, so directoryPath needs its trailing separator; for
			// example "/cache/" + "a" + "." + "gif" gives /cache/a.gif.
			File file = new File(directoryPath + fileName + "." + FileUtils.getFileExtension(imagePath));
			if (file.exists()) {
				if (FileUtils.getFileExtension(imagePath).equals("gif")) {
					try {
						GifDrawable gifDrawable = null;
						gifDrawable = new GifDrawable(file);
						setImageDrawable(gifDrawable);
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else {
					ImageLoader.displayImage(file, this);
				}
			} else {

				if (FileUtils.getFileExtension(imagePath).equals("gif")) {
					DownloadTask downloadTask = new DownloadTask(context,
							directoryPath+fileName + "."
									+ FileUtils.getFileExtension(imagePath),
							new DownloadTask.ProgressListener() {
								@Override
								public void onComplete(int favorType) {
									// Only a favorType of 0 posts the file; any other value leaves
									// the view as it is.
									if(favorType==0){
										// 下载完成后切回主线程显示GIF
										Message msg = new Message();
										msg.what = 1;
										Bundle data = new Bundle();
										data.putSerializable("file", file);
										msg.setData(data);
										messageHandler.sendMessage(msg);
									}
								}
								@Override
								public void onProgress(int progress) {

								}
							});
					downloadTask.execute(imagePath);
				} else {
					ImageLoader.displayImage(imagePath, this);
				}
			}
		} else if (defaultResId > 0) {
			// With a blank path, the fallback resource is set only when defaultResId is positive,
			// so 0 leaves the view unchanged.
			setImageResource(defaultResId);
		}
	}
}
