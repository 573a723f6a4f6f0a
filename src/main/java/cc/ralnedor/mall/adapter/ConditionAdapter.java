/*
 * Lists the values of one condition for a dropdown, drawing the selected value in red with a check
 * mark. Selection is read from the values' own selected flags every time a row is drawn, and
 * defaultIndex applies only when no value is flagged.
 */
package cc.ralnedor.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.video.VideoCondition;
import cc.ralnedor.mall.entity.video.VideoConditionValue;

/**
 * The values of one condition (sort or filter), the selected one (VideoConditionValue.selected 1)
 * in red. defaultIndex is the row shown selected while no value is marked (-1 none).
 */
public class ConditionAdapter extends BaseAdapter {
    private Context context;
    private VideoCondition condition;
    private int defaultIndex;

    public ConditionAdapter(Context context, VideoCondition condition, int defaultIndex) {
        this.context = context;
        this.condition = condition;
        this.defaultIndex = defaultIndex;
    }

    @Override
    public int getCount() {
        // A null value list is shown as an empty list.
        return condition.getVideoConditionValues() == null ? 0 : condition.getVideoConditionValues().size();
    }

    @Override
    public Object getItem(int position) {
        return condition.getVideoConditionValues().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows carry spinner_item_content and spinner_item_choose, which VideoListActivity's
        // filters restyle on a pick.
        if (convertView == null) {
            // A row is inflated only when there is no recycled one; recycled rows get both their
            // color and their check mark reset below.
            convertView = LayoutInflater.from(context).inflate(R.layout.video_condition_item, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.spinner_item_content);
        VideoConditionValue value = condition.getVideoConditionValues().get(position);
        text.setText(value.getName());
        text.setTextColor(context.getResources().getColor(isSelected(position)
                ? R.color.color_main_red : R.color.color_common_black));
        convertView.findViewById(R.id.spinner_item_choose).setVisibility(isSelected(position) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Scans every value on each call, and it is called twice per row.
     */
    private boolean isSelected(int position) {
        boolean anySelected = false;
        for (VideoConditionValue v : condition.getVideoConditionValues()) {
            anySelected |= v.getSelected() == 1;
        }
        // For example, with flags 0,0,0 and defaultIndex 0, row 0 is selected; with flags 0,1,0,
        // only row 1 is selected whatever the default; with no flags and defaultIndex -1, no row
        // is selected.
        return anySelected ? condition.getVideoConditionValues().get(position).getSelected() == 1 : position == defaultIndex;
    }
}
