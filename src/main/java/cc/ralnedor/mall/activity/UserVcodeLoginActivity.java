/*
 * Changes the user's bound phone number with an SMS code. The send button checks the number and
 * posts a code request. The submit button checks the number, the code and the agreement mark, then
 * posts the change request with the sign token from the last code reply. Replies come back through
 * onTaskResult, which routes on the request path string: the code reply goes to
 * handleSendVcodeResult and the change reply is handled inline. A successful send starts a
 * one-second countdown on the send button, with isSending, countdownSeconds and the button text
 * blocking further sends until it ends, and a successful change stores the new phone in the user
 * session and closes with RESULT_OK.
 */
package cc.ralnedor.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.param.SendVcodeParam;
import cc.ralnedor.mall.param.UserChangePhoneParam;
import cc.ralnedor.mall.result.SendVcodeResult;
import cc.ralnedor.mall.result.UserChangePhoneResult;
import cc.ralnedor.mall.utils.media.PhoneValidator;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.user.UserSession;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：手机号-验证码（修改绑定手机号）
 */
public class UserVcodeLoginActivity extends BaseActivity {

    //初始化控件
    private ImageButton backButton;
    /**
     * Full-screen overlay shown while the change request runs; any reply or error dialog hides it.
     */
    private RelativeLayout progressLayout;
    private EditText phoneEdit;
    private EditText vcodeEdit;
    private Button findPasswdButton;
    private Button sendVcodeButton;
    private TextView agreementText;
    private RelativeLayout agreementOkLayout;
    /**
     * Its visibility is the agreement state: VISIBLE means agreed and GONE means not agreed.
     */
    private ImageView agreementCheckImage;
    private LinearLayout agreementLayout;

    /**
     * 验证码倒计时剩余秒数
     */
    long countdownSeconds = 60L;
    /**
     * 是否正在发送验证码中
     */
    boolean isSending = false;
    /**
     * 短信验证码校验码
     */
    private String signToken;

    /**
     * Read from the "type" extra in onCreate; it stays 0 when the intent has no such extra.
     */
    private int loginType;

    //生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_vcode_login);

        Intent intent = getIntent();
        if (intent != null) {
            loginType = intent.getIntExtra("type", 0);
        }

        ImagePicker.init(this);

        //设置进度框
        if (progressLayout == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            progressLayout = (RelativeLayout) inflater.inflate(R.layout.web_brower_progress_bar, null);
            progressLayout.setVisibility(View.GONE);
        }
        // Clickable so taps land on the overlay while it is up, not on the form beneath it.
        progressLayout.setClickable(true);
        addContentView(progressLayout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

        //初始化视图
        initViews();
    }

    @Override
    public void onClick(View view) {

    }

    //初始化view
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        agreementLayout = (LinearLayout) findViewById(R.id.agreement_layout);
        phoneEdit = (EditText) findViewById(R.id.vcode_phone_text);
        vcodeEdit = (EditText) findViewById(R.id.vcode_text);
        findPasswdButton = (Button) findViewById(R.id.btn_find_passwd);
        sendVcodeButton = (Button) findViewById(R.id.btn_send_vcode);
        agreementText = (TextView) findViewById(R.id.phone_user_agreement);
        agreementOkLayout = (RelativeLayout) findViewById(R.id.agreement_okLayout);
        agreementCheckImage = (ImageView) findViewById(R.id.toast_yesImg);

        String url = AppSettings.getInstance().getUserAgreementUrl();

        // The agreement row shows only for a non-blank URL longer than four characters; a hidden
        // row also disables the agreement check on submit.
        if (TextUtil.isNotBlank(url) && url.length() > 4) {
            agreementLayout.setVisibility(View.VISIBLE);
        } else {
            agreementLayout.setVisibility(View.GONE);
            Log.d("test", "url=" + url);
        }

        agreementOkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreementCheckImage.getVisibility() == View.VISIBLE) {
                    agreementCheckImage.setVisibility(View.GONE);
                } else {
                    agreementCheckImage.setVisibility(View.VISIBLE);
                }
            }
        });

        sendVcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 验证发送时状态
                if (isSending) {
                    return;
                }
                // isSending stays true through the whole countdown, so repeated taps are ignored
                // until it resets or the send fails.
                String phoneNum = phoneEdit.getText().toString().trim();

                // 验证手机号
                if (!PhoneValidator.isPhoneNumber(phoneNum)) {
                    Toast.makeText(UserVcodeLoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 发送验证码请求
                SendVcodeParam param = new SendVcodeParam();
                param.setPhone(phoneNum);
                param.setVcodeType(6);
                // The reply is matched in onTaskResult by this same path string.
                sendRequest(param.toJson().toString(), "common/sendvcode.json");
                // onTaskError looks for this exact text to know a send is still waiting for its
                // reply.
                sendVcodeButton.setText("发送中…");
                isSending = true;
            }
        });

        findPasswdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNum = phoneEdit.getText().toString().trim();
                String vcode = vcodeEdit.getText().toString().trim();

                // 验证手机号
                if (!PhoneValidator.isPhoneNumber(phoneNum)) {
                    Toast.makeText(UserVcodeLoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 验证手机验证码
                if (vcode.length() == 0) {
                    Toast.makeText(UserVcodeLoginActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                //协议
                if (agreementLayout.getVisibility() == View.VISIBLE &&
                        agreementCheckImage.getVisibility() == View.GONE) {
                    // Only GONE counts as not agreed here, and the toggle above only ever sets
                    // VISIBLE or GONE.
                    showToast("必须同意《用户协议》才能进行下一步操作");
                    return;
                }

                // 发送异步请求
                UserChangePhoneParam param = new UserChangePhoneParam();
                param.setPhone(phoneNum);
                param.setVcode(vcode);
                // The token comes from the latest code reply, or is null if none has arrived yet.
                param.setSignToken(signToken);
                sendRequest(param.toJson().toString(), "uc/changephone.json");
                // Stays visible until onTaskResult or showErrorDialog hides it.
                progressLayout.setVisibility(View.VISIBLE);

                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
            }
        });

        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlUtil.openUrl(UserVcodeLoginActivity.this,
                        AppSettings.getInstance().getUserAgreementUrl(), -1);
            }
        });

        setupClearButtons();
    }

    /**
     * 设置界面清除按钮
     */
    public void setupClearButtons() {
        // Field ids and clear-button ids are paired by index and must stay the same length.
        int[] textIds = new int[]{
                R.id.vcode_text
        };
        int[] buttonIds = new int[]{
                R.id.user_passwd_edit_del
        };
        for (int i = 0; i < textIds.length; i++) {
            final EditText text = (EditText) findViewById(textIds[i]);
            final ImageButton clearButton = (ImageButton) findViewById(buttonIds[i]);

            // The mutual tags let the clear listener reach its field through the clicked view.
            clearButton.setTag(text);
            text.setTag(clearButton);

            // 清除按钮点击事件
            clearButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    EditText _text = (EditText) v.getTag();
                    _text.setText("");
                    _text.requestFocus();
                }
            });

            // 输入框内容改变事件
            text.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                    String input = s.toString();
                    // Input of only spaces counts as empty, so the clear button hides.
                    if (input == null || input.trim().length() == 0) {
                        clearButton.setVisibility(View.GONE);
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    //网络请求结果处理
    @Override
    protected void onTaskResult(NetRequest netRequest) {
        if (netRequest == null || netRequest.result == null) {
            return;
        }

        // Every non-null reply hides the overlay before the path switch runs.
        if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }

        switch (netRequest.extraPath) {
            case "common/sendvcode.json":// 发送验证码
                handleSendVcodeResult((SendVcodeResult) netRequest.result);
                break;
            case "uc/changephone.json":// 修改手机号
                // The early return on a null result is what lets this cast value be dereferenced
                // directly.
                UserChangePhoneResult result = (UserChangePhoneResult) netRequest.result;
                if (result.bStatus.code == 0) {
                    UserSession.getInstance().setPhone(result.phone);
                    // finish() does not end this method, so the toast below shows the server
                    // message on success as well as failure; a nonzero code keeps the screen open.
                    setResult(RESULT_OK);
                    finish();
                }
                showToast(result.bStatus.message);
                break;
            default:
                break;
        }
    }

    //处理发送验证码结果
    private void handleSendVcodeResult(SendVcodeResult result) {
        // A null result stands for a failed send. It is passed by onTaskError, and this branch
        // restores the idle button and clears isSending.
        if (result == null) {
            Toast.makeText(UserVcodeLoginActivity.this, "发送验证码失败", Toast.LENGTH_SHORT).show();
            isSending = false;

            sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_white));
            sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_selector));
            sendVcodeButton.setText("获取验证码");
            return;
        }
        Toast.makeText(UserVcodeLoginActivity.this, result.bStatus.message, Toast.LENGTH_SHORT).show();

        // Stored from every non-null reply, successful or not, for the next submit.
        signToken = result.signToken;
        if (result.bStatus.code == 0) {
            // 启动定时器
            final Timer timer = new Timer();
            // Example: the immediate first tick shows 59, the tick at 59 s shows 0, and the tick
            // at 60 s cancels the timer, restores the button, clears isSending and puts the count
            // back to 60.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Ticks fire on the timer thread, so button updates are posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (countdownSeconds <= 0) {
                                timer.cancel();
                                sendVcodeButton.setText("获取验证码");
                                sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_white));
                                sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_selector));
                                isSending = false;

                                countdownSeconds = 60L;
                            } else {
                                countdownSeconds--;

                                sendVcodeButton.setText("重新获取(" + countdownSeconds + ")");
                                sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_gray));
                                sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_selector));
                            }
                        }
                    });
                }
            };
            // Ticks start immediately and repeat every 1000 ms.
            timer.scheduleAtFixedRate(task, 0, 1000);

            // 验证码输入框获取焦点
            vcodeEdit.requestFocus();
        } else {
            // A refused send resets the button at once, with no countdown.
            isSending = false;
            sendVcodeButton.setText("获取验证码");
            sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_white));
            sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_selector));
        }
    }

    /**
     * Checking the text as well as isSending matters because isSending also stays true during the
     * countdown, when the text reads "重新获取(n)" instead; errors at that point leave the countdown
     * alone.
     */
    @Override
    protected void onTaskError(int type, int errorCode) {
        // A send still waiting for its reply returns the button to its idle look.
        if (isSending && "发送中…".contentEquals(sendVcodeButton.getText())) {
            handleSendVcodeResult(null);
        }
    }

    @Override
    protected void showErrorDialog(int code) {
        super.showErrorDialog(code);
        // Hiding the overlay alongside the base error dialog lets the user retry.
        if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here pairs with the page end in onPause.
        AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(this);
    }
}
