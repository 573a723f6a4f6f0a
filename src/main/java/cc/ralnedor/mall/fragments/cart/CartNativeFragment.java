/*
 * Shows a shopping cart as a pull-to-refresh staggered grid whose header area holds one header
 * view per shop, followed by a divider. When the view is created, a fixed JSON cart document is
 * parsed into a CartHeaderResult. Its valid-product shops are copied into shopList and a header is
 * built for each. Each header reports check changes back through a listener that grays or ungrays
 * every other shop. shopList and headerViews share indices, so shop i is drawn by header i.
 * Lifecycle and visibility callbacks report page start and end to AnalyticsHelper, and network
 * results are routed by their extra path.
 */
package cc.ralnedor.mall.fragments.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.adapter.CartNativeAdapter;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.entity.cart.CartShopInfo;
import cc.ralnedor.mall.entity.mall.ProductInfo;
import cc.ralnedor.mall.fragments.BaseFragment;
import cc.ralnedor.mall.library.pulltorefresh.PullToRereshStaggeredGridView;
import cc.ralnedor.mall.library.staggeredgrid.StaggeredGridView;
import cc.ralnedor.mall.result.CartHeaderResult;
import cc.ralnedor.mall.result.ShopInfoResult;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.views.item.CartHeaderItemView;
import cc.ralnedor.mall.views.item.CartHeaderView;

import java.util.ArrayList;

import org.json.JSONObject;

public class CartNativeFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private PullToRereshStaggeredGridView gridView;
    private CartNativeAdapter adapter;
    /**
     * Shops with valid products, in the order received. It starts empty so it is never null. Index
     * i here matches index i in headerViews and the shopIndex that headers pass to
     * updateOtherHeaders.
     */
    private ArrayList<CartShopInfo> shopList = new ArrayList<CartShopInfo>();
    /**
     * Header views created by addHeaderViews, one per shop. They are added in the same loop order
     * as shopList, so a lookup by shop index finds that shop's header.
     */
    private ArrayList<CartHeaderView> headerViews = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment framework attaches the returned
        // view itself.
        rootView = inflater.inflate(R.layout.cart, container, false);
        gridView = (PullToRereshStaggeredGridView) rootView.findViewById(R.id.gridview);
        // The adapter must exist before applyCartResult runs, because that method calls
        // notifyDataSetChanged on it.
        adapter = new CartNativeAdapter(getActivity());
        try {
            // Built-in sample cart data
            JSONObject object = new JSONObject(
                    "{\"validProductsList\":[{\"shopId\":11133,\"shopName\":\"示例店铺\",\"shopUrl\":\"https://mall.example/mall/store.html?shopId=17440&sign=710c4e5de506a6869b3cdd7ed1bf79b042d4d8c1\",\"isHaveCoupon\":\"Y\",\"productList\":[{\"cartId\":2,\"productId\":1110,\"productName\":\"示例测试商品\",\"productUrl\":\"https://betamall.example/mall/productdetail.html?productId=3994&module=cart&sign=4c6fb1401516b738224cccd71bb98be33d724e3e&shopId=15&actId=0\",\"productImage\":\"http://s0.2mdn.net/simgad/8472634881306973002\",\"number\":5,\"productSpecName\":\"紫色领;尺寸：L\",\"productSpecKey\":\"115-21\",\"isOpenBuy\":\"Y\",\"isNeedReChoose\":\"N\",\"reChooseContent\":\"请重新选择商品规格\",\"tipList\":[{\"color\":65535,\"tipName\":\"预告\",\"tipContent\":\"明日9点开抢\"},{\"color\":65535,\"tipName\":\"降价\",\"tipContent\":\"比加入时降￥0.21\"}],\"isActFirst\":\"Y\",\"isActLast\":\"N\",\"actId\":2,\"actName\":\"满减\",\"actDesc\":\"满20减5,满50减10,满100减20\"},{\"cartId\":2,\"productId\":1110,\"productName\":\"示例测试商品\",\"productUrl\":\"https://betamall.example/mall/productdetail.html?productId=3994&module=cart&sign=4c6fb1401516b738224cccd71bb98be33d724e3e&shopId=15&actId=0\",\"productImage\":\"http://s0.2mdn.net/simgad/8472634881306973002\",\"number\":5,\"productSpecName\":\"紫色领;尺寸：L\",\"productSpecKey\":\"115-21\",\"isOpenBuy\":\"N\",\"isNeedReChoose\":\"N\",\"reChooseContent\":\"请重新选择商品规格\",\"isActFirst\":\"N\",\"isActLast\":\"N\",\"actId\":2,\"actName\":\"满减\",\"actDesc\":\"满20减5,满50减10,满100减20\"},{\"cartId\":2,\"productId\":1110,\"productName\":\"示例测试商品\",\"productUrl\":\"https://betamall.example/mall/productdetail.html?productId=3994&module=cart&sign=4c6fb1401516b738224cccd71bb98be33d724e3e&shopId=15&actId=0\",\"productImage\":\"http://s0.2mdn.net/simgad/8472634881306973002\",\"number\":5,\"productSpecName\":\"紫色领;尺寸：L\",\"productSpecKey\":\"115-21\",\"isOpenBuy\":\"Y\",\"isNeedReChoose\":\"N\",\"reChooseContent\":\"请重新选择商品规格\",\"isActFirst\":\"N\",\"isActLast\":\"N\",\"actId\":2,\"actName\":\"满减\",\"actDesc\":\"满20减5,满50减10,满100减20\"},{\"cartId\":2,\"productId\":1110,\"productName\":\"示例测试商品\",\"productUrl\":\"https://betamall.example/mall/productdetail.html?productId=3994&module=cart&sign=4c6fb1401516b738224cccd71bb98be33d724e3e&shopId=15&actId=0\",\"productImage\":\"http://s0.2mdn.net/simgad/8472634881306973002\",\"number\":5,\"productSpecName\":\"紫色领;尺寸：L\",\"productSpecKey\":\"115-21\",\"isOpenBuy\":\"Y\",\"isNeedReChoose\":\"N\",\"reChooseContent\":\"请重新选择商品规格\",\"tipList\":[{\"color\":65535,\"tipName\":\"预告\",\"tipContent\":\"明日9点开抢\"}],\"isActFirst\":\"N\",\"isActLast\":\"y\",\"actId\":2,\"actName\":\"满减\",\"actDesc\":\"满20减5,满50减10,满100减20\"},{\"cartId\":2,\"productId\":1110,\"productName\":\"示例测试商品\",\"productUrl\":\"https://betamall.example/mall/productdetail.html?productId=3994&module=cart&sign=4c6fb1401516b738224cccd71bb98be33d724e3e&shopId=15&actId=0\",\"productImage\":\"http://s0.2mdn.net/simgad/8472634881306973002\",\"number\":5,\"productSpecName\":\"紫色领;尺寸：L\",\"productSpecKey\":\"115-21\",\"isOpenBuy\":\"Y\",\"isNeedReChoose\":\"N\",\"reChooseContent\":\"请重新选择商品规格\",\"isActFirst\":\"Y\",\"isActLast\":\"N\",\"actId\":2,\"actName\":\"满减\",\"actDesc\":\"满20减5,满50减10,满100减20\"},{\"cartId\":2,\"productId\":1110,\"productName\":\"示例测试商品\",\"productUrl\":\"https://betamall.example/mall/productdetail.html?productId=3994&module=cart&sign=4c6fb1401516b738224cccd71bb98be33d724e3e&shopId=15&actId=0\",\"productImage\":\"http://s0.2mdn.net/simgad/8472634881306973002\",\"number\":5,\"productSpecName\":\"紫色领;尺寸：L\",\"productSpecKey\":\"115-21\",\"isOpenBuy\":\"Y\",\"isNeedReChoose\":\"N\",\"reChooseContent\":\"请重新选择商品规格\",\"isActFirst\":\"N\",\"isActLast\":\"Y\",\"actId\":2,\"actName\":\"满减\",\"actDesc\":\"满20减5,满50减10,满100减20\"}]},{\"shopId\":11133,\"shopName\":\"示例店铺\",\"shopUrl\":\"https://mall.example/mall/store.html?shopId=17440&sign=710c4e5de506a6869b3cdd7ed1bf79b042d4d8c1\",\"isHaveCoupon\":\"Y\",\"productList\":[{\"cartId\":2,\"productId\":1110,\"productName\":\"示例测试商品\",\"productUrl\":\"https://betamall.example/mall/productdetail.html?productId=3994&module=cart&sign=4c6fb1401516b738224cccd71bb98be33d724e3e&shopId=15&actId=0\",\"productImage\":\"http://s0.2mdn.net/simgad/8472634881306973002\",\"number\":5,\"productSpecName\":\"紫色领;尺寸：L\",\"productSpecKey\":\"115-21\",\"isOpenBuy\":\"Y\",\"isNeedReChoose\":\"N\",\"reChooseContent\":\"请重新选择商品规格\",\"tipList\":[{\"color\":65535,\"tipName\":\"预告\",\"tipContent\":\"明日9点开抢\"},{\"color\":65535,\"tipName\":\"降价\",\"tipContent\":\"比加入时降￥0.21\"}],\"isActFirst\":\"N\",\"isActLast\":\"N\",\"actId\":2,\"actName\":\"满减\",\"actDesc\":\"满20减5,满50减10,满100减20\"},{\"cartId\":2,\"productId\":1110,\"productName\":\"示例测试商品\",\"productUrl\":\"https://betamall.example/mall/productdetail.html?productId=3994&module=cart&sign=4c6fb1401516b738224cccd71bb98be33d724e3e&shopId=15&actId=0\",\"productImage\":\"http://s0.2mdn.net/simgad/8472634881306973002\",\"number\":5,\"productSpecName\":\"紫色领;尺寸：L\",\"productSpecKey\":\"115-21\",\"isOpenBuy\":\"Y\",\"isNeedReChoose\":\"N\",\"reChooseContent\":\"请重新选择商品规格\",\"tipList\":[{\"color\":65535,\"tipName\":\"预告\",\"tipContent\":\"明日9点开抢\"}],\"isActFirst\":\"N\",\"isActLast\":\"N\",\"actId\":2,\"actName\":\"满减\",\"actDesc\":\"满20减5,满50减10,满100减20\"}]},{\"shopId\":11133,\"shopName\":\"示例店铺\",\"shopUrl\":\"https://mall.example/mall/store.html?shopId=17440&sign=710c4e5de506a6869b3cdd7ed1bf79b042d4d8c1\",\"isHaveCoupon\":\"Y\",\"productList\":[{\"cartId\":2,\"productId\":1110,\"productName\":\"示例测试商品\",\"productUrl\":\"https://betamall.example/mall/productdetail.html?productId=3994&module=cart&sign=4c6fb1401516b738224cccd71bb98be33d724e3e&shopId=15&actId=0\",\"productImage\":\"http://s0.2mdn.net/simgad/8472634881306973002\",\"number\":5,\"productSpecName\":\"紫色领;尺寸：L\",\"productSpecKey\":\"115-21\",\"isOpenBuy\":\"Y\",\"isNeedReChoose\":\"N\",\"reChooseContent\":\"请重新选择商品规格\",\"isActFirst\":\"N\",\"isActLast\":\"N\",\"actId\":2,\"actName\":\"满减\",\"actDesc\":\"满20减5,满50减10,满100减20\"}]},{\"shopId\":11133,\"shopName\":\"示例店铺\",\"shopUrl\":\"https://mall.example/mall/store.html?shopId=17440&sign=710c4e5de506a6869b3cdd7ed1bf79b042d4d8c1\",\"isHaveCoupon\":\"Y\",\"productList\":[{\"cartId\":2,\"productId\":1110,\"productName\":\"示例测试商品\",\"productUrl\":\"https://betamall.example/mall/productdetail.html?productId=3994&module=cart&sign=4c6fb1401516b738224cccd71bb98be33d724e3e&shopId=15&actId=0\",\"productImage\":\"http://s0.2mdn.net/simgad/8472634881306973002\",\"number\":5,\"productSpecName\":\"紫色领;尺寸：L\",\"productSpecKey\":\"115-21\",\"isOpenBuy\":\"Y\",\"isNeedReChoose\":\"N\",\"reChooseContent\":\"请重新选择商品规格\",\"tipList\":[{\"color\":65535,\"tipName\":\"预告\",\"tipContent\":\"明日9点开抢\"}],\"isActFirst\":\"Y\",\"isActLast\":\"N\",\"actId\":2,\"actName\":\"满减\",\"actDesc\":\"满20减5,满50减10,满100减20\"},{\"cartId\":2,\"productId\":1110,\"productName\":\"示例测试商品\",\"productUrl\":\"https://betamall.example/mall/productdetail.html?productId=3994&module=cart&sign=4c6fb1401516b738224cccd71bb98be33d724e3e&shopId=15&actId=0\",\"productImage\":\"http://s0.2mdn.net/simgad/8472634881306973002\",\"number\":5,\"productSpecName\":\"紫色领;尺寸：L\",\"productSpecKey\":\"115-21\",\"isOpenBuy\":\"\\n          y\",\"isNeedReChoose\":\"N\",\"reChooseContent\":\"请重新选择商品规格\",\"tipList\":[{\"color\":65535,\"tipName\":\"预告\",\"tipContent\":\"明日9点开抢\"}],\"isActFirst\":\"N\",\"isActLast\":\"Y\",\"actId\":2,\"actName\":\"满减\",\"actDesc\":\"满20减5,满50减10,满100减20\"}]}],\"inValidProductsList\":[{\"productId\":23,\"productName\":\"亮卡U币达瓦达瓦大\",\"productSpecKey\":\"112-54\",\"productSpecName\":\"紫色灵魂;尺寸：L\",\"productPrice\":78,\"number\":3},{\"productId\":23,\"productName\":\"亮卡U币达瓦达瓦大\",\"productSpecKey\":\"112-54\",\"productSpecName\":\"紫色灵魂;尺寸：L\",\"productPrice\":78,\"number\":3}],\"shopUrl\":\"https://mall.example/mall/store.html?shopId=17440&sign=710c4e5de506a6869b3cdd7ed1bf79b042d4d8c1\",\"activityList\":[{\"actId\":2,\"actName\":\"活动名称\",\"actType\":\"1满件减 2满额减\",\"conditionModel\":[{\"condition\":20,\"preferentialMoney\":5,\"chooseContent\":\"已减5元，再买{0}元可减{1}元\"},{\"condition\":50,\"preferentialMoney\":10,\"chooseContent\":\"已减10元，再买{0}元可减{1}元\"},{\"condition\":100,\"preferentialMoney\":20,\"chooseContent\":\"已减20元\"}],\"conditionModel2\":[{\"condition\":2,\"preferentialMoney\":5,\"chooseContent\":\"已满2件减5元,还差{0}件减{1}元\"},{\"condition\":5,\"preferentialMoney\":10,\"chooseContent\":\"已满5件减10元,还差{0}件减{1}元\"},{\"condition\":10,\"preferentialMoney\":20,\"chooseContent\":\"已满10件减20元\"}]}]}");
            // fromJson fills fields such as validProductsList from the parsed object. If parsing
            // or mapping throws, control jumps to the catch and skips applyCartResult, so neither
            // shop headers nor the divider are added.
            CartHeaderResult result = new CartHeaderResult();
            result.fromJson(object);
            applyCartResult(result);
        } catch (Exception e) {
            // The failure is only printed. The method still attaches the adapter and returns the
            // view, leaving the grid with no headers.
            e.printStackTrace();
        }

        // Attached after applyCartResult, so the headers added by addHeaderViews are already in
        // place when the grid receives its adapter.
        gridView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Builds one CartHeaderView per shop in shopList order, then appends a single divider after
     * all shop headers. With three shops the grid gets headers for shops 0, 1 and 2, followed by
     * the divider.
     */
    private void addHeaderViews() {
        for (int i = 0; i < shopList.size(); i++) {
            // Each header is given its loop index i as its shop index. The listener forwards that
            // index to updateOtherHeaders, so a check change in one header can change the state of
            // all the others.
            CartHeaderView headerView = new CartHeaderView(getActivity(), shopList.get(i), i, new CartHeaderItemView.OnHeaderCheckListener() {
                @Override
                public void onCheckChanged(int shopIndex, int checkStatus) {
                    updateOtherHeaders(shopIndex, checkStatus);
                }
            });
            headerViews.add(headerView);
            ((StaggeredGridView) gridView.getRefreshableView()).addHeaderView(headerView);
        }
        // Inflated with a null parent, so layout parameters from the root of the XML are not
        // applied at inflation.
        View divideHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.cart_header_divide, null);
        ((StaggeredGridView) gridView.getRefreshableView()).addHeaderView(divideHeaderView);
    }

    // Grays out the other shops when any product of the given shop is checked
    private void updateOtherHeaders(int shopIndex, int checkStatus) {
        // Becomes true as soon as one product of the given shop has checkStatus 1, and the loop
        // stops at that product. If the shop has no products, or none has status 1, it stays
        // false.
        boolean checkStatusChange = false;
        for (int i = 0; i < shopList.get(shopIndex).getProductInfos().size(); i++) {
            if (((ProductInfo) shopList.get(shopIndex).getProductInfos().get(i)).getCheckStatus() == 1) {
                checkStatusChange = true;
                break;
            }
        }
        // Applies the result to every shop except the one that changed, on both the data object
        // and its header view, so the two stay in step. Example: with shops 0, 1 and 2 and a
        // checked product in shop 1, shops 0 and 2 are set gray. Once shop 1 has no product at
        // status 1, they are set back to not gray.
        for (int i = 0; i < shopList.size(); i++) {
            if (i != shopIndex) {
                shopList.get(i).setGray(checkStatusChange);
                headerViews.get(i).setGray(checkStatusChange);
            }
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Replaces shopList only when the result holds at least one valid shop. For a null or empty
     * list the current contents are kept. On the first load that means headers are built for zero
     * shops and only the divider is added.
     */
    private void applyCartResult(CartHeaderResult cartHeaderResult) {
        if (cartHeaderResult.validProductsList != null && cartHeaderResult.validProductsList.size() > 0) {
            shopList.clear();
            shopList.addAll(cartHeaderResult.validProductsList);
        }
        // Runs after shopList is filled, because it reads the list to decide how many shop headers
        // to create.
        addHeaderViews();
        // Tells the adapter to refresh once the header views have been built.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // The page name comes from the runtime class, so a subclass reports under its own simple
        // name.
        AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(getActivity());
    }

    @Override
    protected void onFragmentHidden() {
        super.onFragmentHidden();
        // Ends the page started in onFragmentShown under the same name, so start and end calls
        // pair up.
        AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the same start as onFragmentShown, so both visibility changes and activity
        // resumes are tracked.
        AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume with the matching page-end and pause calls.
        AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(getActivity());
    }

    @Override
    protected void onNetResult(NetRequest request) {
        // Requests with no result object are dropped before the path is examined.
        if (null == request.result)
            return;

        String path = request.extraPath;

        // Dispatches on the request's extra path. Any path other than the single case leaves the
        // switch without action.
        switch (path) {
            case "shop/info.json":
                // The cast expects requests for this path to carry a ShopInfoResult; any other
                // result type throws ClassCastException.
                ShopInfoResult result = (ShopInfoResult) request.result;
                // A status code of 0 counts as success. Any other code shows the returned message
                // as a toast instead of applying the data.
                if (result.bStatus.code == 0) {
                    applyShopInfo(result);
                } else {
                    showToast(result.bStatus.message);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the base fragment first, before any checks in this method.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            return;
        }
    }

    /**
     * Called from onNetResult only when a shop info request returned status code 0.
     */
    private void applyShopInfo(ShopInfoResult result) {

    }
}
