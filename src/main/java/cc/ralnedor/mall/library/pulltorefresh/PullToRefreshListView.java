/*
 * Pull-to-refresh list whose refreshable view is a ListView built from the wrapper's layout
 * attributes. The empty, unselectable header added at creation also counts in the totalItemCount
 * that the base class's last-item check reads.
 */
package cc.ralnedor.mall.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // The list's own first row, as callers count it (item positions start at 1).
        listView.addHeaderView(new View(context), null, false);
        return listView;
    }
}
