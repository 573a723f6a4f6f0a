/*
 * Binds each UserManager to a MeModuleItemView cell of a grid, in list order. Any recycled
 * MeModuleItemView is reused and a new one is made otherwise, and each cell gets only its own
 * manager.
 */
package cc.ralnedor.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.mall.entity.user.UserManager;
import cc.ralnedor.mall.views.item.MeModuleItemView;

import java.util.ArrayList;

/**
 * The Me page's module grid (the top managers); each cell is a MeModuleItemView.
 */
public class ModuleAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<UserManager> managers;

    public ModuleAdapter(Context context, ArrayList<UserManager> managers) {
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
        // A null or other view is replaced by a new MeModuleItemView.
        MeModuleItemView view = convertView instanceof MeModuleItemView ? (MeModuleItemView) convertView : new MeModuleItemView(context);
        // Unlike the menu rows, a module cell is bound with its own manager alone.
        view.setData(managers.get(position));
        return view;
    }
}
