package apiserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * uc/* and coin/* (and common/sendvcode.json, which they rest on): SMS-code login, password,
 * phone, profile, identity, the Me page and daily sign-in.
 */
public class UserRoutes {
    /** vcodeType of common/sendvcode.json per screen. */
    static final int CODE_FIND_PASSWORD = 2, CODE_BIND_PHONE = 3, CODE_LOGIN = 4, CODE_CHANGE_PHONE = 6;
    /** Order states as ShopOrderInfo names them ("waitPay" -> waitPayCount, waitPayUrl), with their page titles. */
    static final String[][] ORDER_STATES = {{"waitPay", "待付款"}, {"waitDeliver", "待发货"}, {"waitReceive", "待收货"},
            {"waitComment", "待评价"}, {"refund", "售后"}, {"finish", "已完成"}};
    static final String[][] WALLET = {{"leftMoney", "余额"}, {"myWallet", "我的钱包"}, {"userCoupon", "卡券"}, {"adore", "爱豆"}};

    static void register(ApiServer server) {
        server.route("common/sendvcode.json", UserRoutes::sendVcode);
        server.route("uc/mobilelogin.json", UserRoutes::mobileLogin);
        server.route("uc/login.json", UserRoutes::login);
        server.route("uc/findpsw.json", UserRoutes::findPassword);
        server.route("uc/changephone.json", UserRoutes::changePhone);
        server.route("uc/bindphone.json", UserRoutes::bindPhone);
        server.route("uc/info.json", UserRoutes::info);
        server.route("uc/usersetinfo.json", UserRoutes::userSetInfo);
        server.route("uc/modifyinfo.json", UserRoutes::modifyInfo);
        server.route("uc/identityinfo.json", UserRoutes::identityInfo);
        server.route("uc/saveidentityinfo.json", UserRoutes::saveIdentityInfo);
        server.route("coin/getsigninfo.json", UserRoutes::signInfo);
        server.route("coin/signin.json", UserRoutes::signIn);
        server.route("uc/follow.json", UserRoutes::follow);
        server.route("uc/phonefriend.json", UserRoutes::phoneFriend);
    }

    // ---------------------------------------------------------------- codes and logins

    /** SendVcodeResult: signToken; the code itself goes to the outbox. */
    static JSONObject sendVcode(Req req) {
        String phone = phone(req);
        int type = req.data.optInt("vcodeType");
        JSONObject owner = req.store.userByPhone(phone);
        switch (type) {
            case CODE_LOGIN:
                break;
            case CODE_FIND_PASSWORD:
                if (owner == null) throw new Req.Fail(Req.NOT_FOUND, "该手机号未注册");
                break;
            case CODE_BIND_PHONE:
            case CODE_CHANGE_PHONE:
                phoneFree(req, owner);
                break;
            default:
                throw new Req.Fail(Req.BAD_PARAM, "验证码类型错误");
        }
        JSONObject r = Req.ok("验证码已发送");
        Store.put(r, "signToken", req.store.sendCode(phone, type));
        return r;
    }

    /** LoginResult by SMS code (an unknown phone registers) or by an auto-auth link's token and sign. */
    static JSONObject mobileLogin(Req req) {
        String phone;
        String retUrl = "";
        String autoToken = req.str("autoAuthToken");
        if (!autoToken.isEmpty()) {
            JSONObject link = req.store.takeAutoAuth(autoToken, req.str("autoAuthSign"));
            if (link == null) throw new Req.Fail(Req.BAD_CODE, "自动登录链接无效或已过期");
            phone = link.optString("phone");
            retUrl = link.optString("retUrl");
        } else {
            phone = phone(req);
            checkCode(req, phone, CODE_LOGIN);
        }
        JSONObject user = req.store.userByPhone(phone);
        boolean created = user == null;
        if (created) user = newUser(req, phone);
        return loginReply(req, user, created ? "注册成功" : "登录成功", retUrl);
    }

    /** LoginResult by phone and password (set through bindphone or findpsw). */
    static JSONObject login(Req req) {
        String phone = phone(req);
        String password = req.requireStr("password", "请输入密码");
        JSONObject user = req.store.userByPhone(phone);
        if (user == null || user.optString("password").isEmpty() || !user.optString("password").equals(password)) {
            throw new Req.Fail(Req.BAD_CODE, "手机号或密码错误");
        }
        return loginReply(req, user, "登录成功", "");
    }

    static JSONObject findPassword(Req req) {
        String phone = phone(req);
        String password = password(req, "newpwd");
        JSONObject user = req.store.userByPhone(phone);
        if (user == null) throw new Req.Fail(Req.NOT_FOUND, "该手机号未注册");
        checkCode(req, phone, CODE_FIND_PASSWORD);
        Store.put(user, "password", password);
        return Req.ok("密码重置成功");
    }

    /** UserChangePhoneResult: the new phone. */
    static JSONObject changePhone(Req req) {
        JSONObject user = req.requireUser();
        String phone = phone(req);
        phoneFree(req, req.store.userByPhone(phone));
        checkCode(req, phone, CODE_CHANGE_PHONE);
        Store.put(user, "phone", phone);
        JSONObject r = Req.ok("手机号修改成功");
        Store.put(r, "phone", phone);
        return r;
    }

    /** UserBindPhoneResult: the user with phone and password set. */
    static JSONObject bindPhone(Req req) {
        JSONObject user = req.requireUser();
        String phone = phone(req);
        String password = password(req, "password");
        phoneFree(req, req.store.userByPhone(phone));
        checkCode(req, phone, CODE_BIND_PHONE);
        Store.put(user, "phone", phone);
        Store.put(user, "password", password);
        JSONObject r = Req.ok("绑定成功");
        Store.put(r, "user", userJson(req.store, user, null));
        return r;
    }

    // ---------------------------------------------------------------- profile and Me page

    /** UserInfoResult: user, unread count, Me-page items, buyer's order counts, wallet, push tags, role. */
    static JSONObject info(Req req) {
        JSONObject user = req.requireUser();
        JSONObject r = Req.ok("");
        Store.put(r, "user", userJson(req.store, user, null));
        Store.put(r, "unreadMsgCount", CommonRoutes.unreadMessages(req.store, user.optInt("userId")).size());
        Store.put(r, "myItemEnumList", req.store.list("user", "meItems"));
        Store.put(r, "myTopItemEnumList", req.store.list("user", "meTopItems"));
        Store.put(r, "orderInfo", orderInfo(req, orders(req.store, "buyerId", user.optInt("userId")), "lastOrder"));
        JSONObject walletData = user.optJSONObject("wallet");
        JSONObject wallet = new JSONObject();
        for (String[] w : WALLET) {
            JSONObject entry = new JSONObject();
            Store.put(entry, "count", walletData == null ? "0" : walletData.optString(w[0], "0"));
            Store.put(entry, "jumpUrl", page(req, w[1]));
            Store.put(wallet, w[0], entry);
        }
        Store.put(r, "walletInfoMap", wallet);
        Store.put(r, "userTags", user.has("tags") ? user.optJSONArray("tags") : new JSONArray());
        Store.put(r, "userRole", user.optInt("userRole", 1));
        Store.put(r, "fansType", user.optInt("fansType"));
        return r;
    }

    /** UserInfoSetResult (UserProfile, top level): nickname, phone, figureurl, authStatus, authUrl. */
    static JSONObject userSetInfo(Req req) {
        JSONObject user = req.requireUser();
        JSONObject r = Req.ok("");
        Store.put(r, "nickname", user.optString("nickname"));
        Store.put(r, "phone", user.optString("phone"));
        Store.put(r, "figureurl", user.optString("figureurl"));
        Store.put(r, "authStatus", user.optInt("ifRealNameAuth"));
        Store.put(r, "authUrl", req.store.section("user").optString("authUrl"));
        return r;
    }

    /** UserInfoModifyResult: nickname, city and/or avatar (figureurlKey = an uploaded key or the upload's {"key":..} reply). */
    static JSONObject modifyInfo(Req req) {
        JSONObject user = req.requireUser();
        boolean changed = false;
        String nickname = req.str("nickname");
        if (!nickname.isEmpty()) {
            if (nickname.length() > 16) throw new Req.Fail(Req.BAD_PARAM, "昵称不能超过16个字");
            Store.put(user, "nickname", nickname);
            changed = true;
        }
        String city = req.str("city");
        if (!city.isEmpty()) {
            Store.put(user, "city", city);
            changed = true;
        }
        String figure = req.str("figureurlKey");
        if (!figure.isEmpty()) {
            Store.put(user, "figureurl", uploadedFileUrl(req, figure));
            changed = true;
        }
        if (!changed) throw new Req.Fail(Req.BAD_PARAM, "没有要修改的资料");
        JSONObject r = Req.ok("修改成功");
        Store.put(r, "user", userJson(req.store, user, null));
        return r;
    }

    /** The URL of an uploaded image, from its key or the upload's {"key":..} reply. */
    static String uploadedFileUrl(Req req, String value) {
        String key = value;
        if (value.startsWith("{")) {
            try {
                key = new JSONObject(value).optString("key");
            } catch (JSONException e) {
                throw new Req.Fail(Req.BAD_PARAM, "头像信息有误");
            }
        }
        if (req.store.file(key) == null) throw new Req.Fail(Req.NOT_FOUND, "头像图片不存在，请重新上传");
        return req.store.fileUrl(key);
    }

    /** UserIdentityResult: danceDuty, gender, ageGroup and interest (the labels) with the user's choices selected. */
    static JSONObject identityInfo(Req req) {
        JSONObject user = req.requireUser();
        JSONObject saved = user.optJSONObject("identity");
        if (saved == null) saved = new JSONObject();
        JSONObject options = req.store.section("user").optJSONObject("identity");
        JSONObject r = Req.ok("");
        for (String key : new String[]{"danceDuty", "gender", "ageGroup"}) {
            JSONArray list = new JSONArray();
            for (JSONObject o : Store.objects(options.optJSONArray(key))) {
                JSONObject item = Store.copy(o);
                Store.put(item, "selected", o.optInt("value") == saved.optInt(key) ? 1 : 0);
                list.put(item);
            }
            Store.put(r, key, list);
        }
        JSONArray interests = saved.has("interests") ? saved.optJSONArray("interests") : new JSONArray();
        JSONArray labels = new JSONArray();
        for (JSONObject l : Store.objects(req.store.list("label", "labels"))) {
            JSONObject item = new JSONObject();
            Store.put(item, "title", l.optString("name"));
            Store.put(item, "img", l.optString("imgUrl"));
            Store.put(item, "value", l.optInt("labelId"));
            Store.put(item, "selected", Store.contains(interests, l.optInt("labelId")) ? 1 : 0);
            labels.put(item);
        }
        Store.put(r, "interest", labels);
        return r;
    }

    /** {danceDuty, gender, ageGroup, interests "id#id#"}; gender is required, the rest optional. */
    static JSONObject saveIdentityInfo(Req req) {
        JSONObject user = req.requireUser();
        JSONObject identity = new JSONObject();
        int gender = option(req, "gender", "性别", true);
        Store.put(identity, "danceDuty", option(req, "danceDuty", "舞队身份", false));
        Store.put(identity, "gender", gender);
        Store.put(identity, "ageGroup", option(req, "ageGroup", "年龄段", false));
        JSONArray interests = new JSONArray();
        JSONArray labels = req.store.list("label", "labels");
        for (String id : req.str("interests").split("#")) {
            // ids of labels the store doesn't hold are dropped
            if (id.trim().matches("\\d+") && Store.find(labels, "labelId", Long.parseLong(id.trim())) != null) {
                interests.put(Integer.parseInt(id.trim()));
            }
        }
        Store.put(identity, "interests", interests);
        Store.put(user, "identity", identity);
        Store.put(user, "sex", gender);
        return Req.ok("保存成功");
    }

    // ---------------------------------------------------------------- follow and address book

    /** UserFollowResult: follows followUId, or stops following when already following (followType 1 / 0). */
    static JSONObject follow(Req req) {
        JSONObject user = req.requireUser();
        int target = req.data.optInt("followUId");
        if (req.store.userById(target) == null) throw new Req.Fail(Req.NOT_FOUND, "该用户不存在");
        if (target == user.optInt("userId")) throw new Req.Fail(Req.BAD_PARAM, "不能关注自己");
        if (!user.has("followUserIds")) Store.put(user, "followUserIds", new JSONArray());
        JSONArray follows = user.optJSONArray("followUserIds");
        boolean following = false;
        for (int i = follows.length() - 1; i >= 0; i--) {
            if (follows.optInt(i) == target) {
                follows.remove(i);
                following = true;
            }
        }
        if (!following) follows.put(target);
        JSONObject r = Req.ok(following ? "已取消关注" : "关注成功");
        Store.put(r, "followId", user.optInt("userId"));
        Store.put(r, "followType", following ? 0 : 1);
        Store.put(r, "foreignId", req.data.optInt("foreignId"));
        Store.put(r, "followUId", target);
        return r;
    }

    /**
     * UserInfoListResult: the users whose phones are among the user's contacts ("n#n#"; "" when
     * they are the ones sent last time), each with ifFollow, and the invite text.
     */
    static JSONObject phoneFriend(Req req) {
        JSONObject user = req.requireUser();
        String phones = req.str("phones");
        if (!phones.isEmpty()) Store.put(user, "contactPhones", phones);
        List<String> contacts = java.util.Arrays.asList(user.optString("contactPhones").split("#"));
        JSONArray follows = user.has("followUserIds") ? user.optJSONArray("followUserIds") : new JSONArray();
        JSONArray found = new JSONArray();
        for (JSONObject u : Store.objects(req.store.users())) {
            if (u.optString("phone").isEmpty() || !contacts.contains(u.optString("phone"))) continue;
            JSONObject o = userJson(req.store, u, null);
            Store.put(o, "ifFollow", Store.contains(follows, u.optInt("userId")) ? 1 : 0);
            found.put(o);
        }
        JSONObject r = Req.ok("");
        Store.put(r, "userInfos", found);
        Store.put(r, "inviteText", req.store.section("user").optString("inviteText"));
        return r;
    }

    // ---------------------------------------------------------------- sign-in

    /** SignInfoResult: isSigned, coinUrl, signInfos (7 days), signRule. */
    static JSONObject signInfo(Req req) {
        JSONObject user = req.requireUser();
        JSONObject signin = req.store.section("user").optJSONObject("signin");
        JSONObject r = Req.ok("");
        Store.put(r, "isSigned", signedToday(user) ? 1 : 0);
        Store.put(r, "coinUrl", signin.optString("coinUrl"));
        Store.put(r, "signInfos", signInfos(signin, user));
        Store.put(r, "signRule", signin.optJSONArray("rules"));
        return r;
    }

    /** SignResult: the day's coin and flower, isSigned 1, the updated user and days. */
    static JSONObject signIn(Req req) {
        JSONObject user = req.requireUser();
        if (signedToday(user)) throw new Req.Fail(Req.CONFLICT, "今天已经签到过了");
        JSONObject signin = req.store.section("user").optJSONObject("signin");
        int day = streak(user) + 1;
        int coin = signin.optJSONArray("coins").optInt(day - 1);
        int flower = signin.optJSONArray("flowers").optInt(day - 1);
        Store.put(user, "coin", user.optInt("coin") + coin);
        Store.put(user, "flower", user.optInt("flower") + flower);
        Store.put(user, "signDays", day);
        Store.put(user, "lastSignDate", today());
        JSONObject r = Req.ok("签到成功");
        Store.put(r, "coin", coin);
        Store.put(r, "flower", flower);
        Store.put(r, "isSigned", 1);
        Store.put(r, "user", userJson(req.store, user, null));
        Store.put(r, "signInfos", signInfos(signin, user));
        return r;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    /** Adds coin to the user's coins once a day, the day kept under dateKey; again that day: code 254 with message. */
    static void giveDailyCoin(JSONObject user, String dateKey, int coin, String message) {
        if (today().equals(user.optString(dateKey))) throw new Req.Fail(254, message);
        Store.put(user, dateKey, today());
        Store.put(user, "coin", user.optInt("coin") + coin);
    }

    static boolean signedToday(JSONObject user) {
        return today().equals(user.optString("lastSignDate"));
    }

    /** Days signed in the running 7-day round; a missed day or a full round starts it over. */
    static int streak(JSONObject user) {
        String last = user.optString("lastSignDate");
        int days = user.optInt("signDays");
        if (last.equals(today())) return days;
        if (last.equals(LocalDate.now().minusDays(1).toString()) && days < 7) return days;
        return 0;
    }

    static JSONArray signInfos(JSONObject signin, JSONObject user) {
        int signed = streak(user);
        int todayIndex = signedToday(user) ? signed : signed + 1;
        JSONArray days = new JSONArray();
        for (int i = 1; i <= 7; i++) {
            JSONObject d = new JSONObject();
            Store.put(d, "index", i);
            Store.put(d, "coinCount", signin.optJSONArray("coins").optInt(i - 1));
            Store.put(d, "isSigned", i <= signed ? "1" : "0");
            Store.put(d, "isToday", i == todayIndex ? 1 : 0);
            Store.put(d, "dayName", "第" + i + "天");
            days.put(d);
        }
        return days;
    }

    // ---------------------------------------------------------------- shared helpers

    /**
     * A user as User.fromJson reads it; counts come from the follow and label lists. With a token
     * (logins) it carries utoken and appExpiresTime.
     */
    public static JSONObject userJson(Store store, JSONObject u, String token) {
        int id = u.optInt("userId");
        JSONArray follows = u.has("followUserIds") ? u.optJSONArray("followUserIds") : new JSONArray();
        int fans = 0, friends = 0, labels = 0;
        for (JSONObject other : Store.objects(store.users())) {
            JSONArray theirs = other.optJSONArray("followUserIds");
            if (theirs != null && Store.contains(theirs, id)) {
                fans++;
                if (Store.contains(follows, other.optInt("userId"))) friends++;
            }
        }
        for (JSONObject l : Store.objects(store.list("label", "labels"))) {
            JSONArray f = l.optJSONArray("followUserIds");
            if (f != null && Store.contains(f, id)) labels++;
        }
        JSONObject o = new JSONObject();
        Store.put(o, "userId", id);
        for (String key : new String[]{"nickname", "phone", "figureurl", "province", "city", "description", "grade", "nextGradeInfo"}) {
            Store.put(o, key, u.optString(key));
        }
        for (String key : new String[]{"sex", "coin", "flower", "userType", "visitorCount", "isContractUser", "ifRealNameAuth"}) {
            Store.put(o, key, u.optInt(key));
        }
        Store.put(o, "ifSignin", signedToday(u) ? 1 : 0);
        Store.put(o, "ifNoReadMsg", CommonRoutes.unreadMessages(store, id).isEmpty() ? 0 : 1);
        Store.put(o, "followCount", follows.length());
        Store.put(o, "fansCount", fans);
        Store.put(o, "friendCount", friends);
        Store.put(o, "labelCount", labels);
        JSONArray tags = u.optJSONArray("tags");
        StringBuilder tagText = new StringBuilder();
        for (int i = 0; tags != null && i < tags.length(); i++) tagText.append(i > 0 ? "," : "").append(tags.optString(i));
        Store.put(o, "userTags", tagText.toString());
        Store.put(o, "realNameAuthURL", store.section("user").optString("authUrl"));
        if (token != null) {
            Store.put(o, "utoken", token);
            Store.put(o, "appExpiresTime", String.valueOf(Store.now() + Store.LOGIN_TTL));
        }
        return o;
    }

    /** The orders whose key (buyerId, shopId) is id. */
    public static List<JSONObject> orders(Store store, String key, int id) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : Store.objects(store.list("shop", "orders"))) {
            if (o.optInt(key, Integer.MIN_VALUE) == id) out.add(o);
        }
        return out;
    }

    /**
     * ShopOrderInfo for these orders: per state the count of orders newer than the time the app
     * sends as <prefix><State>Time (when the user last opened that list), and the list's page.
     */
    public static JSONObject orderInfo(Req req, List<JSONObject> orders, String prefix) {
        JSONObject info = new JSONObject();
        for (String[] state : ORDER_STATES) {
            // the shop page sends its refund time as lastShopOrderrefundTime
            long seen = req.data.optLong(prefix + Character.toUpperCase(state[0].charAt(0)) + state[0].substring(1) + "Time",
                    req.data.optLong(prefix + state[0] + "Time"));
            int count = 0;
            for (JSONObject o : orders) {
                if (state[0].equals(o.optString("status")) && o.optLong("time") > seen) count++;
            }
            Store.put(info, state[0] + "Count", count);
            Store.put(info, state[0] + "Url", page(req, state[1]));
        }
        Store.put(info, "allOrderUrl", page(req, "全部订单"));
        return info;
    }

    private static JSONObject loginReply(Req req, JSONObject user, String message, String retUrl) {
        JSONObject r = Req.ok(message);
        Store.put(r, "user", userJson(req.store, user, req.store.login(user)));
        Store.put(r, "retUrl", retUrl);
        Store.put(r, "isShowIdentity", user.has("identity") ? 0 : 1);
        Store.put(r, "isShowPhone", user.optString("phone").isEmpty() ? 1 : 0);
        Store.put(r, "userRole", user.optInt("userRole", 1));
        Store.put(r, "fansType", user.optInt("fansType"));
        Store.put(r, "keyValueMap", req.store.section("common").optJSONObject("keyValueMap"));
        Store.put(r, "tabMap", CommonRoutes.tabMap(req.store, user, ""));
        return r;
    }

    private static JSONObject newUser(Req req, String phone) {
        JSONArray users = req.store.users();
        JSONObject u = new JSONObject();
        Store.put(u, "userId", Store.nextId(users, "userId"));
        Store.put(u, "phone", phone);
        Store.put(u, "password", "");
        Store.put(u, "nickname", "舞友" + phone.substring(7));
        Store.put(u, "figureurl", req.store.section("user").optString("defaultAvatar"));
        Store.put(u, "sex", 0);
        Store.put(u, "province", req.common.optString("province"));
        Store.put(u, "city", req.common.optString("city"));
        Store.put(u, "grade", "LV1");
        Store.put(u, "userType", 1);
        Store.put(u, "userRole", 1);
        Store.put(u, "followUserIds", new JSONArray());
        Store.put(u, "tags", new JSONArray());
        users.put(u);
        return u;
    }

    private static String phone(Req req) {
        String phone = req.requireStr("phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) throw new Req.Fail(Req.BAD_PARAM, "请输入正确的手机号");
        return phone;
    }

    private static String password(Req req, String key) {
        String password = req.data.optString(key);
        if (password.length() < 6) throw new Req.Fail(Req.BAD_PARAM, "密码不少于6位");
        return password;
    }

    /** Bind and change need a phone no other account uses. */
    private static void phoneFree(Req req, JSONObject owner) {
        if (owner == null) return;
        JSONObject me = req.user();
        if (me != null && me.optInt("userId") == owner.optInt("userId")) {
            throw new Req.Fail(Req.CONFLICT, "新手机号与当前手机号相同");
        }
        throw new Req.Fail(Req.CONFLICT, "该手机号已被其他账号使用");
    }

    private static void checkCode(Req req, String phone, int type) {
        String vcode = req.requireStr("vcode", "验证码不能为空");
        String problem = req.store.checkCode(phone, vcode, req.str("signToken"), type);
        if (problem != null) throw new Req.Fail(Req.BAD_CODE, problem);
    }

    /** A choice of the identity form: its value must be one of the options. */
    private static int option(Req req, String key, String name, boolean required) {
        String v = req.str(key);
        if (v.isEmpty()) {
            if (required) throw new Req.Fail(Req.BAD_PARAM, "请选择" + name);
            return 0;
        }
        JSONArray options = req.store.section("user").optJSONObject("identity").optJSONArray(key);
        if (!v.matches("\\d+") || Store.find(options, "value", Long.parseLong(v)) == null) {
            throw new Req.Fail(Req.BAD_PARAM, name + "选择有误");
        }
        return Integer.parseInt(v);
    }

    /** This server's page for a title, e.g. the "待付款" order list. */
    private static String page(Req req, String title) {
        return req.url("h5/custom.html?title=" + Req.encode(title));
    }
}
