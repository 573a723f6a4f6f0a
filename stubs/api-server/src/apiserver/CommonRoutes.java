package apiserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * common/* and home/*: start-up, tabs, reports, start ads and the upload token.
 */
public class CommonRoutes {

    static void register(ApiServer server) {
        server.route("common/applogin.json", CommonRoutes::appLogin);
        server.route("common/commoninfo.json", CommonRoutes::commonInfo);
        server.route("common/putdevicetoken.json", CommonRoutes::putDeviceToken);
        server.route("common/operateapp.json", CommonRoutes::operateApp);
        server.route("common/statistic.json", CommonRoutes::statistic);
        server.route("common/uploadimgtoken.json", CommonRoutes::uploadImgToken);
        server.route("common/getshareinfo.json", CommonRoutes::shareInfo);
        server.route("home/allinfo.json", CommonRoutes::homeAllInfo);
    }

    /** AppLoginResult: gid, serverTime, upgradeInfo, dataVersion, keyValueMap, myItemEnumList, tabMap, userRole. */
    static JSONObject appLogin(Req req) {
        JSONObject common = req.store.section("common");
        JSONObject r = Req.ok("");
        String gid = req.common.optString("gid");
        Store.put(r, "gid", gid.isEmpty() ? "G" + req.store.randomHex(6) : gid);
        Date now = new Date();
        JSONObject time = new JSONObject();
        Store.put(time, "tstr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        Store.put(time, "tint", String.valueOf(now.getTime() / 1000));
        Store.put(r, "serverTime", time);
        JSONObject upgrade = common.optJSONObject("upgrade");
        if (upgrade != null && newer(upgrade.optString("nversion"), req.common.optString("clientver"))) {
            Store.put(r, "upgradeInfo", upgrade);
        }
        Store.put(r, "dataVersion", common.optString("dataVersion"));
        Store.put(r, "keyValueMap", common.optJSONObject("keyValueMap"));
        Store.put(r, "myItemEnumList", req.store.list("user", "meItems"));
        JSONObject user = req.user();
        if (user != null) {
            Store.put(r, "userRole", user.optInt("userRole", 1));
            Store.put(r, "fansType", user.optInt("fansType"));
        } else if (!req.token().isEmpty()) {
            // a utoken this server never issued (or issued before a reset): logged out
            Store.put(r, "ifLoginExpire", 1);
            Store.put(r, "userRole", 0);
        }
        Store.put(r, "tabMap", tabMap(req.store, user, req.str("tabFlag")));
        return r;
    }

    /** CommonInfoResult: unread count, page flags, myMsgInfo, tabMap. */
    static JSONObject commonInfo(Req req) {
        JSONObject user = req.user();
        JSONObject r = Req.ok("");
        List<JSONObject> unread = user == null ? new ArrayList<JSONObject>() : unreadMessages(req.store, user.optInt("userId"));
        Store.put(r, "unreadMsgCount", unread.size());
        // A flag changes when what its page shows changes; the app marks the tab then.
        Store.put(r, "homeFlag", req.store.section("common").optString("dataVersion"));
        Store.put(r, "showFlag", String.valueOf(Store.nextId(req.store.list("show", "shows"), "showId") - 1));
        int shopId = user == null ? -1 : shopIdOf(req.store, user);
        Store.put(r, "shopFlag", shopId < 0 ? "" : String.valueOf(UserRoutes.orders(req.store, "shopId", shopId).size()));
        Store.put(r, "meFlag", user == null ? "" : unread.size() + "-" + UserRoutes.orders(req.store, "buyerId", user.optInt("userId")).size());
        Store.put(r, "coinTaskFlag", user == null || UserRoutes.signedToday(user) ? "" : UserRoutes.today());
        if (!unread.isEmpty()) {
            JSONObject info = new JSONObject();
            Store.put(info, "jumpUrl", unread.get(0).optString("jumpUrl"));
            Store.put(info, "msgContent", unread.get(0).optString("title"));
            Store.put(r, "myMsgInfo", info);
        }
        Store.put(r, "tabMap", tabMap(req.store, user, req.str("tabFlag")));
        // pop-ups (expert certification ...) waiting for the user, each shown once
        if (user != null && user.has("pops")) {
            Store.put(r, "popInfoList", user.remove("pops"));
        }
        return r;
    }

    /**
     * ShareResult: share {title, content, img, url} of the resource resourceType/resourceId name:
     * 1 and 5 a video (lists, player), 2 a show, 7 a course, 8 a label, 9 a user's zone (10 its
     * album, 11 its videos), 16 the user's own expert certification.
     */
    static JSONObject shareInfo(Req req) {
        JSONObject user = req.requireUser();
        int type = req.data.optInt("resourceType");
        int id = req.data.optInt("resourceId");
        JSONObject share;
        if (type == 16) {
            if (user.optString("expertName").isEmpty()) throw new Req.Fail(Req.NOT_FOUND, "您还没有通过达人认证");
            share = share(req, user.optString("nickname") + "成为了" + user.optString("expertName"), "快来舞友商城看看我的主页吧",
                    user.optString("figureurl"), user.optString("nickname") + "的主页");
        } else if (type == 1 || type == 5) {
            JSONObject v = shared(Store.find(req.store.list("video", "videos"), "videoId", id));
            String remark = VideoPlayerRoutes.detail(req, id).optString("remark");
            share = share(req, v.optString("title"), remark.isEmpty() ? v.optString("dancer") : remark, v.optString("imgUrl"), v.optString("title"));
        } else if (type == 2) {
            JSONObject s = shared(Store.find(req.store.list("show", "shows"), "showId", id));
            JSONObject author = req.store.userById(s.optInt("userId"));
            JSONArray images = s.optJSONArray("images");
            String name = (author == null ? "" : author.optString("nickname")) + "的舞友秀";
            share = share(req, name, s.optString("content"), images != null && images.length() > 0 ? images.optString(0)
                    : author == null ? "" : author.optString("figureurl"), name);
        } else if (type == 7) {
            JSONObject c = shared(Store.find(req.store.list("course", "courses"), "id", id));
            share = share(req, c.optString("albName"), c.optString("description"), c.optString("cover"), c.optString("albName"));
        } else if (type == 8) {
            JSONObject l = shared(Store.find(req.store.list("label", "labels"), "labelId", id));
            share = share(req, "#" + l.optString("name") + "#", l.optString("description"), l.optString("imgUrl"), l.optString("name"));
        } else if (type == 9 || type == 10 || type == 11) {
            JSONObject u = shared(req.store.userById(id));
            String name = u.optString("nickname") + (type == 9 ? "的主页" : type == 10 ? "的相册" : "的视频");
            share = share(req, name, u.optString("description").isEmpty() ? "快来舞友商城看看吧" : u.optString("description"),
                    u.optString("figureurl"), name);
        } else {
            throw new Req.Fail(Req.BAD_PARAM, "不支持的分享类型");
        }
        JSONObject r = Req.ok("");
        Store.put(r, "share", share);
        return r;
    }

    private static JSONObject shared(JSONObject resource) {
        if (resource == null) throw new Req.Fail(Req.NOT_FOUND, "分享的内容不存在或已删除");
        return resource;
    }

    /** {title, content, img, url}; url is the page titled pageTitle. */
    private static JSONObject share(Req req, String title, String content, String img, String pageTitle) {
        JSONObject share = new JSONObject();
        Store.put(share, "title", title);
        Store.put(share, "content", content);
        Store.put(share, "img", img);
        Store.put(share, "url", req.url("h5/custom.html?title=" + Req.encode(pageTitle)));
        return share;
    }

    static JSONObject putDeviceToken(Req req) {
        String token = req.requireStr("deviceToken", "设备号不能为空");
        JSONObject user = req.store.userById(req.data.optInt("userId"));
        if (user != null) Store.put(user, "deviceToken", token);
        req.store.addEvent("devicetoken", req.data);
        return Req.ok("");
    }

    /** operateType 1 = app started (with openCount), 2 = app closed. */
    static JSONObject operateApp(Req req) {
        int type = req.data.optInt("operateType");
        if (type != 1 && type != 2) throw new Req.Fail(Req.BAD_PARAM, "操作类型错误");
        JSONObject e = Store.copy(req.data);
        Store.put(e, "did", req.common.optString("did"));
        req.store.addEvent("operateapp", e);
        return Req.ok("");
    }

    static JSONObject statistic(Req req) {
        req.requireStr("statisticKey", "统计项不能为空");
        req.store.addEvent("statistic", req.data);
        return Req.ok("");
    }

    /** ShowUploadImgTokenResult: token = this server's upload URL; key blank so each file is stored under its hash. */
    static JSONObject uploadImgToken(Req req) {
        JSONObject user = req.requireUser();
        JSONObject r = Req.ok("");
        Store.put(r, "userId", user.optInt("userId"));
        Store.put(r, "token", req.store.newUploadUrl());
        Store.put(r, "key", "");
        return r;
    }

    /** HomeResult: start ads (appAdInfos), unread count, and the first page of hot and newest videos. */
    static JSONObject homeAllInfo(Req req) {
        JSONObject home = req.store.section("home");
        JSONObject user = req.user();
        JSONObject r = Req.ok("");
        Store.put(r, "appAdInfos", req.store.list("home", "startAds"));
        Store.put(r, "unreadMsgCount", user == null ? 0 : unreadMessages(req.store, user.optInt("userId")).size());
        int limit = home.optInt("sectionLimit", 4);
        List<JSONObject> videos = Store.objects(req.store.list("video", "videos"));
        videos.sort((a, b) -> Long.compare(b.optLong("playCount"), a.optLong("playCount")));
        Store.put(r, "hotVideos", homeVideos(req, videos, limit));
        Store.put(r, "hotStart", 0);
        Store.put(r, "hotLimit", limit);
        videos.sort((a, b) -> Long.compare(b.optLong("publishTime"), a.optLong("publishTime")));
        Store.put(r, "newestVideos", homeVideos(req, videos, limit));
        Store.put(r, "newestStart", 0);
        Store.put(r, "newestLimit", limit);
        return r;
    }

    private static JSONArray homeVideos(Req req, List<JSONObject> videos, int limit) {
        JSONArray out = new JSONArray();
        for (JSONObject v : videos.subList(0, Math.min(limit, videos.size()))) {
            JSONObject o = new JSONObject();
            Store.put(o, "videoId", v.optInt("videoId"));
            Store.put(o, "title", v.optString("title"));
            Store.put(o, "imgUrl", v.optString("imgUrl"));
            Store.put(o, "playCount", v.optInt("playCount"));
            Store.put(o, "playCountShow", String.valueOf(v.optInt("playCount")));
            Store.put(o, "commentCount", v.optInt("commentCount"));
            Store.put(o, "commentCountShow", String.valueOf(v.optInt("commentCount")));
            Store.put(o, "collectCount", v.optInt("collectCount"));
            Store.put(o, "shareCount", v.optInt("shareCount"));
            Store.put(o, "downloadCount", v.optInt("downloadCount"));
            Store.put(o, "videoUserId", v.optInt("userId"));
            Store.put(o, "publishTimeShow", new SimpleDateFormat("yyyy-MM-dd").format(new Date(v.optLong("publishTime"))));
            out.put(o);
        }
        return out;
    }

    /** {tabFlag, tabList} for the user's role; the list is left out when the app already has this flag. */
    static JSONObject tabMap(Store store, JSONObject user, String appFlag) {
        JSONObject tabs = store.section("common").optJSONObject("tabs");
        JSONArray list = tabs.optJSONArray(String.valueOf(user == null ? 1 : user.optInt("userRole", 1)));
        if (list == null) list = tabs.optJSONArray("1");
        String flag = Store.sha1Hex(list.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)).substring(0, 8);
        JSONObject map = new JSONObject();
        Store.put(map, "tabFlag", flag);
        if (!flag.equals(appFlag)) Store.put(map, "tabList", list);
        return map;
    }

    /** The user's unread messages, newest first. */
    static List<JSONObject> unreadMessages(Store store, int userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : Store.objects(store.list("msg", "messages"))) {
            if (m.optInt("userId") == userId && !m.optBoolean("read")) out.add(m);
        }
        out.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
        return out;
    }

    /** The id of the shop the user keeps, or -1. */
    static int shopIdOf(Store store, JSONObject user) {
        for (JSONObject s : Store.objects(store.list("shop", "shops"))) {
            if (s.optInt("userId") == user.optInt("userId")) return s.optInt("shopId");
        }
        return -1;
    }

    /** Whether version a ("1.5.8") is above b ("1.5.7"). */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
