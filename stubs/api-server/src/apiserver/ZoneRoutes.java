/*
 * Serves a user's zone pages from the in-memory Store: register maps five request paths to
 * handlers. Each handler resolves the owner through owner (data.userId when positive, else the
 * viewer; it fails as not found or not logged in). It then filters the Store lists by that userId,
 * sorts them newest first, takes one start/limit slice with page, and wraps it with listReply,
 * which returns start advanced by the rows sent. zone also appends a visit to "zone" → "visits"
 * whenever a logged-in viewer opens someone else's zone. visitors reads those records back for the
 * visitor count and for listType 3 of friendList. showJson and videoShowJson shape the rows that
 * other show lists reuse. follows tests membership in a user's followUserIds.
 */
package apiserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A user's zone: uc/zone.json (profile and counts; a visit by someone else is recorded under
 * "zone" → "visits"), the user's shows, photos and videos, and the follow/fan/visitor lists
 * (uc/friendlist.json). Also the show JSON the show lists share (showJson, videoShowJson).
 */
public class ZoneRoutes {
    /** uc/friendlist.json listType: who the user follows, who follows the user, who visited. */
    static final int FOLLOWS = 1, FANS = 2, VISITORS = 3;

    static void register(ApiServer server) {
        server.route("uc/zone.json", ZoneRoutes::zone);
        server.route("show/listbyuser.json", ZoneRoutes::showsByUser);
        server.route("show/photolistbyuser.json", ZoneRoutes::photosByUser);
        server.route("video/listbyuser.json", ZoneRoutes::videosByUser);
        server.route("uc/friendlist.json", ZoneRoutes::friendList);
    }

    /**
     * UserZoneResult: userInfo (with ifFollow for the viewer), the counts as text, and the owner's
     * badges: isTeamLeader (leads a dance team), isAgent (the user's own flag). userId 0 is the
     * viewer's own zone.
     */
    static JSONObject zone(Req req) {
        JSONObject viewer = req.user();
        JSONObject owner = owner(req, viewer);
        int ownerId = owner.optInt("userId");
        if (viewer != null && viewer.optInt("userId") != ownerId) {
            JSONObject visit = new JSONObject();
            Store.put(visit, "userId", ownerId);
            Store.put(visit, "visitorId", viewer.optInt("userId"));
            Store.put(visit, "time", Store.now());
            req.store.list("zone", "visits").put(visit);
        }
        JSONObject info = UserRoutes.userJson(req.store, owner, null);
        Store.put(info, "ifFollow", follows(viewer, ownerId) ? 1 : 0);
        Store.put(info, "zoneUrl", zoneUrl(req.store, ownerId));
        JSONObject r = Req.ok("");
        Store.put(r, "userInfo", info);
        Store.put(r, "showCount", String.valueOf(showsOf(req.store, ownerId).size()));
        Store.put(r, "videoCount", String.valueOf(videosOf(req.store, ownerId).size()));
        Store.put(r, "followLabelCount", String.valueOf(info.optInt("labelCount")));
        Store.put(r, "friendCount", String.valueOf(info.optInt("friendCount")));
        Store.put(r, "followCount", String.valueOf(info.optInt("followCount")));
        Store.put(r, "fansCount", String.valueOf(info.optInt("fansCount")));
        Store.put(r, "visitorCount", String.valueOf(visitors(req.store, ownerId).size()));
        Store.put(r, "isTeamLeader", leadsATeam(req.store, ownerId) ? 1 : 0);
        Store.put(r, "isAgent", owner.optInt("isAgent"));
        return r;
    }

    /** Whether the user is the leaderId of one of the dance teams ("course" → "teams"). */
    static boolean leadsATeam(Store store, int userId) {
        for (JSONObject t : Store.objects(store.list("course", "teams"))) {
            if (t.optInt("leaderId") == userId) return true;
        }
        return false;
    }

    /** ShowListResult: the user's shows, newest first; start is where the next page begins. */
    static JSONObject showsByUser(Req req) {
        JSONObject viewer = req.user();
        List<JSONObject> shows = showsOf(req.store, owner(req, viewer).optInt("userId"));
        JSONArray list = new JSONArray();
        for (JSONObject s : page(req, shows)) list.put(showJson(req.store, s, viewer));
        return listReply(req, "showList", list);
    }

    /** PhotoListResult: every image of the user's shows, one row each {showId, id, photoUrl}. */
    static JSONObject photosByUser(Req req) {
        List<JSONObject> photos = new ArrayList<>();
        for (JSONObject s : showsOf(req.store, owner(req, req.user()).optInt("userId"))) {
            JSONArray images = s.optJSONArray("images");
            for (int i = 0; images != null && i < images.length(); i++) {
                JSONObject p = new JSONObject();
                Store.put(p, "showId", s.optInt("showId"));
                Store.put(p, "id", s.optInt("showId") * 100 + i);
                Store.put(p, "photoUrl", images.optString(i));
                photos.add(p);
            }
        }
        return listReply(req, "showList", new JSONArray(page(req, photos)));
    }

    /** VideoListResult: the videos the user published, newest first. */
    static JSONObject videosByUser(Req req) {
        JSONArray list = new JSONArray();
        for (JSONObject v : page(req, videosOf(req.store, owner(req, req.user()).optInt("userId")))) {
            JSONObject o = new JSONObject();
            Store.put(o, "id", v.optInt("videoId"));
            Store.put(o, "videoId", v.optInt("videoId"));
            Store.put(o, "userId", v.optInt("userId"));
            Store.put(o, "title", v.optString("title"));
            Store.put(o, "imgUrl", v.optString("imgUrl"));
            Store.put(o, "cover", v.optString("imgUrl"));
            Store.put(o, "durationShow", v.optString("duration"));
            Store.put(o, "playCount", v.optInt("playCount"));
            Store.put(o, "playCountShow", String.valueOf(v.optInt("playCount")));
            Store.put(o, "commentCount", v.optInt("commentCount"));
            Store.put(o, "publishTimeShow", day(v.optLong("publishTime")));
            list.put(o);
        }
        return listReply(req, "videos", list);
    }

    /** ShowRecommentFollowResult: showDetailPraises of the user's follows, fans or visitors (newest visit first). */
    static JSONObject friendList(Req req) {
        JSONObject viewer = req.user();
        int ownerId = owner(req, viewer).optInt("userId");
        int listType = req.data.optInt("listType", FOLLOWS);
        List<JSONObject> people = new ArrayList<>();
        List<String> visitDates = new ArrayList<>();
        if (listType == VISITORS) {
            for (JSONObject visit : visitors(req.store, ownerId)) {
                people.add(req.store.userById(visit.optInt("visitorId")));
                visitDates.add(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(visit.optLong("time"))));
            }
        } else if (listType == FOLLOWS || listType == FANS) {
            for (JSONObject u : Store.objects(req.store.users())) {
                boolean match = listType == FOLLOWS ? follows(req.store.userById(ownerId), u.optInt("userId")) : follows(u, ownerId);
                if (match) people.add(u);
            }
        } else {
            throw new Req.Fail(Req.BAD_PARAM, "列表类型错误");
        }
        JSONArray list = new JSONArray();
        for (int i = req.start(); i < people.size() && list.length() < req.limit(); i++) {
            JSONObject u = people.get(i);
            JSONObject o = new JSONObject();
            Store.put(o, "userId", u.optInt("userId"));
            Store.put(o, "nickname", u.optString("nickname"));
            Store.put(o, "figureurl", u.optString("figureurl"));
            Store.put(o, "zoneUrl", zoneUrl(req.store, u.optInt("userId")));
            Store.put(o, "grade", u.optString("grade"));
            Store.put(o, "ifFollow", follows(viewer, u.optInt("userId")) ? 1 : 0);
            Store.put(o, "isContractUser", u.optInt("isContractUser"));
            Store.put(o, "visitDate", listType == VISITORS ? visitDates.get(i) : "");
            list.put(o);
        }
        return listReply(req, "showDetailPraises", list);
    }

    // ---------------------------------------------------------------- shared with the other show lists

    /** A show as ShowListResult.parseShow reads it, as the viewer (may be null) sees it. */
    static JSONObject showJson(Store store, JSONObject s, JSONObject viewer) {
        JSONObject author = store.userById(s.optInt("userId"));
        int viewerId = viewer == null ? -1 : viewer.optInt("userId");
        JSONObject o = new JSONObject();
        Store.put(o, "id", s.optInt("showId"));
        Store.put(o, "type", 1);
        Store.put(o, "userId", s.optInt("userId"));
        Store.put(o, "nickname", author == null ? "" : author.optString("nickname"));
        Store.put(o, "figureurl", author == null ? "" : author.optString("figureurl"));
        Store.put(o, "userLevel", author == null ? "" : author.optString("grade"));
        Store.put(o, "isContractUser", author == null ? 0 : author.optInt("isContractUser"));
        Store.put(o, "zoneUrl", zoneUrl(store, s.optInt("userId")));
        Store.put(o, "ifAttention", follows(viewer, s.optInt("userId")) ? 1 : 0);
        Store.put(o, "publishTime", String.valueOf(s.optLong("createTime")));
        Store.put(o, "publishTimeShow", day(s.optLong("createTime")));
        Store.put(o, "city", s.optString("city"));
        Store.put(o, "msg", s.optString("content"));
        JSONArray images = s.optJSONArray("images");
        JSONArray photos = new JSONArray();
        for (int i = 0; images != null && i < images.length(); i++) {
            JSONObject p = new JSONObject();
            Store.put(p, "photoUrl", images.optString(i));
            Store.put(p, "smallPhotoUrl", images.optString(i));
            photos.put(p);
        }
        Store.put(o, "photoImages", photos);
        Store.put(o, "img", images != null && images.length() > 0 ? images.optString(0) : "");
        JSONArray praisers = s.optJSONArray("praiseUserIds");
        int praises = praisers == null ? 0 : praisers.length();
        int comments = 0;
        for (JSONObject c : Store.objects(store.list("show", "comments"))) {
            if (c.optInt("showId") == s.optInt("showId")) comments++;
        }
        Store.put(o, "praiseCount", praises);
        Store.put(o, "praiseCountShow", String.valueOf(praises));
        Store.put(o, "commentCount", comments);
        Store.put(o, "commentCountShow", String.valueOf(comments));
        Store.put(o, "ifPraised", praisers != null && Store.contains(praisers, viewerId) ? 1 : 0);
        Store.put(o, "ifCanDel", viewerId == s.optInt("userId") ? 1 : 0);
        JSONObject topic = Store.find(store.list("show", "topics"), "topicId", s.optInt("topicId"));
        Store.put(o, "topicId", topic == null ? 0 : topic.optInt("topicId"));
        Store.put(o, "topicName", topic == null ? "" : topic.optString("name"));
        Store.put(o, "labels", labelNames(store, s.optJSONArray("labelIds")));
        return o;
    }

    /** A video as a type-2 show row (label and zone lists). */
    static JSONObject videoShowJson(Store store, JSONObject v, JSONObject viewer) {
        JSONObject author = store.userById(v.optInt("userId"));
        JSONObject o = new JSONObject();
        Store.put(o, "id", v.optInt("videoId"));
        Store.put(o, "type", 2);
        Store.put(o, "videoId", v.optInt("videoId"));
        Store.put(o, "userId", v.optInt("userId"));
        Store.put(o, "nickname", author == null ? v.optString("dancer") : author.optString("nickname"));
        Store.put(o, "figureurl", author == null ? "" : author.optString("figureurl"));
        Store.put(o, "ifAttention", follows(viewer, v.optInt("userId")) ? 1 : 0);
        Store.put(o, "publishTimeShow", day(v.optLong("publishTime")));
        Store.put(o, "msg", v.optString("title"));
        Store.put(o, "img", v.optString("imgUrl"));
        Store.put(o, "praiseCountShow", "0");
        Store.put(o, "commentCount", v.optInt("commentCount"));
        Store.put(o, "commentCountShow", String.valueOf(v.optInt("commentCount")));
        Store.put(o, "labels", labelNames(store, v.optJSONArray("labelIds")));
        return o;
    }

    static JSONArray labelNames(Store store, JSONArray ids) {
        JSONArray names = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject l = Store.find(store.list("label", "labels"), "labelId", ids.optLong(i));
            if (l != null) names.put(l.optString("name"));
        }
        return names;
    }

    static boolean follows(JSONObject user, int otherId) {
        JSONArray f = user == null ? null : user.optJSONArray("followUserIds");
        return f != null && Store.contains(f, otherId);
    }

    static String zoneUrl(Store store, int userId) {
        return "lwtmall://uc/zone?userId=" + userId;
    }

    static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /** The page start/limit ask for of a list, and the reply with start moved past it. */
    static List<JSONObject> page(Req req, List<JSONObject> all) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = req.start(); i < all.size() && out.size() < req.limit(); i++) out.add(all.get(i));
        return out;
    }

    static JSONObject listReply(Req req, String key, JSONArray list) {
        JSONObject r = Req.ok("");
        Store.put(r, "start", req.start() + list.length());
        Store.put(r, "limit", req.limit());
        Store.put(r, key, list);
        return r;
    }

    /** The user whose zone is asked for: data.userId, or the viewer for 0. */
    private static JSONObject owner(Req req, JSONObject viewer) {
        int id = req.data.optInt("userId");
        JSONObject owner = id > 0 ? req.store.userById(id) : viewer;
        if (owner == null) throw new Req.Fail(id > 0 ? Req.NOT_FOUND : Req.NOT_LOGGED_IN, id > 0 ? "该用户不存在" : "请先登录");
        return owner;
    }

    static List<JSONObject> showsOf(Store store, int userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : Store.objects(store.list("show", "shows"))) {
            if (s.optInt("userId") == userId) out.add(s);
        }
        newestFirst(out, "createTime");
        return out;
    }

    static List<JSONObject> videosOf(Store store, int userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : Store.objects(store.list("video", "videos"))) {
            if (v.optInt("userId") == userId) out.add(v);
        }
        newestFirst(out, "publishTime");
        return out;
    }

    private static List<JSONObject> visitors(Store store, int userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : Store.objects(store.list("zone", "visits"))) {
            if (v.optInt("userId") == userId) out.add(v);
        }
        newestFirst(out, "time");
        return out;
    }

    static void newestFirst(List<JSONObject> list, final String timeKey) {
        Collections.sort(list, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong(timeKey), a.optLong(timeKey));
            }
        });
    }
}
