package cc.ralnedor.mall.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.compat.NetworkUtil;
import cc.ralnedor.mall.entity.user.User;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.param.PushCidTokenParam;
import cc.ralnedor.mall.param.SendVcodeParam;
import cc.ralnedor.mall.param.UserFindPasswdParam;
import cc.ralnedor.mall.result.LoginResult;
import cc.ralnedor.mall.result.SendVcodeResult;
import cc.ralnedor.mall.result.ShowTopicListResult;
import cc.ralnedor.mall.utils.ActivityUtils;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.media.PhoneValidator;

import com.umeng.message.PushAgent;

import java.util.Timer;
import java.util.TimerTask;

public class UserLoginActivity extends BaseActivity {

    // 界面控件
    private RelativeLayout progressLayout;
    private ImageButton backButton;    // 返回按钮
    private Button loginButton;
    private EditText mobileEdit;  // 手机号输入框
    private EditText passwdEdit;       // 验证码输入框
    private Button registerButton;       // 注册按钮
    private Button sendVcodeButton;
    private LinearLayout agreementLayout;
    // 用户信息
    private User user;
    /**
     * This is the token returned by the last send-code response, and manual login carries it. It
     * is null if no code was requested.
     */
    private String signToken;   //验证码数据包信息
    /**
     * sign and token together enable auto-login, which requires both to be non-blank. They come
     * from the intent extras or from a clipboard link.
     */
    private String sign;
    private String token;
    /**
     * A non-blank retUrl in a successful login response replaces this value. It is opened only
     * when schemeIntent is null.
     */
    private String retUrl;    //登录后跳转链接
    /**
     * When present, this intent takes precedence over retUrl after login, but it is launched only
     * if it resolves to an activity in this app's own package.
     */
    private Intent schemeIntent;
    // web页面调用
    private boolean isWeb = false;

    /**
     * The timer ticks take this from 60 down to 0, and the tick that finds it at 0 or below resets
     * it to 60.
     */
    private long countdown = 60;
    boolean sendingVcode = false;

    //============== Activity 生命周期 ==========================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 取消标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 载入界面
        setContentView(R.layout.user_login);
        ImagePicker.init(this);
        if (progressLayout == null) {
            progressLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
            progressLayout.setVisibility(View.GONE);
        }
        // The clickable full-screen overlay swallows touches while a login request is pending.
        progressLayout.setClickable(true);
        addContentView(progressLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // 初始化页面传递的参数
        if (getIntent() != null) {
            // The extras are read before autoLogin runs, because autoLogin checks sign and token
            // immediately.
            isWeb = getIntent().getBooleanExtra("isWeb", false);
            schemeIntent = (Intent) getIntent().getParcelableExtra("schemeIntent");
            token = getIntent().getStringExtra("token");
            sign = getIntent().getStringExtra("sign");
            retUrl = getIntent().getStringExtra("retUrl");
        }
        // 初始化界面
        initViews();
        //自动登录
        autoLogin();
    } // onCreate

    /**
     * 自动登录
     */
    private void autoLogin() {
        //自动登录
        if (TextUtil.isNotBlank(sign) && TextUtil.isNotBlank(token)) {
            // Auto-login reuses UserFindPasswdParam, setting only the auto-auth fields, and posts
            // to the same path as manual login, so both end up in handleLoginResult.
            UserFindPasswdParam param = new UserFindPasswdParam();
            param.setAutoAuthSign(sign);
            param.setAutoAuthToken(token);
            sendRequest(param.toJson().toString(), "uc/mobilelogin.json");
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        // The back, send-code, register, login and agreement clicks all route to this activity's
        // onClick switch by view id.
        backButton.setOnClickListener(this);
        registerButton = (Button) findViewById(R.id.btn_reg);
        sendVcodeButton = (Button) findViewById(R.id.btn_send_vcode);
        sendVcodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        mobileEdit = (EditText) findViewById(R.id.login_mobile_textview);
        passwdEdit = (EditText) findViewById(R.id.login_passwd_textview);
        loginButton = (Button) findViewById(R.id.btn_login_submit);
        loginButton.setOnClickListener(this);
        agreementLayout = (LinearLayout) findViewById(R.id.agreement_layout);
        agreementLayout.setOnClickListener(this);

        findViewById(R.id.img_logo).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ActivityUtils.showDebugInfo(UserLoginActivity.this);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        mobileEdit.setFocusable(true);

        initPasswordClearButtons();
    } // initViews

    /**
     * On this screen only the phone field has a clear button. The tags and the visibility rule
     * work the same way as on the recovery screen.
     */
    public void initPasswordClearButtons() {
        int[] EditId = { R.id.login_mobile_textview };
        int[] delId = { R.id.user_mobile_edit_del };
        for (int idx=0; idx<EditId.length; idx++) {
            EditText editText = (EditText)findViewById(EditId[idx]);
            final ImageButton clearButton = (ImageButton)findViewById(delId[idx]);
            clearButton.setTag(editText);
            editText.setTag(clearButton);
            clearButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText text = (EditText)v.getTag();
                    text.setText("");
                    text.requestFocus();
                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void afterTextChanged(Editable s) {
                    String temp = s.toString();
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
        if (netRequest.result == null) {
            // This returns before the overlay is hidden, so a null result leaves the overlay as it
            // is.
            return;
        }
        if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
        // 处理结果
        switch (netRequest.extraPath) {
            case "uc/login.json":
                handleLoginResult((LoginResult) netRequest.result);
                break;
            // Manual login and auto-login share this path and this handler.
            case "uc/mobilelogin.json":
                handleLoginResult((LoginResult) netRequest.result);
                break;
            case "common/sendvcode.json":
                handleSendVcodeResult((SendVcodeResult) netRequest.result);
                break;
            case "show/listshowtopic.json":
                ShowTopicListResult result = (ShowTopicListResult) netRequest.result;
                break;
            default:
                break;
        }
    } // onTaskResult

    /**
     * 处理登录结果
     *
     * @param result
     */
    private void handleLoginResult(LoginResult result) {
        // The checks run in order: a null result, then a non-zero status, then a missing user.
        // Only a status of 0 that comes with a user counts as success.
        if (result == null) {
            Toast.makeText(UserLoginActivity.this, "\u767b\u5f55\u5931\u8d25",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.bStatus.code != 0) {
            Toast.makeText(UserLoginActivity.this, result.bStatus.message, Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.user == null) {
            Toast.makeText(UserLoginActivity.this, "\u767b\u5f55\u5931\u8d25",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        user = result.user;
        Toast.makeText(UserLoginActivity.this, result.bStatus.message,
                Toast.LENGTH_SHORT).show();
        // 自动跳转链接不为空则更新
        if (TextUtil.isNotBlank(result.retUrl)) {
            retUrl = result.retUrl;
        }
        // 保存用户信息
        UserSession.getInstance().updateFromUser(result.user);
        UserSession.getInstance().saveUserIdPrefs(result.user);
        PushCidTokenParam param = new PushCidTokenParam();
        param.setUserId(UserSession.getInstance().getUserId());
        // The push agent's registration id is reported as the device token for this user.
        param.setDeviceToken(PushAgent.getInstance(UserLoginActivity.this).getRegistrationId());
        // The screen finishes right after this without waiting for the device-token response, and
        // onTaskResult has no case for that path.
        sendRequest(param.toJson().toString(), "common/putdevicetoken.json");
        finishWithResult();
    } // handleLoginResult

    /**
     * Web callers get RESULT_OK with no data, and other callers also receive the User serialized
     * under "user". After that, the method forwards to schemeIntent or retUrl and then finishes.
     */
    private void finishWithResult() {
        if (isWeb) {
            setResult(RESULT_OK);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", user);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        if (schemeIntent != null) {
            ComponentName target = schemeIntent.resolveActivity(getPackageManager());
            // The intent is launched only if it resolves to an activity whose package matches this
            // app. If it resolves to nothing or to another app, it is dropped.
            if (target != null && getPackageName().equals(target.getPackageName())) {
                // Clearing the read and write grant flags means that starting the intent passes on
                // no URI permissions attached to it.
                schemeIntent.setFlags(schemeIntent.getFlags()
                        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                startActivity(schemeIntent);
            }
        } else if (TextUtil.isNotBlank(retUrl)) {
            // retUrl is used only when no schemeIntent was given.
            UrlUtil.openUrl(UserLoginActivity.this, retUrl, 1);
        }
        super.finish();
    }

    /**
     * 处理发送验证码结果
     *
     * @param result
     */
    private void handleSendVcodeResult(SendVcodeResult result) {
        // The null path only unlocks the button and restores its label. Unlike the recovery
        // screen, it shows no toast and does not restore colors.
        if (result == null) {
            sendingVcode = false;
            sendVcodeButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
            return;
        }
        Toast.makeText(UserLoginActivity.this, result.bStatus.message,
                Toast.LENGTH_SHORT).show();
        // The token is stored even when the status code is not 0.
        signToken = result.signToken;
        if (result.bStatus.code == 0) {
            final Timer timer = new Timer();
            // Each tick posts to the UI thread. With delay 0 and period 1000, the ticks show 59
            // down to 0 seconds, and the 61st tick cancels the timer and unlocks the button.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (countdown <= 0) {
                                timer.cancel();
                                sendVcodeButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
                                sendingVcode = false;
                                countdown = 60;
                            } else {
                                countdown--;
                                sendVcodeButton.setText(countdown + "\u79d2");
                            }
                        }
                    });
                }
            }, 0, 1000);
            // After a successful send, focus moves to the code field, which is the field named
            // passwdEdit.
            passwdEdit.requestFocus();

        } else {
            sendingVcode = false;
            sendVcodeButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
        }
    } // handleSendVcodeResult

    /**
     * 处理服务器响应失败
     *
     * @param reason
     */
    @Override
    protected void showErrorDialog(int reason) {
        super.showErrorDialog(reason);
        if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
        // This fixed toast and the button reset run whichever request failed, including a login
        // request. A countdown that is already running keeps its timer, but sendingVcode becomes
        // false.
        Toast.makeText(UserLoginActivity.this, "\u53d1\u9001\u9a8c\u8bc1\u7801\u5931\u8d25", Toast.LENGTH_SHORT).show();
        sendingVcode = false;
        sendVcodeButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
    }

    @Override
    protected void onTaskError(int type, int errorCode) {
        // The failure is treated as a send-code failure only while the label still equals the
        // sending literal set in onClick.
        if (sendingVcode && "\u53d1\u9001\u4e2d\u2026".equals(sendVcodeButton.getText().toString())) {
            handleSendVcodeResult(null);
        }
    }

    //============== 界面点击响应接口 ==========================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, the register screen, is launched in this class. Code 2 prefills the
        // trimmed phone number, code 1 finishes only when a User comes back, code 3 finishes
        // whenever data is present, and code 4 finishes on RESULT_OK.
        if (data != null && requestCode == 2 && resultCode == RESULT_OK) {
            String phone = data.getStringExtra("phone");
            if (phone != null && phone.trim().length() > 0) {
                mobileEdit.setText(phone.trim());
            }
        } else if(data!=null && requestCode == 1){
            user = (User) data.getSerializableExtra("user");
            if(user!=null){
                finishWithResult();
            }
        }else if (data != null && requestCode == 3) {
            finish();
        }else if(resultCode == RESULT_OK && requestCode == 4){
            finishWithResult();
        }
    }

    /**
     * 点击事件处理
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Views are matched by id. Clicks from views with no matching case do nothing.
        switch (view.getId()) {
            case R.id.btn_back:
                // Back reports RESULT_OK with no data, so callers can't tell a back press from a
                // web login by the result code alone.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btn_login_submit:
                // 检查是否填写手机号和验证码
                String mobile = this.mobileEdit.getText().toString().trim();
                // The code is not trimmed, and only emptiness is checked.
                String vcode = this.passwdEdit.getText().toString();

                if (!PhoneValidator.isPhoneNumber(mobile)) {
                    Toast.makeText(UserLoginActivity.this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7", Toast.LENGTH_SHORT).show();
                    return;
                } else if (vcode.length() == 0) {
                    Toast.makeText(UserLoginActivity.this, "\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
                    return;
                }
                UserFindPasswdParam param = new UserFindPasswdParam();
                param.setPhone(mobile);
                param.setVcode(vcode);
                // signToken comes from the last send-code response, so logging in without
                // requesting a code in this activity sends null.
                param.setSignToken(signToken);
                sendRequest(param.toJson().toString(), "uc/mobilelogin.json");
                progressLayout.setVisibility(View.VISIBLE);
                // 强制隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mobileEdit.getWindowToken(), 0);
                break;
            case R.id.btn_send_vcode:
                // 点击一次后，不能再次点击
                if (sendingVcode) {
                    return;
                }
                // 检查手机号是否填写正确
                mobile = mobileEdit.getText().toString().trim();
                mobileEdit.setText(mobile);
                if (!PhoneValidator.isPhoneNumber(mobile)) {
                    Toast.makeText(UserLoginActivity.this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!NetworkUtil.isNetworkAvailable(UserLoginActivity.this)) {
                    Toast.makeText(UserLoginActivity.this, "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5", Toast.LENGTH_SHORT).show();
                    return;
                }

                SendVcodeParam sendVcodeParam = new SendVcodeParam();
                sendVcodeParam.setPhone(mobile);
                // The vcode type passed for login is 4, while the recovery screen passes 2.
                sendVcodeParam.setVcodeType(4);
                sendRequest(sendVcodeParam.toJson().toString(), "common/sendvcode.json");
                sendVcodeButton.setText("\u53d1\u9001\u4e2d\u2026");
                sendingVcode = true;
                break;
            case R.id.agreement_layout:
                // 转入注册页面
                Intent mIntent = new Intent(this, UserRegisterActivity.class);
                // The result comes back in onActivityResult under request code 1, and a returned
                // User finishes this screen too.
                launchForResult(mIntent, 1);
                break;
            case R.id.phone_user_agreement:
                UrlUtil.openUrl(this, AppSettings.getInstance().getUserAgreementUrl(), -1);
                break;
        }
    } // onClick

    @Override
    public void onBackPressed() {
        // A hardware back press goes through the back button's handler, so it also sets RESULT_OK
        // before finishing.
        backButton.performClick();
    }

    //============== Activity 短暂生命周期中事件 ===========================

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(this);
        //尝试获取剪贴板参数自动登录
        if (TextUtil.isBlank(token) &&
                TextUtil.isBlank(sign) &&
                TextUtil.isNotBlank(TextUtil.getClipboardText(this))) {
            String copyclipboardText = TextUtil.getClipboardText(this);
            if (copyclipboardText.startsWith("lwtmall://")) {
                Uri uri = Uri.parse(copyclipboardText);
                if (uri == null) {
                    return;
                }
                String host = uri.getHost();
                String path = uri.getPath();
                if ("uc".equals(host) && "/autoauth".equals(path)) {
                    token = uri.getQueryParameter("token");
                    sign = uri.getQueryParameter("sign");
                    retUrl = uri.getQueryParameter("retUrl");
                    // autoLogin sends a request only if both query parameters are non-blank.
                    autoLogin();
                    //清空剪贴板内容
                    TextUtil.copyToClipboard(this, "\u5c31\u7231");
                }
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This ends the same page name that onResume started.
        AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(this);
    }

} // class UserLoginActivity
