/*
 * Shows a grid of local file paths and toggles each path's selection on tap. The selection is an
 * adapter-owned list seeded from the caller's list. Each change redraws the grid and calls the
 * SelectionChangeListener. In video mode, or when maxCount is 1, a new pick replaces the old one;
 * otherwise picks stop at maxCount.
 */
package cc.ralnedor.mall.library.appimagepick.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片(mode 0)或视频(mode 1)网格, 点击格子选中/取消. maxCount 最多可选个数(不大于0: 不限)
 */
public class PhotoGridAdapter extends BaseAdapter {
	private Context context;
	private int mode;
	private ArrayList<String> paths;
	/**
	 * The adapter's own list; the constructor copies the caller's paths into it, so changes here
	 * do not reach the caller's list.
	 */
	private ArrayList<String> selectedList = new ArrayList<String>();
	private int maxCount;
	private SelectionChangeListener selectionChangeListener;
	private DataLoader dataLoader = new DataLoader();

	public PhotoGridAdapter(Context context, int mode, ArrayList<String> paths, ArrayList<String> selected, int maxCount) {
		this.context = context;
		this.mode = mode;
		this.paths = paths;
		this.maxCount = maxCount;
		if (selected != null) {
			selectedList.addAll(selected);
		}
	}

	@Override
	public int getCount() {
		// A null path list counts as empty, but getItem and getView still index it.
		return paths == null ? 0 : paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.photo_wall_item, null);
		}
		final String path = paths.get(position);
		ImageView photoImg = (ImageView) convertView.findViewById(R.id.photo_wall_item_photo);
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.photo_wall_item_cb);
		// Only images get a thumbnail; in video mode the placeholder stays.
		photoImg.setImageResource(R.drawable.photo_album_default);
		if (mode == 0) {
			ImageLoader.displayImage(new File(path), photoImg);
		}
		// The check state is re-read from the selection on every bind, so recycled cells never
		// keep a stale tick.
		checkBox.setChecked(selectedList.contains(path));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedList.contains(path)) {
					selectedList.remove(path);
				} else if (mode == 1 || maxCount == 1) {
					// one video or one image: a new pick replaces the old one
					selectedList.clear();
					selectedList.add(path);
				} else if (maxCount > 0 && selectedList.size() >= maxCount) {
					Toast.makeText(context, "最多只能选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
					return;
				} else {
					selectedList.add(path);
				}
				notifyDataSetChanged();
				if (selectionChangeListener != null) {
					selectionChangeListener.onSelectionChanged();
				}
			}
		});
		return convertView;
	}

	public ArrayList<String> getSelectedList() {
		// Returns the live list, so changes made through it are seen by the grid on its next
		// redraw.
		return selectedList;
	}

	public int getTotalCount() {
		// With no limit, the total is the number of paths in the grid.
		return maxCount > 0 ? maxCount : getCount();
	}

	public void setSelectionChangeListener(SelectionChangeListener listener) {
		this.selectionChangeListener = listener;
	}

	public DataLoader getDataLoader() {
		return dataLoader;
	}

	public interface SelectionChangeListener {
		void onSelectionChanged();
	}

	/**
	 * Shows the grid's current paths and reports the selection once, so the count is shown from the start.
	 */
	public class DataLoader {
		public void load() {
			notifyDataSetChanged();
			if (selectionChangeListener != null) {
				selectionChangeListener.onSelectionChanged();
			}
		}
	}
}
