/*
 * Builds and refreshes the account tab of the main screen: a ListView whose header holds the
 * profile, wallet, module grid and order-status rows, with menu entries as the list items.
 * refreshPage fills the menu and module lists from JSON cached in AppSettings. It then either
 * shows the logged-out header, or fills the header from UserSession and requests "uc/info.json"
 * when the session reports a login. onNetResult hands a successful reply to applyUserInfo, which
 * replaces both lists, fills the wallet and order rows, binds their clicks and resets push tags.
 * Clicks record analytics and open URLs or activities; some also write cleared new-item flags or
 * order-visit times back to AppSettings so later refreshes reflect them.
 */
package cc.ralnedor.mall.fragments.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.MainActivity;
import cc.ralnedor.mall.activity.MessageActivity;
import cc.ralnedor.mall.activity.MyUserInfoActivity;
import cc.ralnedor.mall.activity.UserLoginActivity;
import cc.ralnedor.mall.adapter.MenuAdapter;
import cc.ralnedor.mall.adapter.ModuleAdapter;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.entity.mall.ShopOrderInfo;
import cc.ralnedor.mall.entity.user.User;
import cc.ralnedor.mall.entity.user.UserManager;
import cc.ralnedor.mall.fragments.BaseFragment;
import cc.ralnedor.mall.param.UserInfoParam;
import cc.ralnedor.mall.result.UserInfoResult;
import cc.ralnedor.mall.utils.user.UserJsonParser;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.utils.PushTagHelper;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.views.MarqueeTextView;
import cc.ralnedor.mall.views.NonScrollGridView;

import java.util.ArrayList;

import org.json.JSONException;

public class MeFragment extends BaseFragment {
    /**
     * Request codes for openActivityForResult; onActivityResult tells the login screen and the
     * user info screen apart by them.
     */
    private static final int REQUEST_USER_LOGIN = 3;
    private static final int REQUEST_USER_INFO = 5;

    private ListView menuListView;
    private MenuAdapter menuAdapter;
    /**
     * Rows of the list below the header. The list is cleared and refilled in place, never
     * reassigned, and menuAdapter is notified after each refill; it stays empty until refreshPage
     * or a reply fills it.
     */
    private ArrayList<UserManager> menuManagers = new ArrayList<>();
    /**
     * Entries of the module grid inside the header, handled the same way with moduleAdapter; the
     * grid's column count follows the list size.
     */
    private ArrayList<UserManager> topManagers = new ArrayList<>();
    /**
     * Scratch holder for the cached JSON read in refreshPage, reused first for the menu key and
     * then for the module key.
     */
    private String managersJson = "";

    private ImageView headImage;
    private TextView nicknameText;
    private TextView headPhoneText;
    private LinearLayout headPhoneLayout;
    private RelativeLayout headMsgLayout;
    private MarqueeTextView headMsgText;

    private LinearLayout headLayout;
    private LinearLayout balanceLayout;
    private LinearLayout couponLayout;
    private LinearLayout aidouLayout;

    private TextView balanceText;
    private TextView couponText;
    private TextView aidouText;
    private TextView balanceDescText;
    private TextView aidouDescText;

    private NonScrollGridView moduleGridView;
    private ModuleAdapter moduleAdapter;

    private RelativeLayout orderLayout;
    private LinearLayout payingLayout;
    private LinearLayout sendingLayout;
    private LinearLayout completedLayout;
    private LinearLayout evaluateLayout;
    private LinearLayout replaceLayout;

    private ImageView payingSignImage;
    private ImageView sendingSignImage;
    private ImageView completedSignImage;
    private ImageView evaluateSignImage;
    private ImageView replaceSignImage;

    private View rootView;
    private ImageView settingImage;
    private ImageView msgImage;
    private RelativeLayout titleBar;
    private TextView msgCountText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_tab_me, container, false);
        settingImage = (ImageView) rootView.findViewById(R.id.img_setting);
        menuListView = (ListView) rootView.findViewById(R.id.me_listView);
        titleBar = (RelativeLayout) rootView.findViewById(R.id.me_title_bar);
        msgImage = (ImageView) rootView.findViewById(R.id.img_msg);
        msgCountText = (TextView) rootView.findViewById(R.id.text_msg);

        // The adapter is created over the same list object that refreshPage and applyUserInfo
        // later refill.
        menuAdapter = new MenuAdapter(getActivity(), menuManagers);
        // The header is added before setAdapter because ListView on older platform versions
        // rejects a header added after the adapter is set; addHeadView also creates
        // moduleGridView, which is used below.
        addHeadView();
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, so list position 1 maps to menuManagers index 0.
                // Header taps give -1 and are dropped, as are positions past the end of the list.
                int menuIndex = position - 1;
                if (menuIndex < 0) return;
                if (menuIndex >= menuManagers.size()) return;
                // The event name is built from the entry id, e.g. id 12 gives "me_btn_12".
                AnalyticsHelper.getInstance().onEvent(getActivity(), "me_btn_" + menuManagers.get(menuIndex).getId());

                // Entries flagged isLogin == 1 need a session: the login screen is started with a
                // prompt and the value 3, the same number as REQUEST_USER_LOGIN, and the URL is
                // not opened.
                if (menuManagers.get(menuIndex).getIsLogin() == 1 && !UserSession.getInstance().isLoggedIn()) {
                    UserSession.getInstance().startLogin(getActivity(), "登录才能查看哦", 3);
                    return;
                }
                UrlUtil.openUrl(getActivity(), menuManagers.get(menuIndex).getJumpUrl(), 0);
                // The remaining steps only clear the new-item marker, and run only when the entry
                // has a corner image, its cornerTag is 1 and the marker is still shown.
                if (TextUtil.isBlank(menuManagers.get(menuIndex).getCornerImage()))
                    return;

                if (menuManagers.get(menuIndex).getCornerTag() != 1)
                    return;

                if (menuManagers.get(menuIndex).getIsShowNewIcon() == 1) {
                    menuManagers.get(menuIndex).setIsShowNewIcon(0);
                    try {
                        // The whole list is written back under MainConstants.userManagers, the key
                        // refreshPage reads, so the marker stays cleared after the next refresh; a
                        // JSON error is only logged and leaves the stored copy as it was.
                        UserJsonParser.saveUserManagers(menuManagers, MainConstants.userManagers);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // moduleGridView is non-null here only because addHeadView ran above.
        moduleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no header view, so position indexes topManagers directly.
                AnalyticsHelper.getInstance().onEvent(getActivity(), "me_topManager_" + topManagers.get(position).getId());

                UrlUtil.openUrl(getActivity(), topManagers.get(position).getJumpUrl(), 0);
                if (TextUtil.isBlank(topManagers.get(position).getCornerImage()))
                    return;

                if (topManagers.get(position).getCornerTag() != 1)
                    return;

                if (topManagers.get(position).getIsShowNewIcon() == 1) {
                    topManagers.get(position).setIsShowNewIcon(0);
                    try {
                        // Saved under MainConstants.meTopManagers, the key refreshPage reads for
                        // the grid.
                        UserJsonParser.saveUserManagers(topManagers, MainConstants.meTopManagers);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Fades the title bar in as the list scrolls: alpha goes from 0 with the list at its top
        // to 1 once the content has moved 150 pixels up.
        menuListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // 存储每一个子元素的一些信息
            private SparseArray<ChildOffset> offsets = new SparseArray<ChildOffset>(0);
            // Never changed from 0, so computeScrollY looks only at the entry stored for position
            // 0, the header.
            private int scrollPosition = 0;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View firstChild = view.getChildAt(0);
                if (firstChild != null) {
                    // One ChildOffset per adapter position is reused and refreshed with the
                    // current height and top of the first visible child.
                    ChildOffset childOffset = offsets.get(firstVisibleItem);
                    if (childOffset == null) {
                        childOffset = new ChildOffset();
                    }
                    // 根据firstVisibleItem为key存储打每一个子元素的高度与到顶部的距离信息
                    childOffset.height = firstChild.getHeight();
                    childOffset.top = firstChild.getTop();
                    // For an existing key, append replaces the value like put, so a revisited
                    // position overwrites its entry.
                    offsets.append(firstVisibleItem, childOffset);
                    // 计算当前滑动的距离
                    int scrolledY = computeScrollY();
                    // Example: header top at -60 gives scrolledY 60 and alpha 60/150 = 0.4; top at
                    // -300 gives 300, capped to 150, so alpha 1.0. Once the header leaves the
                    // screen its stored top keeps the last recorded value.
                    int range = 150;
                    if (scrolledY > range) {
                        scrolledY = range;
                    }
                    // View.setAlpha exists only from API level 11, so older devices keep the bar
                    // as laid out.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        titleBar.setAlpha(scrolledY / (float) range);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            /**
             * 返回当前滑动距离
             */
            private int computeScrollY() {
                int offset = 0;
                // With scrollPosition at 0 this loop adds nothing. The result is the negated top
                // of the stored entry for position 0, or 0 when nothing has been stored yet.
                for (int i = 0; i < scrollPosition; i++) {
                    ChildOffset childOffset = offsets.get(i);
                    if (childOffset != null) {
                        offset += childOffset.height;
                    }
                }
                ChildOffset currentChildOffset = offsets.get(scrollPosition);
                if (currentChildOffset == null) {
                    currentChildOffset = new ChildOffset();
                }
                // A child scrolled above the list's top edge has a negative top, so subtracting it
                // gives a positive distance.
                offset -= currentChildOffset.top;
                return offset;
            }

            // 每一个子元素具有的属性
            class ChildOffset {
                int height = 0;
                int top = 0;
            }
        });
        // The click handlers use views found in addHeadView, so this must run after it.
        bindHeadClicks();
        return rootView;
    }

    private void addHeadView() {
        // Inflated without a parent, so inflate does not apply the root layout attributes of
        // head_login; the ListView supplies the header's layout params.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_login, null);
        headPhoneLayout = (LinearLayout) headView.findViewById(R.id.login_head_phoneLayout);
        headMsgLayout = (RelativeLayout) headView.findViewById(R.id.login_head_msgLayout);
        headMsgText = (MarqueeTextView) headView.findViewById(R.id.login_head_msg);
        headImage = (ImageView) headView.findViewById(R.id.login_head_img);
        nicknameText = (TextView) headView.findViewById(R.id.login_head_nickname);
        headPhoneText = (TextView) headView.findViewById(R.id.login_head_phone);

        headLayout = (LinearLayout) headView.findViewById(R.id.login_head_layout12);
        balanceLayout = (LinearLayout) headView.findViewById(R.id.layout_balance);
        couponLayout = (LinearLayout) headView.findViewById(R.id.layout_coupon);
        aidouLayout = (LinearLayout) headView.findViewById(R.id.layout_aidou);

        balanceText = (TextView) headView.findViewById(R.id.text_balance);
        balanceDescText = (TextView) headView.findViewById(R.id.text_balance_desc);
        aidouDescText = (TextView) headView.findViewById(R.id.text_aidou_desc);
        couponText = (TextView) headView.findViewById(R.id.text_coupon);
        aidouText = (TextView) headView.findViewById(R.id.text_aidou);

        moduleGridView = (NonScrollGridView) headView.findViewById(R.id.gridview_module);
        // The module grid shares topManagers with moduleAdapter; later refreshes change the list
        // and the column count in place.
        moduleAdapter = new ModuleAdapter(getActivity(), topManagers);
        moduleGridView.setAdapter(moduleAdapter);

        orderLayout = (RelativeLayout) headView.findViewById(R.id.layout_order);
        payingLayout = (LinearLayout) headView.findViewById(R.id.layout_paying);
        sendingLayout = (LinearLayout) headView.findViewById(R.id.layout_sending);
        completedLayout = (LinearLayout) headView.findViewById(R.id.layout_completed);
        evaluateLayout = (LinearLayout) headView.findViewById(R.id.layout_evaluate);
        replaceLayout = (LinearLayout) headView.findViewById(R.id.layout_replace);

        payingSignImage = (ImageView) headView.findViewById(R.id.img_paying_sign);
        sendingSignImage = (ImageView) headView.findViewById(R.id.img_sending_sign);
        completedSignImage = (ImageView) headView.findViewById(R.id.img_completed_sign);
        evaluateSignImage = (ImageView) headView.findViewById(R.id.img_evaluate_sign);
        replaceSignImage = (ImageView) headView.findViewById(R.id.img_replace_sign);

        // Adds the header as list position 0, which is why the menu click handler subtracts one.
        menuListView.addHeaderView(headView);
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // Each time the tab is shown again the page reloads unconditionally, unlike onResume; the
        // analytics page started here is ended in onFragmentHidden.
        refreshPage();
        AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(getActivity());
    }

    @Override
    protected void onFragmentHidden() {
        super.onFragmentHidden();
        AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(getActivity());
    }

    /**
     * MainActivity adds a tab's fragment when the tab is first selected, so that first showing
     * gets no onFragmentShown.
     */
    @Override
    protected void onFirstResume() {
        refreshPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from another activity reloads only when UserSession flags a needed refresh;
        // page tracking is paired with onPause.
        if (UserSession.getInstance().isRefreshNeeded()) {
            refreshPage();
        }
        AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(getActivity());
    }

    private void refreshPage() {
        // Cached lists are applied first so the page has content before the network reply, which
        // may replace them in applyUserInfo.
        managersJson = AppSettings.getInstance().getString(MainConstants.userManagers, "");
        ArrayList<UserManager> managers = null;
        // A missing key, an empty string or a JSON error leaves managers null, and an empty parse
        // result is handled the same way: the current list is kept rather than emptied.
        if (managersJson != null && !managersJson.equals("")) {
            try {
                managers = UserJsonParser.getInstance().parseUserManagers(managersJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (managers != null && managers.size() > 0) {
            menuManagers.clear();
            menuManagers.addAll(managers);
            menuAdapter.notifyDataSetChanged();
        }

        managersJson = AppSettings.getInstance().getString(MainConstants.meTopManagers, "");
        managers = null;
        if (managersJson != null && !managersJson.equals("")) {
            try {
                managers = UserJsonParser.getInstance().parseUserManagers(managersJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (managers != null && managers.size() > 0) {
            topManagers.clear();
            topManagers.addAll(managers);
            // Columns equal the entry count up to four: 3 entries give 3 columns, 7 entries give 4
            // columns over two rows.
            if (topManagers.size() < 4) {
                moduleGridView.setNumColumns(topManagers.size());
            } else {
                moduleGridView.setNumColumns(4);
            }
            moduleAdapter.notifyDataSetChanged();
        }
        if (UserSession.getInstance().isLoggedIn()) {
            Log.d("test", "刷新已经登录界面");
            // The header shows session values at once, before the server reply arrives.
            updateLoggedInView();
            UserInfoParam userInfoParam = new UserInfoParam();
            userInfoParam.setUserInfoId(UserSession.getInstance().getUserId());
            userInfoParam.setUToken(UserSession.getInstance().getUtoken());
            // The times stored when each order row was last tapped in applyUserInfo are sent along
            // with the user id and token.
            userInfoParam.setLastOrderWaitPayTime(AppSettings.getInstance().getLastMeOrderWaitPayTime());
            userInfoParam.setLastOrderWaitDeliverTime(AppSettings.getInstance().getLastMeOrderDeliverTime());
            userInfoParam.setLastOrderWaitReceiveTime(AppSettings.getInstance().getLastMeOrderReceiveTime());
            userInfoParam.setLastOrderWaitCommentTime(AppSettings.getInstance().getLastMeOrderCommentTime());
            userInfoParam.setLastOrderRefundTime(AppSettings.getInstance().getLastMeOrderRefundTime());
            // The reply arrives later through onNetResult under the path "uc/info.json", the key
            // that method switches on.
            sendRequestWithParam(userInfoParam.toJson().toString(), UserInfoResult.class, "uc/info.json");
        } else {
            Log.d("test", "刷新未登录界面");
            // The header is reset and the stored user id preferences cleared; the lists, wallet
            // and order rows keep whatever they last showed.
            showLoggedOutView();
            UserSession.getInstance().clearUserIdPrefs();
        }
    }

    private void bindHeadClicks() {
        headMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the unread-message URL held in AppSettings; this layout is visible only
                // when updateLoggedInView found unread messages.
                UrlUtil.openUrl(getActivity(), AppSettings.getInstance().getUnreadMsgUrl(), 0);
            }
        });
        settingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When logged in, the user info screen opens for a result so onActivityResult can
                // check the session after it closes; otherwise the login screen opens.
                if (UserSession.getInstance().isLoggedIn()) {
                    Bundle bundle1 = new Bundle();
                    openActivityForResult(MyUserInfoActivity.class, bundle1, REQUEST_USER_INFO);
                } else {
                    onLoginClick(view);
                }
            }
        });
        msgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(MessageActivity.class);
            }
        });
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened with plain startActivity, so unlike the settings icon no result comes
                // back to onActivityResult.
                Intent intent = new Intent(getActivity(), MyUserInfoActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        nicknameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the nickname and the phone behave like taps on the avatar.
                headImage.performClick();
            }
        });
        headPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                headImage.performClick();
            }
        });

        // The order rows do nothing on click until applyUserInfo replaces these listeners after a
        // successful reply carrying order info.
        payingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        sendingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        completedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        evaluateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        replaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void updateLoggedInView() {
        if (headImage != null) {
            String url = UserSession.getInstance().getFigureUrl();
            Log.d("test", "figureurl=" + url);
            ImageLoader.displayImage(url, headImage, R.drawable.icon);
        }
        nicknameText.setText(UserSession.getInstance().getNickname());
        // Concatenating an empty string turns the getPhone value into text before setText.
        headPhoneText.setText(UserSession.getInstance().getPhone() + "");
        // Visibility changes only when it differs: the marquee shows the unread message content,
        // or the layout is hidden when there is none.
        if (AppSettings.getInstance().hasUnreadMsg()) {
            if (headMsgLayout.getVisibility() == View.GONE)
                headMsgLayout.setVisibility(View.VISIBLE);
            headMsgText.setText(AppSettings.getInstance().getUnreadMsgContent());
        } else {
            if (headMsgLayout.getVisibility() == View.VISIBLE)
                headMsgLayout.setVisibility(View.GONE);
        }
    }

    public void showLoggedOutView() {
        headImage.setImageResource(R.drawable.icon);
        // Logged-out header: default avatar, a login/register prompt where the nickname goes, and
        // "0" where the phone goes.
        nicknameText.setText("登录/注册");
        headPhoneText.setText("0");
        if (headMsgLayout.getVisibility() == View.VISIBLE)
            headMsgLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onNetResult(NetRequest request) {
        // Responses with no result are ignored, and only "uc/info.json" is handled. A status code
        // other than 0 leaves the page as it was, and so does a reply that comes after a new tab
        // list removed this tab.
        if (request.result == null || !isAdded()) return;
        switch (request.extraPath) {
            case "uc/info.json": {
                UserInfoResult result = (UserInfoResult) request.result;
                if (result.bStatus.code == 0) {
                    applyUserInfo(result);
                }
                break;
            }
        }
    }

    private void applyUserInfo(UserInfoResult result) {
        // The session is updated first, so the updateLoggedInView call inside saveUser shows the
        // newest avatar, nickname and phone.
        saveUser(result.user);
        // As in refreshPage, a null or empty list in the reply keeps the current entries.
        if (result.userManagers != null && result.userManagers.size() > 0) {
            menuManagers.clear();
            menuManagers.addAll(result.userManagers);
            menuAdapter.notifyDataSetChanged();
        }
        if (result.topManagers != null && result.topManagers.size() > 0) {
            topManagers.clear();
            topManagers.addAll(result.topManagers);
            if (topManagers.size() < 4) {
                moduleGridView.setNumColumns(topManagers.size());
            } else {
                moduleGridView.setNumColumns(4);
            }
            moduleAdapter.notifyDataSetChanged();
        }
        // The badge on the message icon shows the count only when it is positive.
        if (result.unreadMsgCount > 0) {
            msgCountText.setText(result.unreadMsgCount + "");
            msgCountText.setVisibility(View.VISIBLE);
        } else {
            msgCountText.setVisibility(View.GONE);
        }
        // leftMoney, userCoupon and adore are pairs: index 0 is the text shown and index 1 the URL
        // opened on tap. A non-blank URL turns the row's text black and makes it clickable; a
        // blank one greys it out.
        balanceText.setText(result.leftMoney[0] + "元");
        if (TextUtil.isNotBlank(result.leftMoney[1])) {
            balanceText.setTextColor(getResources().getColor(R.color.color_common_black));
            balanceDescText.setTextColor(getResources().getColor(R.color.color_common_grayLightNew1));
            balanceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.getInstance().onEvent(getActivity(), "me_wallet_leftMoney");
                    // The listener captures this reply's result, so a tap uses these URLs until a
                    // later reply installs a new listener.
                    if (TextUtil.isBlank(result.leftMoney[1])) return;
                    UrlUtil.openUrl(getActivity(), result.leftMoney[1], 1);
                }
            });
        } else {
            balanceText.setTextColor(getResources().getColor(R.color.color_common_grayLight));
            balanceDescText.setTextColor(getResources().getColor(R.color.color_common_grayLight));
        }
        // Coupon text keeps its colours either way; only the click listener depends on the URL.
        couponText.setText(result.userCoupon[0] + "张");
        if (TextUtil.isNotBlank(result.userCoupon[1])) {
            couponLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtil.isBlank(result.userCoupon[1])) return;
                    UrlUtil.openUrl(getActivity(), result.userCoupon[1], 1);
                    AnalyticsHelper.getInstance().onEvent(getActivity(), "me_wallet_coupon");
                }
            });
        }
        aidouText.setText(result.adore[0] + "个");
        if (TextUtil.isNotBlank(result.adore[1])) {
            aidouText.setTextColor(getResources().getColor(R.color.color_common_black));
            aidouDescText.setTextColor(getResources().getColor(R.color.color_common_grayLightNew1));
            aidouLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtil.isBlank(result.adore[1])) return;
                    UrlUtil.openUrl(getActivity(), result.adore[1], 1);
                    AnalyticsHelper.getInstance().onEvent(getActivity(), "me_wallet_adore");
                }
            });
        } else {
            aidouText.setTextColor(getResources().getColor(R.color.color_common_grayLight));
            aidouDescText.setTextColor(getResources().getColor(R.color.color_common_grayLight));
        }
        // Without shopOrderInfo the order rows keep their previous listeners and sign images.
        if (result.shopOrderInfo != null) {
            final ShopOrderInfo shopOrderInfo = result.shopOrderInfo;
            orderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.getInstance().onEvent(getActivity(), "me_order_all");
                    UrlUtil.openUrl(getActivity(), shopOrderInfo.getAllOrderUrl(), 1);
                }
            });
            // Each order row shows its sign image only when the matching count is positive.
            if (shopOrderInfo.getWaitPayCount() > 0)
                payingSignImage.setVisibility(View.VISIBLE);
            else
                payingSignImage.setVisibility(View.GONE);
            payingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.getInstance().onEvent(getActivity(), "me_order_waitPay");
                    UrlUtil.openUrl(getActivity(), shopOrderInfo.getWaitPayUrl(), 1);
                    // The tap time is stored as server offset plus local clock, e.g. offset 2000
                    // ms and local 1,000,000 ms gives 1,002,000; refreshPage sends it with the
                    // next request.
                    AppSettings.getInstance().setLastMeOrderWaitPayTime(AppSettings.getInstance().getServerTimeOffset() + System.currentTimeMillis());
                }
            });

            if (shopOrderInfo.getWaitDeliverCount() > 0)
                sendingSignImage.setVisibility(View.VISIBLE);
            else
                sendingSignImage.setVisibility(View.GONE);
            sendingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.getInstance().onEvent(getActivity(), "me_order_waitDeliver");
                    UrlUtil.openUrl(getActivity(), shopOrderInfo.getWaitDeliverUrl(), 1);
                    AppSettings.getInstance().setLastMeOrderDeliverTime(AppSettings.getInstance().getServerTimeOffset() + System.currentTimeMillis());
                }
            });

            if (shopOrderInfo.getWaitReceiveCount() > 0)
                completedSignImage.setVisibility(View.VISIBLE);
            else
                completedSignImage.setVisibility(View.GONE);
            completedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The receive and comment rows hide their sign at once on tap; the other rows
                    // keep theirs until the next reply.
                    completedSignImage.setVisibility(View.GONE);
                    AnalyticsHelper.getInstance().onEvent(getActivity(), "me_order_waitReceive");
                    UrlUtil.openUrl(getActivity(), shopOrderInfo.getWaitReceiveUrl(), 1);
                    AppSettings.getInstance().setLastMeOrderReceiveTime(AppSettings.getInstance().getServerTimeOffset() + System.currentTimeMillis());
                }
            });

            if (shopOrderInfo.getWaitCommentCount() > 0)
                evaluateSignImage.setVisibility(View.VISIBLE);
            else
                evaluateSignImage.setVisibility(View.GONE);
            evaluateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    evaluateSignImage.setVisibility(View.GONE);
                    AnalyticsHelper.getInstance().onEvent(getActivity(), "me_order_waitComment");
                    UrlUtil.openUrl(getActivity(), shopOrderInfo.getWaitCommentUrl(), 1);
                    AppSettings.getInstance().setLastMeOrderCommentTime(AppSettings.getInstance().getServerTimeOffset() + System.currentTimeMillis());
                }
            });

            if (shopOrderInfo.getRefundCount() > 0)
                replaceSignImage.setVisibility(View.VISIBLE);
            else
                replaceSignImage.setVisibility(View.GONE);
            replaceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.getInstance().onEvent(getActivity(), "me_order_refund");
                    UrlUtil.openUrl(getActivity(), shopOrderInfo.getRefundUrl(), 1);
                    AppSettings.getInstance().setLastMeOrderRefundTime(AppSettings.getInstance().getServerTimeOffset() + System.currentTimeMillis());
                }
            });
        }

        //消息推送标签
        if (result.userTags != null) {
            // A null array leaves push tags untouched; an empty array clears them and a non-empty
            // one replaces them.
            if (result.userTags.length > 0) {
                String[] tags = result.userTags;
                PushTagHelper.getInstance().resetTags(getActivity(), tags);
            } else {
                PushTagHelper.getInstance().clearTags(getActivity());
            }
        }
        // MainActivity.instance is called directly, so this depends on the main activity still
        // existing when the response arrives. It comes last: a new tab list removes this tab.
        MainActivity.instance.refreshFragments();
    }

    private void saveUser(User user) {
        // A reply without user data leaves the session and the header untouched.
        if (user != null) {
            UserSession.getInstance().updateFromUser(user);
            UserSession.getInstance().saveUserIdPrefs(user);
            // Checked after the update, so the header is refreshed only if the new data still
            // counts as logged in.
            if (UserSession.getInstance().isLoggedIn()) {
                updateLoggedInView();
            }
        }
    }

    public void onLoginClick(View view) {
        // onActivityResult matches REQUEST_USER_LOGIN when the login screen closes.
        openActivityForResult(UserLoginActivity.class, new Bundle(), REQUEST_USER_LOGIN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_USER_LOGIN) {
            // Closing the login screen without a result intent finishes the main activity.
            if (data == null) {
                MainActivity.instance.finish();
            }
        } else if (requestCode == REQUEST_USER_INFO) {
            // Leaving the user info screen while logged out finishes the main activity and ends
            // the process.
            if (!UserSession.getInstance().isLoggedIn()) {
                MainActivity.instance.finish();
                System.exit(0);
            }
        }
        if (resultCode != Activity.RESULT_OK) return;
        if (data == null) return;
    }
}
