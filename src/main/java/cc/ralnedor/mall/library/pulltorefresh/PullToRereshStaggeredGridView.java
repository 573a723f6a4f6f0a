package cc.ralnedor.mall.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import cc.ralnedor.mall.library.staggeredgrid.StaggeredGridView;

public class PullToRereshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

    public PullToRereshStaggeredGridView(Context context) {
        super(context);
    }

    public PullToRereshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
        return new StaggeredGridView(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }
}
