/*
 * Fills video_grid_item cells from a list of Video objects. It loads the cover through ImageLoader
 * and sets the duration, the title and a last line whose content depends on typeName. The list is
 * held by reference, and every text is reset on each bind, so recycled cells carry nothing over.
 */
package cc.ralnedor.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.video.Video;
import cc.ralnedor.mall.utils.ImageLoader;

import java.util.List;

/**
 * 视频宫格: cover, duration, title and play count; the "最新视频" list shows the publish time
 * instead of the count.
 */
public class VideoAdapter extends BaseAdapter {
    private Context context;
    private List<Video> videos;
    /**
     * Null with the two-argument constructor. Only the exact string 最新视频 switches the last line to
     * the publish time; null or any other value shows the play count followed by 次播放.
     */
    private String typeName;

    public VideoAdapter(Context context, List<Video> videos) {
        this(context, videos, null);
    }

    public VideoAdapter(Context context, List<Video> videos, String typeName) {
        this.context = context;
        this.videos = videos;
        this.typeName = typeName;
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
        if (convertView == null) {
            // Inflated against parent without attaching, so the cell gets the grid's layout
            // params.
            convertView = LayoutInflater.from(context).inflate(R.layout.video_grid_item, parent, false);
        }
        Video video = videos.get(position);
        // R.drawable.video_default is the placeholder handed to ImageLoader along with the cover
        // URL.
        ImageLoader.displayImage(video.getImgUrl(), (ImageView) convertView.findViewById(R.id.video_item_img), R.drawable.video_default);
        ((TextView) convertView.findViewById(R.id.video_item_duration)).setText(video.getDurationShow());
        ((TextView) convertView.findViewById(R.id.video_item_title)).setText(video.getTitle());
        ((TextView) convertView.findViewById(R.id.video_item_count)).setText("最新视频".equals(typeName)
                ? video.getPublishTimeShow() : video.getPlayCountShow() + "次播放");
        return convertView;
    }
}
