/*
 * Dialog with a login button and a close button. show() also calls AppSettings.setPrompted, so
 * every display is recorded; this class itself shows the dialog whenever show() is called. The
 * login button reports type 1 and leaves the dialog open, while the other button only dismisses
 * it.
 */
package cc.ralnedor.mall.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.utils.AppSettings;

/**
 * 提示登录弹窗: shown at most once a day (it records the prompt when it shows); "去登录" calls
 * onLoginClick(1), "以后再说" closes it.
 */
public class LoginPromptDialog extends Dialog implements View.OnClickListener {

    private OnLoginPromptListener listener;

    public LoginPromptDialog(Context context, OnLoginPromptListener listener) {
        super(context, R.style.FlowerWindowDialog);
        this.listener = listener;
        setContentView(R.layout.dialog_login_prompt);
        findViewById(R.id.login_prompt_login).setOnClickListener(this);
        findViewById(R.id.login_prompt_close).setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        AppSettings.getInstance().setPrompted();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_prompt_login) {
            listener.onLoginClick(1);
        } else {
            dismiss();
        }
    }

    public interface OnLoginPromptListener {
        void onLoginClick(int type);
    }
}
