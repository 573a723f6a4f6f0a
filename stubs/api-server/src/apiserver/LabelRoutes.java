package apiserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * label/*: a label's page (label/detail.json), following it (label/userfollow.json), and what is
 * filed under it: shows and videos (show/listbylabel.json) and articles (article/listbylabel.json,
 * "label" → "articles").
 */
public class LabelRoutes {
    /** show/listbylabel.json type; sortType 0 newest first, 1 most praised/played/read first. */
    static final int SHOWS = 1, VIDEOS = 2;

    static void register(ApiServer server) {
        server.route("label/detail.json", LabelRoutes::detail);
        server.route("label/userfollow.json", LabelRoutes::follow);
        server.route("show/listbylabel.json", LabelRoutes::showsByLabel);
        server.route("article/listbylabel.json", LabelRoutes::articlesByLabel);
    }

    /** LabelDetailResult: label (by labelName, else labelId) with its counts and share, ifFollow for the viewer. */
    static JSONObject detail(Req req) {
        JSONObject label = label(req);
        JSONObject viewer = req.user();
        int id = label.optInt("labelId");
        JSONArray followers = followers(label);
        JSONObject o = new JSONObject();
        Store.put(o, "id", id);
        Store.put(o, "labelName", label.optString("name"));
        Store.put(o, "labelImg", label.optString("imgUrl"));
        Store.put(o, "labelDesc", label.optString("description"));
        Store.put(o, "showCount", tagged(req.store.list("show", "shows"), id).size());
        Store.put(o, "videoCount", tagged(req.store.list("video", "videos"), id).size());
        Store.put(o, "articleCount", tagged(req.store.list("label", "articles"), id).size());
        Store.put(o, "followCount", followers.length());
        Store.put(o, "status", 1);
        JSONObject share = new JSONObject();
        Store.put(share, "title", "#" + label.optString("name") + "#");
        Store.put(share, "content", label.optString("description"));
        Store.put(share, "img", label.optString("imgUrl"));
        Store.put(share, "url", req.url("h5/custom.html?title=" + Req.encode(label.optString("name"))));
        Store.put(o, "share", share);
        JSONObject r = Req.ok("");
        Store.put(r, "label", o);
        Store.put(r, "ifFollow", viewer != null && Store.contains(followers, viewer.optInt("userId")) ? 1 : 0);
        return r;
    }

    /** LabelFollowResult: followType 1 follows, 0 unfollows; isFollow is the state after. */
    static JSONObject follow(Req req) {
        JSONObject user = req.requireUser();
        JSONObject label = label(req);
        int followType = req.data.optInt("followType", -1);
        if (followType != 0 && followType != 1) throw new Req.Fail(Req.BAD_PARAM, "关注类型错误");
        JSONArray followers = followers(label);
        int userId = user.optInt("userId");
        JSONArray kept = new JSONArray();
        for (int i = 0; i < followers.length(); i++) {
            if (followers.optInt(i) != userId) kept.put(followers.optInt(i));
        }
        if (followType == 1) kept.put(userId);
        Store.put(label, "followUserIds", kept);
        JSONObject r = Req.ok(followType == 1 ? "关注成功" : "已取消关注");
        Store.put(r, "isFollow", followType);
        return r;
    }

    /** ShowListResult: the label's shows (type 1) or videos as type-2 rows (type 2). */
    static JSONObject showsByLabel(Req req) {
        JSONObject viewer = req.user();
        int id = label(req).optInt("labelId");
        int type = req.data.optInt("type", SHOWS);
        boolean hot = req.data.optInt("sortType") == 1;
        JSONArray list = new JSONArray();
        if (type == VIDEOS) {
            List<JSONObject> videos = sorted(tagged(req.store.list("video", "videos"), id), hot ? "playCount" : "publishTime", false);
            for (JSONObject v : ZoneRoutes.page(req, videos)) list.put(ZoneRoutes.videoShowJson(req.store, v, viewer));
        } else if (type == SHOWS) {
            List<JSONObject> shows = sorted(tagged(req.store.list("show", "shows"), id), hot ? "praiseUserIds" : "createTime", hot);
            for (JSONObject s : ZoneRoutes.page(req, shows)) list.put(ZoneRoutes.showJson(req.store, s, viewer));
        } else {
            throw new Req.Fail(Req.BAD_PARAM, "内容类型错误");
        }
        return ZoneRoutes.listReply(req, "showList", list);
    }

    /** ArticleLabelListResult: the label's articles. */
    static JSONObject articlesByLabel(Req req) {
        int id = label(req).optInt("labelId");
        boolean hot = req.data.optInt("sortType") == 1;
        List<JSONObject> articles = sorted(tagged(req.store.list("label", "articles"), id), hot ? "readCount" : "publishTime", false);
        JSONArray list = new JSONArray();
        for (JSONObject a : ZoneRoutes.page(req, articles)) {
            JSONObject o = new JSONObject();
            Store.put(o, "id", a.optInt("articleId"));
            Store.put(o, "title", a.optString("title"));
            Store.put(o, "author", a.optString("author"));
            Store.put(o, "cover", a.optString("cover"));
            Store.put(o, "detailUrl", a.optString("detailUrl"));
            Store.put(o, "readCount", a.optInt("readCount"));
            Store.put(o, "showReadCount", String.valueOf(a.optInt("readCount")));
            Store.put(o, "publishTime", a.optLong("publishTime"));
            Store.put(o, "publishTimeShow", ZoneRoutes.day(a.optLong("publishTime")));
            Store.put(o, "labels", ZoneRoutes.labelNames(req.store, a.optJSONArray("labelIds")));
            list.put(o);
        }
        return ZoneRoutes.listReply(req, "articles", list);
    }

    /** The label named by labelName, else by labelId. */
    private static JSONObject label(Req req) {
        String name = req.str("labelName");
        for (JSONObject l : Store.objects(req.store.list("label", "labels"))) {
            if (name.isEmpty() ? l.optInt("labelId") == req.data.optInt("labelId") : name.equals(l.optString("name"))) return l;
        }
        throw new Req.Fail(Req.NOT_FOUND, "标签不存在");
    }

    private static JSONArray followers(JSONObject label) {
        JSONArray f = label.optJSONArray("followUserIds");
        if (f == null) {
            f = new JSONArray();
            Store.put(label, "followUserIds", f);
        }
        return f;
    }

    /** The items whose labelIds hold id. */
    private static List<JSONObject> tagged(JSONArray items, int id) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : Store.objects(items)) {
            JSONArray ids = o.optJSONArray("labelIds");
            if (ids != null && Store.contains(ids, id)) out.add(o);
        }
        return out;
    }

    /** Largest first by key; byLength counts a list key's entries (praises). */
    private static List<JSONObject> sorted(List<JSONObject> list, final String key, final boolean byLength) {
        Collections.sort(list, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(value(b), value(a));
            }

            long value(JSONObject o) {
                if (!byLength) return o.optLong(key);
                JSONArray l = o.optJSONArray(key);
                return l == null ? 0 : l.length();
            }
        });
        return list;
    }
}
