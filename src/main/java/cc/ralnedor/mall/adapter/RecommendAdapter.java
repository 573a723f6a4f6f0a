/*
 * Shows each Video of the related list in a MediaPlayerRelationVideoItemView row, in list order. A
 * recycled view of that class is reused, and any other view is replaced by a new one.
 */
package cc.ralnedor.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.mall.entity.video.Video;
import cc.ralnedor.mall.views.item.MediaPlayerRelationVideoItemView;

import java.util.List;

/**
 * 相关推荐视频列表
 */
public class RecommendAdapter extends BaseAdapter {
    private Context context;
    private List<Video> videos;

    public RecommendAdapter(Context context, List<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MediaPlayerRelationVideoItemView itemView = convertView instanceof MediaPlayerRelationVideoItemView
                ? (MediaPlayerRelationVideoItemView) convertView : new MediaPlayerRelationVideoItemView(context);
        // The row binds itself from the Video; the adapter only picks the item by position.
        itemView.setData(videos.get(position));
        return itemView;
    }
}
