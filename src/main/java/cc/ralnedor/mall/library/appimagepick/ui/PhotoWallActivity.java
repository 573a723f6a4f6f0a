/*
 * Shows a grid of recent images, or of the images or videos in one folder, and returns the user's
 * picks to the caller. onCreate reads the preselection, the video flag (code 101) and maxCount
 * from the start intent, then builds the adapter over one shared path list. loadFolder refills
 * that list whenever an album choice comes back through onActivityResult or onNewIntent. The back
 * button and back key open the photo or video album screen for a result instead of leaving. Only
 * the confirm button sets RESULT_OK with the "paths" extra, and needReload decides whether a
 * repeated album choice actually reloads.
 */
package cc.ralnedor.mall.library.appimagepick.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.library.appimagepick.adapter.PhotoGridAdapter;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.library.appimagepick.screen.MediaFileUtils;
import cc.ralnedor.mall.utils.FileUtils;
import cc.ralnedor.mall.utils.media.VideoMetadataUtils;

import java.io.File;
import java.util.ArrayList;

public class PhotoWallActivity extends Activity {
	private GridView photoGrid = null;
	private ArrayList<String> imagePaths = null;
	
	private TextView titleText,selectInfoText;
	/**
	 * Static handle to the last created instance, which VideoAlbumActivity uses to finish this
	 * screen together with itself.
	 */
	public static PhotoWallActivity instance = null;

	private PhotoGridAdapter photoAdapter;

	/**
	 * 0 picks images and 1 picks videos; it is set from code 101 in the start intent or in an
	 * album result, and it is passed to the adapter.
	 */
	private int mode = 0; 
	private String currentFolder;
	/**
	 * True while the recent-images list is showing or nothing has loaded yet. Folder choices then
	 * always reload, and a recent-images choice reloads only when it is false: folder A loads and
	 * clears it, choosing A again is skipped, and choosing recent images reloads and sets it back.
	 */
	private boolean needReload = true;
	private LinearLayout fragmentContainer,errorView;

	/**
	 * Limit handed to the adapter and forwarded to the album screens; it is -1 when the start
	 * intent has no maxCount.
	 */
	private int maxCount = 0;
	
	PhotoGridAdapter.SelectionChangeListener selectChangeCallback = new PhotoGridAdapter.SelectionChangeListener() {

		@Override
		public void onSelectionChanged() {
			String selectedInfo = String.format("(%s/%s)",
					photoAdapter.getSelectedList().size(),
					photoAdapter.getTotalCount());
			selectInfoText.setText(selectedInfo);
		}
	};
	private ArrayList<String> selectedImages = null;
	private OnClickListener confirmOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A null value here means nothing is selected.
			ArrayList<String> selectedPaths = getSelectedPaths();
			// In video mode a selection is required and only the first selected file's duration is
			// checked; the 10*1000 threshold reads the extracted value as milliseconds.
			if (mode == 1) {
				if (selectedPaths == null || selectedPaths.size() == 0) {
					Toast.makeText(PhotoWallActivity.this, "请选择视频文件", Toast.LENGTH_SHORT).show();
					return;
				}
				String strDuration=VideoMetadataUtils.extractDuration(selectedPaths.get(0));
				long duration=Long.parseLong(strDuration);
				if(duration<10*1000){
					Toast.makeText(PhotoWallActivity.this, "视频不能小于10s哦！", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			Intent data = new Intent();
			data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			data.putStringArrayListExtra("paths", selectedPaths);
			// With no selection setResult is never called, so the caller gets the default
			// cancelled result.
			if (selectedPaths != null)
				setResult(RESULT_OK, data);
			finish();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_wall);
		
		
		/* 扫描sd卡 */
		ImagePicker.init(this);
		// Asks the media scanner to rescan the external storage root so newly added files can
		// reach the MediaStore queries used here.
		sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		
		// Preselected paths, handed to the adapter as they are; this is null when the extra is
		// absent.
		selectedImages = (ArrayList<String>) this.getIntent().getStringArrayListExtra("paths");
		
		int code = this.getIntent().getIntExtra("code", -1);
		if(code==101){
			mode = 1;
		}
		
		maxCount = this.getIntent().getIntExtra("maxCount",-1);
		
		fragmentContainer = (LinearLayout)findViewById(R.id.linear_fragment);
		// The error view is added hidden, with its reload button hidden too; loadFolder shows it
		// only when the list ends up empty.
		if(errorView == null){
			LayoutInflater inflater = LayoutInflater.from(PhotoWallActivity.this);
			errorView = (LinearLayout) inflater.inflate(R.layout.error_view, null);
		}
		fragmentContainer.addView(errorView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		errorView.setVisibility(View.GONE);
		errorView.findViewById(R.id.reload_btn).setVisibility(View.GONE);
		TextView errorMsgTxt = (TextView) errorView.findViewById(R.id.message_text);
		errorMsgTxt.setText("您还没有相关文件哦~");
		
		titleText = (TextView) this.findViewById(R.id.topbar_title_tv);
		selectInfoText = (TextView) this.findViewById(R.id.photo_wall_select_info_text);
		// The adapter keeps this same list, and loadFolder clears and refills it in place so
		// notifyDataSetChanged is enough.
		imagePaths = queryLatestImages(100);
		ImageButton backBtn = (ImageButton) findViewById(R.id.btn_back);
		Button okBtn = (Button) findViewById(R.id.btn_confirm);
		backBtn.setVisibility(View.VISIBLE);
		
		okBtn.setText(R.string.main_confirm);
		okBtn.setVisibility(View.VISIBLE);
		
		photoGrid = (GridView) this.findViewById(R.id.photo_wall_grid);
		photoAdapter = new PhotoGridAdapter(this, mode, imagePaths, selectedImages, maxCount);
		photoGrid.setAdapter(photoAdapter);
		
		okBtn.setOnClickListener(confirmOnClickListener);
		backBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				openAlbum();
			}
			
		});
		
		// A video start still begins with recent images loaded above, so a supplied folderPath
		// replaces them with that folder's videos. needReload is true on first creation, so this
		// load always runs, and the image count text is hidden in this mode.
		if(mode==1){
			selectInfoText.setVisibility(View.GONE);
			String folderPath = getIntent().getStringExtra("folderPath");
			if(folderPath != null && (needReload || !folderPath.equals(currentFolder)) ){
				currentFolder = folderPath;
				loadFolder(101, currentFolder);
				needReload = false;
			}
		}
		
		photoAdapter.setSelectionChangeListener(selectChangeCallback);
		photoAdapter.getDataLoader().load();
	}

	private boolean isActive = true;
	/**
	 * Opens the video album (request 101) or the photo album (request 100) for a result. It passes
	 * the current list size, the first path as a cover, maxCount and the current selection so the
	 * album screen can hand them back.
	 */
	private void openAlbum(){
		if(mode==1){
			Intent intent = new Intent(PhotoWallActivity.this, VideoAlbumActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			
			if(imagePaths!=null && imagePaths.size()>0){
				intent.putExtra("latest_count", imagePaths.size());
				intent.putExtra("latest_first_img", imagePaths.get(0));
			}
			isActive = false;
			
			intent.putExtra("maxCount", maxCount);
			intent.putStringArrayListExtra("paths", photoAdapter.getSelectedList());
			this.startActivityForResult(intent, 101);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
		}
		else{
			Intent intent2=new Intent(this, PhotoAlbumActivity.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			if(imagePaths!=null && imagePaths.size()>0){
				intent2.putExtra("latest_count", imagePaths.size());
				intent2.putExtra("latest_first_img", imagePaths.get(0));
			}
			isActive = false;
			
			intent2.putExtra("maxCount", maxCount);
			intent2.putStringArrayListExtra("paths", photoAdapter.getSelectedList());
			this.startActivityForResult(intent2, 100);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not leave this screen; it returns to the album chooser.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			openAlbum();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Code 100 loads a folder's images, 200 the 100 newest images and 101 a folder's videos; any
	 * other code leaves the list empty and shows the error view. The title is the last path
	 * segment, so "/sdcard/DCIM/Camera" gives "Camera".
	 */
	private void loadFolder(int code, String folderPath) {
		imagePaths.clear();
		if (code == 100) {
			final String folderName = folderPath.substring(folderPath.lastIndexOf(File.separator) + 1);
			titleText.setText(folderName);
			imagePaths.addAll(listFiles(folderPath,0));
		} else if (code == 200) {
			titleText.setText(R.string.latest_image);
			imagePaths.addAll(queryLatestImages(100));
		} else if (code == 101) {
			final String folderName = folderPath.substring(folderPath.lastIndexOf(File.separator) + 1);
			titleText.setText(folderName);
			imagePaths.addAll(listFiles(folderPath,1));
		}
		// The shared list was changed in place, so a refresh is enough; the grid then scrolls to
		// the top and the error view follows whether anything was found.
		photoAdapter.notifyDataSetChanged();

		if(imagePaths.size()>0){
			photoGrid.smoothScrollToPosition(0);
			if(errorView.getVisibility() == View.VISIBLE)
				errorView.setVisibility(View.GONE);
		}
		else{
			if(errorView.getVisibility() == View.GONE)
				errorView.setVisibility(View.VISIBLE);
		}
	}



	/**
	 * Returns a new list and never touches the field of the same name; a missing, empty or
	 * unlistable folder gives an empty list. Flag 0 keeps image names, 1 keeps video names and any
	 * other flag keeps nothing.
	 */
	private ArrayList<String> listFiles(String folderPath, int flag) {
		File folder = new File(folderPath);
		ArrayList<String> imagePaths = new ArrayList<String>();
		if (!folder.exists())
			return imagePaths;
		String[] names = folder.list();
		if (names == null || names.length == 0) {
			return imagePaths;
		}
		if(flag==0){
			 
			// Walks the names from last to first, the reverse of File.list order, and keeps only
			// entries that FileUtils.fileExists accepts.
			for (int i = names.length - 1; i >= 0; i--) {
				if (MediaFileUtils.isImageFile(names[i])
						&& FileUtils.fileExists(folderPath+File.separator+names[i]))
					imagePaths.add(folderPath+File.separator+names[i]);
			}
		}
		else if(flag==1){
			for (int i = names.length - 1; i >= 0; i--) {
				if (FileUtils.isVideoFile(names[i])
						&& FileUtils.fileExists(folderPath+File.separator+names[i]))
					imagePaths.add(folderPath+File.separator+names[i]);
			}
		}
		return imagePaths;
	}

	/**
	 * Returns up to maxCount jpg, jpeg or png paths from the MediaStore, newest first; the list is
	 * empty when the query returns no cursor or finds no rows.
	 */
	private ArrayList<String> queryLatestImages(int maxCount) {
		Uri imageUri = Images.Media.EXTERNAL_CONTENT_URI;
		ArrayList<String> pathList=new ArrayList<String>();
		ContentResolver cr = this.getContentResolver();
		
		// Rows are sorted by DATE_MODIFIED ascending, so reading from the last row backwards
		// yields the newest first.
		Cursor cursor = cr.query(imageUri,
				new String[]{  MediaStore.Images.Media.DATA },
				Media.MIME_TYPE+"=? or "+Media.MIME_TYPE+"=? or " +Media.MIME_TYPE+"=? ",
				new String[]{"image/jpg","image/jpeg", "image/png"}, Media.DATE_MODIFIED);
		
		if (cursor!=null) {
			if(cursor.moveToLast()){
				pathList=new ArrayList<String>();
				// Rows whose file no longer exists are skipped without counting. With 250 rows
				// whose 10 newest are stale, the loop reads 110 rows to collect 100 paths.
				do {
					String videoPath = cursor.getString(0);
					if(FileUtils.fileExists(videoPath)){
						pathList.add(videoPath);
					}
				} while (pathList.size()<maxCount && cursor.moveToPrevious());
			}
			cursor.close();
		}

		return pathList;
	}

	/**
	 * Maps an empty selection to null so the confirm handler treats both the same way, as nothing
	 * selected.
	 */
	private ArrayList<String> getSelectedPaths() {
		ArrayList<String> selectedPaths = photoAdapter.getSelectedList();
		if (selectedPaths.size() == 0)
			return null;
		return selectedPaths;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
		
		int code = intent.getIntExtra("code", -1);
		if(code  == 100){
			String folderPath = intent.getStringExtra("folderPath");
			if(needReload || (folderPath != null && !folderPath.equals(currentFolder)) ){
				currentFolder = folderPath;
				loadFolder(code, currentFolder);
				needReload = false;
			}
		}
		else if(code == 200) {
			// Recent images reload only while a folder is showing, and needReload then marks the
			// recent list as shown.
			if(!needReload){
				loadFolder(code, null);
				needReload = true;
			}
		}
		else if(code  == 101){
			mode = 1;
			String folderPath = intent.getStringExtra("folderPath");
			if(folderPath != null && (needReload || !folderPath.equals(currentFolder)) ){
				currentFolder = folderPath;
				loadFolder(101, currentFolder);
				needReload = false;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
		isActive = true;
		if(requestCode == 100){
			if(resultCode == 200){
				String folderPath = data.getStringExtra("folderPath");
				if(needReload || (folderPath != null && !folderPath.equals(currentFolder)) ){
					currentFolder = folderPath;
					loadFolder(100, currentFolder);
					needReload = false;
				}
			}
			else if(resultCode == 201) 
				if(!needReload){
					loadFolder(200, null);
					needReload = true;
				}
		}
		else if(requestCode == 101){
			// A result for request 101 that carries a folderPath is a video-folder pick.
			mode = 1;
			// A video album result of 201 has no folderPath, so it only sets video mode and loads
			// nothing.
			String folderPath = data == null ? null : data.getStringExtra("folderPath");
			if(folderPath != null && (needReload || !folderPath.equals(currentFolder)) ){
				currentFolder = folderPath;
				loadFolder(101, currentFolder);
				needReload = false;
			}
		}
		
	}

}
