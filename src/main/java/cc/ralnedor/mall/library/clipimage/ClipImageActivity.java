/*
 * Lets the user confirm a square crop of an image file. onCreate decodes the file named by the
 * "path" extra and shows it. The OK button cuts the centred square out of that decoded bitmap,
 * shrinks it to at most CLIP_SIZE, writes it as a PNG in the cache directory and returns its path
 * under "crop_image" with RESULT_OK. Cancel, or a failed decode, finishes with no result data.
 */
package cc.ralnedor.mall.library.clipimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.utils.BitmapUtils;

import java.io.File;

/**
 * 头像裁剪: 显示 extra "path" 的图片, 确定后裁出中间的正方形存为文件, 结果 "crop_image" 为其路径
 */
public class ClipImageActivity extends Activity implements View.OnClickListener {
	/** 裁剪结果的最大边长 */
	private static final int CLIP_SIZE = 700;
	/**
	 * Decoded once in onCreate and read again in onClick. onClick relies on it being non-null,
	 * which holds because a failed decode finishes the activity before any button listener is set.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.clip_image);

		String path = getIntent().getStringExtra("path");
		// Decoding at twice CLIP_SIZE per side keeps enough pixels for the largest result while
		// bounding memory. A missing extra skips decoding and takes the same failure path.
		bitmap = path == null ? null : BitmapUtils.decodeScaledBitmap(CLIP_SIZE * 2, CLIP_SIZE * 2, path);
		if (bitmap == null) {
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		((ImageView) findViewById(R.id.clip_image)).setImageBitmap(bitmap);
		findViewById(R.id.clip_cancel).setOnClickListener(this);
		findViewById(R.id.clip_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.clip_cancel:
				finish();
				break;
			case R.id.clip_ok:
				// Worked example: a decoded 1400x1000 bitmap gives size 1000 and a crop starting
				// at x 200, y 0, which is then scaled down to 700x700. A 600x500 bitmap gives a
				// 500 square that is kept as is.
				int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
				Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
				if (size > CLIP_SIZE) {
					square = Bitmap.createScaledBitmap(square, CLIP_SIZE, CLIP_SIZE, true);
				}
				// The millisecond timestamp gives each crop its own file name.
				String cropPath = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png").getPath();
				BitmapUtils.saveBitmap(square, cropPath);
				Intent data = new Intent();
				data.putExtra("crop_image", cropPath);
				setResult(RESULT_OK, data);
				finish();
				break;
		}
	}
}
