/*
 * Supplies LocalMediaItemView rows for the local media held in the static movies list, passing
 * each view the list, its position, the DAO, an image cache and a handler.
 */
package cc.ralnedor.mall.compat.resource.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.ralnedor.mall.compat.db.MediaResourceDao;
import cc.ralnedor.mall.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.mall.views.item.LocalMediaItemView;

import java.util.Hashtable;
import java.util.List;

public class LocalMediaAdapter extends BaseAdapter {
	/**
	 * Shared by every adapter instance; it must be assigned before the list asks for a count.
	 */
	public static List<OneMovieBean> movies;
	private Context context;
	private int status;
	private Hashtable<String, ImageView> imageCache;
	private MediaResourceDao resourceDao;
	private int mediaType;
	private Handler handler;

	@Override
	public int getCount() {
		return movies.size();
	}

	@Override
	public Object getItem(int position) {
		return movies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		resourceDao = MediaResourceDao.getInstance();
		LocalMediaItemView localMediaItemView = null;
		// Recycled views are taken to be LocalMediaItemViews created here, so the cast holds only
		// while this adapter owns the list.
		if (convertView != null) {
			localMediaItemView = (LocalMediaItemView) convertView;
		} else {
			// Falls back to the parent's context when none was set.
			localMediaItemView = new LocalMediaItemView(context != null ? context : parent.getContext(), this);
		}
		Log.d("test", "bean.size="+movies.size());
		localMediaItemView.setStatus(status);
		if (position < movies.size()) {
			localMediaItemView.setData(mediaType, position, movies, resourceDao, imageCache, handler);
		}
		return localMediaItemView;
	}

}
