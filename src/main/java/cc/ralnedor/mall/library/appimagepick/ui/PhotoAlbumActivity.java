/*
 * Lists the albums to pick images from: a first "latest" entry, then one entry per folder that
 * MediaStore knows holds images, newest first. Picking an entry returns the caller's paths and
 * maxCount along with the choice. Cancel or back also finishes the open PhotoWallActivity through
 * its static instance.
 */
package cc.ralnedor.mall.library.appimagepick.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.library.appimagepick.adapter.AlbumAdapter;
import cc.ralnedor.mall.library.appimagepick.model.AlbumItem;
import cc.ralnedor.mall.library.appimagepick.screen.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Lists a "latest images" entry followed by one entry per folder holding images. Finishes with
 * result 201 for the first entry, or 200 plus "folderPath" for the others (see VideoAlbumActivity).
 */
public class PhotoAlbumActivity extends Activity {

	private int maxCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_album);

		// Carried through only so they can be handed back in the result.
		final ArrayList<String> paths = getIntent().getStringArrayListExtra("paths");
		maxCount = getIntent().getIntExtra("maxCount", 0);
		if (!MediaFileUtils.isSdCardAvailable()) {
			// Returns after setContentView, so the screen stays up with no album list.
			MediaFileUtils.showToast(this, "SD卡不可用。");
			return;
		}

		Button cancelBtn = (Button) findViewById(R.id.btn_cancel);
		cancelBtn.setVisibility(View.VISIBLE);
		ListView listView = (ListView) findViewById(R.id.select_img_listView);

		final ArrayList<AlbumItem> albums = new ArrayList<AlbumItem>();
		// The first entry uses the latest-images title as its folder path and count -1, so
		// AlbumAdapter shows the title and no count. Its cover comes from the intent.
		albums.add(new AlbumItem(getString(R.string.latest_image), -1, getIntent().getStringExtra("latest_first_img")));
		albums.addAll(queryImageAlbums());

		listView.setAdapter(new AlbumAdapter(this, albums, 0));
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The result intent carries REORDER_TO_FRONT alongside the returned extras.
				data.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				if (paths != null)
					data.putStringArrayListExtra("paths", paths);
				data.putExtra("maxCount", maxCount);
				// Position 0 is always the latest entry, and its result has no folderPath.
				if (position == 0) {
					setResult(201, data);
				} else {
					data.putExtra("folderPath", albums.get(position).getFolderPath());
					setResult(200, data);
				}
				finish();
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closeAll();
			}
		});
	}

	/** Cancel leaves the picker grid as well. */
	private void closeAll() {
		if (PhotoWallActivity.instance != null)
			PhotoWallActivity.instance.finish();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeAll();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** One entry per folder of the images MediaStore knows, newest first, with its image count and newest image as cover. */
	private ArrayList<AlbumItem> queryImageAlbums() {
		ArrayList<AlbumItem> list = new ArrayList<AlbumItem>();
		// Sorted by DATE_MODIFIED ascending, so walking from the last row backward yields the
		// newest images first.
		Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
				new String[]{Media.DATA},
				Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=?",
				new String[]{"image/jpg", "image/jpeg", "image/png"}, Media.DATE_MODIFIED);
		if (cursor == null)
			return list;
		HashSet<String> folderPaths = new HashSet<String>();
		if (cursor.moveToLast()) {
			do {
				File image = new File(cursor.getString(0));
				File folder = image.getParentFile();
				// HashSet.add returns false for a folder already seen, so only the first, newest
				// image of a folder reaches the count and becomes its cover.
				if (folder == null || !folderPaths.add(folder.getAbsolutePath()))
					continue;
				int count = 0;
				// The count comes from the folder's directory listing by extension, not from
				// MediaStore, and list() gives null for an unreadable folder, which counts as 0.
				String[] names = folder.list();
				for (int i = 0; names != null && i < names.length; i++) {
					if (MediaFileUtils.isImageFile(names[i]))
						count++;
				}
				// A folder whose listing holds no image file by name is left out.
				if (count > 0)
					list.add(new AlbumItem(folder.getAbsolutePath(), count, image.getAbsolutePath()));
			} while (cursor.moveToPrevious());
		}
		cursor.close();
		return list;
	}
}
