/*
 * Binds each `VideoConditionValue` to a `MyIdentityAgeItemView`, reusing the recycled view when
 * one is passed in and otherwise creating a new one. The view count is the list size, and item ids
 * are the positions themselves.
 */
package cc.ralnedor.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.mall.entity.video.VideoConditionValue;
import cc.ralnedor.mall.views.item.MyIdentityAgeItemView;

import java.util.ArrayList;

public class IdentityAgeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<VideoConditionValue> items;

    public IdentityAgeAdapter(Context context, ArrayList<VideoConditionValue> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as its id, so ids shift when the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyIdentityAgeItemView view = null;
        // Any recycled view is cast directly; this list is assumed to hand back only views this
        // adapter created.
        if (convertView != null) {
            view = (MyIdentityAgeItemView) convertView;
        } else {
            view = new MyIdentityAgeItemView(context);
        }
        view.setData(items.get(position));
        return view;
    }
}
