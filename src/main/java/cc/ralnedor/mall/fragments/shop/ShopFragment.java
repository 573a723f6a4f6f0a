/*
 * Drives the shop owner's tab, filling it from two sources: a cached JSON list of shop-manager
 * menu entries in app settings, and the "shop/info.json" reply. The tab layout is inflated first,
 * then a header layout is inflated separately into it. refreshData runs on onResume and whenever
 * the tab is shown. It reloads the cached menu and, for a logged-in session, sends the user token
 * plus the stored last-viewed time of each order list; the reply goes through onNetResult to
 * showShopInfo. showShopInfo fills the header, rebinds its click handlers to that reply's URLs,
 * and then asks MainActivity to refresh its fragments.
 */
package cc.ralnedor.mall.fragments.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.MainActivity;
import cc.ralnedor.mall.activity.MessageActivity;
import cc.ralnedor.mall.activity.ShopInfoActivity;
import cc.ralnedor.mall.adapter.ShopAdapter;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.entity.mall.ShopInfo;
import cc.ralnedor.mall.entity.mall.ShopOrderInfo;
import cc.ralnedor.mall.entity.user.UserManager;
import cc.ralnedor.mall.fragments.BaseFragment;
import cc.ralnedor.mall.param.UserInfoParam;
import cc.ralnedor.mall.result.PushCidTokenResult;
import cc.ralnedor.mall.result.ShopInfoResult;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.utils.user.UserJsonParser;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.CustomGifImageView;
import cc.ralnedor.mall.views.NonScrollGridView;
import cc.ralnedor.mall.views.ScrollBottomScrollView;
import cc.ralnedor.mall.views.SelectableRoundedImageView;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 老板页面
 */
public class ShopFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root of the inflated tab layout; initHeaderView looks up the header container in it, so it
     * must be assigned before that call.
     */
    private View rootView;

    /**
     * Reassigned in every onCreateView, so it points at the fragment whose view was created most
     * recently.
     */
    public static ShopFragment instance; // 静态Fragment对象

    private NonScrollGridView gridView;
    private RelativeLayout titleBar;
    private ImageView msgIcon;
    private TextView msgCountText;
    private LinearLayout modifyLayout;
    private LinearLayout enterShopLayout;
    private TextView monthSaleText;
    private TextView saleMarginText;
    private LinearLayout todayWatchLayout;
    private TextView todayWatchTitle;
    private TextView todayWatchText;
    private LinearLayout todayOrderLayout;
    private TextView todayOrderTitle;
    private TextView todayOrderText;
    private LinearLayout todaySellLayout;
    private TextView todaySellTitle;
    private TextView todaySellText;
    private LinearLayout orderAllLayout;
    private LinearLayout payingLayout;
    private ImageView payingSign;
    private LinearLayout sendingLayout;
    private ImageView sendingSign;
    private LinearLayout completedLayout;
    private ImageView completedSign;
    private LinearLayout replaceLayout;
    private ImageView replaceSign;
    private CustomGifImageView inviteImage;
    private CustomGifImageView taskImage;
    private LinearLayout adLayout;
    private RelativeLayout msgLayout;
    private TextView msgText;
    private ScrollBottomScrollView scrollView;
    private SelectableRoundedImageView headImage;
    private TextView nicknameText;
    /**
     * The adapter is built around the userManagers list object itself, so new data reaches the
     * grid only through clear/addAll on that same list followed by notifyDataSetChanged; assigning
     * a new list to the field would leave the grid showing the old one.
     */
    private ShopAdapter adapter;

    /**
     * Shared by the adapter, the item click handler, refreshData (cached copy) and showShopInfo
     * (server copy); whichever of the last two ran most recently with a non-empty list decides
     * what the grid shows.
     */
    private ArrayList<UserManager> userManagers = new ArrayList<>();
    /**
     * Raw JSON last read from settings by refreshData; it is only read there and is overwritten on
     * every refresh.
     */
    private String userManagersJson = "";

    /**
     * Last non-null shop info from a successful reply; it is handed to ShopInfoActivity as an
     * extra and stays null until the first such reply arrives.
     */
    public ShopInfo shopInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.main_tab_shop, container, false);
        instance = this;
        // The grid, title bar, message icon and scroll view live in the tab layout; all other
        // widgets are found in the header layout by initHeaderView.
        gridView = (NonScrollGridView) rootView.findViewById(R.id.me_listView);
        titleBar = (RelativeLayout) rootView.findViewById(R.id.me_title_bar);
        msgIcon = (ImageView) rootView.findViewById(R.id.img_msg);
        msgCountText = (TextView) rootView.findViewById(R.id.text_msg);
        scrollView = (ScrollBottomScrollView) rootView.findViewById(R.id.me_scrollView);

        // The adapter is set before any data exists, so the grid starts empty until refreshData or
        // a server reply fills userManagers.
        adapter = new ShopAdapter(getActivity(), userManagers);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the list's end are ignored so that every get(position) below
                // stays in range.
                if (position >= userManagers.size()) {
                    return;
                }
                //友盟统计，shop管理菜单
                AnalyticsHelper.getInstance().onEvent(getActivity(), "shop_shopManager_" + userManagers.get(position).getId());

                // Menu entries open with mode 0, while every header link below uses mode 1.
                UrlUtil.openUrl(getActivity(), userManagers.get(position).getJumpUrl(), 0);
                // The "new" badge is cleared only when the entry has a corner image, a show-new
                // flag of 1 and a corner tag of 1. The whole list is then written back under
                // MainConstants.shopManagers, the same key refreshData reads, so the cleared flag
                // survives the next reload from cache.
                if (!TextUtil.isBlank(userManagers.get(position).getCornerImage()) && userManagers.get(position).getIsShowNewIcon() == 1 && userManagers.get(position).getCornerTag() == 1) {
                    userManagers.get(position).setIsShowNewIcon(0);
                    try {
                        // If saving fails, the exception is only printed; the in-memory flag is
                        // already 0 while the stored copy keeps the old value.
                        UserJsonParser.saveUserManagers(userManagers, MainConstants.shopManagers);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        scrollView.setScrollViewListener(new ScrollBottomScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollBottomScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The title bar fades in over the first 120 pixels of scroll, using the old scroll
                // offset clamped to 120. For example, an oldy of 60 gives alpha 0.5, and an oldy
                // of 300 clamps to 120, giving 1.0.
                int n = oldy <= 120 ? oldy : 120;
                // View.setAlpha exists only from API level 11, so older devices keep the bar at
                // its layout opacity.
                if (Build.VERSION.SDK_INT >= 11) {
                    titleBar.setAlpha((float) n / 120);
                }
                Log.d("test", "n=" + n);
            }
        });
        // Order matters: bindHeaderClicks uses headImage and nicknameText, which initHeaderView
        // assigns, so swapping these two calls would dereference null fields.
        initHeaderView();
        bindHeaderClicks();
        return rootView;
    }

    /**
     * 加载shop头部
     */
    private void initHeaderView() {
        // The header is inflated from its own layout and appended to the me_head container, so
        // every header widget is looked up in headerView rather than rootView.
        LinearLayout gridHead = (LinearLayout) rootView.findViewById(R.id.me_head);
        // Inflating with a null parent drops the layout parameters of the header's XML root;
        // addView below gives it the container's default parameters instead.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.main_tab_shop_header, null);
        headImage = (SelectableRoundedImageView) headerView.findViewById(R.id.login_head_img);
        nicknameText = (TextView) headerView.findViewById(R.id.login_head_nickname);
        modifyLayout = (LinearLayout) headerView.findViewById(R.id.login_head_modify);
        enterShopLayout = (LinearLayout) headerView.findViewById(R.id.login_head_enterShop);
        monthSaleText = (TextView) headerView.findViewById(R.id.text_monthSale);
        saleMarginText = (TextView) headerView.findViewById(R.id.text_saleMargin);
        todayWatchLayout = (LinearLayout) headerView.findViewById(R.id.layout_todaywatch);
        todayWatchTitle = (TextView) headerView.findViewById(R.id.text_todaywatch_title);
        todayWatchText = (TextView) headerView.findViewById(R.id.text_todaywatch);
        todayOrderLayout = (LinearLayout) headerView.findViewById(R.id.layout_todayorder);
        todayOrderTitle = (TextView) headerView.findViewById(R.id.text_todayorder_title);
        todayOrderText = (TextView) headerView.findViewById(R.id.text_todayorder);
        todaySellLayout = (LinearLayout) headerView.findViewById(R.id.layout_todaysell);
        todaySellTitle = (TextView) headerView.findViewById(R.id.text_todaysell_title);
        todaySellText = (TextView) headerView.findViewById(R.id.text_todaysell);
        msgLayout = (RelativeLayout) headerView.findViewById(R.id.login_head_msgLayout);
        msgText = (TextView) headerView.findViewById(R.id.login_head_msg);
        orderAllLayout = (LinearLayout) headerView.findViewById(R.id.layout_order_all);
        payingLayout = (LinearLayout) headerView.findViewById(R.id.layout_paying);
        payingSign = (ImageView) headerView.findViewById(R.id.img_paying_sign);
        sendingLayout = (LinearLayout) headerView.findViewById(R.id.layout_sending);
        sendingSign = (ImageView) headerView.findViewById(R.id.img_sending_sign);
        completedLayout = (LinearLayout) headerView.findViewById(R.id.layout_completed);
        completedSign = (ImageView) headerView.findViewById(R.id.img_completed_sign);
        replaceLayout = (LinearLayout) headerView.findViewById(R.id.layout_replace);
        replaceSign = (ImageView) headerView.findViewById(R.id.img_replace_sign);
        inviteImage = (CustomGifImageView) headerView.findViewById(R.id.img_invite);
        taskImage = (CustomGifImageView) headerView.findViewById(R.id.img_task);
        adLayout = (LinearLayout) headerView.findViewById(R.id.layout_ad);

        // Only the modify row uses this fragment as its listener; the other header clicks are set
        // in bindHeaderClicks or rebound on each reply in showShopInfo.
        modifyLayout.setOnClickListener(this);
        gridHead.addView(headerView);
    }

    @Override
    public void onClick(View v) {
        // The head image and nickname also reach this branch through performClick, so all three
        // taps log the same event and open the same screen.
        if (v.getId() == R.id.login_head_modify) {
            //友盟统计，编辑姓名
            AnalyticsHelper.getInstance().onEvent(getActivity(), "shop_shopManager_modifyName");

            Intent intent = new Intent(getActivity(), ShopInfoActivity.class);
            // The extra carries whatever shopInfo the last successful reply set, which is null if
            // no reply has arrived yet.
            intent.putExtra("shopInfo", shopInfo);
            startActivity(intent);
        }
    }

    /***
     * 显示，刷新数据
     */
    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // Data is reloaded each time the tab becomes visible, not only when the fragment resumes.
        refreshData();
        // The smooth scroll back to the top animates over time and moves the title-bar alpha
        // through the scroll listener as it goes.
        scrollView.smoothScrollTo(0, 0);

        // The alpha reset is posted to the scroll view's message queue rather than set directly,
        // so it runs after work already queued there and the bar starts out transparent.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                titleBar.setAlpha((float) 0);
            }
        });
        // Starts page analytics; the matching end call is in onFragmentHidden and in onPause.
        AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(getActivity());
    }

    /***
     * 隐藏
     */
    @Override
    protected void onFragmentHidden() {
        super.onFragmentHidden();
        // Closes the page-analytics span opened in onFragmentShown.
        AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(getActivity());

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the same reload as onFragmentShown, so returning from another activity, such as
        // ShopInfoActivity, also refreshes the header.
        refreshData();
        AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the page-start call in onResume.
        AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(getActivity());
    }

    /***
     * 在onResume和FragmentShown时刷新数据
     */
    private void refreshData() {
        // The default is an empty string, so a missing key skips parsing below.
        userManagersJson = AppSettings.getInstance().getString(MainConstants.shopManagers, "");
        ArrayList<UserManager> list = null;
        // A null or empty cache leaves list null, and a parse error is only printed, which also
        // leaves list null.
        if (!(userManagersJson == null || userManagersJson.equals(""))) {
            try {
                list = UserJsonParser.getInstance().parseUserManagers(userManagersJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty or unreadable cache keeps the current grid contents instead of clearing them.
        if (list != null && list.size() > 0) {
            userManagers.clear();
            userManagers.addAll(list);
            adapter.notifyDataSetChanged();
        }

        // Without a logged-in session no request is sent; stored user ids are cleared and the
        // header keeps whatever it last showed.
        if (UserSession.getInstance().isLoggedIn()) {
            //发送用户信息,shop信息
            UserInfoParam param = new UserInfoParam();
            param.setUToken(UserSession.getInstance().getUtoken());
            // The four order times sent next are the values the order-entry handlers in
            // showShopInfo store when the owner opens each list.
            param.setLastOfficialMsgTime(AppSettings.getInstance().getOfficialMsgLastTime());
            param.setLastShopOrderWaitPayTime(AppSettings.getInstance().getLastShopOrderWaitPayTime());
            param.setLastShopOrderWaitDeliverTime(AppSettings.getInstance().getLastShopOrderWaitDeliverTime());
            param.setLastShopOrderFinishTime(AppSettings.getInstance().getLastShopOrderFinishTime());
            param.setLastShopOrderrefundTime(AppSettings.getInstance().getLastShopOrderRefundTime());
            // This path is the extraPath that onNetResult switches on, so changing it here means
            // changing the matching case as well.
            sendRequest(param.toJson().toString(), "shop/info.json");
        } else {
            Log.d("test", "刷新未登录界面");
            UserSession.getInstance().clearUserIdPrefs();
        }
    }

    /***
     * 添加头部点击事件
     */
    private void bindHeaderClicks() {
        // The message icon opens the message screen directly; the head image and nickname instead
        // forward to the modify row, so they share its handling in onClick.
        msgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(MessageActivity.class);
                //友盟统计，消息
                AnalyticsHelper.getInstance().onEvent(getActivity(), "shop_shopManager_msg");
            }
        });
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyLayout.performClick();
            }
        });
        nicknameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyLayout.performClick();
            }
        });
    }

    /**
     * 网络请求回调处理方法
     */
    @Override
    protected void onNetResult(NetRequest request) {
        // A request with no result is dropped, so neither a toast nor a UI update happens.
        if (request.result == null) {
            return;
        }
        String reqname = request.extraPath;
        switch (reqname) {
            case "shop/info.json":
                ShopInfoResult res = (ShopInfoResult) request.result;
                // Code 0 means success; any other code shows only the server message, and the
                // header keeps its previous data.
                if (res.bStatus.code == 0) {
                    showShopInfo(res);
                } else {
                    showToast(res.bStatus.message);
                }
                break;

            // A successful modify triggers refreshData, which requests shop info again; the server
            // message is toasted on success and on failure.
            case "shop/modifyinfo.json":
                PushCidTokenResult result = (PushCidTokenResult) request.result;
                if (result.bStatus.code == 0) {
                    refreshData();
                }
                showToast(result.bStatus.message);
                break;
        }
    }

    /**
     * 显示
     */
    private void showShopInfo(final ShopInfoResult result) {
        // The server menu replaces the grid only when it is non-empty, and unlike the click path
        // it is not saved to settings here.
        if (result.userManagers != null && result.userManagers.size() > 0) {
            userManagers.clear();
            userManagers.addAll(result.userManagers);
            adapter.notifyDataSetChanged();
        }
        // The unread badge shows the raw count, e.g. "3", and is hidden for a count of 0 or less.
        if (result.unreadMsgCount > 0) {
            msgCountText.setText(result.unreadMsgCount + "");
            msgCountText.setVisibility(View.VISIBLE);
        } else {
            msgCountText.setVisibility(View.GONE);
        }
        // A reply without shop info keeps the previous name, head image and shopInfo field.
        if (result.shopInfo != null) {
            shopInfo = result.shopInfo;
            nicknameText.setText(shopInfo.getName());
            ImageLoader.displayImage(shopInfo.getHeadImageUrl(), headImage, headImage.getDrawable());
        }

        // Every handler bound here captures this reply, and each later reply binds new handlers,
        // so taps always use the newest URLs.
        enterShopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlUtil.openUrl(getActivity(), result.shopUrl, 1);

                //友盟统计，进店
                AnalyticsHelper.getInstance().onEvent(getActivity(), "shop_shopManager_goInShop");
            }
        });

        monthSaleText.setText(result.thisMonthSaleMoney);
        // The sale text is parsed as HTML, so markup in it is rendered rather than shown
        // literally.
        saleMarginText.setText(Html.fromHtml(result.saleInfoText));
        saleMarginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlUtil.openUrl(getActivity(), result.saleInfoUrl, 1);

                //友盟统计，保证金详情
                AnalyticsHelper.getInstance().onEvent(getActivity(), "shop_shopManager_saleDetailInfo");
            }
        });
        // Each today-item array holds the title at index 0, the value at index 1 and the link at
        // index 2. Appending "" turns an element of any type into a String, while the third item
        // is passed as is.
        todayWatchTitle.setText(result.todayItem1[0] + "");
        todayWatchText.setText(result.todayItem1[1] + "");
        todayOrderTitle.setText(result.todayItem2[0] + "");
        todayOrderText.setText(result.todayItem2[1] + "");
        todaySellTitle.setText(result.todayItem3[0]);
        todaySellText.setText(result.todayItem3[1]);
        todayWatchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlUtil.openUrl(getActivity(), result.todayItem1[2], 1);

                //友盟统计，今日访问
                AnalyticsHelper.getInstance().onEvent(getActivity(), "shop_shopManager_todayVisit");
            }
        });
        todayOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlUtil.openUrl(getActivity(), result.todayItem2[2], 1);

                //友盟统计，今日卖出
                AnalyticsHelper.getInstance().onEvent(getActivity(), "shop_shopManager_todayOrder");
            }
        });
        todaySellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlUtil.openUrl(getActivity(), result.todayItem3[2], 1);
                //友盟统计，今日收益
                AnalyticsHelper.getInstance().onEvent(getActivity(), "shop_shopManager_todaySale");
            }
        });

        // Order links, order signs, the ad row and the tips line are updated only when the reply
        // carries order info; otherwise all of them keep what an earlier reply set.
        if (result.shopOrderInfo != null) {
            final ShopOrderInfo shopOrderInfo = result.shopOrderInfo;
            orderAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlUtil.openUrl(getActivity(), shopOrderInfo.getAllOrderUrl(), 1);

                    //友盟统计，查看所有订单
                    AnalyticsHelper.getInstance().onEvent(getActivity(), "shop_shopManager_orderDetialInfo");
                }
            });
            // Each order sign is shown only for a positive count of that kind and is re-evaluated
            // on every reply.
            if (shopOrderInfo.getWaitPayCount() > 0) {
                payingSign.setVisibility(View.VISIBLE);
            } else {
                payingSign.setVisibility(View.GONE);
            }
            payingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlUtil.openUrl(getActivity(), shopOrderInfo.getWaitPayUrl(), 1);
                    // Stores local time plus the server offset. For example, with a 2000 ms offset
                    // and a local time of 1,000,000 ms it stores 1,002,000, which refreshData
                    // sends back on the next request.
                    AppSettings.getInstance().setLastShopOrderWaitPayTime(AppSettings.getInstance().getServerTimeOffset() + System.currentTimeMillis());

                    //友盟统计，待付款
                    AnalyticsHelper.getInstance().onEvent(getActivity(), "shop_shopManager_waitPay");
                }
            });
            if (shopOrderInfo.getWaitDeliverCount() > 0) {
                sendingSign.setVisibility(View.VISIBLE);
            } else {
                sendingSign.setVisibility(View.GONE);
            }
            sendingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlUtil.openUrl(getActivity(), shopOrderInfo.getWaitDeliverUrl(), 1);
                    AppSettings.getInstance().setLastShopOrderWaitDeliverTime(AppSettings.getInstance().getServerTimeOffset() + System.currentTimeMillis());

                    //友盟统计，待发货
                    AnalyticsHelper.getInstance().onEvent(getActivity(), "shop_shopManager_waitDeliver");
                }
            });
            if (shopOrderInfo.getFinishCount() > 0) {
                completedSign.setVisibility(View.VISIBLE);
            } else {
                completedSign.setVisibility(View.GONE);
            }
            completedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the completed sign is hidden at tap time; the other signs change only
                    // when the next reply arrives.
                    completedSign.setVisibility(View.GONE);
                    UrlUtil.openUrl(getActivity(), shopOrderInfo.getFinishUrl(), 1);
                    AppSettings.getInstance().setLastShopOrderFinishTime(AppSettings.getInstance().getServerTimeOffset() + System.currentTimeMillis());

                    //友盟统计，已完成
                    AnalyticsHelper.getInstance().onEvent(getActivity(), "shop_shopManager_done");
                }
            });
            if (shopOrderInfo.getRefundCount() > 0) {
                replaceSign.setVisibility(View.VISIBLE);
            } else {
                replaceSign.setVisibility(View.GONE);
            }
            replaceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlUtil.openUrl(getActivity(), shopOrderInfo.getRefundUrl(), 1);
                    AppSettings.getInstance().setLastShopOrderRefundTime(AppSettings.getInstance().getServerTimeOffset() + System.currentTimeMillis());

                    //友盟统计，退款
                    AnalyticsHelper.getInstance().onEvent(getActivity(), "shop_shopManager_refund");
                }
            });
            // The ad row is hidden only when both image URLs at index 0 are blank; index 1 of each
            // array is the link opened on tap.
            if (TextUtil.isBlank(result.hotActLeft[0]) && TextUtil.isBlank(result.hotActRight[0])) {
                if (adLayout.getVisibility() == View.VISIBLE) {
                    adLayout.setVisibility(View.GONE);
                }
            } else {
                if (adLayout.getVisibility() == View.GONE) {
                    adLayout.setVisibility(View.VISIBLE);
                }
                // When only one side has an image, the other side keeps the image and handler from
                // an earlier reply.
                if (TextUtil.isNotBlank(result.hotActLeft[0])) {
                    ImageLoader.displayImage(result.hotActLeft[0], inviteImage);
                    inviteImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UrlUtil.openUrl(getActivity(), result.hotActLeft[1], 1);

                            //友盟统计，邀请老板
                            AnalyticsHelper.getInstance().onEvent(getActivity(), "shop_shopManager_hotActLeft");
                        }
                    });
                }
                if (TextUtil.isNotBlank(result.hotActRight[0])) {
                    ImageLoader.displayImage(result.hotActRight[0], taskImage);
                    taskImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UrlUtil.openUrl(getActivity(), result.hotActRight[1], 1);

                            //友盟统计，任务列表
                            AnalyticsHelper.getInstance().onEvent(getActivity(), "shop_shopManager_hotActRight");
                        }
                    });
                }
            }

            // tips[0] is the text shown and tips[1] is the link; a blank text hides the whole
            // line.
            if (TextUtil.isNotBlank(result.tips[0])) {
                if (msgLayout.getVisibility() == View.GONE) {
                    msgLayout.setVisibility(View.VISIBLE);
                }
                msgText.setText(result.tips[0]);
                msgLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlUtil.openUrl(getActivity(), result.tips[1], 1);

                        //友盟统计，滚动文字
                        AnalyticsHelper.getInstance().onEvent(getActivity(), "shop_shopManager_rollMessage");
                    }
                });
            } else {
                if (msgLayout.getVisibility() == View.VISIBLE) {
                    msgLayout.setVisibility(View.GONE);
                }
            }
        }
        // Needs MainActivity.instance to be set before any shop/info.json response arrives. It
        // comes last: a new tab list removes this tab.
        MainActivity.instance.refreshFragments();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
            }
        }
    }

}
