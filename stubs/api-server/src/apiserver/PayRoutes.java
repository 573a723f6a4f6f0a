package apiserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * pay/*: the checkout of a web page's order (goCashier), with the other paths the web pages'
 * bridge reaches: common/sharerecord.json (a share done) and uc/auth.json (a third-party auth).
 * The order's token is its orderId in "shop" → "orders"; an order is paid only after
 * ApiServer.markPaid. Pay types are under "pay" → "payTypes", share records go to "share" →
 * "records" (with the daily share reward, dailyCoin and dailyCoinReason), auths to the user's
 * "auths".
 */
public class PayRoutes {

    static void register(ApiServer server) {
        server.route("pay/cashierinfo.json", PayRoutes::cashierInfo);
        server.route("pay/topay.json", PayRoutes::toPay);
        server.route("pay/querystatus.json", PayRoutes::queryStatus);
        server.route("common/sharerecord.json", PayRoutes::shareRecord);
        server.route("uc/auth.json", PayRoutes::auth);
    }

    /** MallCheckstandResult: orderInfo, payTypeInfo, venderId (the shop), orderline. */
    static JSONObject cashierInfo(Req req) {
        JSONObject order = unpaidOrder(req, req.requireStr("token", "缺少订单参数"));
        JSONObject info = new JSONObject();
        Store.put(info, "orderTitle", order.optString("title"));
        JSONObject shop = Store.find(req.store.list("shop", "shops"), "shopId", order.optInt("shopId"));
        Store.put(info, "orderDesc", shop == null ? "" : shop.optString("name"));
        Store.put(info, "orderAmount", order.optDouble("amount"));
        Store.put(info, "orderSubDesc", "订单号 " + order.optString("orderId"));
        Store.put(info, "orderAmountShow", String.format("￥%.2f", order.optDouble("amount")));
        JSONObject r = Req.ok("");
        Store.put(r, "orderInfo", info);
        Store.put(r, "payTypeInfo", req.store.list("pay", "payTypes"));
        Store.put(r, "venderId", order.optInt("shopId"));
        Store.put(r, "orderline", order.optString("orderId"));
        return r;
    }

    /** MallCheckstandResult: payUrl of the chosen pay type's page, orderline, venderId. */
    static JSONObject toPay(Req req) {
        JSONObject order = unpaidOrder(req, req.requireStr("orderline", "缺少订单参数"));
        JSONObject payType = Store.find(req.store.list("pay", "payTypes"), "venderId", req.data.optInt("venderId"));
        if (payType == null) throw new Req.Fail(Req.BAD_PARAM, "请选择支付方式");
        JSONObject r = Req.ok("");
        Store.put(r, "payUrl", req.url("h5/pay.html?orderline=" + Req.encode(order.optString("orderId"))
                + "&payType=" + Req.encode(payType.optString("showName"))));
        Store.put(r, "orderline", order.optString("orderId"));
        Store.put(r, "venderId", payType.optInt("venderId"));
        return r;
    }

    /** Status only: 0 paid (the order then waits for delivery), CONFLICT while unpaid. */
    static JSONObject queryStatus(Req req) {
        JSONObject order = buyersOrder(req, req.requireStr("orderline", "缺少订单参数"));
        if (!req.store.isPaid(order.optString("orderId")) && order.optString("status").equals("waitPay")) {
            throw new Req.Fail(Req.CONFLICT, "订单尚未支付");
        }
        if (order.optString("status").equals("waitPay")) Store.put(order, "status", "waitDeliver");
        return Req.ok("支付成功");
    }

    /**
     * GainCoinResult: the share is recorded; a logged-in user's first share of the day earns
     * "share" → "dailyCoin" (added to the user's coin, the day kept as lastShareCoinDate) with
     * dailyCoinReason, later ones code 254 (as the watch coin), a guest's coin 0.
     */
    static JSONObject shareRecord(Req req) {
        int type = req.data.optInt("shareType");
        if (type < 1 || type > 4) throw new Req.Fail(Req.BAD_PARAM, "分享类型错误");
        JSONObject rec = Store.copy(req.data);
        JSONObject user = req.user();
        Store.put(rec, "userId", user == null ? req.data.optInt("userId") : user.optInt("userId"));
        Store.put(rec, "time", Store.now());
        req.store.list("share", "records").put(rec);
        JSONObject rule = req.store.section("share");
        int coin = user != null ? rule.optInt("dailyCoin") : 0;
        if (coin > 0) UserRoutes.giveDailyCoin(user, "lastShareCoinDate", coin, "今天的分享奖励已领取");
        JSONObject r = Req.ok("分享成功");
        Store.put(r, "coin", coin);
        Store.put(r, "coinReason", coin > 0 ? rule.optString("dailyCoinReason") : "");
        return r;
    }

    /** Status only: the platform's openid is kept on the logged-in user. */
    static JSONObject auth(Req req) {
        JSONObject user = req.requireUser();
        String openid = req.requireStr("openid", "授权信息缺失");
        JSONArray auths = user.optJSONArray("auths");
        if (auths == null) Store.put(user, "auths", auths = new JSONArray());
        JSONObject a = new JSONObject();
        Store.put(a, "loginType", req.data.optInt("loginType"));
        Store.put(a, "openid", openid);
        Store.put(a, "unionid", req.str("unionid"));
        auths.put(a);
        return Req.ok("认证成功");
    }

    private static JSONObject buyersOrder(Req req, String orderId) {
        JSONObject user = req.requireUser();
        for (JSONObject o : Store.objects(req.store.list("shop", "orders"))) {
            if (o.optString("orderId").equals(orderId) && o.optInt("buyerId") == user.optInt("userId")) return o;
        }
        throw new Req.Fail(Req.NOT_FOUND, "订单不存在");
    }

    private static JSONObject unpaidOrder(Req req, String orderId) {
        JSONObject order = buyersOrder(req, orderId);
        if (!order.optString("status").equals("waitPay") || req.store.isPaid(orderId)) {
            throw new Req.Fail(Req.CONFLICT, "订单已支付");
        }
        return order;
    }
}
