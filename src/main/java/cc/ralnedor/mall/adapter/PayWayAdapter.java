/*
 * Binds each `PayTypeInfo` in the supplied list to a `PayWaySelectItemView`. It recycles a
 * passed-in view only when it already has that type and creates a new one otherwise.
 */
package cc.ralnedor.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.mall.entity.mall.PayTypeInfo;
import cc.ralnedor.mall.views.item.PayWaySelectItemView;

import java.util.ArrayList;

public class PayWayAdapter extends BaseAdapter {
    /**
     * The empty list set here is replaced by the constructor's argument, so counts and rows follow
     * the caller's list.
     */
    private ArrayList<PayTypeInfo> payTypes = new ArrayList<PayTypeInfo>();
    private Context context;

    public PayWayAdapter(Context context, ArrayList<PayTypeInfo> payTypes) {
        this.context = context;
        this.payTypes = payTypes;
    }

    @Override
    public int getCount() {
        return payTypes.size();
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
        PayWaySelectItemView view = null;
        // The `instanceof` test also covers null, so a missing or foreign view always leads to a
        // fresh item view.
        if (convertView != null && convertView instanceof PayWaySelectItemView) {
            view = (PayWaySelectItemView) convertView;
        } else {
            view = new PayWaySelectItemView(context);
        }
        view.setData(payTypes.get(position));
        return view;
    }
}
