/*
 * Shows a list of URL strings in the platform's simple_list_item_1 rows and reports a tapped row
 * to an IndexSelectedListener by its position. The list is kept by reference.
 */
package cc.ralnedor.mall.compat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.ralnedor.mall.listeners.IndexSelectedListener;

import java.util.ArrayList;

/**
 * 下载地址列表，点击一项回调其下标
 */
public class UrlListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> urls;
    private IndexSelectedListener listener;

    public UrlListAdapter(Context context, ArrayList<String> urls, IndexSelectedListener listener) {
        this.context = context;
        this.urls = urls;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated against parent without attaching, so the row gets the list's layout params.
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(urls.get(position));
        // A new listener is set on every bind, so a recycled row reports its current position and
        // not the one it was first built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIndexSelected(position);
            }
        });
        return view;
    }
}
