/*
 * Binds each `Video` to a `VideoListItemView`. Along with the video, every view receives the
 * adapter-wide `status`, `category` and `sourceFlag`, its own position, and the shared
 * `VideoActionListener`. The item view reports user actions through that listener as an action
 * code and a position, so the caller maps them back to `videos`. Every row is enabled.
 */
package cc.ralnedor.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.video.Video;
import cc.ralnedor.mall.views.item.VideoListItemView;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Video> videos;
    /**
     * Handed to every item view on each bind, so all rows report to the same callback.
     */
    private VideoActionListener listener;
    /**
     * These three values are adapter-wide and go unchanged to every row on each bind.
     */
    private int category;
    private int status;
    private int sourceFlag;

    public VideoListAdapter(Context context, ArrayList<Video> videos, VideoActionListener listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoListItemView view = null;
        if (convertView != null && convertView instanceof VideoListItemView) {
            view = (VideoListItemView) convertView;
        } else {
            view = new VideoListItemView(context);
        }
        // The status is set before `setData`, so the item is bound with the current status in
        // place.
        view.setStatus(this.status);
        // The position is stored in the view's tag and read back as the position argument, so the
        // view and its tag agree.
        view.setTag(R.id.tag_first, position);
        view.setData(videos.get(position), this.category, (Integer) view.getTag(R.id.tag_first), sourceFlag, this.listener);
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }


    /**
     * The `position` passed back is the same one this adapter passed to the item view at bind
     * time.
     */
    public interface VideoActionListener {
        public void onVideoAction(int action, int position);
    }
}
