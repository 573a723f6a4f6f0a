/*
 * Binds each `Label` to a `MyLabelItemView`, applying one adapter-wide status to every row before
 * its data. Changing the status through `setStatus` redraws every visible row with the new value.
 */
package cc.ralnedor.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.mall.entity.label.Label;
import cc.ralnedor.mall.views.item.MyLabelItemView;

import java.util.ArrayList;

public class LabelAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts at 1 and is applied to every row on each bind.
     */
    private int status = 1;
    private ArrayList<Label> labels;

    public LabelAdapter(Context context, ArrayList<Label> labels) {
        this.context = context;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyLabelItemView view = null;
        if (convertView != null) {
            view = (MyLabelItemView) convertView;
        } else {
            view = new MyLabelItemView(context);
        }
        // The status is set before the data, so `setData` runs with the current status in place.
        view.setStatus(status);
        view.setData(labels.get(position));
        return view;
    }

    /**
     * `notifyDataSetChanged()` makes the list rebind its visible rows, which is how the new status
     * reaches views that are already on screen.
     */
    public void setStatus(int status) {
        this.status = status;

        notifyDataSetChanged();
    }
}
