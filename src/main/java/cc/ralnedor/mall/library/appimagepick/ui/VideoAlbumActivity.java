/*
 * Lists the device's video folders, newest first, below a fixed recent-videos row, and reports the
 * choice back to PhotoWallActivity. onCreate builds the rows from queryVideoAlbums, which calls
 * countVideos and findCoverImage for each folder. A tap returns result 201 for the first row, or
 * 200 with that row's folder path, and echoes back the paths and maxCount it was started with.
 * Cancel and the back key close this screen and the photo wall together.
 */
package cc.ralnedor.mall.library.appimagepick.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Video;
import android.provider.MediaStore.Video.Media;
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

public class VideoAlbumActivity extends Activity {

	private int maxCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.photo_album);
        
        
        final ArrayList<String> paths = (ArrayList<String>) getIntent().getStringArrayListExtra("paths");
        maxCount = getIntent().getIntExtra("maxCount", 0);
        
        // Without an SD card onCreate stops after the toast, leaving the list with no adapter or
        // listeners; the back key still closes both screens.
        if (!MediaFileUtils.isSdCardAvailable()) {
			MediaFileUtils.showToast(this, "SD卡不可用。");
			return;
		}
		final Intent startIntent = getIntent();
		
		Button cancelBtn = (Button) findViewById(R.id.btn_cancel);
		cancelBtn.setVisibility(View.VISIBLE);
		ListView listView = (ListView) this.findViewById(R.id.select_img_listView);

		final ArrayList<AlbumItem> albums = new ArrayList<AlbumItem>();
		// The first row is the recent-videos entry, with count -1 and the cover passed in as
		// latest_first_img; a tap on it is reported as 201.
		albums.add(new AlbumItem("最近视频", -1, startIntent.getStringExtra("latest_first_img")));

		ArrayList<AlbumItem> localAlbums = queryVideoAlbums();
		// queryVideoAlbums returns null when the query returns no cursor or finds no rows.
		if(localAlbums!=null && localAlbums.size()>0)
			albums.addAll(localAlbums);
		
		listView.setAdapter(new AlbumAdapter(this, albums, 1));
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent data = new Intent();
				data.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				if(paths!=null)
					data.putStringArrayListExtra("paths", paths);
				data.putExtra("maxCount", maxCount);
				if (position == 0) {
					setResult(201, data);
				} else{
					data.putExtra("folderPath", albums.get(position).getFolderPath());
					setResult(200, data);
				}
				finish();
			}
		});
		
		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				closeAll();
			}
		});
	}
	
	/**
	 * Finishes the photo wall through its static instance, when one exists, and then this screen.
	 */
	private void closeAll(){
		if(PhotoWallActivity.instance!=null)
			PhotoWallActivity.instance.finish();
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			closeAll();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Counts entries that have a video name and a non-zero length; a null or unlistable folder
	 * counts as 0.
	 */
	private int countVideos(File folder) {
		if (folder == null)
			return 0;
		File[] files = folder.listFiles();
		if(files==null)
			return 0;
		
		int videoCount = 0; 
		for (File file : files) {
			String fileName = file.getName();
			if (!MediaFileUtils.isVideoFile(fileName))
				continue;
			if (file.length() > 0)
				videoCount++;
		}
		return videoCount;
	}

	/**
	 * Scans the folder's entries from last to first and returns the absolute path of the first one
	 * with an image name, or null when none has one.
	 */
	private String findCoverImage(File folder) {
		File[] files = folder.listFiles();
		if(files==null || files.length<=0)
			return null;
		
		for (int i = files.length - 1; i >= 0; i--) {
			File file = files[i];
			String fileName = file.getName();
			if (MediaFileUtils.isImageFile(fileName))
				return file.getAbsolutePath();
		}

		return null;
	}

	/**
	 * Builds one AlbumItem per folder that holds an mp4, flv or quicktime entry in the MediaStore,
	 * with the folder's current video count and cover image.
	 */
	private ArrayList<AlbumItem> queryVideoAlbums() {
		Uri videoUri = Video.Media.EXTERNAL_CONTENT_URI;
		ArrayList<AlbumItem> list=null;
		ContentResolver cr =this.getContentResolver();
		
		Cursor cursor = cr.query(videoUri,
				new String[]{  MediaStore.Video.Media.DATA },
				Media.MIME_TYPE+"=? or "+Media.MIME_TYPE+"=? or " +Media.MIME_TYPE+"=?",
				new String[]{"video/mp4", "video/x-flv", "video/quicktime"}, Media.DATE_MODIFIED);

		if (cursor!=null) {
			// Reading the DATE_MODIFIED-sorted rows backwards puts the folder of the newest video
			// first. The set stops later rows from the same folder from adding it again, and
			// folders whose countVideos result is 0 are dropped.
			if(cursor.moveToLast()){
				HashSet<String> folderNames = new HashSet<String>();
				list=new ArrayList<AlbumItem>();
				do {
					String videoPath = cursor.getString(0);
					File folder = new File(videoPath).getParentFile();
					String folderPath = folder.getAbsolutePath();
					int videoCount = countVideos(folder);
					if (folderPath != null && !folderNames.contains(folderPath) && videoCount>0) {
						list.add(new AlbumItem(folderPath, videoCount, findCoverImage(folder)));
						folderNames.add(folderPath);
					}
				} while (cursor.moveToPrevious());
				
			}
			cursor.close();
		}
		return list;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Uses the same slide transition that the photo wall uses when it opens this screen.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}
}
