/*
 * Feeds a comment list from two lists joined end to end, hot comments first and then the rest.
 * Positions past the hot list are shifted by its size, both to look up the comment and to get the
 * index passed to the row. Each row therefore sees an index into its own list together with that
 * list's type. Both lists are held by reference, so callers change them and then call
 * notifyDataSetChanged.
 */
package cc.ralnedor.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.mall.entity.show.ShowComment;
import cc.ralnedor.mall.views.item.ShowCommentItemView;

import java.util.List;

/**
 * 视频评论列表: the hot comments (list type 1) first, then the latest ones (list type 2), each
 * row reporting its position within its own list.
 */
public class BannerStateAdapter extends BaseAdapter {
    private List<ShowComment> comments;
    private List<ShowComment> hotComments;
    private Context context;
    private ShowCommentItemView.CommentActionListener listener;

    public BannerStateAdapter(List<ShowComment> comments, List<ShowComment> hotComments, Context context,
                              ShowCommentItemView.CommentActionListener listener) {
        this.comments = comments;
        this.hotComments = hotComments;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return hotComments.size() + comments.size();
    }

    @Override
    public Object getItem(int position) {
        // For example, with 2 hot comments, position 3 is comments[1].
        return position < hotComments.size() ? hotComments.get(position) : comments.get(position - hotComments.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShowCommentItemView itemView = convertView instanceof ShowCommentItemView
                ? (ShowCommentItemView) convertView : new ShowCommentItemView(context);
        if (position < hotComments.size()) {
            itemView.setData(hotComments.get(position), listener, position, 1);
        } else {
            // The index passed to the row is local to its list; with 2 hot comments, position 3 is
            // passed as index 1 with type 2.
            itemView.setData(comments.get(position - hotComments.size()), listener, position - hotComments.size(), 2);
        }
        return itemView;
    }
}
