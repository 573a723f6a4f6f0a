/*
 * Dialog for giving flowers. The constructor shows the stock and wires the two buttons. onClick
 * turns the typed count into a number, checks it against the stock and reports it. The dialog
 * never closes itself, so the listener decides when to dismiss it; cancel reports count 0.
 */
package cc.ralnedor.mall.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.utils.ToastUtils;

/**
 * 送花弹窗: shows the user's flower stock and takes a count; "赠送" gives (action 1) a count no
 * larger than the stock, "取消" is action 2.
 */
public class CommentPopupDialog extends Dialog implements View.OnClickListener {

    private OnFlowerGiveListener listener;
    private int stock;
    private EditText countEdit;

    public CommentPopupDialog(Context context, int theme, int stock, OnFlowerGiveListener listener) {
        super(context, theme);
        this.stock = stock;
        this.listener = listener;
        setContentView(R.layout.dialog_flower_give);
        ((TextView) findViewById(R.id.flower_give_stock)).setText("剩余鲜花" + stock + "朵");
        countEdit = (EditText) findViewById(R.id.flower_give_count);
        findViewById(R.id.flower_give_ok).setOnClickListener(this);
        findViewById(R.id.flower_give_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.flower_give_cancel) {
            listener.onFlowerAction(0, 2);
            return;
        }
        String text = countEdit.getText().toString().trim();
        // Only 1 to 9 plain digits count. Anything else, such as empty text, "-3" or a 10-digit
        // number, becomes 0, and 9 digits always fit in an int.
        int count = text.matches("\\d{1,9}") ? Integer.parseInt(text) : 0;
        // With stock 5, typing 7 shows the warning and reports nothing, while 5 or 0 is passed on
        // unchanged.
        if (count > stock) {
            ToastUtils.show(getContext(), "鲜花不够了，最多能送" + stock + "朵", 0);
            return;
        }
        listener.onFlowerAction(count, 1);
    }

    public interface OnFlowerGiveListener {
        void onFlowerAction(int flowerCount, int cType);
    }
}
