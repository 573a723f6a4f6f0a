/*
 * Shows images in ImageViews from URLs or local files. For a URL, the view is first tagged with
 * that URL. A cache hit in AppSettings is shown at once; otherwise the view joins a per-URL
 * waiting list, and an IMAGE NetRequest is queued on TaskManager with a main-thread Handler. When
 * that Handler hears success or failure, deliver takes the whole list off the map. It then sets
 * the cached bitmap on each view that still exists and whose tag still equals the URL. The waiting
 * map and the tags are only touched on the main thread, so all display calls must come from there.
 */
package cc.ralnedor.mall.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.network.TaskManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片加载: a network image comes from AppSettings' bitmap cache, or else is fetched as an IMAGE
 * request through TaskManager, which caches it there. Each view is tagged with the source it
 * last asked for, so a recycled row never gets an image that arrives for its old source.
 */
public class ImageLoader {

    /** Views waiting for each url; only touched on the main thread. */
    private static final Map<String, List<WeakReference<ImageView>>> waiting = new HashMap<String, List<WeakReference<ImageView>>>();

    /**
     * With no default the view keeps what it shows until the image arrives.
     */
    public static void displayImage(String url, ImageView imageView) {
        // The cast picks the Drawable overload over the int one.
        displayImage(url, imageView, (Drawable) null);
    }

    /**
     * defaultResId (a drawable or color, 0 for none) shows until the image arrives, and stays
     * when it can't be loaded.
     */
    public static void displayImage(String url, ImageView imageView, int defaultResId) {
        if (!showCached(url, imageView)) {
            // A value of 0 skips the placeholder, just as null does in the Drawable overload.
            if (defaultResId != 0)
                imageView.setImageResource(defaultResId);
            request(url, imageView);
        }
    }

    public static void displayImage(String url, ImageView imageView, Drawable defaultDrawable) {
        if (!showCached(url, imageView)) {
            if (defaultDrawable != null)
                imageView.setImageDrawable(defaultDrawable);
            request(url, imageView);
        }
    }

    /**
     * A local image file, decoded at most screen-sized.
     */
    public static void displayImage(File file, ImageView imageView) {
        // Tagging with the path also cancels any network image still on its way to this view,
        // because deliver compares the view's tag with its URL.
        imageView.setTag(R.id.image_loader_url, file.getPath());
        DisplayMetrics metrics = imageView.getResources().getDisplayMetrics();
        // Decodes synchronously on the calling thread.
        Bitmap bitmap = BitmapUtils.decodeScaledBitmap(metrics.widthPixels, metrics.heightPixels, file.getPath());
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
    }

    private static boolean showCached(String url, ImageView imageView) {
        // The tag is set before the blank check, so even a blank URL cancels a pending delivery to
        // this view.
        imageView.setTag(R.id.image_loader_url, url);
        if (TextUtil.isBlank(url))
            return false;
        Bitmap bitmap = AppSettings.getInstance().getCachedBitmap(url);
        if (bitmap == null)
            return false;
        imageView.setImageBitmap(bitmap);
        return true;
    }

    /**
     * TaskManager drops a second request for a url already on its way, so every view waiting for
     * that url is served by whichever request answers.
     */
    private static void request(final String url, ImageView imageView) {
        if (TextUtil.isBlank(url))
            return;
        // A view asking for a URL already in flight joins that URL's list; the first view for a
        // URL gets a new list.
        List<WeakReference<ImageView>> views = waiting.get(url);
        if (views == null) {
            views = new ArrayList<WeakReference<ImageView>>();
            waiting.put(url, views);
        }
        // The weak reference lets a destroyed screen's views be collected while the request is
        // still waiting.
        views.add(new WeakReference<ImageView>(imageView));

        // The Handler is bound to the main looper, so deliver runs on the main thread whatever
        // thread TaskManager answers on.
        NetRequest request = new NetRequest(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 1001: the bitmap is cached; 1002: the load failed and the defaults stay.
                if (msg.what == 1001 || msg.what == 1002)
                    deliver(url);
            }
        });
        request.type = MainConstants.NET_TASK_TYPE.IMAGE;
        request.url = url;
        TaskManager.getInstance().enqueue(request);
    }

    private static void deliver(String url) {
        // The list is removed before anything else, so a later request for the same URL starts a
        // fresh list; on failure the views are dropped and keep their defaults.
        List<WeakReference<ImageView>> views = waiting.remove(url);
        Bitmap bitmap = AppSettings.getInstance().getCachedBitmap(url);
        if (views == null || bitmap == null)
            return;
        for (WeakReference<ImageView> ref : views) {
            ImageView view = ref.get();
            // A view reused for another source has a different tag and is skipped.
            if (view != null && url.equals(view.getTag(R.id.image_loader_url)))
                view.setImageBitmap(bitmap);
        }
    }
}
