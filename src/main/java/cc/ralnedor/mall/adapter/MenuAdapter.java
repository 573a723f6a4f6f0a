/*
 * Gives each UserManager in the list a MeItemView row of the menu. A row receives the whole list
 * plus its own position rather than a single item, so it can see where it sits among its
 * neighbours.
 */
package cc.ralnedor.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.mall.entity.user.UserManager;
import cc.ralnedor.mall.views.item.MeItemView;

import java.util.ArrayList;

/**
 * The Me page's menu list; each row is a MeItemView, rounded at the top of the first row and the
 * bottom of the last.
 */
public class MenuAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<UserManager> managers;

    public MenuAdapter(Context context, ArrayList<UserManager> managers) {
        this.context = context;
        this.managers = managers;
    }

    @Override
    public int getCount() {
        return managers.size();
    }

    @Override
    public Object getItem(int position) {
        return managers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled MeItemView is reused; a null or other view is replaced by a new one.
        MeItemView view = convertView instanceof MeItemView ? (MeItemView) convertView : new MeItemView(context);
        // Passing the list and position, rather than one item, is what lets the row know whether
        // it is first or last.
        view.setData(managers, position);
        return view;
    }
}
