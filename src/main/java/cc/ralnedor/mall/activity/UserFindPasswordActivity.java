/*
 * Runs the password recovery screen: the user enters a phone number, requests a verification code,
 * then submits that code with a new password. Each click builds a param object, and sendRequest
 * receives its JSON plus a path string; onTaskResult later switches on that same path to reach the
 * matching handler. The send click, the countdown timer and the error callbacks share sendingVcode
 * and countdown, and all of them run on the UI thread. The send-code response stores signToken,
 * which the recovery request then carries, so a recovery sent before any code was requested goes
 * out with a null token. A full-screen overlay covers the form while a recovery request is pending
 * and is hidden again on a result or an error dialog.
 */
package cc.ralnedor.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.param.SendVcodeParam;
import cc.ralnedor.mall.param.UserFindPasswdParam;
import cc.ralnedor.mall.result.SendVcodeResult;
import cc.ralnedor.mall.result.UserFindPasswdResult;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.utils.media.PhoneValidator;

import java.util.Timer;
import java.util.TimerTask;

public class UserFindPasswordActivity extends BaseActivity {

    // 界面控件
    private Button findPasswdButton;// 找回密码按钮
    private ImageButton backButton;    // 返回按钮
    private EditText mobileEdit, vcodeEdit;  // 手机号、验证码输入框
    private EditText passwdEdit;       // 密码输入框
    private Button sendVcodeButton;
    private RelativeLayout progressLayout;
    private LinearLayout agreementLayout;
    private TextView agreementText;
    private RelativeLayout agreementOkLayout;//同意协议按钮
    private ImageView agreementCheckImg;//是否同意协议
    // 用户信息
    private String signToken;
    /**
     * Seconds left before another code can be requested. The timer ticks take it from 60 down to
     * 0, and the tick that finds it at 0 or below resets it to 60 for the next send.
     */
    long countdown = 60;
    /**
     * True from the moment a send is clicked until the countdown ends or the send fails. While it
     * is true, further send clicks are ignored.
     */
    boolean sendingVcode = false;

    //============== Activity 生命周期 ==========================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 取消标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 载入界面
        setContentView(R.layout.user_find_password);
        ImagePicker.init(this);

        // On a fresh instance the field is still null here, so this branch inflates the overlay
        // with no parent and starts it hidden.
        if (progressLayout == null) {
            progressLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
            progressLayout.setVisibility(View.GONE);
        }
        // Being clickable, the overlay takes every touch, so the form underneath can't be used
        // while a request is pending. FILL_PARENT in both directions makes it cover the whole
        // content area.
        progressLayout.setClickable(true);
        addContentView(progressLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // 初始化界面
        initViews();


    } // onCreate

    /**
     * 初始化界面
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        agreementLayout = (LinearLayout) findViewById(R.id.agreement_layout);
        agreementText = (TextView) findViewById(R.id.phone_user_agreement);
        agreementOkLayout = (RelativeLayout) findViewById(R.id.agreement_okLayout);
        agreementCheckImg = (ImageView) findViewById(R.id.toast_yesImg);
        mobileEdit = (EditText) findViewById(R.id.find_mobile_text);
        vcodeEdit = (EditText) findViewById(R.id.find_vcode_text);
        passwdEdit = (EditText) findViewById(R.id.find_passwd_text);
        findPasswdButton = (Button) findViewById(R.id.btn_find_passwd);
        sendVcodeButton = (Button) findViewById(R.id.btn_send_vcode);
        AppSettings.getInstance().getUserAgreementUrl();
        // Nothing in this class makes the layout visible again, so the agreement check in the
        // submit handler never stops a request here.
        agreementLayout.setVisibility(View.GONE);
        agreementText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlUtil.openUrl(UserFindPasswordActivity.this, AppSettings.getInstance().getUserAgreementUrl(), -1);
            }
        });
        // The visibility of the check image is itself the agreement state, and the submit handler
        // reads it directly. Each click flips it between VISIBLE and GONE.
        agreementOkLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreementCheckImg.getVisibility() == View.VISIBLE) {
                    agreementCheckImg.setVisibility(View.GONE);
                } else {
                    agreementCheckImg.setVisibility(View.VISIBLE);
                }
            }
        });
        sendVcodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击一次后，不能再次点击
                if (sendingVcode) {
                    return;
                }
                // 检查手机号是否填写正确
                String mobile = mobileEdit.getText().toString().trim();
                // The trimmed number is written back into the field so that what the user sees
                // matches what was validated and sent.
                mobileEdit.setText(mobile);
                if (!PhoneValidator.isPhoneNumber(mobile)) {
                    Toast.makeText(UserFindPasswordActivity.this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7", Toast.LENGTH_SHORT).show();
                    return;
                }

                SendVcodeParam param = new SendVcodeParam();
                param.setPhone(mobile);
                // The vcode type passed for this screen is 2, while the login screen passes 4.
                param.setVcodeType(2);
                sendRequest(param.toJson().toString(), "common/sendvcode.json");
                // The button label is set to a literal that onTaskError compares against exactly.
                // Changing it here without changing it there breaks the error reset.
                sendVcodeButton.setText("\u53d1\u9001\u4e2d\u2026");
                sendingVcode = true;
            }

        });

        findPasswdButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String mobile = mobileEdit.getText().toString().trim();
                String password = passwdEdit.getText().toString();
                String vcode = vcodeEdit.getText().toString().trim();

                // 验证输入是否符合要求
                if (!PhoneValidator.isPhoneNumber(mobile)) {
                    Toast.makeText(UserFindPasswordActivity.this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7", Toast.LENGTH_SHORT).show();
                    return;
                } else if (password.length() < 6) {
                    Toast.makeText(UserFindPasswordActivity.this, "\u5bc6\u7801\u4e0d\u5c11\u4e8e6\u4f4d",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (vcode.length() == 0) {
                    Toast.makeText(UserFindPasswordActivity.this, "\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
                    return;
                }
                //是否阅读协议
                if (agreementLayout.getVisibility() == View.VISIBLE && agreementCheckImg.getVisibility() == View.GONE) {
                    showToast("\u5fc5\u987b\u540c\u610f\u300a\u7528\u6237\u534f\u8bae\u300b\u624d\u80fd\u8fdb\u884c\u4e0b\u4e00\u6b65\u64cd\u4f5c");
                    return;
                }

                // 发送找回密码请求
                UserFindPasswdParam param = new UserFindPasswdParam();
                param.setPhone(mobile);
                param.setNewpwd(password);
                param.setVcode(vcode);
                // This is the token from the most recent send-code response. It is null if no code
                // was requested during this activity's life.
                param.setSignToken(signToken);
                sendRequest(param.toJson().toString(), "uc/findpsw.json");
                // The overlay stays up until onTaskResult receives a non-null result or
                // showErrorDialog runs.
                progressLayout.setVisibility(View.VISIBLE);
                // 强制隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any view in the window can supply the token, because it identifies the window
                // and not the field.
                imm.hideSoftInputFromWindow(mobileEdit.getWindowToken(), 0);
            }
        });

        initPasswordClearButtons();
    } // initViews

    /**
     * Each phone or password field is paired with its clear button by array index, so the two
     * arrays must keep the same length and order. The clear button's tag holds its EditText, which
     * its click listener reads back. A button's visibility follows only text edits, so until the
     * first edit it keeps whatever the layout gives it.
     */
    public void initPasswordClearButtons() {
        int[] EditId = {R.id.find_mobile_text, R.id.find_passwd_text};
        int[] delId = {R.id.user_mobile_edit_del, R.id.user_passwd_edit_del};
        for (int idx = 0; idx < EditId.length; idx++) {
            EditText editText = (EditText) findViewById(EditId[idx]);
            final ImageButton clearButton = (ImageButton) findViewById(delId[idx]);
            clearButton.setTag(editText);
            editText.setTag(clearButton);
            clearButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText text = (EditText) v.getTag();
                    text.setText("");
                    text.requestFocus();
                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String temp = s.toString();
                    // Text that is only whitespace counts as empty, so the clear button is hidden
                    // for it.
                    if (temp != null && temp.trim().length() != 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    //============== 服务器请求响应接口 ==========================

    /**
     * 处理服务器请求结果
     *
     * @param netRequest 请求
     */
    @Override
    protected void onTaskResult(NetRequest netRequest) {
        // 网络异常
        if (netRequest == null || netRequest.result == null) {
            // When the request or its result is null, this returns before the overlay is hidden,
            // so the overlay is not cleared on this path.
            return;
        }
        if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }

        // 处理结果
        switch (netRequest.extraPath) {
            case "uc/findpsw.json":
                handleFindPasswdResult((UserFindPasswdResult) netRequest.result);
                break;
            case "common/sendvcode.json":
                handleSendVcodeResult((SendVcodeResult) netRequest.result);
                break;
            default:
                break;
        }
    } // onTaskResult

    /**
     * 处理找回密码结果
     *
     * @param findResult
     */
    private void handleFindPasswdResult(UserFindPasswdResult findResult) {
        // A null result gets a fixed failure toast and leaves the form as it is.
        if (findResult == null) {
            Toast.makeText(UserFindPasswordActivity.this, "\u627e\u56de\u5bc6\u7801\u5931\u8d25", Toast.LENGTH_SHORT).show();
            return;
        }
        // The server's message is shown whether the code is 0 or not.
        Toast.makeText(UserFindPasswordActivity.this, findResult.bStatus.message,
                Toast.LENGTH_SHORT).show();
        if (findResult.bStatus.code == 0) {
            Intent mIntent = new Intent();
            // The phone number goes back to the caller under "phone". UserLoginActivity reads that
            // extra when request code 2 returns RESULT_OK and fills it into its phone field.
            mIntent.putExtra("phone", mobileEdit.getText().toString());
            setResult(RESULT_OK, mIntent);
            finish();
        }
    } // handleFindPasswdResult

    /**
     * 处理发送验证码结果
     *
     * @param result
     */
    private void handleSendVcodeResult(SendVcodeResult result) {
        // The null path puts the send button back in its idle look and makes it clickable again.
        // onTaskError reaches this branch on a failed send.
        if (result == null) {
            Toast.makeText(UserFindPasswordActivity.this, "\u53d1\u9001\u9a8c\u8bc1\u7801\u5931\u8d25", Toast.LENGTH_SHORT).show();
            sendingVcode = false;
            sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_white));
            sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_selector));
            sendVcodeButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
            return;
        }
        // signToken is stored even when the status code is not 0.
        signToken = result.signToken;
        Toast.makeText(UserFindPasswordActivity.this, result.bStatus.message,
                Toast.LENGTH_SHORT).show();
        if (result.bStatus.code == 0) {
            // The Timer fires on its own thread, and each tick hands its work to runOnUiThread, so
            // countdown and the button are only touched on the UI thread. With delay 0 and period
            // 1000, the first tick shows 59 and the 60th shows 0. The 61st tick, at about 60
            // seconds, cancels the timer and restores the button.
            final Timer timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (countdown <= 0) {
                                timer.cancel();
                                sendVcodeButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
                                sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_white));
                                sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_selector));
                                sendingVcode = false;
                                countdown = 60;
                            } else {
                                countdown--;
                                sendVcodeButton.setText("\u91cd\u65b0\u83b7\u53d6(" + countdown + ")");
                                sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_gray));
                                sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_selector));
                            }
                        }
                    });
                }
            }, 0, 1000);
            vcodeEdit.requestFocus();

        } else {
            sendingVcode = false;
            sendVcodeButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
            sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_white));
            sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_selector));
        }
    } // handleSendVcodeResult

    /**
     * 处理服务器响应失败
     *
     * @param reason
     */
    @Override
    protected void showErrorDialog(int reason) {
        // This hides only the overlay. Resetting the send button is left to onTaskError.
        super.showErrorDialog(reason);
        if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onTaskError(int type, int errorCode) {
        // The failure is treated as a send-code failure only while the label still shows the
        // sending literal, meaning no send-code response has arrived yet. Once a countdown is
        // showing, errors from other requests leave the button alone.
        if (sendingVcode && "\u53d1\u9001\u4e2d\u2026".equals(sendVcodeButton.getText().toString())) {
            handleSendVcodeResult(null);
        }
    }

    //============== 界面点击响应接口 ==========================

    /**
     * 点击事件处理
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
    } // onClick

    //============== Activity 短暂生命周期中事件 ===========================

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the simple class name, and onPause ends the same name, so the start and
        // end calls pair up.
        AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(this);
    }

} // class UserFindPasswordActivity
