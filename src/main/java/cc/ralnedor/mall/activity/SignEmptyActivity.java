/*
 * Hosts two flows over a blank layout, chosen by the "type" extra. Type 0 requests the daily
 * sign-in info and shows a SignDialog. Its sign action posts coin/signin.json, whose result shows
 * a RewardDialog or the server message, closes the sign dialog and refreshes the user session.
 * Type 1 opens the jump URL and, when the user comes back, finishes with RESULT_OK, carrying
 * urlJump and callBackId. A 3 second timer closes a type 0 screen if the dialog never appeared.
 */
package cc.ralnedor.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.entity.common.UrlJump;
import cc.ralnedor.mall.entity.user.Sign;
import cc.ralnedor.mall.param.SignParam;
import cc.ralnedor.mall.result.SignInfoResult;
import cc.ralnedor.mall.result.SignResult;
import cc.ralnedor.mall.utils.date.DateUtils;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.RewardDialog;
import cc.ralnedor.mall.views.SignDialog;

import java.util.ArrayList;
import java.util.Date;

public class SignEmptyActivity extends BaseActivity {

    private SignDialog signDialog;
    private RewardDialog flowerDialog;
    private ArrayList<Sign> signs = new ArrayList<>();
    /**
     * Filled from the sign info response and passed unchanged into SignDialog.
     */
    private int isSigned;
    private String coinUrl;
    private int coin;
    private int flower;

    private ArrayList<String> ruleLists = new ArrayList<>();

    private int type;
    private UrlJump urlJump;
    private String jumpUrl;
    private Object jumpExtra;
    private String callBackId;
    /**
     * The first onResume directly follows onCreate, so only later resumes mean the user has
     * returned from the opened URL.
     */
    private boolean firstResume = true;

    //收到 1001 消息时把其中的请求结果交给 onTaskResult 处理
    protected Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1001) {
                onTaskResult((NetRequest) message.obj);
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view0);

        // A missing extra means type 0, the sign-in flow.
        type = getIntent().getIntExtra("type", 0);
        loadByType();
    }

    private void loadByType() {
        if (type == 0) {
            loadSignInfo();
        } else if (type == 1) {
            urlJump = (UrlJump) getIntent().getSerializableExtra("urlJump");
            // A type 1 start must carry a "urlJump" extra.
            jumpUrl = urlJump.getUrl();
            jumpExtra = urlJump.getExt();
            callBackId = getIntent().getStringExtra("callBackId");
            // A blank URL closes the screen without setting any result.
            if (TextUtil.isNotBlank(jumpUrl)) {
                UrlUtil.openUrl(this, jumpUrl, 1);
            } else {
                finish();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Example: onCreate opens the URL, then the first onResume only clears firstResume. When
        // the user returns from the opened screen, the next onResume sends back urlJump and
        // callBackId and finishes.
        if (type == 1 && !firstResume) {
            Intent intent = new Intent();
            intent.putExtra("urlJump", urlJump);
            intent.putExtra("callBackId", callBackId);
            setResult(RESULT_OK, intent);
            finish();
        }
        firstResume = false;
    }

    private void loadSignInfo() {
        // Today's date is stored under "todayDataString" as soon as the request is made, whatever
        // the response turns out to be.
        AppSettings.getInstance().putString("todayDataString", DateUtils.formatDate(new Date(System.currentTimeMillis())));
        SignParam param = new SignParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setUToken(UserSession.getInstance().getUtoken());
        sendRequest(param.toJson().toString(), "coin/getsigninfo.json");

        // signDialog is assigned only in showSignDialog. A failed response, a non-zero status or
        // empty lists therefore close the screen after 3000 ms. If the dialog shows up later than
        // that, the activity is already finishing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (signDialog == null) {
                    finish();
                }
            }
        }, 3000L);
    }

    private void sendSignIn() {
        SignParam param = new SignParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setUToken(UserSession.getInstance().getUtoken());
        sendRequest(param.toJson().toString(), "coin/signin.json");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onTaskResult(NetRequest request) {
        if (request.result == null) return;
        switch (request.extraPath) {
            case "coin/getsigninfo.json"://获取签到信息
                SignInfoResult signInfoResult = (SignInfoResult) request.result;
                if (signInfoResult.bStatus.code == 0) {
                    applySignInfo(signInfoResult);
                }
                break;
            case "coin/signin.json"://签到
                SignResult signResult = (SignResult) request.result;
                if (signResult.bStatus.code == 0) {
                    applySignResult(signResult);
                } else {
                    // signDialog is not null here, because sendSignIn is called only from the
                    // dialog's callback. The activity stays open after the message is shown.
                    signDialog.dismiss();
                    showToast(signResult.bStatus.message);
                }
                break;
        }
    }

    private void applySignInfo(SignInfoResult result) {
        if (result == null) return;
        // Both the sign list and the rule list must be non-empty. Otherwise no dialog is shown and
        // the 3 second timer closes the screen.
        if (result.signs.size() > 0 && result.ruleLists.size() > 0) {
            signs.clear();
            signs.addAll(result.signs);
            isSigned = result.isSigned;
            coinUrl = result.coinUrl;

            ruleLists.clear();
            ruleLists.addAll(result.ruleLists);
            showSignDialog();
        }
    }

    private void applySignResult(SignResult result) {
        if (result == null) return;
        coin = result.coin;
        flower = result.flower;
        // isSigned 1 means the reward dialog is shown, otherwise the server's message. In both cases
        // the sign dialog closes and the user data is refreshed.
        if (result.isSigned == 1) {
            flowerDialog = new RewardDialog(this, R.style.FlowerWindowDialog, coin, flower,
                    new RewardDialog.FinishListener() {
                        @Override
                        public void onFinished(int type) {
                            // Only finish type 1 from the reward dialog closes the screen; other
                            // types leave it open.
                            if (type == 1) {
                                flowerDialog.dismiss();
                                finish();
                                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_bottom);
                            }
                        }
                    });

            flowerDialog.show();
        } else {
            showToast(result.bStatus.message);
        }

        // The sign dialog closes after the reward dialog has been shown, so the reward dialog
        // stays up until its own finish callback ends the activity.
        signDialog.dismiss();
        if (result.user != null) {
            UserSession.getInstance().updateFromUser(result.user);
        }
    }

    public void showSignDialog() {
        // Stops a late sign info response from showing a dialog after the 3 second timer has
        // already finished the activity.
        if (isFinishing()) return;
        signDialog = new SignDialog(this, R.style.FlowerWindowDialog,
                signs,
                isSigned,
                coinUrl,
                ruleLists,
                new SignDialog.SignCallback() {

                    @Override
                    public void onSignAction(int res) {
                        // Action 1 signs in and action 3 closes everything; other values do
                        // nothing.
                        switch (res) {
                            case 1:
                                sendSignIn();
                                break;

                            case 3:
                                signDialog.dismiss();
                                finish();
                                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_bottom);
                                break;

                        }
                    }
                });
        signDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_OK with no data, even in type 1, unlike the return path in onResume.
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_bottom);
    }
}
