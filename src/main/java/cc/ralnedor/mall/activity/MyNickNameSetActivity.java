/*
 * Edits one name, either the user's nickname (type 0) or a shop name (type 1), as chosen by the
 * type extra of the starting intent. onCreate reads the extras, adds a hidden loading overlay over
 * the content and wires up the views. The submit button trims the input, rejects it if empty,
 * posts it to the path that matches the type and shows the overlay. onTaskResult hides the overlay
 * and, on a success code, returns RESULT_OK to the caller and finishes; for a shop name, the new
 * name goes back in the result intent under "name".
 */
package cc.ralnedor.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.user.User;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.param.UserInfoModifyParam;
import cc.ralnedor.mall.result.PushCidTokenResult;
import cc.ralnedor.mall.result.UserInfoModifyResult;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.user.UserSession;

/**
 * 昵称设置
 *
 */
public class MyNickNameSetActivity extends BaseActivity {
    private ImageButton backButton;
    private TextView titleText;
    private TextView nameText;
    private EditText nicknameEdit;
    private RelativeLayout progressBar;
    private Button submitButton;
    /**
     * 类型（0：修改昵称，1：修改店铺名称）
     */
    private int type;
    /**
     * Prefills the field only for type 1 and only when not blank; type 0 uses the session nickname
     * instead.
     */
    private String initialName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        setContentView(R.layout.my_user_set_nickname);
        ImagePicker.init(this);

        initialName = getIntent().getStringExtra("name");
        type = getIntent().getIntExtra("type", 0);

        //progressBar
        if (progressBar == null) {
            LayoutInflater inflater = LayoutInflater.from(MyNickNameSetActivity.this);
            progressBar = (RelativeLayout) inflater.inflate(R.layout.web_brower_progress_bar, null);
            // Starts hidden; submit shows it, and a reply or an error dialog hides it.
            progressBar.setVisibility(View.GONE);
        }
        // Being clickable, the overlay takes touches itself while shown, so they do not reach the
        // form beneath.
        progressBar.setClickable(true);
        // Added with addContentView so it lies over the whole layout set above.
        this.addContentView(progressBar, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        initViews();
    }

    private void initViews() {
        //返回
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = findViewById(R.id.title);
        nameText = findViewById(R.id.name);
        nicknameEdit = findViewById(R.id.nickname_text);
        submitButton = findViewById(R.id.btn_submit);

        // Type 0 keeps the layout's own labels and fills in the current nickname; type 1 relabels
        // the screen and hint for a shop name.
        if (type == 0) {
            nicknameEdit.setText(UserSession.getInstance().getNickname());
        } else if (type == 1) {
            titleText.setText("修改店铺名称");
            nameText.setText("店铺名称");
            nicknameEdit.setHint("请输入新的名称");
            if (TextUtil.isNotBlank(initialName)) {
                nicknameEdit.setText(initialName);
            }
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed first, so text of only spaces counts as empty and is rejected
                // before any request is sent.
                String nickname = nicknameEdit.getText().toString().trim();
                if (nickname.length() == 0) {
                    if (type == 0) {
                        showToast("昵称不能为空");
                    } else if (type == 1) {
                        showToast("名称不能为空");
                    }
                    return;
                }
                if (type == 0) {
                    UserInfoModifyParam param = new UserInfoModifyParam();
                    // The nickname request carries the session token, while the shop-name request
                    // sends only the name.
                    param.setUToken(UserSession.getInstance().getUtoken());
                    param.setNickname(nickname);
                    String json = param.toJson().toString();
                    sendRequest(json, "uc/modifyinfo.json");
                } else if (type == 1) {
                    UserInfoModifyParam param = new UserInfoModifyParam();
                    param.setShopName(nickname);
                    String json = param.toJson().toString();
                    sendRequest(json, "shop/modifyinfo.json");
                }

                progressBar.setVisibility(View.VISIBLE);
                // The keyboard is hidden after sending, so the overlay is not partly covered.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
            }
        });


    }

    @Override
    protected void onTaskResult(NetRequest req) {
        if (null == req.result) {
            return;
        }

        // The overlay is hidden for every non-null reply before the result is handled.
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

        switch (req.extraPath) {
            case "uc/modifyinfo.json":
                UserInfoModifyResult result = (UserInfoModifyResult) req.result;
                handleModifyResult(result);
                break;
            case "shop/modifyinfo.json":
                PushCidTokenResult result1 = (PushCidTokenResult) req.result;
                if (result1.bStatus.code == 0) {
                    Intent intent = new Intent();
                    // The name returned to the caller is read from the field when the reply
                    // arrives, without the trim applied when sending.
                    intent.putExtra("name", nicknameEdit.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                showToast(result1.bStatus.message);
                break;
        }
    }

    /**
     * On success with a user object, the session is refreshed from that user before RESULT_OK is
     * set, so the caller can read the new nickname from the session; a success reply without a
     * user leaves the screen open and shows no message.
     */
    private void handleModifyResult(UserInfoModifyResult result) {
        if (result != null && result.bStatus.code == 0) {
            User user = result.user;
            if (user == null) {
                return;
            }
            Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
            UserSession.getInstance().updateFromUser(user);
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void showErrorDialog(int message) {
        super.showErrorDialog(message);
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Clicks on this screen go to the listeners set in initViews.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing is keyed by the class's simple name and ended in onPause.
        AnalyticsHelper.getInstance().onPageStart(MyNickNameSetActivity.this.getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.getInstance().onPageEnd(MyNickNameSetActivity.this.getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(this);
    }
}
