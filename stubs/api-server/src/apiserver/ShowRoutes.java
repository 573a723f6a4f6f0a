/*
 * Answers the show-tab requests from the in-memory Store. register binds each path to a handler.
 * Each handler reads req.data, collects rows from the "show", "video", "label" and "user"
 * sections, and returns a Req.ok reply; failures leave as a Req.Fail with a code and a message.
 * Praise, favorite, delete, new show and the comment calls change those sections in place, so
 * later lists and counts show the change. Counts such as topic joins, comment replies and praises
 * are not stored: they are worked out on every request by scanning the lists.
 */
package apiserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The show tab: show/* (lists by page type and by topic, detail, praise, favorite, delete, new
 * show, topics, praisers, recommended users), label/suggest.json, and the comments of shows
 * (common/commentlist|newcomment|praisecomment.json with a showId; VideoPlayerRoutes hands those
 * over; a praise with a videoId instead of a showId goes the other way). Data under "show": shows,
 * comments, topics, notice, pageSize.
 */
public class ShowRoutes {
    /** show/list.json type: 新秀, 精华, 关注, 排行. */
    static final int NEW = 1, BEST = 3, FOLLOW = 4, RANK = 6;
    /** Comments that come with show/detail.json; common/commentlist.json goes on from there. */
    static final int DETAIL_COMMENTS = 12;

    static void register(ApiServer server) {
        server.route("show/bannershowtopic.json", ShowRoutes::bannerTopics);
        server.route("show/list.json", ShowRoutes::list);
        server.route("show/listbytopic.json", ShowRoutes::listByTopic);
        server.route("show/detail.json", ShowRoutes::detail);
        server.route("show/showpraise.json", ShowRoutes::praise);
        server.route("show/showfavorite.json", ShowRoutes::favorite);
        server.route("show/deleteshow.json", ShowRoutes::delete);
        server.route("show/showtopicbyid.json", ShowRoutes::topicById);
        server.route("show/listshowtopic.json", ShowRoutes::topicList);
        server.route("show/listselectshowtopic.json", ShowRoutes::topicList);
        server.route("show/newshow.json", ShowRoutes::newShow);
        server.route("show/getPraiseList.json", ShowRoutes::praiseList);
        server.route("show/recommendFollowList.json", ShowRoutes::recommendFollows);
        server.route("label/suggest.json", ShowRoutes::labelSuggest);
    }

    // ---------------------------------------------------------------- lists

    /** ShowTopicBannerResult: every topic in the banner and the grid, and the notice. */
    static JSONObject bannerTopics(Req req) {
        JSONArray topics = new JSONArray();
        for (JSONObject t : Store.objects(req.store.list("show", "topics"))) topics.put(topicJson(req.store, t));
        JSONObject r = Req.ok("");
        Store.put(r, "topicList", topics);
        Store.put(r, "topicItemList", topics);
        Store.put(r, "showNotice", req.store.section("show").optString("notice"));
        Store.put(r, "showNoticeUrl", req.store.section("show").optString("noticeUrl"));
        return r;
    }

    /**
     * ShowListResult for a tab: 新秀 shows and videos newest first, 精华 most praised, 排行 most
     * commented, 关注 the shows of the users one follows (empty when logged out).
     */
    static JSONObject list(Req req) {
        JSONObject viewer = req.user();
        int type = req.data.optInt("type");
        List<JSONObject> rows = new ArrayList<>();
        List<JSONObject> shows = Store.objects(req.store.list("show", "shows"));
        if (type == NEW) {
            for (JSONObject s : shows) rows.add(ZoneRoutes.showJson(req.store, s, viewer));
            for (JSONObject v : Store.objects(req.store.list("video", "videos"))) {
                JSONObject o = ZoneRoutes.videoShowJson(req.store, v, viewer);
                Store.put(o, "publishTime", String.valueOf(v.optLong("publishTime")));
                rows.add(o);
            }
            sortBy(rows, "publishTime");
        } else if (type == BEST || type == RANK) {
            for (JSONObject s : shows) rows.add(ZoneRoutes.showJson(req.store, s, viewer));
            sortBy(rows, type == BEST ? "praiseCount" : "commentCount");
        } else if (type == FOLLOW) {
            for (JSONObject s : shows) {
                if (ZoneRoutes.follows(viewer, s.optInt("userId"))) rows.add(ZoneRoutes.showJson(req.store, s, viewer));
            }
            sortBy(rows, "publishTime");
        } else {
            throw new Req.Fail(Req.BAD_PARAM, "列表类型错误");
        }
        return listReply(req, rows);
    }

    /** ShowListByTopicResult: the topic's shows, sortType 0 newest / 1 most praised. */
    static JSONObject listByTopic(Req req) {
        JSONObject topic = topic(req);
        JSONObject viewer = req.user();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : Store.objects(req.store.list("show", "shows"))) {
            if (s.optInt("topicId") == topic.optInt("topicId")) rows.add(ZoneRoutes.showJson(req.store, s, viewer));
        }
        sortBy(rows, req.data.optInt("sortType") == 1 ? "praiseCount" : "publishTime");
        return listReply(req, rows);
    }

    /**
     * A page of rows, start/limit (limit 0: the show section's pageSize) and requestType back;
     * requestType 1 (刷新) is the first page whatever start says, 2 (加载更多) goes on from start.
     */
    static JSONObject listReply(Req req, List<JSONObject> rows) {
        int limit = req.data.optInt("limit") > 0 ? req.data.optInt("limit") : req.store.section("show").optInt("pageSize", Req.DEFAULT_LIMIT);
        int requestType = req.data.optInt("requestType", 1);
        int start = requestType == 1 ? 0 : req.start();
        JSONArray page = new JSONArray();
        for (int i = start; i < rows.size() && page.length() < limit; i++) page.put(rows.get(i));
        JSONObject r = Req.ok("");
        Store.put(r, "requestType", requestType);
        Store.put(r, "start", start + page.length());
        Store.put(r, "limit", limit);
        Store.put(r, "showList", page);
        return r;
    }

    /** Largest first; times are compared as numbers. */
    static void sortBy(List<JSONObject> rows, final String key) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(Long.parseLong("0" + b.optString(key)), Long.parseLong("0" + a.optString(key)));
            }
        });
    }

    // ---------------------------------------------------------------- one show

    static JSONObject show(Req req) {
        int id = req.data.optInt("showId");
        if (id <= 0) throw new Req.Fail(Req.BAD_PARAM, "缺少舞友秀id");
        JSONObject s = Store.find(req.store.list("show", "shows"), "showId", id);
        if (s == null) throw new Req.Fail(Req.NOT_FOUND, "该舞友秀不存在或已删除");
        return s;
    }

    /** ShowDetailResult: the show, ten praisers, the hot comments and the first comments. */
    static JSONObject detail(Req req) {
        JSONObject s = show(req);
        JSONObject viewer = req.user();
        JSONObject r = Req.ok("");
        Store.put(r, "show", ZoneRoutes.showJson(req.store, s, viewer));
        JSONArray comments = comments(req, s.optInt("showId"));
        JSONArray first = new JSONArray();
        for (int i = 0; i < comments.length() && i < DETAIL_COMMENTS; i++) first.put(comments.optJSONObject(i));
        Store.put(r, "comments", first);
        List<JSONObject> hot = new ArrayList<>();
        for (JSONObject c : Store.objects(comments)) if (c.optInt("bePraiseCount") > 0) hot.add(c);
        sortBy(hot, "bePraiseCount");
        Store.put(r, "hotComments", new JSONArray(hot.subList(0, Math.min(3, hot.size()))));
        JSONArray praisers = users(req, s.optJSONArray("praiseUserIds"), viewer);
        JSONArray ten = new JSONArray();
        for (int i = 0; i < praisers.length() && i < 10; i++) ten.put(praisers.optJSONObject(i));
        Store.put(r, "showPraises", ten);
        return r;
    }

    /**
     * ShowPraiseResult: praises or, a second time, takes the praise back (praiseType 1/2). The
     * player's praise of a video (a videoId, showId 0) goes to VideoPlayerRoutes.praise.
     */
    static JSONObject praise(Req req) {
        if (req.data.optInt("showId") <= 0 && req.data.optInt("videoId") > 0) return VideoPlayerRoutes.praise(req);
        int userId = req.requireUser().optInt("userId");
        JSONObject s = show(req);
        boolean praised = toggle(s, "praiseUserIds", userId);
        JSONObject r = Req.ok(praised ? "点赞成功" : "已取消点赞");
        Store.put(r, "showId", s.optInt("showId"));
        Store.put(r, "praiseType", praised ? 1 : 2);
        Store.put(r, "praiseCountShow", String.valueOf(s.optJSONArray("praiseUserIds").length()));
        return r;
    }

    /** ShowFavoriteResult: favoriteType 1 added, 2 removed. */
    static JSONObject favorite(Req req) {
        int userId = req.requireUser().optInt("userId");
        JSONObject s = show(req);
        boolean added = toggle(s, "favoriteUserIds", userId);
        JSONObject r = Req.ok(added ? "收藏成功" : "已取消收藏");
        Store.put(r, "showId", s.optInt("showId"));
        Store.put(r, "favoriteType", added ? 1 : 2);
        return r;
    }

    /** Only the author may delete; the show's comments go with it. */
    static JSONObject delete(Req req) {
        int userId = req.requireUser().optInt("userId");
        JSONObject s = show(req);
        if (s.optInt("userId") != userId) throw new Req.Fail(Req.BAD_PARAM, "只能删除自己的舞友秀");
        remove(req.store.list("show", "shows"), "showId", s.optInt("showId"));
        remove(req.store.list("show", "comments"), "showId", s.optInt("showId"));
        return Req.ok("删除成功");
    }

    /**
     * ShowNewResult: the new show. images is the JSON array text of the upload replies ({key,
     * hash}); labels a JSON array text of names (unknown names become new labels).
     */
    static JSONObject newShow(Req req) throws Exception {
        JSONObject user = req.requireUser();
        String content = req.requireStr("content", "发布内容不能为空");
        JSONArray images = new JSONArray();
        if (!req.str("images").isEmpty()) {
            JSONArray uploads = new JSONArray(req.str("images"));
            for (int i = 0; i < uploads.length(); i++) {
                String key = uploads.optJSONObject(i).optString("key");
                if (req.store.file(key) == null) throw new Req.Fail(Req.BAD_PARAM, "图片上传失败，请重试");
                images.put(req.store.fileUrl(key));
            }
        }
        if (content.length() < (images.length() > 0 ? 2 : 8)) throw new Req.Fail(Req.BAD_PARAM, "内容太短了");
        int topicId = req.data.optInt("topicId");
        if (topicId > 0 && Store.find(req.store.list("show", "topics"), "topicId", topicId) == null) {
            throw new Req.Fail(Req.NOT_FOUND, "该话题不存在");
        }
        JSONArray labelIds = new JSONArray();
        JSONArray labels = req.store.list("label", "labels");
        JSONArray names = new JSONArray(req.str("labels").isEmpty() ? "[]" : req.str("labels"));
        for (int i = 0; i < names.length(); i++) {
            JSONObject l = null;
            for (JSONObject o : Store.objects(labels)) if (o.optString("name").equals(names.optString(i))) l = o;
            if (l == null) {
                l = new JSONObject();
                Store.put(l, "labelId", Store.nextId(labels, "labelId"));
                Store.put(l, "name", names.optString(i));
                Store.put(l, "followUserIds", new JSONArray());
                labels.put(l);
            }
            labelIds.put(l.optInt("labelId"));
        }
        JSONArray shows = req.store.list("show", "shows");
        JSONObject s = new JSONObject();
        Store.put(s, "showId", Store.nextId(shows, "showId"));
        Store.put(s, "userId", user.optInt("userId"));
        Store.put(s, "content", content);
        Store.put(s, "images", images);
        Store.put(s, "topicId", topicId);
        Store.put(s, "labelIds", labelIds);
        Store.put(s, "city", req.str("city"));
        Store.put(s, "location", req.str("location"));
        Store.put(s, "createTime", Store.now());
        Store.put(s, "praiseUserIds", new JSONArray());
        Store.put(s, "favoriteUserIds", new JSONArray());
        shows.put(s);
        int coin = req.store.section("show").optInt("newShowCoin", 10);
        Store.put(user, "coin", user.optInt("coin") + coin);
        JSONObject r = Req.ok("发布成功");
        Store.put(r, "show", ZoneRoutes.showJson(req.store, s, user));
        Store.put(r, "coin", coin);
        Store.put(r, "coinReason", "发布舞友秀奖励");
        return r;
    }

    /** ShowDetailPraiseListResult: the show's praisers, latest first. */
    static JSONObject praiseList(Req req) {
        JSONObject s = show(req);
        JSONArray all = users(req, s.optJSONArray("praiseUserIds"), req.user());
        JSONObject r = Req.ok("");
        JSONArray page = req.page(all);
        Store.put(r, "showId", s.optInt("showId"));
        Store.put(r, "start", req.start() + page.length());
        Store.put(r, "limit", req.limit());
        Store.put(r, "showPraises", page);
        return r;
    }

    /** ShowRecommentFollowResult: users one does not follow yet (everyone but oneself). */
    static JSONObject recommendFollows(Req req) {
        JSONObject viewer = req.user();
        JSONArray ids = new JSONArray();
        for (JSONObject u : Store.objects(req.store.users())) {
            int id = u.optInt("userId");
            if ((viewer == null || viewer.optInt("userId") != id) && !ZoneRoutes.follows(viewer, id)) ids.put(id);
        }
        JSONArray page = req.page(users(req, ids, viewer));
        JSONObject r = Req.ok("");
        Store.put(r, "requestType", req.data.optInt("requestType", 1));
        Store.put(r, "start", req.start() + page.length());
        Store.put(r, "limit", req.limit());
        Store.put(r, "showDetailPraises", page);
        return r;
    }

    /** Users as ShowRecommentFollowResult.parsePraise reads them, in the order of ids, last first. */
    static JSONArray users(Req req, JSONArray ids, JSONObject viewer) {
        JSONArray out = new JSONArray();
        for (int i = ids == null ? -1 : ids.length() - 1; i >= 0; i--) {
            JSONObject u = req.store.userById(ids.optInt(i));
            if (u == null) continue;
            JSONObject o = new JSONObject();
            Store.put(o, "userId", u.optInt("userId"));
            Store.put(o, "nickname", u.optString("nickname"));
            Store.put(o, "figureurl", u.optString("figureurl"));
            Store.put(o, "grade", u.optString("grade"));
            Store.put(o, "isContractUser", u.optInt("isContractUser"));
            Store.put(o, "zoneUrl", ZoneRoutes.zoneUrl(req.store, u.optInt("userId")));
            Store.put(o, "ifFollow", ZoneRoutes.follows(viewer, u.optInt("userId")) ? 1 : 0);
            out.put(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- topics

    static JSONObject topic(Req req) {
        int id = req.data.optInt("topicId");
        if (id <= 0) throw new Req.Fail(Req.BAD_PARAM, "缺少话题id");
        JSONObject t = Store.find(req.store.list("show", "topics"), "topicId", id);
        if (t == null) throw new Req.Fail(Req.NOT_FOUND, "该话题不存在");
        return t;
    }

    /** A topic as ShowTopicBannerResult and ShowTopicListResult read it, with its counts. */
    static JSONObject topicJson(Store store, JSONObject t) {
        int shows = 0;
        JSONArray users = new JSONArray();
        for (JSONObject s : Store.objects(store.list("show", "shows"))) {
            if (s.optInt("topicId") != t.optInt("topicId")) continue;
            shows++;
            if (!Store.contains(users, s.optInt("userId"))) users.put(s.optInt("userId"));
        }
        JSONObject o = new JSONObject();
        Store.put(o, "id", t.optInt("topicId"));
        Store.put(o, "name", t.optString("name"));
        Store.put(o, "cover", t.optString("imgUrl"));
        Store.put(o, "description", t.optString("description"));
        Store.put(o, "joinCountShow", String.valueOf(users.length()));
        Store.put(o, "showCountShow", String.valueOf(shows));
        Store.put(o, "topicType", 0);
        Store.put(o, "topicUrl", "");
        return o;
    }

    /** ShowTopicDetailResult. */
    static JSONObject topicById(Req req) {
        JSONObject r = Req.ok("");
        Store.put(r, "topic", topicJson(req.store, topic(req)));
        return r;
    }

    /** ShowTopicListResult: a page of topics. */
    static JSONObject topicList(Req req) {
        JSONArray all = new JSONArray();
        for (JSONObject t : Store.objects(req.store.list("show", "topics"))) all.put(topicJson(req.store, t));
        JSONArray page = req.page(all);
        JSONObject r = Req.ok("");
        Store.put(r, "requestType", req.data.optInt("requestType", 1));
        Store.put(r, "start", req.start() + page.length());
        Store.put(r, "limit", req.limit());
        Store.put(r, "topicList", page);
        return r;
    }

    /** LabelSearchSuggestResult: the names of the labels that contain keyword (all for none). */
    static JSONObject labelSuggest(Req req) {
        String keyword = req.str("keyword");
        JSONArray names = new JSONArray();
        for (JSONObject l : Store.objects(req.store.list("label", "labels"))) {
            if (l.optString("name").contains(keyword)) names.put(l.optString("name"));
        }
        JSONObject r = Req.ok("");
        Store.put(r, "labels", names);
        return r;
    }

    // ---------------------------------------------------------------- comments (commentType 1)

    /** The show's comments as ShowNewCommentResult.parseComment reads them, newest first. */
    static JSONArray comments(Req req, int showId) {
        int viewerId = VideoPlayerRoutes.uid(req);
        List<JSONObject> all = Store.objects(req.store.list("show", "comments"));
        JSONArray out = new JSONArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject c = all.get(i);
            if (c.optInt("showId") != showId) continue;
            JSONObject o = new JSONObject();
            JSONObject u = req.store.userById(c.optInt("userId"));
            Store.put(o, "id", c.optInt("commentId"));
            Store.put(o, "showId", showId);
            Store.put(o, "userId", c.optInt("userId"));
            Store.put(o, "nickname", u == null ? "" : u.optString("nickname"));
            Store.put(o, "figureurl", u == null ? "" : u.optString("figureurl"));
            Store.put(o, "grade", u == null ? "" : u.optString("grade"));
            Store.put(o, "zoneUrl", ZoneRoutes.zoneUrl(req.store, c.optInt("userId")));
            Store.put(o, "createTimeShow", ZoneRoutes.day(c.optLong("createTime")));
            Store.put(o, "comment", c.optString("content"));
            JSONObject be = Store.find(req.store.list("show", "comments"), "commentId", c.optInt("replyToId"));
            if (be != null) {
                JSONObject beUser = req.store.userById(be.optInt("userId"));
                Store.put(o, "beCommentId", be.optInt("commentId"));
                Store.put(o, "beCommentUserId", be.optInt("userId"));
                Store.put(o, "beCommentNickname", beUser == null ? "" : beUser.optString("nickname"));
                Store.put(o, "beCommentContent", be.optString("content"));
            }
            int replies = 0;
            for (JSONObject other : all) if (other.optInt("replyToId") == c.optInt("commentId")) replies++;
            JSONArray praisers = c.optJSONArray("praiseUserIds");
            int praises = praisers == null ? 0 : praisers.length();
            Store.put(o, "beCommentCount", replies);
            Store.put(o, "beCommentCountShow", String.valueOf(replies));
            Store.put(o, "bePraiseCount", praises);
            Store.put(o, "bePraiseCountShow", String.valueOf(praises));
            Store.put(o, "ifPraise", praisers != null && Store.contains(praisers, viewerId) ? 1 : 0);
            out.put(o);
        }
        return out;
    }

    /** ShowCommentListResult: a page of the show's comments. */
    static JSONObject commentList(Req req) {
        int showId = show(req).optInt("showId");
        JSONArray page = req.page(comments(req, showId));
        JSONObject r = Req.ok("");
        Store.put(r, "resourceId", showId);
        Store.put(r, "commentType", 1);
        Store.put(r, "start", req.start() + page.length());
        Store.put(r, "limit", req.limit());
        Store.put(r, "comments", page);
        return r;
    }

    /** ShowNewCommentResult: the comment (a reply when beCommentId is set) and the new count. */
    static JSONObject newComment(Req req) {
        JSONObject user = req.requireUser();
        int showId = show(req).optInt("showId");
        String text = req.requireStr("content", "评论内容不能为空");
        JSONArray all = req.store.list("show", "comments");
        int replyTo = req.data.optInt("beCommentId");
        if (replyTo > 0 && Store.find(all, "commentId", replyTo) == null) throw new Req.Fail(Req.NOT_FOUND, "回复的评论不存在");
        JSONObject c = new JSONObject();
        Store.put(c, "commentId", Store.nextId(all, "commentId"));
        Store.put(c, "showId", showId);
        Store.put(c, "userId", user.optInt("userId"));
        Store.put(c, "content", text);
        Store.put(c, "replyToId", replyTo);
        Store.put(c, "createTime", Store.now());
        Store.put(c, "praiseUserIds", new JSONArray());
        all.put(c);
        JSONArray comments = comments(req, showId);
        JSONObject r = Req.ok("评论成功");
        Store.put(r, "comment", comments.optJSONObject(0));
        Store.put(r, "commentCountShow", String.valueOf(comments.length()));
        return r;
    }

    /** Praises a show comment once per user. */
    static JSONObject praiseComment(Req req) {
        int userId = req.requireUser().optInt("userId");
        JSONObject c = Store.find(req.store.list("show", "comments"), "commentId", req.data.optInt("commentId"));
        if (c == null || c.optInt("showId") != req.data.optInt("showId")) throw new Req.Fail(Req.NOT_FOUND, "评论不存在");
        JSONArray praisers = c.optJSONArray("praiseUserIds");
        if (Store.contains(praisers, userId)) throw new Req.Fail(Req.CONFLICT, "已经赞过了");
        praisers.put(userId);
        return Req.ok("点赞成功");
    }

    // ---------------------------------------------------------------- helpers

    /** Adds userId to the list under key, or takes it out; true when added. */
    static boolean toggle(JSONObject o, String key, int userId) {
        if (!o.has(key)) Store.put(o, key, new JSONArray());
        JSONArray list = o.optJSONArray(key);
        if (remove(list, null, userId)) return false;
        list.put(userId);
        return true;
    }

    /** Removes the entries whose idKey (the entry itself for null) equals id; true when any went. */
    static boolean remove(JSONArray list, String idKey, long id) {
        boolean removed = false;
        for (int i = list.length() - 1; i >= 0; i--) {
            long v = idKey == null ? list.optLong(i) : list.optJSONObject(i).optLong(idKey);
            if (v == id) {
                list.remove(i);
                removed = true;
            }
        }
        return removed;
    }
}
