package apiserver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The video player's paths: detail and its extras, play records, collect, praise (ShowRoutes hands
 * over show/showpraise.json with a videoId), follow the album, flowers, the watch coin, downloads,
 * delete, and the video comments. A video is an entry of video.videos; what only the player shows
 * (play address, size, album, flags) is its entry in player.details, and what users do lives in
 * the other player.* lists.
 */
public class VideoPlayerRoutes {

    static void register(ApiServer server) {
        server.route("video/detailInfo.json", VideoPlayerRoutes::detailInfo);
        server.route("video/detailmoreinfo.json", VideoPlayerRoutes::detailMoreInfo);
        server.route("video/playinfo.json", VideoPlayerRoutes::playInfo);
        server.route("video/addplayrecord.json", VideoPlayerRoutes::addPlayRecord);
        server.route("video/collect.json", VideoPlayerRoutes::collect);
        server.route("video/albumsubscribe.json", VideoPlayerRoutes::albumSubscribe);
        server.route("video/deletevideo.json", VideoPlayerRoutes::deleteVideo);
        server.route("video/downloadvideoinfo.json", VideoPlayerRoutes::downloadVideoInfo);
        server.route("audio/downloadaudioinfo.json", VideoPlayerRoutes::downloadAudioInfo);
        server.route("flower/giveflower.json", VideoPlayerRoutes::giveFlower);
        server.route("coin/gain.json", VideoPlayerRoutes::gainCoin);
        server.route("common/commentlist.json", VideoPlayerRoutes::commentList);
        server.route("common/newcomment.json", VideoPlayerRoutes::newComment);
        server.route("common/praisecomment.json", VideoPlayerRoutes::praiseComment);
    }

    // ---------------------------------------------------------------- lookups

    static JSONObject video(Req req, String key) {
        int id = req.data.optInt(key);
        if (id <= 0) throw new Req.Fail(Req.BAD_PARAM, "缺少视频id");
        JSONObject v = Store.find(req.store.list("video", "videos"), "videoId", id);
        if (v == null) throw new Req.Fail(Req.NOT_FOUND, "视频不存在或已删除");
        return v;
    }

    static JSONObject detail(Req req, int videoId) {
        JSONObject d = Store.find(req.store.list("player", "details"), "videoId", videoId);
        return d == null ? new JSONObject() : d;
    }

    static int uid(Req req) {
        JSONObject u = req.user();
        return u == null ? 0 : u.optInt("userId");
    }

    static JSONObject record(JSONArray list, int userId, int videoId) {
        for (JSONObject o : Store.objects(list)) {
            if (o.optInt("userId") == userId && o.optInt("videoId") == videoId) return o;
        }
        return null;
    }

    static int count(JSONArray list, String key, int id) {
        int n = 0;
        for (JSONObject o : Store.objects(list)) if (o.optInt(key) == id) n++;
        return n;
    }

    static int flowersOf(Req req, int videoId) {
        int n = 0;
        for (JSONObject o : Store.objects(req.store.list("player", "flowers"))) {
            if (o.optInt("videoId") == videoId) n += o.optInt("count");
        }
        return n;
    }

    /** The detail's seed praiseCount plus the users' praises in player.praises. */
    static int praisesOf(Req req, int videoId) {
        return detail(req, videoId).optInt("praiseCount") + count(req.store.list("player", "praises"), "videoId", videoId);
    }

    static boolean subscribed(Req req, int albumId, int userId) {
        JSONObject album = Store.find(req.store.list("player", "albums"), "albumId", albumId);
        return album != null && Store.contains(album.optJSONArray("subscriberIds"), userId);
    }

    // ---------------------------------------------------------------- detail

    /** VideoDetailResult: videoInfo, ifGcwVideo, userCurrentFlower, canGiveFlower. */
    static JSONObject detailInfo(Req req) {
        JSONObject v = video(req, "videoId");
        int videoId = v.optInt("videoId");
        JSONObject d = detail(req, videoId);
        int userId = uid(req);
        JSONObject o = new JSONObject();
        Store.put(o, "id", videoId);
        Store.put(o, "videoId", videoId);
        Store.put(o, "title", v.optString("title"));
        Store.put(o, "imgUrl", v.optString("imgUrl"));
        Store.put(o, "durationShow", v.optString("duration"));
        for (String k : new String[]{"playUrl", "width", "height", "ifShowDownload", "ifShowAudioDownload", "downloadAudioId",
                "albumId", "albumOwnerId", "type", "notice", "remark", "labels"}) {
            if (d.has(k)) Store.put(o, k, d.opt(k));
        }
        Store.put(o, "status", 1);
        Store.put(o, "videoUserId", v.optInt("userId"));
        JSONObject owner = req.store.userById(v.optInt("userId"));
        if (owner != null) {
            Store.put(o, "nickname", owner.optString("nickname"));
            Store.put(o, "figureurl", owner.optString("figureurl"));
        }
        JSONArray collects = req.store.list("player", "collects");
        Store.put(o, "playCountShow", v.optInt("playCount") + "次播放");
        Store.put(o, "collectCountShow", (v.optInt("collectCount") + count(collects, "videoId", videoId)) + "人收藏");
        Store.put(o, "praiseCountShow", String.valueOf(praisesOf(req, videoId)));
        Store.put(o, "ifPraise", record(req.store.list("player", "praises"), userId, videoId) != null ? 1 : 0);
        int comments = count(req.store.list("player", "comments"), "videoId", videoId);
        Store.put(o, "commentCount", comments);
        Store.put(o, "commentCountShow", String.valueOf(comments));
        int flowers = flowersOf(req, videoId);
        Store.put(o, "flowerCount", flowers);
        Store.put(o, "flowerCountShow", flowers + "朵");
        Store.put(o, "ifCollect", record(collects, userId, videoId) != null ? 1 : 0);
        boolean sub = subscribed(req, d.optInt("albumId"), userId);
        Store.put(o, "ifSubscribeAlbum", sub ? 1 : 0);
        Store.put(o, "subscribeAlbumBtnShow", sub ? "已关注" : "关注");
        JSONObject last = record(req.store.list("player", "playRecords"), userId, videoId);
        Store.put(o, "watchLength", userId > 0 && last != null ? last.optInt("stopPlay") : 0);
        JSONObject r = Req.ok("");
        Store.put(r, "videoInfo", o);
        Store.put(r, "ifGcwVideo", d.optInt("ifGcwVideo"));
        JSONObject user = req.user();
        Store.put(r, "userCurrentFlower", user == null ? 0 : user.optInt("flower"));
        // a guest sees the flowers and is asked to log in; a user needs flowers left
        Store.put(r, "canGiveFlower", user == null || user.optInt("flower") > 0 ? 1 : 0);
        return r;
    }

    /** VideoDetailMoreResult: flower ranking, the ad, more videos, the first page of comments. */
    static JSONObject detailMoreInfo(Req req) {
        JSONObject v = video(req, "videoId");
        int videoId = v.optInt("videoId");
        JSONObject r = Req.ok("");
        Store.put(r, "userFlowerRecordList", flowerRanks(req, videoId));
        JSONObject ad = req.store.section("player").optJSONObject("ad");
        if (ad != null) Store.put(r, "appAdInfo", ad);
        JSONArray more = new JSONArray();
        for (JSONObject o : Store.objects(req.store.list("video", "videos"))) {
            if (o.optInt("videoId") == videoId) continue;
            JSONObject m = new JSONObject();
            Store.put(m, "videoId", o.optInt("videoId"));
            Store.put(m, "videoUserId", o.optInt("userId"));
            Store.put(m, "title", o.optString("title"));
            Store.put(m, "imgUrl", o.optString("imgUrl"));
            Store.put(m, "playCount", o.optInt("playCount"));
            Store.put(m, "durationShow", o.optString("duration"));
            Store.put(m, "status", 1);
            more.put(m);
        }
        Store.put(r, "moreVideos", more);
        JSONArray all = comments(req, videoId);
        int limit = req.store.section("player").optInt("commentLimit", Req.DEFAULT_LIMIT);
        JSONArray first = Store.page(all, 0, limit);
        Store.put(r, "videoComments", first);
        JSONArray hot = new JSONArray();
        for (JSONObject c : Store.objects(all)) if (c.optInt("bePraiseCount") >= 3) hot.put(c);
        Store.put(r, "hotComments", hot);
        Store.put(r, "commentStart", first.length());
        Store.put(r, "commentLimit", limit);
        return r;
    }

    static JSONArray flowerRanks(Req req, int videoId) {
        JSONArray ranks = new JSONArray();
        for (JSONObject f : Store.objects(req.store.list("player", "flowers"))) {
            if (f.optInt("videoId") != videoId) continue;
            JSONObject rank = null;
            for (JSONObject x : Store.objects(ranks)) if (x.optInt("userId") == f.optInt("userId")) rank = x;
            if (rank == null) {
                JSONObject u = req.store.userById(f.optInt("userId"));
                rank = new JSONObject();
                Store.put(rank, "userId", f.optInt("userId"));
                Store.put(rank, "resourceId", videoId);
                Store.put(rank, "nickname", u == null ? "" : u.optString("nickname"));
                Store.put(rank, "figureurl", u == null ? "" : u.optString("figureurl"));
                ranks.put(rank);
            }
            Store.put(rank, "totalFlower", rank.optInt("totalFlower") + f.optInt("count"));
        }
        return ranks;
    }

    /** VideoUrlResult: playUrl and the user's last position. */
    static JSONObject playInfo(Req req) {
        JSONObject v = video(req, "videoId");
        JSONObject r = Req.ok("");
        Store.put(r, "playUrl", detail(req, v.optInt("videoId")).optString("playUrl"));
        JSONObject last = record(req.store.list("player", "playRecords"), uid(req), v.optInt("videoId"));
        Store.put(r, "watchLength", last == null ? 0 : last.optInt("stopPlay"));
        return r;
    }

    /** A watched range [startPlay, stopPlay] in seconds; the last one is the user's position. */
    static JSONObject addPlayRecord(Req req) {
        JSONObject v = video(req, "videoId");
        int start = req.data.optInt("startPlay"), stop = req.data.optInt("stopPlay");
        if (stop <= start) throw new Req.Fail(Req.BAD_PARAM, "播放区间不正确");
        JSONObject rec = new JSONObject();
        Store.put(rec, "userId", uid(req));
        Store.put(rec, "videoId", v.optInt("videoId"));
        Store.put(rec, "videoDuration", req.data.optInt("videoDuration"));
        Store.put(rec, "startPlay", start);
        Store.put(rec, "stopPlay", stop);
        Store.put(rec, "time", Store.now());
        JSONArray records = req.store.list("player", "playRecords");
        // newest first, so record() finds the last position
        JSONArray list = new JSONArray().put(rec);
        for (int i = 0; i < records.length(); i++) list.put(records.opt(i));
        Store.put(req.store.section("player"), "playRecords", list);
        return Req.ok("");
    }

    // ---------------------------------------------------------------- actions

    /** Adds the user's record of the video to the list, or takes it out again; true when added. */
    static boolean toggle(JSONArray list, int userId, int videoId) {
        JSONObject rec = record(list, userId, videoId);
        if (rec == null) {
            JSONObject c = new JSONObject();
            Store.put(c, "userId", userId);
            Store.put(c, "videoId", videoId);
            list.put(c);
        } else {
            for (int i = 0; i < list.length(); i++) if (list.opt(i) == rec) list.remove(i);
        }
        return rec == null;
    }

    /** Collects the video, or takes it back: collectType 1 collected, 2 not. */
    static JSONObject collect(Req req) {
        int userId = req.requireUser().optInt("userId");
        JSONObject v = video(req, "videoId");
        int videoId = v.optInt("videoId");
        JSONArray collects = req.store.list("player", "collects");
        boolean added = toggle(collects, userId, videoId);
        JSONObject r = Req.ok(added ? "收藏成功" : "已取消收藏");
        Store.put(r, "collectType", added ? 1 : 2);
        Store.put(r, "videoId", videoId);
        Store.put(r, "collectCountShow", (v.optInt("collectCount") + count(collects, "videoId", videoId)) + "人收藏");
        return r;
    }

    /** ShowPraiseResult for a video: praises it or, a second time, takes the praise back (praiseType 1/2). */
    static JSONObject praise(Req req) {
        int userId = req.requireUser().optInt("userId");
        int videoId = video(req, "videoId").optInt("videoId");
        boolean added = toggle(req.store.list("player", "praises"), userId, videoId);
        JSONObject r = Req.ok(added ? "点赞成功" : "已取消点赞");
        Store.put(r, "praiseType", added ? 1 : 2);
        Store.put(r, "praiseCountShow", String.valueOf(praisesOf(req, videoId)));
        return r;
    }

    /** Follows the album's owner (the uploader), or stops following. */
    static JSONObject albumSubscribe(Req req) {
        int userId = req.requireUser().optInt("userId");
        int albumId = req.data.optInt("albumId");
        JSONObject album = Store.find(req.store.list("player", "albums"), "albumId", albumId);
        if (album == null) throw new Req.Fail(Req.NOT_FOUND, "专辑不存在");
        JSONArray subs = album.optJSONArray("subscriberIds");
        boolean now = !Store.contains(subs, userId);
        if (now) {
            subs.put(userId);
        } else {
            for (int i = 0; i < subs.length(); i++) if (subs.optInt(i) == userId) subs.remove(i);
        }
        JSONObject r = Req.ok(now ? "关注成功" : "已取消关注");
        Store.put(r, "albumId", albumId);
        Store.put(r, "ifSubscribeAlbum", now ? 1 : 0);
        Store.put(r, "subscribeAlbumBtnShow", now ? "已关注" : "关注");
        return r;
    }

    /** Deletes the user's own video. */
    static JSONObject deleteVideo(Req req) {
        int userId = req.requireUser().optInt("userId");
        JSONObject v = video(req, "videoId");
        if (v.optInt("userId") != userId) throw new Req.Fail(Req.BAD_PARAM, "只能删除自己的视频");
        JSONArray videos = req.store.list("video", "videos");
        for (int i = 0; i < videos.length(); i++) if (videos.opt(i) == v) videos.remove(i);
        return Req.ok("删除成功");
    }

    static JSONObject downloadVideoInfo(Req req) {
        req.requireUser();
        JSONObject d = detail(req, video(req, "videoId").optInt("videoId"));
        if (d.optInt("ifShowDownload") != 1) throw new Req.Fail(Req.BAD_PARAM, "该视频不提供下载");
        JSONObject r = Req.ok("");
        Store.put(r, "url", d.optString("playUrl"));
        return r;
    }

    static JSONObject downloadAudioInfo(Req req) {
        req.requireUser();
        String audioId = req.requireStr("audioId", "缺少配音id");
        for (JSONObject d : Store.objects(req.store.list("player", "details"))) {
            if (audioId.equals(d.optString("downloadAudioId")) && d.optInt("ifShowAudioDownload") == 1) {
                JSONObject r = Req.ok("");
                Store.put(r, "url", d.optString("audioUrl"));
                return r;
            }
        }
        throw new Req.Fail(Req.NOT_FOUND, "配音不存在");
    }

    /** Gives flowers from the user's stock to a video. */
    static JSONObject giveFlower(Req req) {
        JSONObject user = req.requireUser();
        int count = req.data.optInt("flowerCount");
        if (count <= 0) throw new Req.Fail(Req.BAD_PARAM, "请选择送花数量");
        if (req.data.optInt("resourceType") != 1) throw new Req.Fail(Req.BAD_PARAM, "不支持的送花对象");
        JSONObject v = video(req, "resourceId");
        if (count > user.optInt("flower")) throw new Req.Fail(Req.CONFLICT, "鲜花不足");
        int videoId = v.optInt("videoId");
        Store.put(user, "flower", user.optInt("flower") - count);
        JSONObject f = new JSONObject();
        Store.put(f, "userId", user.optInt("userId"));
        Store.put(f, "videoId", videoId);
        Store.put(f, "count", count);
        req.store.list("player", "flowers").put(f);
        int total = flowersOf(req, videoId);
        JSONObject r = Req.ok("");
        Store.put(r, "flowerCount", count);
        Store.put(r, "userCurrentFlower", user.optInt("flower"));
        Store.put(r, "resourceCurrentFlower", total);
        Store.put(r, "resourceCurrentFlowerShow", total + "朵");
        Store.put(r, "userFlowerRecordList", flowerRanks(req, videoId));
        return r;
    }

    /** The watch-video coin, once a day (code 254 when already given today). */
    static JSONObject gainCoin(Req req) {
        JSONObject user = req.requireUser();
        String action = req.requireStr("action", "缺少任务类型");
        if (!"WATCH_VIDEO".equals(action)) throw new Req.Fail(Req.BAD_PARAM, "未知的任务类型");
        int coin = req.store.section("player").optInt("watchCoin", 5);
        UserRoutes.giveDailyCoin(user, "lastWatchCoinDate", coin, "今天的观看奖励已领取");
        JSONObject r = Req.ok("");
        Store.put(r, "coin", coin);
        Store.put(r, "coinReason", "观看视频奖励");
        return r;
    }

    // ---------------------------------------------------------------- video comments (commentType 2)

    static JSONArray comments(Req req, int videoId) {
        JSONArray out = new JSONArray();
        List<JSONObject> all = Store.objects(req.store.list("player", "comments"));
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject c = all.get(i);
            if (c.optInt("videoId") != videoId) continue;
            JSONObject o = Store.copy(c);
            JSONObject u = req.store.userById(c.optInt("userId"));
            if (u != null) {
                Store.put(o, "nickname", u.optString("nickname"));
                Store.put(o, "figureurl", u.optString("figureurl"));
                Store.put(o, "grade", u.optString("grade"));
            }
            JSONArray praisers = c.optJSONArray("praiseUserIds");
            int praises = praisers == null ? 0 : praisers.length();
            Store.put(o, "bePraiseCount", praises);
            Store.put(o, "bePraiseCountShow", String.valueOf(praises));
            Store.put(o, "ifPraise", praisers != null && Store.contains(praisers, uid(req)) ? 1 : 0);
            o.remove("praiseUserIds");
            out.put(o);
        }
        return out;
    }

    static void videoComments(Req req) {
        if (req.data.optInt("commentType", 2) != 2 || req.data.optInt("videoId") <= 0) {
            throw new Req.Fail(Req.BAD_PARAM, "缺少视频id");
        }
    }

    /** ShowCommentListResult: a page of the video's comments, newest first; start is the next start. */
    static JSONObject commentList(Req req) {
        if (req.data.optInt("showId") > 0) return ShowRoutes.commentList(req);
        videoComments(req);
        int videoId = video(req, "videoId").optInt("videoId");
        JSONArray page = req.page(comments(req, videoId));
        JSONObject r = Req.ok("");
        Store.put(r, "resourceId", videoId);
        Store.put(r, "commentType", 2);
        Store.put(r, "start", req.start() + page.length());
        Store.put(r, "limit", req.limit());
        Store.put(r, "comments", page);
        return r;
    }

    /** ShowNewCommentResult: the new comment (a reply when beCommentId is set) and the count. */
    static JSONObject newComment(Req req) {
        if (req.data.optInt("showId") > 0) return ShowRoutes.newComment(req);
        JSONObject user = req.requireUser();
        videoComments(req);
        int videoId = video(req, "videoId").optInt("videoId");
        String text = req.requireStr("content", "评论内容不能为空");
        JSONArray all = req.store.list("player", "comments");
        JSONObject c = new JSONObject();
        Store.put(c, "id", Store.nextId(all, "id"));
        Store.put(c, "videoId", videoId);
        Store.put(c, "userId", user.optInt("userId"));
        Store.put(c, "comment", text);
        Store.put(c, "createTimeShow", "刚刚");
        Store.put(c, "praiseUserIds", new JSONArray());
        int beCommentId = req.data.optInt("beCommentId");
        JSONObject be = beCommentId > 0 ? Store.find(all, "id", beCommentId) : null;
        if (be != null) {
            JSONObject beUser = req.store.userById(be.optInt("userId"));
            Store.put(c, "beCommentId", beCommentId);
            Store.put(c, "beCommentUserId", be.optInt("userId"));
            Store.put(c, "beCommentNickname", beUser == null ? "" : beUser.optString("nickname"));
            Store.put(c, "beCommentContent", be.optString("comment"));
        }
        all.put(c);
        JSONObject r = Req.ok("评论成功");
        Store.put(r, "comment", comments(req, videoId).optJSONObject(0));
        Store.put(r, "commentCountShow", String.valueOf(count(all, "videoId", videoId)));
        return r;
    }

    /** Praises a video comment once per user. */
    static JSONObject praiseComment(Req req) {
        if (req.data.optInt("showId") > 0) return ShowRoutes.praiseComment(req);
        int userId = req.requireUser().optInt("userId");
        if (req.data.optInt("type", 2) != 2) throw new Req.Fail(Req.BAD_PARAM, "不支持的评论类型");
        JSONObject c = Store.find(req.store.list("player", "comments"), "id", req.data.optInt("commentId"));
        if (c == null) throw new Req.Fail(Req.NOT_FOUND, "评论不存在");
        JSONArray praisers = c.optJSONArray("praiseUserIds");
        if (Store.contains(praisers, userId)) throw new Req.Fail(Req.CONFLICT, "已经赞过了");
        praisers.put(userId);
        return Req.ok("点赞成功");
    }
}
