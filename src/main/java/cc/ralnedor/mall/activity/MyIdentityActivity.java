/*
 * Lets the signed-in user review and save a profile split over two panels: a personal panel with
 * dance-team role, gender and age group, and an interests panel of labels. onCreate builds the
 * views and then requests the stored identity. When the reply arrives in onTaskResult,
 * applyIdentityResult fills the shared value lists and replays the stored choices by clicking the
 * matching rows and checking grid items. The next button checks role and gender before swapping to
 * the interests panel. The complete button maps the chosen positions back onto the value lists,
 * posts them to the save path and closes the screen on a success code.
 */
package cc.ralnedor.mall.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.adapter.IdentityAgeAdapter;
import cc.ralnedor.mall.adapter.LabelAdapter;
import cc.ralnedor.mall.entity.label.Label;
import cc.ralnedor.mall.entity.video.VideoConditionValue;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.param.IdentitySaveParam;
import cc.ralnedor.mall.param.SignParam;
import cc.ralnedor.mall.result.PushCidTokenResult;
import cc.ralnedor.mall.result.UserIdentityResult;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.NonScrollGridView;

import java.util.ArrayList;

/**
 * 我的身份
 *
 */
public class MyIdentityActivity extends BaseActivity {
    private ImageButton backButton;
    /**
     * 整个布局
     */
    private RelativeLayout identityLayout;
    /**
     * Loading overlay inflated in initViews and stretched over identityLayout; it is shown while a
     * request is out and hidden once its reply is handled.
     */
    private RelativeLayout progressBar;
    /**
     * 个人信息布局
     */
    private RelativeLayout privateLayout;
    private ScrollView privateScrollView;
    /**
     * 舞队身份布局
     */
    private LinearLayout danceLayout;
    private RelativeLayout leaderLayout;
    private RelativeLayout memberLayout;
    private RadioButton leaderRadioButton;
    private RadioButton memberRadioButton;
    private TextView leaderText;
    private TextView memberText;
    /**
     * 性别布局
     */
    private RelativeLayout boyLayout;
    private RelativeLayout girlLayout;
    private RadioButton boyRadioButton;
    private RadioButton girlRadioButton;
    private TextView boyText;
    private TextView girlText;
    /**
     * 年龄
     */
    private NonScrollGridView ageGridView;
    private IdentityAgeAdapter ageAdapter;
    /**
     * 下一步按钮
     */
    private Button nextButton;
    /**
     * 性别、舞队身份、年龄值列表
     */
    private ArrayList<VideoConditionValue> danceValues = new ArrayList<VideoConditionValue>();
    /**
     * Filled from the identity reply and indexed by selectedGender, so the boy row (index 0) maps
     * to the first entry and the girl row (index 1) to the second.
     */
    private ArrayList<VideoConditionValue> genderValues = new ArrayList<VideoConditionValue>();
    /**
     * Backs ageAdapter, so it is filled in place and the adapter is notified rather than replaced;
     * a position in ageGridView is an index into this list.
     */
    private ArrayList<VideoConditionValue> ageValues = new ArrayList<VideoConditionValue>();
    /**
     * Backs interestAdapter in the same way; checked positions in interestGridView index into this
     * list when saving.
     */
    private ArrayList<Label> labels = new ArrayList<Label>();
    /**
     * Index into danceValues set by the leader row (0) or member row (1); -1 means none chosen,
     * which the next button rejects only while danceLayout is visible.
     */
    private int selectedGroup = -1;
    /**
     * Index into genderValues, 0 for the boy row and 1 for the girl row; -1 stops the next button.
     */
    private int selectedGender = -1;

    /**
     * 兴趣布局
     */
    private RelativeLayout interestLayout;
    private ScrollView interestScrollView;
    private Button interestUpButton;
    private NonScrollGridView interestGridView;
    private LabelAdapter interestAdapter;
    private Button interestCompleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.me_identity);

        // Views and adapters must exist before the request goes out, because the reply handler
        // writes straight into them.
        initViews();
        loadIdentityInfo();
    }

    /**
     * Finds every view, makes this activity the click listener for the rows and buttons, and binds
     * both grids to adapters over the still-empty value lists, so applyIdentityResult only has to
     * fill the lists and notify.
     */
    private void initViews() {
        //返回
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        //////////////////////////////////////////
        identityLayout = findViewById(R.id.identity_layout);
        //progressbar
        if (null == progressBar) {
            LayoutInflater inflater = LayoutInflater.from(MyIdentityActivity.this);
            progressBar = (RelativeLayout) inflater.inflate(R.layout.web_brower_progress_bar, null);
        }
        // The overlay is added on top of the whole layout and shown at once, covering the form
        // until the identity reply arrives.
        identityLayout.addView(progressBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressBar.setVisibility(View.VISIBLE);
        //舞队身份布局
        danceLayout = findViewById(R.id.dance_layout);
        //个人信息布局
        privateLayout = findViewById(R.id.identity_private_layout);
        privateScrollView = findViewById(R.id.identity_privateScrollView);
        //年龄
        ageGridView = findViewById(R.id.identity_ageGridView);
        //性别、舞队身份
        boyLayout = findViewById(R.id.identity_boyRadioLayout);
        girlLayout = findViewById(R.id.identity_girlRadioLayout);
        leaderLayout = findViewById(R.id.identity_leaderRadioLayout);
        memberLayout = findViewById(R.id.identity_memberRadioLayout);
        boyRadioButton = findViewById(R.id.identity_boyRadioBtn);
        girlRadioButton = findViewById(R.id.identity_girlRadioBtn);
        leaderRadioButton = findViewById(R.id.identity_leaderRadioBtn);
        memberRadioButton = findViewById(R.id.identity_memberRadioBtn);

        nextButton = findViewById(R.id.identity_private_nextBtn);
        boyText = (TextView) findViewById(R.id.identity_boyText);
        girlText = (TextView) findViewById(R.id.identity_girlText);
        leaderText = (TextView) findViewById(R.id.identity_leaderText);
        memberText = (TextView) findViewById(R.id.identity_memberText);

        boyLayout.setOnClickListener(this);
        girlLayout.setOnClickListener(this);
        leaderLayout.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Single choice keeps at most one age item checked, so getCheckedIds returns zero or one
        // position for this grid.
        ageGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        ageAdapter = new IdentityAgeAdapter(this, ageValues);
        ageGridView.setAdapter(ageAdapter);
        ageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // Posted so it runs after layout, when the grid's measuring can have pushed the scroll
        // view down; this resets it to the top.
        ageGridView.post(new Runnable() {
            @Override
            public void run() {
                privateScrollView.scrollTo(0, 0);//强迫滚动到最上边 ，就是这个位置
            }
        });

        //兴趣布局
        interestLayout = findViewById(R.id.identity_interest_layout);
        interestScrollView = findViewById(R.id.identity_interestScrollView);
        interestUpButton = findViewById(R.id.identity_interest_upBtn);
        interestCompleteButton = findViewById(R.id.identity_interest_completeBtn);
        interestGridView = findViewById(R.id.identity_interestGridView);
        interestUpButton.setOnClickListener(this);
        interestCompleteButton.setOnClickListener(this);
        // Multiple choice lets any number of interest labels be checked at once.
        interestGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        interestAdapter = new LabelAdapter(this, labels);
        interestAdapter.setStatus(2);
        interestGridView.setAdapter(interestAdapter);
    }

    /**
     * Posts the user id to the identity-info path; the reply comes back through onTaskResult under
     * that same path.
     */
    private void loadIdentityInfo() {
        SignParam param = new SignParam();
        param.setUserId(UserSession.getInstance().getUserId());
        String json = param.toJson().toString();
        sendRequest(json, "uc/identityinfo.json");
    }

    @Override
    protected void onTaskResult(NetRequest req) {
        // Replies without a result object are ignored, and the overlay stays in its current state.
        if (null == req.result) {
            return;
        }
        // The path given to sendRequest decides which result type the reply is cast to.
        switch (req.extraPath) {
            case "uc/identityinfo.json":
                UserIdentityResult result = (UserIdentityResult) req.result;
                // Stored values are applied only on status code 0, but the overlay is hidden
                // either way.
                if (result.bStatus.code == 0) {
                    applyIdentityResult(result);
                }
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                break;
            case "uc/saveidentityinfo.json":
                PushCidTokenResult result1 = (PushCidTokenResult) req.result;
                showToast(result1.bStatus.message);
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                // The server message is shown for every outcome, but the screen closes only on
                // code 0, so the user can retry otherwise.
                if (result1.bStatus.code == 0) {
                    finish();
                }
                break;
        }
    }

    /**
     * 应用身份信息请求结果
     *
     * @param result
     */
    private void applyIdentityResult(UserIdentityResult result) {
        // Role and gender are replayed with performClick, so onClick sets the radio buttons, text
        // colours and selected index just as a tap would; a selected flag of 1 on the first entry
        // picks the leader or boy row, and on the second the member or girl row.
        if (result.danceLists.size() > 0) {
            danceLayout.setVisibility(View.VISIBLE);
            danceValues.addAll(result.danceLists);
            if (result.danceLists.get(0).getSelected() == 1) {
                leaderLayout.performClick();
            }
            if (result.danceLists.get(1).getSelected() == 1) {
                memberLayout.performClick();
            }
        } else {
            // Hiding the role section also drops the role check in the next button.
            danceLayout.setVisibility(View.GONE);
        }
        if (result.genderLists.size() > 0) {
            genderValues.addAll(result.genderLists);
            if (result.genderLists.get(0).getSelected() == 1) {
                boyLayout.performClick();
            }
            if (result.genderLists.get(1).getSelected() == 1) {
                girlLayout.performClick();
            }
        }
        if (result.ageLists.size() > 0) {
            ageValues.addAll(result.ageLists);
            // The adapter must see the new items before any position can be checked.
            ageAdapter.notifyDataSetChanged();
            // i follows the position of each value, so a value flagged 1 becomes a checked grid
            // item; for example, flags 0,1,0 check position 1.
            int i = 0;
            for (VideoConditionValue value : ageValues) {
                if (value.getSelected() == 1) {
                    ageGridView.setItemChecked(i, true);
                }
                i++;
            }
        }
        // Same pattern for interest labels, but several may end up checked because that grid
        // allows multiple choice.
        if (result.labelLists.size() > 0) {
            labels.addAll(result.labelLists);
            interestAdapter.notifyDataSetChanged();
            for (int i = 0; i < labels.size(); i++) {
                Label label = labels.get(i);
                if (label.getSelected() == 1) {
                    interestGridView.setItemChecked(i, true);
                }
            }
        }
    }

    /**
     * Handles every click set up in initViews. The four role and gender rows act as two pairs of
     * radio buttons: each row checks its own button, unchecks its partner, stores its index and
     * colours its label red and the partner's black.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            //性别
            case R.id.identity_boyRadioLayout:
                if (!boyRadioButton.isChecked()) {
                    boyRadioButton.setChecked(true);
                }
                if (girlRadioButton.isChecked()) {
                    girlRadioButton.setChecked(false);
                }
                selectedGender = 0;
                boyText.setTextColor(getResources().getColor(R.color.color_main_red));
                girlText.setTextColor(getResources().getColor(R.color.color_common_black));
                break;
            case R.id.identity_girlRadioLayout:
                if (!girlRadioButton.isChecked()) {
                    girlRadioButton.setChecked(true);
                }
                if (boyRadioButton.isChecked()) {
                    boyRadioButton.setChecked(false);
                }
                selectedGender = 1;
                boyText.setTextColor(getResources().getColor(R.color.color_common_black));
                girlText.setTextColor(getResources().getColor(R.color.color_main_red));
                break;
            case R.id.identity_leaderRadioLayout:
                if (!leaderRadioButton.isChecked()) {
                    leaderRadioButton.setChecked(true);
                }
                if (memberRadioButton.isChecked()) {
                    memberRadioButton.setChecked(false);
                }
                selectedGroup = 0;
                leaderText.setTextColor(getResources().getColor(R.color.color_main_red));
                memberText.setTextColor(getResources().getColor(R.color.color_common_black));
                break;
            case R.id.identity_memberRadioLayout:
                if (!memberRadioButton.isChecked()) {
                    memberRadioButton.setChecked(true);
                }
                if (leaderRadioButton.isChecked()) {
                    leaderRadioButton.setChecked(false);
                }
                selectedGroup = 1;
                leaderText.setTextColor(getResources().getColor(R.color.color_common_black));
                memberText.setTextColor(getResources().getColor(R.color.color_main_red));
                break;
            case R.id.identity_private_nextBtn:
                // Role is required only while the role section is shown; gender is always
                // required, and age is not checked here.
                if (danceLayout.getVisibility() == View.VISIBLE && selectedGroup < 0) {
                    showToast("请选择舞队身份");
                    return;
                }
                if (selectedGender < 0) {
                    showToast("请选择性别");
                    return;
                }
                // The panels are swapped within this screen, so the choices stay in place when the
                // user goes back with the up button.
                privateLayout.setVisibility(View.GONE);
                interestLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.identity_interest_upBtn://上一步
                privateLayout.setVisibility(View.VISIBLE);
                interestLayout.setVisibility(View.GONE);
                break;
            case R.id.identity_interest_completeBtn://保存
                // Saving needs a user id; without one the login screen is started instead and
                // nothing is sent.
                if (UserSession.getInstance().hasUserId()) {
                    String danceDuty = "";
                    String gender = "";
                    String ageGroup = "";
                    String interests = "";
                    // These bounds checks keep an unset index (-1) or a short list away from get;
                    // the field is then sent as an empty string.
                    if (selectedGroup >= 0 && selectedGroup < danceValues.size()) {
                        danceDuty = danceValues.get(selectedGroup).getValue();
                    }
                    if (selectedGender >= 0 && selectedGender < genderValues.size()) {
                        gender = genderValues.get(selectedGender).getValue();
                    }
                    // Checked positions index directly into ageValues, and their values are
                    // appended with no separator; in single-choice mode there is at most one.
                    long[] checkGrids = getCheckedIds(ageGridView);
                    for (int i = 0; i < checkGrids.length; i++) {
                        int id = (int) checkGrids[i];
                        ageGroup = ageGroup + ageValues.get(id).getValue();
                    }

                    long[] checkedLabels = getCheckedIds(interestGridView);
                    for (int i = 0; i < checkedLabels.length; i++) {
                        int id = (int) checkedLabels[i];
                        // Each label value is followed by '#', so labels A and B give "A#B#", and
                        // no checked labels give an empty string.
                        interests = interests + labels.get(id).getValue() + "#";
                    }
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    IdentitySaveParam param = new IdentitySaveParam();
                    param.setUserId(UserSession.getInstance().getUserId());
                    param.setDanceDuty(danceDuty);
                    param.setGender(gender);
                    param.setAgeGroup(ageGroup);
                    param.setInterests(interests);
                    String json = param.toJson().toString();
                    sendRequest(json, "uc/saveidentityinfo.json");
                } else {
                    UserSession.getInstance().startLogin(this, "登录才能设置哦", -1);
                    return;
                }
                break;
        }
    }

    /**
     * Returns the positions of checked items, not adapter ids, in ascending order. For example,
     * with 5 items and positions 1 and 3 checked, it fills [1,3,0,0,0] and copies out [1,3]. When
     * every item is checked, the full buffer is returned as is, and when none are checked the
     * result is empty.
     */
    protected long[] getCheckedIds(GridView gridView) {
        long[] checked = new long[gridView.getCount()];
        int j = 0;
        for (int i = 0; i < gridView.getCount(); i++) {
            if (gridView.isItemChecked(i)) {
                checked[j++] = i;
            }
        }
        if (j == gridView.getCount()) {
            return checked;
        }
        long[] outChecked = new long[j];
        System.arraycopy(checked, 0, outChecked, 0, j);
        return outChecked;
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the back button, which finishes without saving.
        backButton.performClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing is keyed by the class's simple name; this onPageStart pairs with the
        // onPageEnd in onPause.
        AnalyticsHelper.getInstance().onPageStart(MyIdentityActivity.this.getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.getInstance().onPageEnd(MyIdentityActivity.this.getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stores the current user id under the showIdentity setting whenever the screen is
        // destroyed, whether or not anything was saved.
        AppSettings.getInstance().putInt("showIdentity", UserSession.getInstance().getUserId());
        super.onDestroy();
    }
}
