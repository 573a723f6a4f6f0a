/*
 * Builds the rows of the album list from AlbumItem entries. Each row shows a cover loaded from a
 * local file, the last segment of the folder path, and a file count whose unit depends on mode. An
 * entry with a negative count shows no count.
 */
package cc.ralnedor.mall.library.appimagepick.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.library.appimagepick.model.AlbumItem;
import cc.ralnedor.mall.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册列表: 封面, 文件夹名, 文件数. mode 0 图片, 1 视频
 */
public class AlbumAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<AlbumItem> albums;
	private int mode;

	public AlbumAdapter(Context context, ArrayList<AlbumItem> albums, int mode) {
		this.context = context;
		this.albums = albums;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated with no parent, so the root layout's params are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_album_item, null);
		}
		AlbumItem album = albums.get(position);
		ImageView coverImg = (ImageView) convertView.findViewById(R.id.photo_album_item_cover);
		TextView nameText = (TextView) convertView.findViewById(R.id.photo_album_item_name);
		TextView countText = (TextView) convertView.findViewById(R.id.photo_album_item_count);

		// The placeholder is set first because rows are recycled; an entry with no cover would
		// otherwise show the previous row's image.
		coverImg.setImageResource(R.drawable.photo_album_default);
		if (album.getCoverPath() != null) {
			ImageLoader.displayImage(new File(album.getCoverPath()), coverImg);
		}
		// The latest entry (count -1) carries its title as its folder path.
		String path = album.getFolderPath();
		// Example: "/sdcard/DCIM/Camera" gives "Camera". A title with no separator gives
		// lastIndexOf -1, so it starts at 0 and shows whole.
		nameText.setText(path.substring(path.lastIndexOf(File.separator) + 1));
		if (album.getCount() < 0) {
			countText.setText("");
		} else {
			// Example: count 12 in mode 1 shows "12个视频"; in mode 0 it shows "12张".
			countText.setText(album.getCount() + (mode == 1 ? "个视频" : "张"));
		}
		return convertView;
	}
}
