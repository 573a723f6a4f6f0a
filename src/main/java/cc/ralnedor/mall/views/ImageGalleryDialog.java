/*
 * Shows images full screen in a swipeable pager inside a dialog, optionally with a download
 * button. onCreate builds one ClipZoomImageView per URL and stores the URL in the view's tag. The
 * pager adapter then loads each image lazily the first time its page is instantiated. In mode 0 it
 * decodes a local file scaled by BitmapUtils; in mode 1 it fetches through ImageLoader and offers
 * saving the current image to DCIM/Camera through a DownloadTask. Tapping the background or an
 * image closes the dialog.
 */
package cc.ralnedor.mall.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.library.clipimage.ClipZoomImageView;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.network.DownloadTask;
import cc.ralnedor.mall.utils.BitmapUtils;
import cc.ralnedor.mall.utils.FileUtils;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.NetRequestSender;
import cc.ralnedor.mall.utils.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGalleryDialog extends Dialog
{
	private Context context;

	private RelativeLayout rootLayout;

	private MutipleTouchViewPager galleryPager;

	private TextView sizeText;

	private ImageButton backButton;

	private List<View> pageViews;

	private List<String> imageUrls;

	private GalleryListener listener;

	private int currentIndex = 0;
	private int downloadMode = 0;// 0:本地图片模式,1:网路图片模式,默认是本地模式
	private Map<String, View> viewCache = new HashMap<String, View>();

	PagerAdapter pagerAdapter = new PagerAdapter()
	{
		@SuppressWarnings("deprecation")
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@SuppressWarnings("deprecation")
		public Object instantiateItem(View container, int position)
		{
			// Every page is a ClipZoomImageView made in onCreate; its tag holds the image URL
			// until the first load.
			ClipZoomImageView grid = (ClipZoomImageView) pageViews.get(position);
			String imageUrl = (String) grid.getTag();
			if (TextUtil.isNotBlank(imageUrl))
			{
				if (downloadMode == 0)
				{
					Bitmap bitmap = BitmapUtils.decodeScaledBitmap(500f, 500f, imageUrl);
					grid.setImageBitmap(bitmap);
				}
				else
				{
					ImageLoader.displayImage(imageUrl, grid);
				}
				// Clearing the tag means a page that is destroyed and later re-instantiated keeps
				// its image instead of being decoded or fetched again.
				grid.setTag("");
			}
			((ViewPager) container).addView(grid);
			// The page view itself is returned, which isViewFromObject matches by identity.
			return pageViews.get(position);
		}

		public boolean isViewFromObject(View v, Object obj)
		{
			return v == obj;
		}

		public int getCount()
		{
			return pageViews.size();
		}

	};
	private TextView downloadButton;

	public ImageGalleryDialog(Context context, int theme, String imageUrl, int downloadMode)
	{
		super(context, theme);
		// The context must be an Activity, since it is cast here and again in onCreate for
		// ImagePicker.init.
		this.setOwnerActivity((Activity) context);
		this.context = context;
		// This constructor accepts a single URL, so the gallery it creates has one page, starting
		// at index 0.
		List<String> list = new ArrayList<String>();
		list.add(imageUrl);
		this.imageUrls = list;
		this.currentIndex = 0;
		this.downloadMode = downloadMode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImagePicker.init((Activity) context);
		setContentView(R.layout.dialog_gallery);
		getWindow().setWindowAnimations(R.style.dialogWindowAnimRight);

		rootLayout = (RelativeLayout) findViewById(R.id.dialog_gallery_relative);
		galleryPager = (MutipleTouchViewPager) findViewById(R.id.dialog_gallery_viewPager);
		sizeText = (TextView) findViewById(R.id.text_image_size);
		backButton = (ImageButton) findViewById(R.id.btn_back);

		backButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				dismiss();
				if (listener != null)
				{
					listener.onDismissed(1);
				}
			}
		});

		// Any touch on the root layout dismisses the dialog; returning false leaves the event
		// unconsumed.
		rootLayout.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				dismiss();
				return false;
			}
		});

		pageViews = new ArrayList<View>();
		for (String imageUrl : imageUrls)
		{
			ClipZoomImageView item = new ClipZoomImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			item.setLayoutParams(lp);
			// The URL is carried on the view tag so the pager adapter can load it lazily.
			item.setTag(imageUrl);
			item.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					dismiss();
				}
			});
			pageViews.add(item);
		}
		galleryPager.setAdapter(pagerAdapter);
		galleryPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int position)
			{
				// The counter is 1-based, so position 0 of 3 pages shows "1/3".
				sizeText.setText(String.format("%s/%s", position + 1, pageViews.size()));
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{

			}
		});
		galleryPager.setCurrentItem(currentIndex);
		// A single image needs no counter, so the label is hidden; otherwise it starts at
		// currentIndex + 1.
		if (imageUrls.size() == 1)
		{
			sizeText.setVisibility(View.GONE);
		}
		else
		{
			sizeText.setText(String.format("%s/%s", currentIndex + 1, pageViews.size()));
		}

		downloadButton = (TextView) findViewById(R.id.show_img_download);
		// The download button is shown only in network mode.
		if (downloadMode == 1)
		{
			downloadButton.setVisibility(View.VISIBLE);
			// 图片下载
			downloadButton.setOnClickListener(new View.OnClickListener()
			{
				@SuppressWarnings({ "deprecation", "static-access" })
				@Override
				public void onClick(View arg0)
				{
					String path = "";
					if (NetRequestSender.hasSdCard())
					{
						// With external storage the file goes to public DCIM/Camera. Without it,
						// it goes under the app's root dir plus DCIM/Camera/.
						path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()
								+ "/Camera/";
					}
					else
					{
						path = MainConstants.rootDir + "DCIM/Camera/";
					}
					if (path == null)
					{
						Toast.makeText(context, "下载图片失败，SD卡不存在", 0).show();
						return;
					}
					String downloadUrl = imageUrls.get(galleryPager.getCurrentItem());// 获取当前所在的图片URL
					Toast.makeText(context, "开始下载图片……", 0).show();
					String fileExn = FileUtils.getFileExtension(downloadUrl);
					if ("".equals(fileExn))
					{
						fileExn = "";
					}
					else
					{
						// A non-empty extension gets a leading dot; an empty one leaves the file
						// name without an extension.
						fileExn = "." + fileExn;
					}
					// android默认文件存放地址path定义，文件名拼接
					path = path + "wyx_" + System.currentTimeMillis() + fileExn;
					// The file name is wyx_ plus the current time in milliseconds plus the
					// extension, so saving the same image twice gives distinct files. The task
					// receives the target path and runs with the URL as its argument.
					DownloadTask imageDownTask = new DownloadTask(context, path, null);
					imageDownTask.execute(downloadUrl);
				}
			});
			// 图片下载end
		}
		else
		{
			downloadButton.setVisibility(View.GONE);
		}
	}

	public interface GalleryListener
	{
		void onDismissed(int index);
	}
}
