/*
 * Fills a grid with one cell per FlowerRank in list order. Each cell binds the giver's avatar
 * through ImageLoader, with the default user icon as placeholder, the giver's name, and the flower
 * count followed by the 朵 unit.
 */
package cc.ralnedor.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.flower.FlowerRank;
import cc.ralnedor.mall.utils.ImageLoader;

import java.util.List;

/**
 * 送花榜: one cell per giver with avatar, name and flower count.
 */
public class FlowerGridAdapter extends BaseAdapter {
    private Context context;
    private int resourceId;
    private int resourceType;
    private List<FlowerRank> flowerRanks;

    public FlowerGridAdapter(Context context, int resourceId, int resourceType, List<FlowerRank> flowerRanks) {
        this.context = context;
        this.resourceId = resourceId;
        this.resourceType = resourceType;
        this.flowerRanks = flowerRanks;
    }

    @Override
    public int getCount() {
        return flowerRanks.size();
    }

    @Override
    public Object getItem(int position) {
        return flowerRanks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cell is inflated with no parent, so the grid supplies its layout params;
            // recycled cells are rebound in full below.
            convertView = View.inflate(context, R.layout.flower_grid_item, null);
        }
        FlowerRank rank = flowerRanks.get(position);
        // The default user icon serves as the placeholder while the avatar loads.
        ImageLoader.displayImage(rank.getUserIcon(), (ImageView) convertView.findViewById(R.id.flower_item_img), R.drawable.default_user_icon);
        ((TextView) convertView.findViewById(R.id.flower_item_name)).setText(rank.getUserName());
        ((TextView) convertView.findViewById(R.id.flower_item_count)).setText(rank.getFlowerCount() + "朵");
        return convertView;
    }
}
