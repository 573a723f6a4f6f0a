/*
 * Loads images into ImageView or WebView targets through one shared loader. display picks smallUrl
 * when it is non-blank, and tryShowCached answers local-resource, placeholder and memory-cache
 * cases at once. Otherwise submitLoad hands a LoadRequest to a cached thread pool, where LoadTask
 * reads the file from disk or downloads it, decodes it down-sampled, stores it in MemoryCache and
 * posts a DisplayRunnable to the view's Activity UI thread. viewUrls records the latest URL bound
 * to each ImageView so isRequestStale can drop results for views rebound during a load, and
 * loadingUrls keeps one load per URL in flight. The int passed as timeout also selects the mode: 5
 * saves a file for a WebView, 3 skips the memory cache, 4 uses DiskCache and 6 shows grayscale.
 */
package cn.xiaoneng.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;

import cn.xiaoneng.util.Logger;

public class ImageLoader
{
	/**
	 * Cleared by release, after which getInstance builds a new loader with fresh caches.
	 */
	private static ImageLoader instance;

	/**
	 * 生成唯一的实例
	 */
	public static synchronized ImageLoader getInstance(Context context)
	{
		// Synchronized on the class so two threads can't both see null and build two loaders; once
		// an instance exists, later calls ignore their context.
		if (instance == null)
		{
			instance = new ImageLoader(context);
		}
		return instance;
	}

	private ImageLoader(Context context)
	{
		// Keeps the application context, which outlives any Activity passed in, so the singleton
		// holds no Activity.
		appContext = context.getApplicationContext();

		// Full screen width in pixels (dividing by 1.0f leaves it unchanged) becomes the target
		// width and height for every decode, passed on as thumbSize.
		this.screenWidth = (int) (context.getResources().getDisplayMetrics().widthPixels / 1.0f);
		// The cached pool makes threads on demand, so concurrent loads are not capped; each thread
		// runs one step above normal priority.
		this.executor = Executors.newCachedThreadPool(new NamedThreadFactory(Thread.NORM_PRIORITY + 1,
				"XiaoNeng-imload"));
		this.loadingUrls = new HashSet<String>();
	}

	/**
	 * 加载快照：smallUrl 非空时使用 smallUrl，否则使用 bigUrl。
	 */
	public void display(int timeout, String bigUrl, String smallUrl, ImageView imageView, WebView webView,
			int stubId, int type, Handler handler)
	{
		String url;
		// A null or whitespace-only smallUrl falls back to bigUrl, e.g. smallUrl " " loads bigUrl.
		// bigUrl is still passed on separately as the disk location.
		if (smallUrl == null || smallUrl.trim().length() == 0)
		{
			url = bigUrl;
		}
		else
		{
			url = smallUrl;
		}

		// One handler per loader, not per request: each call replaces it, and DisplayRunnable
		// signals whichever handler was set last.
		this.handler = handler;

		dispatchLoad(bigUrl, url, imageView, webView, stubId, screenWidth, type, timeout);
	}

	private int screenWidth;

	private void dispatchLoad(String bigUrl, String url, ImageView thumbView, WebView webView, int stubId,
			int thumbSize, int type, final int timeout)
	{
		// timeout is passed into tryShowCached's type parameter, so this same value picks the
		// shortcut branches there.
		if (tryShowCached(bigUrl, url, thumbView, stubId, timeout))
		{
			// 在内存中找到，直接返回
			return;
		}
		// When loading is off, a miss leaves the view showing whatever tryShowCached set.
		if (loadEnabled)
		{
			// 未找到，提交解码
			submitLoad(bigUrl, url, thumbView, webView, thumbSize, type, timeout);
		}
	}

	/**
	 * 尝试内存缓存快照
	 */
	private boolean tryShowCached(String bigUrl, String url, ImageView thumbView, int stubId, int type)
	{
		// Value 5 (WebView file mode) never uses the memory cache and never registers a view.
		if (type == 5)
		{
			return false;
		}
		else
		{
			// The literal "localresid" as bigUrl means show the stub resource only, with no load.
			if (bigUrl != null && bigUrl.equals("localresid"))
			{
				thumbView.setImageResource(stubId);
				return true;
			}
			else
			{
				// 只有如此才是重点，否则快速滚动将出现快照复用的情况
				viewUrls.put(thumbView, url);
				// The view was registered above, so modes 3 and 7 still count as its current
				// request and pass isRequestStale later. These modes always go to the loader even
				// when the image is cached.
				if (type == 3)
				{
					return false;
				}
				else if (type == 7)
				{
					return false;
				}
				else
				{
					// 不允许加载则直接显示背景图
					if (placeholderOnly)
					{
						thumbView.setImageResource(stubId);
						return true;
					}
					else
					{

						if (thumbView == null)
						{
							return false;
						}
						// The stub goes in first so a recycled view never keeps the previous row's
						// image while its own load runs.
						thumbView.setImageResource(stubId);
						Bitmap b = memoryCache.get(url);
						if (b != null)
						{
							// Each hit makes a new gray copy; the cached bitmap stays in color.
							if (type == 6)
							{
								b = toGrayscale(b);
							}
							thumbView.setImageBitmap(b);
							return true;
						}
						return false;
					}
				}
			}
		}
	}

	/**
	 * 处理图片成单色模式
	 */
	private Bitmap toGrayscale(Bitmap bmpOriginal)
	{
		int height = bmpOriginal.getHeight();
		int width = bmpOriginal.getWidth();

		// A new ARGB_4444 bitmap is allocated on every call, at half the memory of ARGB_8888.
		Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas c = new Canvas(bmpGrayscale);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 reduces every pixel to its luminance, so drawing through this filter gives
		// the gray image.
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(bmpOriginal, 0, 0, paint);

		return bmpGrayscale;
	}

	/**
	 * 提交加载，使用异步线程实现
	 */
	private void submitLoad(String bigUrl, String url, ImageView imageView, WebView webView, int thumbSize, int type,
			int timeout)
	{
		// 未找到，提交解码
		LoadRequest lr = new LoadRequest(bigUrl, url, imageView, webView, thumbSize, type);

		// No dedupe or staleness check happens here; LoadTask.run does both on the worker thread.
		this.executor.execute(new LoadTask(lr, timeout));
	}

	/**
	 * Worker-thread half of a load. Its timeout field is the mode selector, and value 5 takes a
	 * separate path that only fetches a file for the WebView.
	 */
	public class LoadTask implements Runnable
	{
		LoadRequest lr;
		int timeout;

		LoadTask(LoadRequest lr, int timeout)
		{
			this.lr = lr;
			this.timeout = timeout;
		}

		public void run()
		{
			if (timeout != 5)
			{
				// 此处需要进行一次过期检测
				if (isRequestStale(lr))
				{
					return;
				}
				// 防止重复解码
				if (loadingUrls.contains(lr.url))
				{
					return;
				}
				// The unlocked contains above is a fast exit. The check and the add are repeated
				// under the class lock so two tasks for the same URL can't both pass.
				synchronized (LoadTask.class)
				{
					if (loadingUrls.contains(lr.url))
					{
						return;
					}
					loadingUrls.add(lr.url);
				}

				// lr.size is used for both bounds, so decoding targets a screen-width square.
				Bitmap lastBitmap = loadBitmap(lr.bigUrl, lr.url, lr.size, lr.size, timeout);

				// Removed whether or not decoding worked, so a failed URL can be retried by the
				// next request.
				loadingUrls.remove(lr.url);

				if (lastBitmap != null)
				{
					if (timeout != 3)
					{
						// 类型3时不写入内存缓存
						memoryCache.put(lr.url, lastBitmap);
						// When a smaller URL was loaded, any cached big image for bigUrl is
						// evicted so only the smaller bitmap stays in memory.
						if (!lr.url.equals(lr.bigUrl))
						{
							// 缩略图已加载，移除大图缓存
							if (memoryCache.get(lr.bigUrl) != null)
							{
								memoryCache.remove(lr.bigUrl);
							}
						}
					}
					if (timeout == 6)
					{
						// 转换为单色模式
						lastBitmap = toGrayscale(lastBitmap);
					}
				}

				// Checked again after the slow download and decode, since the view may have been
				// rebound meanwhile. The bitmap stays cached for the next request.
				if (isRequestStale(lr))
				{
					return;
				}

				DisplayRunnable dr = new DisplayRunnable(lastBitmap, lr, null, timeout);
				// The ImageView's context must be an Activity; the result is posted to its UI
				// thread because views may only be changed there.
				Activity a = (Activity) lr.imageView.getContext();

				a.runOnUiThread(dr);
			}
			else
			{
				String bigUrl = lr.bigUrl;
				String mUrl = lr.url;
				String thumbFilePath = null;

				thumbFilePath = fetchFile(bigUrl, mUrl);

				DisplayRunnable dr = new DisplayRunnable(null, lr, thumbFilePath, timeout);

				Activity a = (Activity) lr.webView.getContext();

				a.runOnUiThread(dr);
			}
		}
	}

	Bitmap lastBitmap = null;

	private Handler handler;

	/**
	 * Runs on the UI thread and applies a finished load to its view.
	 */
	class DisplayRunnable implements Runnable
	{
		Bitmap b;
		LoadRequest lr;
		int timeout;
		String path;

		public DisplayRunnable(Bitmap b, LoadRequest lr, String path, int timeout)
		{
			this.b = b;
			this.lr = lr;
			this.path = path;
			this.timeout = timeout;
		}

		public void run()
		{
			if (timeout != 5)
			{
				if (handler != null)
				{
					// The handler is notified before the staleness check, so it hears of every
					// completed ImageView load, stale or not.
					handler.sendEmptyMessage(100);
				}
				if (isRequestStale(lr))
				{
					return;
				}

				if (b != null)
				{
					lr.imageView.setImageBitmap(b);
				}
				else
				{
					// On a failed load, lr.type is used as the drawable resource id that is shown
					// instead.
					lr.imageView.setImageResource(lr.type);
				}
			}
			else
			{

				if (lr.webView == null)
				{
					return;
				}
				else
				{
					String url = "file://" + path;
					lr.webView.loadUrl(url);
				}
			}
		}
	}

	/**
	 * 判断ImageView是否已经滚动出当前活跃区
	 */
	boolean isRequestStale(LoadRequest lr)
	{
		// Compares against the URL last put for this view in tryShowCached. A view never
		// registered, or whose weak entry is gone, counts as stale.
		String latestView = viewUrls.get(lr.imageView);
		if (latestView == null || !latestView.equals(lr.url))
		{
			return true;
		}
		return false;
	}

	/**
	 * bigUrl is treated as a local file path. If that file exists it is returned without any
	 * network call; otherwise url is downloaded into it.
	 */
	private String fetchFile(String bigUrl, String url)
	{
		try
		{
			File file = new File(bigUrl);
			if (file.exists())
			{
				return file.getAbsolutePath();
			}
			url = encodeUrl(url);
			URL ul = new URL(url);
			HttpURLConnection conn;
			// The scheme test is a substring match anywhere in the URL, not a prefix check.
			if (url.contains("https:"))
			{
				URL url2 = new URL(url);
				conn = (HttpsURLConnection) url2.openConnection();
			}
			else if (url.contains("http:"))
			{
				conn = (HttpURLConnection) ul.openConnection();
			}
			else
			{
				conn = null;
			}

			// 5 s to connect, 30 s per read, and redirects are followed.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			conn.setDoInput(true);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				InputStream inputStream = conn.getInputStream();
				FileOutputStream outStream = new FileOutputStream(file);
				byte[] buffer = new byte[1024]; // 缓冲区
				int num = 0;
				while ((num = inputStream.read(buffer)) != -1)
				{
					outStream.write(buffer, 0, num);
				}
				inputStream.close();
				outStream.close();
			}
			// The path is returned even after a non-200 response, in which case nothing was
			// written to it.
			return file.getAbsolutePath();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Disk first, then network: it decodes a usable cached file, or else downloads into that same
	 * file and decodes it. Every failure returns null.
	 */
	private Bitmap loadBitmap(String bigUrl, String mUrl, int target_w, int target_h, int timeout)
	{
		InputStream is = null;
		OutputStream outStream = null;
		File file = null;
		try
		{
			if (timeout == 4)
			{
				// Mode 4 builds a new DiskCache on each call and asks it for mUrl's file. Other
				// modes store the file at bigUrl's own directory and name.
				diskCache = new DiskCache(appContext);
				file = diskCache.get(mUrl);
			}
			else
			{
				// Splits at the last slash, e.g. /sdcard/a/b.jpg gives /sdcard/a/ and b.jpg. With
				// no slash, the directory is empty and the whole string is the name.
				String thumbPath = bigUrl.substring(0, bigUrl.lastIndexOf("/") + 1);
				String thumbName = bigUrl.substring(bigUrl.lastIndexOf("/") + 1);
				file = getCacheFile(thumbPath, thumbName);
			}
			// 磁盘上已有且小于1MB的文件直接解码
			if (file.length() > 0 && file.length() < 1048576L)
			{
				// Only files from 1 byte to just under 1 MiB (1048576) are decoded from disk.
				// Empty or larger files, and files that fail to decode, are fetched again.
				Bitmap b = decodeSampled(file, target_w, target_h);
				if (b != null)
				{
					return b;
				}
			}
			// With no usable file, a non-network URL ends here with null.
			if (!URLUtil.isNetworkUrl(mUrl))
			{
				return null;
			}
			// 编码URL中的非ASCII字符（如中文）
			mUrl = encodeUrl(mUrl);
			HttpURLConnection conn;
			if (mUrl.contains("https:"))
			{
				URL url2 = new URL(mUrl);
				conn = (HttpsURLConnection) url2.openConnection();
			}
			else if (mUrl.contains("http:"))
			{
				conn = (HttpURLConnection) new URL(mUrl).openConnection();
			}
			else
			{
				conn = null;
			}

			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			conn.setDoInput(true);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				is = conn.getInputStream();
			}
			else
			{
				Logger.d("网络响应失败");
				return null;
			}
			try
			{

				// 流转文件
				outStream = new FileOutputStream(file);
				byte[] buffer = new byte[1024]; // 缓冲区
				int num = 0;
				while ((num = is.read(buffer, 0, 1024)) != -1)
				{
					outStream.write(buffer, 0, num);
				}
				outStream.close();
				return decodeSampled(file, target_w, target_h);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
		finally
		{
			// Closes both streams whichever path returned, including an outStream already closed
			// above.
			try
			{
				if (outStream != null)
				{
					outStream.close();
				}
				if (is != null)
				{
					is.close();
				}
			}
			catch (Exception ee)
			{
				ee.printStackTrace();
			}
		}
	}

	/**
	 * 编码URL中的非ASCII字符（如中文）
	 */
	private String encodeUrl(String mUrl)
	{
		// Percent-encodes each character whose default-charset form is longer than one byte, e.g.
		// one Chinese character becomes three %XX escapes in UTF-8. ASCII, spaces included, is
		// left as it is.
		if (mUrl == null)
		{
			return mUrl;
		}
		try
		{
			for (int i = 0; i < mUrl.length(); i++)
			{
				char c = mUrl.charAt(i);
				if (new String(c + "").getBytes().length > 1)
				{
					String tem = mUrl.substring(i, i + 1);
					String code = URLEncoder.encode(tem, "UTF-8");
					// replace swaps every occurrence at once, and the escapes it inserts are
					// ASCII, so later iterations pass over them.
					mUrl = mUrl.replace(tem, code);
				}
			}
			return mUrl;
		}
		catch (Exception ew)
		{
			ew.printStackTrace();
		}
		return mUrl;
	}

	/**
	 * 创建目录并返回磁盘上的快照文件
	 */
	private File getCacheFile(String path, String fileName)
	{
		File tempf = null;
		try
		{
			tempf = new File(path);
			// 判断目录文件夹是否存在，不存在重新创建目录
			if (!tempf.exists())
			{
				tempf.mkdirs();
			}
			// path is concatenated directly, so it must end with a separator. The returned file
			// may not exist yet.
			tempf = new File(path + fileName);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return tempf;
	}

	/**
	 * Decodes in two passes: a bounds-only pass reads the size, then a real decode uses the sample
	 * factor computed for rw by rh.
	 */
	private static Bitmap decodeSampled(File path, int rw, int rh)
	{
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;

			// 拿到宽高值（但不加载bitmap到内存当中）
			BitmapFactory.decodeStream(new FileInputStream(path), null, options);

			// 计算inSampleSize
			BitmapFactory.Options optionsDecode = new BitmapFactory.Options();
			// SampleSizer derives the factor from the measured bounds and the requested size.
			optionsDecode.inSampleSize = SampleSizer.calculateInSampleSize(options, rw, rh);
			// 返回实际bitmap信息
			// 打开文件管理的inputStream
			InputStream is = new FileInputStream(path);
			Bitmap bb = null;
			try
			{
				optionsDecode.inPreferredConfig = Bitmap.Config.RGB_565;
				optionsDecode.inPurgeable = true;
				optionsDecode.inInputShareable = true;

				optionsDecode.inJustDecodeBounds = false;
				bb = BitmapFactory.decodeStream(is, null, optionsDecode);
			}
			catch (OutOfMemoryError mem)
			{
				// 内存不足时加大采样率重试
				optionsDecode.inSampleSize = optionsDecode.inSampleSize * 4;
				// Multiplying by 4 cuts the pixel count about sixteenfold, e.g. a factor of 2
				// becomes 8.
				bb = BitmapFactory.decodeStream(is, null, optionsDecode);
			}
			finally
			{
				is.close();
			}
			if (bb == null)
			{
				return null;
			}
			return bb;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * When false, cache misses are never handed to the thread pool.
	 */
	private boolean loadEnabled = true;

	/**
	 * When true, every view reaching the cache branch gets only its stub image.
	 */
	private boolean placeholderOnly = false;

	private Context appContext;

	/**
	 * 定义一个快照加载请求
	 */
	private class LoadRequest
	{
		public String bigUrl;
		public String url;
		public ImageView imageView;
		public WebView webView;
		private int size;
		public int type;

		public LoadRequest(String bigUrl, String url, ImageView imageView, WebView webView, int size, int type)
		{
			this.bigUrl = bigUrl;
			this.url = url;
			this.imageView = imageView;
			this.webView = webView;
			this.size = size;
			this.type = type;
		}
	}

	private DiskCache diskCache;

	MemoryCache memoryCache = new MemoryCache();

	Executor executor;

	/**
	 * Weak keys let discarded ImageViews be collected. The map is synchronized because the UI
	 * thread writes it and worker threads read it.
	 */
	private Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	/**
	 * Holds URLs being loaded right now, so concurrent requests for one URL start only one load.
	 */
	private HashSet<String> loadingUrls;

	/**
	 * 释放单例实例
	 */
	public static void release()
	{
		// Only drops the reference; tasks already queued keep running against the old instance.
		if (instance == null)
			return;
		instance = null;
	}

	private static class NamedThreadFactory implements ThreadFactory
	{
		/**
		 * Shared by all factories so each pool gets its own number in thread names, e.g.
		 * XiaoNeng-imload1-thread-1.
		 */
		private static final AtomicInteger poolCount = new AtomicInteger(1);

		private final int priority;
		private final ThreadGroup group;
		private final AtomicInteger threadCount = new AtomicInteger(1);
		private final String namePrefix;

		NamedThreadFactory(int priority, String poolName)
		{
			this.priority = priority;
			SecurityManager sm = System.getSecurityManager();
			// Threads join the security manager's group when one is installed, or else the
			// creating thread's group.
			this.group = (sm != null) ? sm.getThreadGroup() : Thread.currentThread().getThreadGroup();
			this.namePrefix = poolName + poolCount.getAndIncrement() + "-thread-";
		}

		public Thread newThread(Runnable r)
		{
			Thread t = new Thread(this.group, r, this.namePrefix + threadCount.getAndIncrement(), 0L);
			// Forced to non-daemon at the configured priority, whatever the creating thread had.
			if (t.isDaemon())
				t.setDaemon(false);
			if (t.getPriority() != this.priority)
				t.setPriority(this.priority);
			return t;
		}
	}
}
