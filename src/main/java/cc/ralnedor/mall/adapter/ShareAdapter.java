/*
 * Turns an array of share-target names into one `ShareItemView` per name. It reuses a recycled
 * view only when it already has that type.
 */
package cc.ralnedor.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.mall.views.item.ShareItemView;

public class ShareAdapter extends BaseAdapter {
    private String[] shareNames;
    private Context context;

    public ShareAdapter(Context context, String[] shareNames) {
        this.context = context;
        this.shareNames = shareNames;
    }

    @Override
    public int getCount() {
        // The row count follows the array length; a zero-length array gives an empty list.
        return shareNames.length;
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
        ShareItemView view = null;
        if (convertView != null && convertView instanceof ShareItemView) {
            view = (ShareItemView) convertView;
        } else {
            view = new ShareItemView(context);
        }
        // Only the name string is handed to the view, which builds its content from that string
        // alone.
        view.setData(shareNames[position]);
        return view;
    }

}
