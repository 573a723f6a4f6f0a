/*
 * Shows images full screen in a ViewPager whose pages are ClipZoomImageView instances. An inline
 * PagerAdapter creates each page on demand and removes it when the pager destroys it. Every
 * image's click listener, like the back button's, is this activity, and its onClick finishes it.
 * Page changes update the "n/total" counter.
 */
package cc.ralnedor.mall.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.library.clipimage.ClipZoomImageView;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.utils.BitmapUtils;
import cc.ralnedor.mall.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 全屏看图: extras photoStrings (路径或网址), position (先显示的一张), photoType (0 本地文件, 1 网络图片).
 * 左右滑动翻页, 每张可缩放, 点图片或返回键关闭.
 */
public class PictureSeeActivity extends BaseActivity {

	private ArrayList<String> photos;
	private int photoType;
	private TextView indexText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_gallery);
		photos = getIntent().getStringArrayListExtra("photoStrings");
		// A missing extra gives an empty pager, and the counter then reads 1/0.
		if (photos == null) {
			photos = new ArrayList<String>();
		}
		photoType = getIntent().getIntExtra("photoType", 0);
		int position = getIntent().getIntExtra("position", 0);

		findViewById(R.id.btn_back).setOnClickListener(this);
		indexText = (TextView) findViewById(R.id.text_image_size);
		ViewPager pager = (ViewPager) findViewById(R.id.dialog_gallery_viewPager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ClipZoomImageView image = new ClipZoomImageView(PictureSeeActivity.this);
				if (photoType == 0) {
					// Local files are decoded through BitmapUtils.decodeScaledBitmap with 1000 by
					// 1000 as its arguments; network images go through ImageLoader.
					image.setImageBitmap(BitmapUtils.decodeScaledBitmap(1000f, 1000f, photos.get(position)));
				} else {
					ImageLoader.displayImage(photos.get(position), image);
				}
				image.setOnClickListener(PictureSeeActivity.this);
				container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		pager.setCurrentItem(position);
		// The counter is set directly because the listener may not fire for the starting page;
		// getCurrentItem shows the page the pager actually chose.
		showIndex(pager.getCurrentItem());
	}

	private void showIndex(int position) {
		// Shows a 1-based index over the total, e.g. position 2 of 5 gives 3/5.
		indexText.setText(String.format("%s/%s", position + 1, photos.size()));
	}

	@Override
	protected void onTaskResult(NetRequest task) {
	}

	@Override
	public void onClick(View v) {
		// Every click registered here, whether on the back button or any image, closes the viewer.
		finish();
	}
}
