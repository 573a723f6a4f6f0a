/*
 * Shows at most ten `ShowDetailPraise` entries in `ShowDetailPraiseItemView` cells. Once there are
 * ten or more entries, it adds one extra cell that is bound with null data. Each cell also
 * receives its position, which is stored in the view's `R.id.tag_first` tag before binding.
 */
package cc.ralnedor.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.show.ShowDetailPraise;
import cc.ralnedor.mall.views.item.ShowDetailPraiseItemView;

import java.util.LinkedList;

public class PraiseAdapter extends BaseAdapter {
    private Context context;
    private LinkedList<ShowDetailPraise> praises;

    public PraiseAdapter(Context context, LinkedList<ShowDetailPraise> praises) {
        this.context = context;
        this.praises = praises;
    }

    @Override
    public int getCount() {
        // With ten or more praises, one extra cell is appended
        if (praises.size() >= 10) {
            // For example, 12 praises give 11 cells: positions 0 to 9 show praises and position 10
            // gets null data.
            return 10 + 1;
        }
        return praises.size();
    }

    @Override
    public Object getItem(int postion) {
        return null;
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is already a praise item view.
        ShowDetailPraiseItemView view = null;
        if (convertView != null && convertView instanceof ShowDetailPraiseItemView) {
            view = (ShowDetailPraiseItemView) convertView;
        } else {
            view = new ShowDetailPraiseItemView(context);
        }
        // The position is stored under `R.id.tag_first` and read straight back, so the view gets
        // the same number as its tag.
        view.setTag(R.id.tag_first, position);
        // Positions 0 to 9 always fall inside the list here: below ten praises `getCount` equals
        // the list size, and from ten upward position 10 takes the null branch.
        if (position < 10) {
            view.setData(praises.get(position), (Integer) view.getTag(R.id.tag_first));
        } else {
            view.setData(null, (Integer) view.getTag(R.id.tag_first));
        }
        return view;
    }
}
