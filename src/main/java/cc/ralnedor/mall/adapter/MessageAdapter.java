/*
 * Shows ChatMessageInfo entries in list order, one MessageSystemItemView per row. A new row is
 * built with the message's getIfMaster value and then bound with setData.
 */
package cc.ralnedor.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.mall.entity.Letter.ChatMessageInfo;
import cc.ralnedor.mall.views.item.MessageSystemItemView;

import java.util.ArrayList;

/**
 * System notices (and the feedback the user sends from that screen), one MessageSystemItemView
 * each.
 */
public class MessageAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ChatMessageInfo> messages;

    public MessageAdapter(Context context, ArrayList<ChatMessageInfo> messages) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // When a MessageSystemItemView is recycled, the constructor is skipped and only setData
        // runs with the new message.
        MessageSystemItemView view = convertView instanceof MessageSystemItemView
                ? (MessageSystemItemView) convertView : new MessageSystemItemView(context, messages.get(position).getIfMaster());
        view.setData(messages.get(position));
        return view;
    }
}
