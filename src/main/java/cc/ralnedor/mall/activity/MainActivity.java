/*
 * Hosts the app's bottom tab bar, built from a JSON tab list stored under
 * COMMON_TABTYPE_JSONSTRING. refreshFragments parses that list, keeps only known tab types, and
 * recreates the bar with one empty fragment slot per tab. selectTab creates a slot's fragment on
 * first use and shows or hides fragments, then asks common/commoninfo.json for pop-ups for that
 * tab. onCreate builds the tabs from stored settings and sends common/applogin.json; its reply
 * stores dataVersion and the upgrade, and rebuilds the tabs if the stored list has changed. Other
 * code reaches this screen through the static instance and posts messages to uiHandler.
 */
package cc.ralnedor.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.compat.share.ShareDialogHelper;
import cc.ralnedor.mall.entity.common.CommonTabType;
import cc.ralnedor.mall.entity.show.ShowShare;
import cc.ralnedor.mall.fragments.cart.CartFragment;
import cc.ralnedor.mall.fragments.cart.CustomFragment;
import cc.ralnedor.mall.fragments.home.HomeNativeFragment;
import cc.ralnedor.mall.fragments.me.MeFragment;
import cc.ralnedor.mall.fragments.shop.ShopFragment;
import cc.ralnedor.mall.fragments.show.ShowMainFragment;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.param.AppLoginParam;
import cc.ralnedor.mall.param.CommonInfoParam;
import cc.ralnedor.mall.result.AppLoginResult;
import cc.ralnedor.mall.result.CommonInfoResult;
import cc.ralnedor.mall.result.Upgrade;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.FragmentUtils;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.UpgradeHelper;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.ExpertDialog;
import cc.ralnedor.mall.views.ExpertInfoDialog;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 主界面: 按服务器下发的tab类型(COMMON_TABTYPE_JSONSTRING)建立各tab并切换
 * tabType 1 首页, 5 带扫码搜索栏的首页, 2 小店, 3 购物车, 4 舞友秀, 6 我的, 7 自定义H5页
 */
public class MainActivity extends BaseActivity {

    /**
     * Set in onCreate, and cleared in onDestroy only while it still points at this activity, so an
     * older instance's destroy leaves a newer one in place.
     */
    public static MainActivity instance;

    /** 最近一次得知的登录状态 */
    public boolean isLoggedIn;
    /**
     * An index into tabTypes, fragments and the bar's children, which refreshFragments keeps at
     * the same length.
     */
    public int selectedPosition = 0;
    /**
     * Only types that createFragment accepts are kept, so positions here match the tab views one
     * to one.
     */
    public List<CommonTabType> tabTypes = new ArrayList<CommonTabType>();
    /** 刚进入且已登录: 首页显示启动广告 */
    public boolean shouldRefreshTabs = true;
    public Upgrade upgrade;
    /** 未登录时收到的外部链接, 登录后再打开 */
    public Intent schemeIntent;

    private LinearLayout tabBar;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * The tab JSON the current tabs were built from; refreshFragments compares it with the stored
     * string to skip a rebuild.
     */
    private String tabJson = "";

    /**
     * Message 3 shows the share dialog for the ShowShare in the bundle, 7 and 9 start OAuth, and 5
     * rebuilds the tabs.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:// 分享
                    ShareDialogHelper.showShareDialog((ShowShare) msg.getData().getSerializable("showShare"), MainActivity.this);
                    break;
                case 7:// 微信认证
                case 9:// 其他认证
                    // The listener is taken from the selected tab: a home or cart tab gives its
                    // own, and any other tab type is cast to CustomFragment.
                    Fragment tab = fragments.get(selectedPosition);
                    UMAuthListener authListener = tab instanceof HomeNativeFragment ? ((HomeNativeFragment) tab).authListener
                            : tab instanceof CartFragment ? ((CartFragment) tab).authListener : ((CustomFragment) tab).authListener;
                    // what 7 chooses WeChat; the other value that reaches here (9) chooses QQ.
                    UMShareAPI.get(MainActivity.this).doOauthVerify(MainActivity.this, msg.what == 7 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.QQ, authListener);
                    break;
                case 5:// 用户角色变化
                    refreshFragments();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        tabBar = (LinearLayout) findViewById(R.id.main_tab_bar);
        isLoggedIn = UserSession.getInstance().hasUserId();
        // A link that opened the app while logged out is kept so it can be opened after login.
        if (getIntent().getData() != null && !isLoggedIn) {
            schemeIntent = getIntent();
        }
        // Builds the tabs from the list a previous run stored; the applogin reply may rebuild
        // them.
        refreshFragments();

        AppLoginParam param = new AppLoginParam();
        param.setUserId(UserSession.getInstance().getUserId());
        // The dataVersion and tab flag from the last reply are sent back with the login request.
        param.setDataVersion(AppSettings.getInstance().getString("dataVersion", ""));
        param.setTabFlag(AppSettings.getInstance().getString("COMMON_TABTYPE_FLAG", ""));
        sendRequest(param.toJson().toString(), "common/applogin.json");
    }

    public Handler getHandler() {
        return uiHandler;
    }

    /**
     * Rebuilds every tab from the stored tab types, keeping the selected position when it still
     * exists.
     */
    public void refreshFragments() {
        // The Me and Shop tabs call this with every reply they get: tabs that are built already
        // from the same list stay as they are.
        if (!fragments.isEmpty() && tabJson.equals(AppSettings.getInstance().getString("COMMON_TABTYPE_JSONSTRING", ""))) {
            return;
        }
        tabJson = AppSettings.getInstance().getString("COMMON_TABTYPE_JSONSTRING", "");
        tabTypes.clear();
        try {
            // A blank stored value counts as no tabs; on a parse error, the types added before it
            // stay and the error is only printed.
            JSONArray array = new JSONArray(TextUtil.isBlank(tabJson) ? "[]" : tabJson);
            for (int i = 0; i < array.length(); i++) {
                CommonTabType tabType = new CommonTabType();
                tabType.fillFromJson(array.optJSONObject(i));
                // The created fragment only tests the type and is discarded; a fresh one is made
                // when the tab is first selected.
                if (createFragment(tabType.getTabType()) != null) {
                    tabTypes.add(tabType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // commitAllowingStateLoss lets the removal go through even when the rebuild happens after
        // the activity's state has been saved.
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
        fragments.clear();
        tabBar.removeAllViews();
        for (int i = 0; i < tabTypes.size(); i++) {
            // null marks a tab whose fragment has not been created yet; selectTab fills it in.
            fragments.add(null);
            TextView tab = new TextView(this);
            tab.setText(tabTypes.get(i).getTabName());
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(R.color.main_tab_text));
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 shares the bar evenly among the tabs.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // With no tabs, nothing is selected; a previous position past the new count falls back to
        // tab 0, e.g. position 4 with three tabs.
        if (tabTypes.size() > 0) {
            selectTab(selectedPosition < tabTypes.size() ? selectedPosition : 0);
        }
    }

    private Fragment createFragment(int tabType) {
        switch (tabType) {
            case 1:
            case 5:
                return new HomeNativeFragment();
            case 2:
                return new ShopFragment();
            case 3:
                return new CartFragment();
            case 4:
                return new ShowMainFragment();
            case 6:
                return new MeFragment();
            case 7:
                return new CustomFragment();
            default:
                return null;
        }
    }

    /**
     * A tab's fragment is created the first time it is selected: the web tabs read their tab type
     * at selectedPosition while they build their views.
     */
    private void selectTab(int position) {
        // The bounds check covers a rebuild that shrank the list, where the old index no longer
        // exists.
        if (selectedPosition < fragments.size() && fragments.get(selectedPosition) != null) {
            FragmentUtils.hideFragment(this, fragments.get(selectedPosition));
        }
        selectedPosition = position;
        Fragment fragment = fragments.get(position);
        // On the first visit the fragment is created, stored in its slot and added with the tag
        // "tab" plus the position.
        if (fragment == null) {
            fragment = createFragment(tabTypes.get(position).getTabType());
            fragments.set(position, fragment);
            FragmentUtils.addFragment(this, R.id.main_content, fragment, "tab" + position);
        } else {
            FragmentUtils.showFragment(this, fragment);
        }
        // Runs the add or show now, so the fragment is in place before the bar is updated and the
        // request is sent.
        getSupportFragmentManager().executePendingTransactions();
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == position);
        }

        // Every selection, including a tap on the current tab, sends commoninfo for that tab type.
        CommonInfoParam param = new CommonInfoParam();
        param.setTabType(tabTypes.get(position).getTabType());
        param.setTabFlag(AppSettings.getInstance().getString("COMMON_TABTYPE_FLAG", ""));
        param.setAppList("");
        sendRequest(param.toJson().toString(), "common/commoninfo.json");
    }

    @Override
    public void onClick(View v) {
        // Only tab views carry an Integer tag, so other clicks are ignored.
        if (v.getTag() instanceof Integer) {
            selectTab((Integer) v.getTag());
        }
    }

    @Override
    protected void onTaskResult(NetRequest task) {
        // A missing reply or a nonzero code is ignored for both requests.
        if (task.result == null || task.result.bStatus == null || task.result.bStatus.code != 0) {
            return;
        }
        switch (task.extraPath) {
            case "common/applogin.json":
                AppLoginResult result = (AppLoginResult) task.result;
                AppSettings.getInstance().putString("dataVersion", result.dataVersion);
                upgrade = result.upg;
                // a home tab built before this reply (and kept) has missed the upgrade it checks for
                Fragment home = fragments.isEmpty() ? null : fragments.get(0);
                refreshFragments();
                // The dialog appears only when tab 0 survived the refresh, is a home tab, is
                // selected, and the reply carried an upgrade.
                if (home instanceof HomeNativeFragment && !fragments.isEmpty() && fragments.get(0) == home && upgrade != null && selectedPosition == 0) {
                    UpgradeHelper.showUpgradeDialog(this, upgrade, false);
                }
                break;
            case "common/commoninfo.json":
                // pop-ups the server has for the user (expert certification ...)
                for (ExpertDialog expertDialog : ((CommonInfoResult) task.result).expertDialogs) {
                    new ExpertInfoDialog(this, expertDialog).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back shows dialog 0 instead of closing the activity.
        showDialog(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
