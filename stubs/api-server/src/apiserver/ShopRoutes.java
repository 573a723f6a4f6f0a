package apiserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import org.json.JSONObject;

/**
 * shop/*: the shop owner's page (sales, today's figures, order states, management grid) and the
 * shop's name and avatar.
 */
public class ShopRoutes {
    /** Orders that count as sold. */
    static final String[] PAID = {"waitDeliver", "waitReceive", "waitComment", "finish"};

    static void register(ApiServer server) {
        server.route("shop/info.json", ShopRoutes::info);
        server.route("shop/modifyinfo.json", ShopRoutes::modifyInfo);
    }

    /** ShopInfoResult: shopInfo, sales, today's figures, orderInfo, tips, hotAct, myItemEnumList, unread count, role. */
    static JSONObject info(Req req) {
        JSONObject user = req.requireUser();
        JSONObject shop = shopOf(req, user);
        List<JSONObject> orders = UserRoutes.orders(req.store, "shopId", shop.optInt("shopId"));
        JSONObject r = Req.ok("");
        JSONObject info = new JSONObject();
        for (String key : new String[]{"shopId", "userId", "name", "headImageUrl"}) Store.put(info, key, shop.opt(key));
        Store.put(info, "shopUrl", shopUrl(req, shop));
        Store.put(r, "shopInfo", info);
        Store.put(r, "shopUrl", shopUrl(req, shop));

        LocalDate today = LocalDate.now();
        double month = 0, all = 0, todayIncome = 0;
        int sold = 0, todayOrders = 0;
        for (JSONObject o : orders) {
            LocalDate day = Instant.ofEpochMilli(o.optLong("time")).atZone(ZoneId.systemDefault()).toLocalDate();
            if (day.equals(today)) todayOrders++;
            if (!paid(o)) continue;
            sold++;
            all += o.optDouble("amount");
            if (day.getYear() == today.getYear() && day.getMonth() == today.getMonth()) month += o.optDouble("amount");
            if (day.equals(today)) todayIncome += o.optDouble("amount");
        }
        Store.put(r, "thisMonthSaleMoney", money(month));
        Store.put(r, "validOrderCount", sold);
        Store.put(r, "saleInfoText", "累计成交 <font color='#FFE08A'>" + sold + "</font> 笔，共 " + money(all) + " 元");
        Store.put(r, "saleInfoUrl", page(req, "成交明细"));
        Store.put(r, "storeDataUrl", page(req, "数据中心"));
        JSONObject sale = new JSONObject();
        Store.put(sale, "saleItemInfo1", item("今日访客", String.valueOf(shop.optInt("todayVisits")), page(req, "今日访客")));
        Store.put(sale, "saleItemInfo2", item("今日订单", String.valueOf(todayOrders), page(req, "今日订单")));
        Store.put(sale, "saleItemInfo3", item("今日收入", money(todayIncome), page(req, "今日收入")));
        Store.put(r, "saleItemInfo", sale);

        Store.put(r, "orderInfo", UserRoutes.orderInfo(req, orders, "lastShopOrder"));
        JSONObject tip = shop.optJSONObject("tip");
        if (tip != null) Store.put(r, "tips", tip);
        JSONObject hotAct = shop.optJSONObject("hotAct");
        if (hotAct != null) Store.put(r, "hotAct", hotAct);
        Store.put(r, "myItemEnumList", req.store.list("shop", "shopItems"));
        Store.put(r, "unreadMsgCount", CommonRoutes.unreadMessages(req.store, user.optInt("userId")).size());
        Store.put(r, "userRole", user.optInt("userRole", 1));
        Store.put(r, "fansType", user.optInt("fansType"));
        return r;
    }

    /** The shop's new name (shopName) and/or avatar (headImageUrlKey = an uploaded key or the upload's reply). */
    static JSONObject modifyInfo(Req req) {
        JSONObject shop = shopOf(req, req.requireUser());
        String name = req.str("shopName");
        String image = req.str("headImageUrlKey");
        if (name.isEmpty() && image.isEmpty()) throw new Req.Fail(Req.BAD_PARAM, "没有要修改的资料");
        if (name.length() > 20) throw new Req.Fail(Req.BAD_PARAM, "店铺名称不能超过20个字");
        if (!image.isEmpty()) Store.put(shop, "headImageUrl", UserRoutes.uploadedFileUrl(req, image));
        if (!name.isEmpty()) Store.put(shop, "name", name);
        return Req.ok("修改成功");
    }

    /** The shop the user keeps. */
    static JSONObject shopOf(Req req, JSONObject user) {
        JSONObject shop = Store.find(req.store.list("shop", "shops"), "shopId", CommonRoutes.shopIdOf(req.store, user));
        if (shop == null) throw new Req.Fail(Req.NOT_FOUND, "您还没有开店");
        return shop;
    }

    static boolean paid(JSONObject order) {
        for (String s : PAID) if (s.equals(order.optString("status"))) return true;
        return false;
    }

    private static JSONObject item(String title, String subTitle, String jumpUrl) {
        JSONObject o = new JSONObject();
        Store.put(o, "title", title);
        Store.put(o, "subTitle", subTitle);
        Store.put(o, "jumpUrl", jumpUrl);
        return o;
    }

    private static String money(double amount) {
        return String.format("%.2f", amount);
    }

    private static String shopUrl(Req req, JSONObject shop) {
        return page(req, shop.optString("name"));
    }

    private static String page(Req req, String title) {
        return req.url("h5/custom.html?title=" + Req.encode(title));
    }
}
