/*
 * Renders topic rows from a list of ShowTopic or VideoTopic objects into the show_topic_list_item
 * layout and reuses recycled rows. Each bind resets the cover, the name and the second line for
 * either kind, so a recycled row never keeps text from a row of the other kind.
 */
package cc.ralnedor.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.show.ShowTopic;
import cc.ralnedor.mall.entity.video.VideoTopic;
import cc.ralnedor.mall.utils.ImageLoader;

import java.util.List;

/**
 * 专题列表: a cover with the name and, for show topics, the description and counts. Rows are
 * ShowTopic (show topic list) or VideoTopic (video topic list).
 */
public class ShowTopicAdapter extends BaseAdapter {
    private List<?> topics;
    private int type;
    private Context context;

    public ShowTopicAdapter(List<?> topics, Context context) {
        // The two-argument form passes type 0.
        this(topics, 0, context);
    }

    public ShowTopicAdapter(List<?> topics, int type, Context context) {
        this.topics = topics;
        this.type = type;
        this.context = context;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the layout's root params are not taken from the
            // ListView.
            convertView = View.inflate(context, R.layout.show_topic_list_item, null);
        }
        ImageView coverImage = (ImageView) convertView.findViewById(R.id.show_topic_item_img);
        TextView nameText = (TextView) convertView.findViewById(R.id.show_topic_item_name);
        TextView descText = (TextView) convertView.findViewById(R.id.show_topic_item_desc);
        Object item = topics.get(position);
        // Every element that is not a ShowTopic is cast to VideoTopic, so the list must hold only
        // these two types.
        if (item instanceof ShowTopic) {
            ShowTopic topic = (ShowTopic) item;
            ImageLoader.displayImage(topic.getImageUrl(), coverImage, R.drawable.default_show_img);
            // The name is wrapped in hashes: a name Summer shows as #Summer#. For the line below,
            // joinCount 12 and showCount 3 give "12人参与  3条秀".
            nameText.setText("#" + topic.getName() + "#");
            descText.setText(topic.getJoinCount() + "人参与  " + topic.getShowCount() + "条秀");
        } else {
            VideoTopic topic = (VideoTopic) item;
            ImageLoader.displayImage(topic.getCover(), coverImage, R.drawable.default_show_img);
            nameText.setText(topic.getTitle());
            // Cleared rather than left alone, because a recycled row may still hold a show topic's
            // counts.
            descText.setText("");
        }
        return convertView;
    }
}
