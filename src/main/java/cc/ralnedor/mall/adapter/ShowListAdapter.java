/*
 * Binds a mixed list of rows to a ListView. The type of the object at each position picks both the
 * view type and the row view: Show goes to ShowItemView, ShowDetailPraise goes to
 * ShowUsersItemView, and anything else becomes an empty View. The caller's list is kept by
 * reference, so changes to it appear only after notifyDataSetChanged. The same listener is handed
 * to every row.
 */
package cc.ralnedor.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.mall.entity.show.Show;
import cc.ralnedor.mall.entity.show.ShowDetailPraise;
import cc.ralnedor.mall.views.item.ShowItemView;
import cc.ralnedor.mall.views.item.ShowUsersItemView;

import java.util.List;

/**
 * 秀列表: Show rows, and recommended users (ShowDetailPraise) on an empty follow page. listType
 * goes to ShowItemView.setData: 0 the show tab, 1 a topic page, 2 a user zone.
 */
public class ShowListAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied. Rows may be Show, ShowDetailPraise or anything else,
     * including null.
     */
    private List<Object> items;
    private int listType;
    private Context context;
    private ShowItemView.ActionListener listener;

    public ShowListAdapter(List<Object> items, int listType, Context context, ShowItemView.ActionListener listener) {
        this.items = items;
        this.listType = listType;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must stay in step with getItemViewType, which returns 0, 1 or 2. ListView's recycler keeps
     * one pool per type, so a type outside 0..2 would break recycling.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof Show) {
            return 0;
        }
        // A null or unknown item fails both checks and gets type 2. That matches the empty View
        // that getView returns for it.
        return item instanceof ShowDetailPraise ? 1 : 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        if (item instanceof Show) {
            // ListView passes back only a convertView of the same view type, so the instanceof
            // check mostly matters on the first bind, when convertView is null.
            ShowItemView view = convertView instanceof ShowItemView ? (ShowItemView) convertView : new ShowItemView(context);
            view.setData((Show) item, listener, position, listType);
            return view;
        } else if (item instanceof ShowDetailPraise) {
            ShowUsersItemView view = convertView instanceof ShowUsersItemView ? (ShowUsersItemView) convertView : new ShowUsersItemView(context);
            view.setData((ShowDetailPraise) item, listener, position);
            return view;
        }
        // a placeholder row (null item)
        return convertView != null ? convertView : new View(context);
    }
}
