/*
 * Binds each VideoFriendLook to a video_grid_item cell: the cover through ImageLoader with the
 * video placeholder, the title, and in the count field the friend's name followed by 在看. Cells are
 * inflated against the parent without attaching, so they keep the layout params declared in their
 * XML.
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
import cc.ralnedor.mall.entity.video.VideoFriendLook;
import cc.ralnedor.mall.utils.ImageLoader;

import java.util.List;

/**
 * 朋友在看: the video's cover and title and the friend watching it.
 */
public class FriendLookAdapter extends BaseAdapter {
    private Context context;
    private List<VideoFriendLook> videos;

    public FriendLookAdapter(Context context, List<VideoFriendLook> videos) {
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
        if (convertView == null) {
            // Passing the parent with attach false lets the XML layout params apply while the list
            // itself adds the view.
            convertView = LayoutInflater.from(context).inflate(R.layout.video_grid_item, parent, false);
        }
        VideoFriendLook video = videos.get(position);
        ImageLoader.displayImage(video.getCover(), (ImageView) convertView.findViewById(R.id.video_item_img), R.drawable.video_default);
        ((TextView) convertView.findViewById(R.id.video_item_title)).setText(video.getTitle());
        ((TextView) convertView.findViewById(R.id.video_item_count)).setText(video.getFriendName() + "在看");
        return convertView;
    }
}
