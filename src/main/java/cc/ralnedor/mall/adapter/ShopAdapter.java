/*
 * Lays out `UserManager` entries in `ShopItemView` cells. The count is padded up to a multiple of
 * four, and the padding cells are bound with null. A recycled view is reused only when it is
 * already a shop item view.
 */
package cc.ralnedor.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.mall.entity.user.UserManager;
import cc.ralnedor.mall.views.item.ShopItemView;

import java.util.ArrayList;

public class ShopAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<UserManager> managers;

    public ShopAdapter(Context context, ArrayList<UserManager> managers) {
        this.context = context;
        this.managers = managers;
    }

    @Override
    public int getCount() {
        // Pad the count up to a multiple of four; the extra cells are shown empty
        return managers.size() % 4 == 0 ? managers.size() : 4 - managers.size() % 4 + managers.size();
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
        ShopItemView view = null;
        if (convertView != null && convertView instanceof ShopItemView) {
            view = (ShopItemView) convertView;
        } else {
            view = new ShopItemView(context);
        }
        // Positions past the real list are the padding cells, so they get null data instead of a
        // list lookup.
        if (position < managers.size()) {
            view.setData(managers.get(position));
        } else {
            view.setData(null);
        }
        return view;
    }

}
