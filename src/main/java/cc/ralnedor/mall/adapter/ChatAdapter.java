/*
 * Lists the messages of a chat thread with two row layouts, chosen by each message's ifMaster
 * value. The message list is held by reference, so callers add to it and then call
 * notifyDataSetChanged.
 */
package cc.ralnedor.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.mall.entity.Letter.ChatMessageInfo;
import cc.ralnedor.mall.views.item.MessageOfficialItemView;

import java.util.ArrayList;

/**
 * The official-account thread: the user's own messages (ifMaster 1) on the right, the account's
 * on the left.
 */
public class ChatAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ChatMessageInfo> messages;

    public ChatAdapter(Context context, ArrayList<ChatMessageInfo> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the ListView hand a recycled row only to a message of the same type.
        return 2;
    }

    /** 1 = the user's own message (right side), 0 = the official account's (left side). */
    @Override
    public int getItemViewType(int position) {
        // Any ifMaster value other than 1 is treated as type 0.
        return messages.get(position).getIfMaster() == 1 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row's type is fixed when the view is built, so reusing convertView is correct only
        // because the ListView returns views of the matching type.
        MessageOfficialItemView view = convertView instanceof MessageOfficialItemView
                ? (MessageOfficialItemView) convertView : new MessageOfficialItemView(context, getItemViewType(position));
        view.setData(messages.get(position), position);
        return view;
    }
}
