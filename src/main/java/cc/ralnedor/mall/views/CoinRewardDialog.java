/*
 * Short-lived dialog showing a coin award and its reason. show() schedules its own dismissal after
 * duration milliseconds, 3000 by default, through a handler created with the dialog.
 */
package cc.ralnedor.mall.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import cc.ralnedor.mall.R;

/**
 * 获得积分提示: shows "+coin" and the reason, and closes by itself after the duration.
 */
public class CoinRewardDialog extends Dialog {

    private TextView coinText;
    private TextView reasonText;
    /**
     * Read when show() runs, so setDuration must be called before show to take effect.
     */
    private long duration = 3000L;
    private Handler handler = new Handler();

    public CoinRewardDialog(Context context) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.dialog_coin_reward);
        coinText = (TextView) findViewById(R.id.coin_reward_coin);
        reasonText = (TextView) findViewById(R.id.coin_reward_reason);
    }

    public void setCoin(String coin) {
        coinText.setText("+" + coin);
    }

    public void setReason(String reason) {
        reasonText.setText(reason);
    }

    /**
     * Milliseconds the dialog stays after show().
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void show() {
        super.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check skips the dismiss when the dialog has already been closed.
                if (isShowing())
                    dismiss();
            }
        }, duration);
    }
}
