/*
 * Drives the video lists that share the home_history_item layout. Each row shows the video's
 * image, its title, an info line, and up to two buttons whose text and visibility depend on type
 * and mode. Button taps are not handled here; they go to ActionListener as an action code with the
 * row position, so the screen decides what each action does. setMode switches every row between
 * normal and check mode at once by refreshing the list. setLearnVideoId marks one extra video as
 * the one being learned.
 */
package cc.ralnedor.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.video.Video;
import cc.ralnedor.mall.utils.ImageLoader;

import java.util.List;

/**
 * 收藏/看过/学舞视频列表. Type 1 collected (action 1 un-collects), 2 watch history (action 1
 * collect toggle, 2 delete; mode 2 shows the check marks instead), 3 learn videos, 4 videos to
 * set as the team's learn video (action 4).
 */
public class HistoryAdapter extends BaseAdapter {
    private Context context;
    private int type;
    private List<Video> videos;
    private ActionListener listener;
    /**
     * Mode 1 is the normal list; mode 2 shows the check mark and hides both buttons.
     */
    private int mode = 1;
    /**
     * Only read by rows outside types 1 and 2, as a second way, besides a learnStatus of 1, to
     * count a video as being learned. setLearnVideoId does not refresh the list, so rows show the
     * change on their next bind.
     */
    private int learnVideoId;

    public HistoryAdapter(Context context, int type, List<Video> videos, ActionListener listener) {
        this.context = context;
        this.type = type;
        this.videos = videos;
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // The refresh is needed because visibility is only set in getView; rows already on screen
        // would otherwise keep the old mode.
        notifyDataSetChanged();
    }

    public void setLearnVideoId(int learnVideoId) {
        this.learnVideoId = learnVideoId;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_history_item, parent, false);
        }
        Video video = videos.get(position);
        ImageLoader.displayImage(video.getImgUrl(), (ImageView) convertView.findViewById(R.id.history_item_img), R.drawable.video_default);
        ((TextView) convertView.findViewById(R.id.history_item_title)).setText(video.getTitle());
        TextView infoText = (TextView) convertView.findViewById(R.id.history_item_info);
        Button actionButton = (Button) convertView.findViewById(R.id.history_item_action);
        Button deleteButton = (Button) convertView.findViewById(R.id.history_item_delete);
        // Visibility table: type 2 in mode 1 shows both buttons; any type in mode 2 shows only the
        // check; type 3 never shows the action button; types 1 and 4 show only the action button
        // in mode 1.
        convertView.findViewById(R.id.history_item_check).setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(type == 2 && mode == 1 ? View.VISIBLE : View.GONE);
        actionButton.setVisibility(type == 3 || mode == 2 ? View.GONE : View.VISIBLE);

        // Action code 1 serves types 1 and 2; the final branch covers every other type and changes
        // it to 4.
        int action = 1;
        if (type == 1) {
            infoText.setText(video.getPlayCountShow() + "次播放");
            actionButton.setText("取消收藏");
        } else if (type == 2) {
            infoText.setText(video.getWatchProgress());
            actionButton.setText(video.getCollected() == 1 ? "取消收藏" : "收藏");
        } else {
            // For example, a video with learnStatus 0 but an id equal to learnVideoId still shows
            // 学舞中 and 已设置.
            boolean learning = video.getLearnStatus() == 1 || video.getVideoId() == learnVideoId;
            infoText.setText(learning ? "学舞中" : video.getPlayCountShow() + "次播放");
            actionButton.setText(learning ? "已设置" : "设为学舞视频");
            action = 4;
        }
        // The value is copied into a final local so the anonymous listener can capture it.
        // Listeners are set again on every bind, so a recycled row never reports an old position
        // or action.
        final int rowAction = action;
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction(rowAction, position);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete listener is attached on every row, but the button is only visible for
                // type 2 in mode 1.
                listener.onAction(2, position);
            }
        });
        return convertView;
    }

    public interface ActionListener {
        void onAction(int action, int position);
    }
}
