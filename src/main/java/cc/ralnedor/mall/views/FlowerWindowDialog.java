/*
 * Dialog with two buttons that map to operation codes for the listener. It never closes itself, so
 * the listener must dismiss it.
 */
package cc.ralnedor.mall.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cc.ralnedor.mall.R;

/**
 * 评论引导弹窗: "去评论" (operation 1) and "关闭" (operation 2).
 */
public class FlowerWindowDialog extends Dialog implements View.OnClickListener {

    private OnFlowerWindowListener listener;

    public FlowerWindowDialog(Context context, int theme, int type, OnFlowerWindowListener listener) {
        super(context, theme);
        this.listener = listener;
        setContentView(R.layout.dialog_flower_window);
        findViewById(R.id.flower_window_comment).setOnClickListener(this);
        findViewById(R.id.flower_window_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every view other than the comment button reports 2, so the close button gives 2.
        listener.onOperation(v.getId() == R.id.flower_window_comment ? 1 : 2);
    }

    public interface OnFlowerWindowListener {
        void onOperation(int op);
    }
}
