/*
 * Full-width sheet anchored to the bottom, with reply and cancel buttons that both report to the
 * listener. The dialog never dismisses itself, and the listener is called without a null check, so
 * it must be given.
 */
package cc.ralnedor.mall.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cc.ralnedor.mall.R;

/**
 * 评论操作弹窗: a sheet at the bottom with "回复" (action 1) and "取消" (action 0).
 */
public class FlowerTipDialog extends Dialog implements View.OnClickListener {

    private FlowerWindowListener listener;

    public FlowerTipDialog(Context context, int theme, FlowerWindowListener listener) {
        super(context, theme);
        this.listener = listener;
        setContentView(R.layout.dialog_flower_tip);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.flower_tip_reply).setOnClickListener(this);
        findViewById(R.id.flower_tip_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the reply button, including cancel, reports action 0.
        listener.onAction(v.getId() == R.id.flower_tip_reply ? 1 : 0);
    }

    public interface FlowerWindowListener {
        void onAction(int actionType);
    }
}
