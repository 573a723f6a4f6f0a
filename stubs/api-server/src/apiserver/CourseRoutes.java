package apiserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video lists, categories, courses, experts, the user's collections and watch history, dance-team
 * learn videos and publishing. Videos are video.videos (with player.details); collects, play
 * records and album followers are the player's lists; courses, experts, musics and teams are
 * course.*. A page is course.pageLimit long unless the app sends a limit; start in a reply is the
 * next start.
 */
public class CourseRoutes {

    static void register(ApiServer server) {
        server.route("video/list.json", CourseRoutes::videoList);
        server.route("video/dancetypes.json", CourseRoutes::danceTypes);
        server.route("video/recommendvideos.json", CourseRoutes::recommendVideos);
        server.route("video/friendvideos.json", CourseRoutes::friendVideos);
        server.route("video/getmusicvideos.json", CourseRoutes::musicVideos);
        server.route("video/collectvideos.json", CourseRoutes::collectVideos);
        server.route("video/watchhisvideos.json", CourseRoutes::watchHistory);
        server.route("video/delwatchhis.json", CourseRoutes::deleteHistory);
        server.route("video/batchdelwatchhis.json", CourseRoutes::batchDeleteHistory);
        server.route("video/publishvideo.json", CourseRoutes::publishVideo);
        server.route("video/darenlist.json", CourseRoutes::experts);
        server.route("video/darenlistmore.json", CourseRoutes::expertsMore);
        server.route("course/courselist.json", CourseRoutes::courseList);
        server.route("course/detail.json", CourseRoutes::courseDetail);
        server.route("course/coursevideolist.json", CourseRoutes::courseVideos);
        server.route("danceteam/learnvideos.json", CourseRoutes::learnVideos);
        server.route("danceteam/videosforsetlearn.json", CourseRoutes::videosForSetLearn);
        server.route("danceteam/setlearnvideo.json", CourseRoutes::setLearnVideo);
    }

    // ---------------------------------------------------------------- videos as the lists send them

    /** One entry of a video list, the keys VideoListResult.parseVideo reads. */
    static JSONObject videoJson(Req req, JSONObject v) {
        int videoId = v.optInt("videoId");
        JSONObject d = VideoPlayerRoutes.detail(req, videoId);
        JSONObject o = new JSONObject();
        Store.put(o, "id", videoId);
        Store.put(o, "videoId", videoId);
        Store.put(o, "title", v.optString("title"));
        Store.put(o, "imgUrl", v.optString("imgUrl"));
        Store.put(o, "durationShow", v.optString("duration"));
        Store.put(o, "playCount", v.optInt("playCount"));
        Store.put(o, "playCountShow", String.valueOf(v.optInt("playCount")));
        JSONArray collects = req.store.list("player", "collects");
        int collectCount = v.optInt("collectCount") + VideoPlayerRoutes.count(collects, "videoId", videoId);
        Store.put(o, "collectCount", collectCount);
        Store.put(o, "collectCountShow", String.valueOf(collectCount));
        Store.put(o, "publishTimeShow", new SimpleDateFormat("yyyy-MM-dd").format(new Date(v.optLong("publishTime"))));
        Store.put(o, "videoUserId", v.optInt("userId"));
        JSONObject owner = req.store.userById(v.optInt("userId"));
        if (owner != null) {
            Store.put(o, "nickname", owner.optString("nickname"));
            Store.put(o, "figureurl", owner.optString("figureurl"));
        }
        Store.put(o, "remark", d.optString("remark"));
        Store.put(o, "albumId", d.optInt("albumId"));
        Store.put(o, "status", 1);
        Store.put(o, "ifCollect", VideoPlayerRoutes.record(collects, VideoPlayerRoutes.uid(req), videoId) != null ? 1 : 0);
        return o;
    }

    static JSONObject videoById(Req req, int videoId) {
        return Store.find(req.store.list("video", "videos"), "videoId", videoId);
    }

    /** The videos of ids that still exist, in that order. */
    static List<JSONObject> videosOf(Req req, JSONArray ids) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject v = videoById(req, ids.optInt(i));
            if (v != null) out.add(v);
        }
        return out;
    }

    static int limit(Req req) {
        return req.data.optInt("limit") > 0 ? req.limit() : req.store.section("course").optInt("pageLimit", Req.DEFAULT_LIMIT);
    }

    /** r gets key = the page of items asked for, plus start (the next start) and limit. */
    static JSONObject page(Req req, JSONObject r, String key, List<JSONObject> items) {
        int limit = limit(req);
        JSONArray page = new JSONArray();
        for (int i = req.start(); i < items.size() && page.length() < limit; i++) page.put(items.get(i));
        Store.put(r, key, page);
        Store.put(r, "start", req.start() + page.length());
        Store.put(r, "limit", limit);
        return r;
    }

    static List<JSONObject> videoJsons(Req req, List<JSONObject> videos) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : videos) out.add(videoJson(req, v));
        return out;
    }

    static JSONObject json(String text, String message) {
        try {
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            throw new Req.Fail(Req.BAD_PARAM, message);
        }
    }

    /** The filters a list offers: category (a grid, type "1") and order (a list). */
    static JSONArray conditions(Req req) {
        JSONArray out = new JSONArray();
        JSONObject type = condition("分类", "1", "videoType");
        value(type, "全部", "");
        for (JSONObject l : Store.objects(req.store.list("label", "labels"))) {
            value(type, l.optString("name"), String.valueOf(l.optInt("labelId")));
        }
        out.put(type);
        JSONObject sort = condition("排序", "2", "sort");
        value(sort, "最热", "hot");
        value(sort, "最新", "new");
        out.put(sort);
        return out;
    }

    private static JSONObject condition(String name, String type, String paramName) {
        JSONObject c = new JSONObject();
        Store.put(c, "name", name);
        Store.put(c, "type", type);
        Store.put(c, "paramName", paramName);
        Store.put(c, "values", new JSONArray());
        return c;
    }

    private static void value(JSONObject condition, String name, String value) {
        JSONObject v = new JSONObject();
        Store.put(v, "name", name);
        Store.put(v, "value", value);
        condition.optJSONArray("values").put(v);
    }

    /** Applies the chosen filters {videoType, sort} to videos. */
    static List<JSONObject> filter(List<JSONObject> videos, JSONObject condition) {
        String type = condition.optString("videoType");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : videos) {
            if (type.isEmpty() || Store.contains(v.optJSONArray("labelIds"), parseId(type, "分类不存在"))) out.add(v);
        }
        String sort = condition.optString("sort");
        if (sort.equals("hot")) out.sort((a, b) -> Long.compare(b.optLong("playCount"), a.optLong("playCount")));
        else if (sort.equals("new")) out.sort((a, b) -> Long.compare(b.optLong("publishTime"), a.optLong("publishTime")));
        else if (!sort.isEmpty()) throw new Req.Fail(Req.BAD_PARAM, "排序方式错误");
        return out;
    }

    static int parseId(String text, String message) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw new Req.Fail(Req.BAD_PARAM, message);
        }
    }

    // ---------------------------------------------------------------- lists

    /**
     * VideoListResult: videoType "NEW", "MY_FOLLOW" or a category (label) id; condition the
     * filters, whose category replaces the one videoType names.
     */
    static JSONObject videoList(Req req) {
        String videoType = req.str("videoType");
        JSONObject condition = json(req.str("condition"), "筛选条件格式错误");
        List<JSONObject> videos = Store.objects(req.store.list("video", "videos"));
        if (videoType.equals("NEW")) {
            videos.sort((a, b) -> Long.compare(b.optLong("publishTime"), a.optLong("publishTime")));
        } else if (videoType.equals("MY_FOLLOW")) {
            JSONArray follows = req.requireUser().optJSONArray("followUserIds");
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject v : videos) if (follows != null && Store.contains(follows, v.optInt("userId"))) mine.add(v);
            videos = mine;
        } else if (!videoType.isEmpty()) {
            int labelId = parseId(videoType, "视频类型错误");
            if (Store.find(req.store.list("label", "labels"), "labelId", labelId) == null) {
                throw new Req.Fail(Req.NOT_FOUND, "分类不存在");
            }
            if (!condition.has("videoType")) Store.put(condition, "videoType", videoType);
        }
        videos = filter(videos, condition);
        JSONObject r = page(req, Req.ok(""), "videos", videoJsons(req, videos));
        Store.put(r, "conditions", conditions(req));
        return r;
    }

    /** VideoClassifyResult: the categories (labels) as danceTypes {type, name}. */
    static JSONObject danceTypes(Req req) {
        if (req.data.optInt("mediaType") != 1) throw new Req.Fail(Req.BAD_PARAM, "不支持的媒体类型");
        JSONArray types = new JSONArray();
        for (JSONObject l : Store.objects(req.store.list("label", "labels"))) {
            JSONObject t = new JSONObject();
            Store.put(t, "type", l.optInt("labelId"));
            Store.put(t, "name", l.optString("name"));
            types.put(t);
        }
        JSONObject r = Req.ok("");
        Store.put(r, "danceTypes", types);
        return r;
    }

    /** CourseVideoListResult: the most played videos. */
    static JSONObject recommendVideos(Req req) {
        List<JSONObject> videos = Store.objects(req.store.list("video", "videos"));
        videos.sort((a, b) -> Long.compare(b.optLong("playCount"), a.optLong("playCount")));
        return page(req, Req.ok(""), "videos", videoJsons(req, videos));
    }

    /** VideoFriendLookListResult: what the users one follows watched, newest first. */
    static JSONObject friendVideos(Req req) {
        JSONArray follows = req.requireUser().optJSONArray("followUserIds");
        List<JSONObject> out = new ArrayList<>();
        List<Integer> seen = new ArrayList<>();
        for (JSONObject rec : Store.objects(req.store.list("player", "playRecords"))) {
            JSONObject v = videoById(req, rec.optInt("videoId"));
            if (v == null || follows == null || !Store.contains(follows, rec.optInt("userId")) || seen.contains(v.optInt("videoId"))) continue;
            seen.add(v.optInt("videoId"));
            JSONObject friend = req.store.userById(rec.optInt("userId"));
            JSONObject o = new JSONObject();
            Store.put(o, "videoId", v.optInt("videoId"));
            Store.put(o, "title", v.optString("title"));
            Store.put(o, "cover", v.optString("imgUrl"));
            Store.put(o, "playCount", v.optInt("playCount"));
            Store.put(o, "userId", v.optInt("userId"));
            Store.put(o, "friendName", friend == null ? "" : friend.optString("nickname"));
            Store.put(o, "status", 1);
            out.add(o);
        }
        return page(req, Req.ok(""), "friendVideos", out);
    }

    /** VideoListResult: the videos danced to one music. */
    static JSONObject musicVideos(Req req) {
        JSONObject music = Store.find(req.store.list("course", "musics"), "musicId", req.data.optInt("musicId"));
        if (music == null) throw new Req.Fail(Req.NOT_FOUND, "舞曲不存在");
        return page(req, Req.ok(""), "videos", videoJsons(req, videosOf(req, music.optJSONArray("videoIds"))));
    }

    /** CourseVideoListResult: the user's collected videos, newest first. */
    static JSONObject collectVideos(Req req) {
        int userId = req.requireUser().optInt("userId");
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> collects = Store.objects(req.store.list("player", "collects"));
        for (int i = collects.size() - 1; i >= 0; i--) {
            JSONObject v = collects.get(i).optInt("userId") == userId ? videoById(req, collects.get(i).optInt("videoId")) : null;
            if (v != null) out.add(videoJson(req, v));
        }
        return page(req, Req.ok(""), "videos", out);
    }

    // ---------------------------------------------------------------- watch history (the player's play records)

    /** The user's watched videos, newest first, one entry per video; historyId is the videoId. */
    static List<JSONObject> history(Req req, int userId) {
        List<JSONObject> out = new ArrayList<>();
        List<Integer> seen = new ArrayList<>();
        for (JSONObject rec : Store.objects(req.store.list("player", "playRecords"))) {
            JSONObject v = rec.optInt("userId") == userId ? videoById(req, rec.optInt("videoId")) : null;
            if (v == null || seen.contains(v.optInt("videoId"))) continue;
            seen.add(v.optInt("videoId"));
            JSONObject o = videoJson(req, v);
            int sec = rec.optInt("stopPlay");
            Store.put(o, "historyId", v.optInt("videoId"));
            Store.put(o, "watchLength", sec);
            Store.put(o, "watchProgress", String.format("看到 %02d:%02d", sec / 60, sec % 60));
            out.add(o);
        }
        return out;
    }

    static JSONObject watchHistory(Req req) {
        return page(req, Req.ok(""), "videos", history(req, req.requireUser().optInt("userId")));
    }

    /** Removes the user's play records of one video; false when there were none. */
    static boolean removeHistory(Req req, int userId, int videoId) {
        JSONArray records = req.store.list("player", "playRecords");
        boolean found = false;
        for (int i = records.length() - 1; i >= 0; i--) {
            JSONObject rec = records.optJSONObject(i);
            if (rec.optInt("userId") == userId && rec.optInt("videoId") == videoId) {
                records.remove(i);
                found = true;
            }
        }
        return found;
    }

    static JSONObject deleteHistory(Req req) {
        int userId = req.requireUser().optInt("userId");
        if (!removeHistory(req, userId, req.data.optInt("historyId"))) throw new Req.Fail(Req.NOT_FOUND, "记录不存在");
        return Req.ok("删除成功");
    }

    /** HomeHistoryDeleteResult: historyIds is a JSON array; the ids removed come back. */
    static JSONObject batchDeleteHistory(Req req) {
        int userId = req.requireUser().optInt("userId");
        JSONArray ids;
        try {
            ids = new JSONArray(req.requireStr("historyIds", "请选择要删除的记录"));
        } catch (JSONException e) {
            throw new Req.Fail(Req.BAD_PARAM, "记录格式错误");
        }
        JSONArray removed = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            if (removeHistory(req, userId, ids.optInt(i))) removed.put(ids.optInt(i));
        }
        if (removed.length() == 0) throw new Req.Fail(Req.NOT_FOUND, "记录不存在");
        JSONObject r = Req.ok("删除成功");
        Store.put(r, "historyIdList", removed);
        return r;
    }

    // ---------------------------------------------------------------- publish

    /**
     * RecordSuccessResult: the new video is listed at once; token is the upload URL its file goes
     * to (under key), watchUrl where it plays once uploaded.
     */
    static JSONObject publishVideo(Req req) {
        JSONObject user = req.requireUser();
        String name = req.requireStr("audioName", "请填写舞曲名");
        String key = req.requireStr("key", "缺少上传文件名");
        JSONArray videos = req.store.list("video", "videos");
        int videoId = Store.nextId(videos, "videoId");
        JSONObject v = new JSONObject();
        Store.put(v, "videoId", videoId);
        Store.put(v, "userId", user.optInt("userId"));
        Store.put(v, "title", name);
        Store.put(v, "imgUrl", req.url("files/video1.png"));
        Store.put(v, "duration", "");
        Store.put(v, "dancer", req.str("authorName"));
        Store.put(v, "labelIds", new JSONArray());
        Store.put(v, "publishTime", Store.now());
        videos.put(v);
        JSONObject d = new JSONObject();
        Store.put(d, "videoId", videoId);
        Store.put(d, "playUrl", req.store.fileUrl(key));
        Store.put(d, "width", req.data.optInt("videoWidth"));
        Store.put(d, "height", req.data.optInt("videoHeight"));
        Store.put(d, "type", 1);
        Store.put(d, "recordId", req.str("recordId"));
        req.store.list("player", "details").put(d);
        JSONObject r = Req.ok("发布成功，上传完成后即可观看");
        Store.put(r, "userId", user.optInt("userId"));
        Store.put(r, "key", key);
        Store.put(r, "token", req.store.newUploadUrl());
        Store.put(r, "watchUrl", req.store.fileUrl(key));
        return r;
    }

    // ---------------------------------------------------------------- experts and courses

    /** An expert's zone as an album: the user's own album in player.albums (id 0 when none). */
    static JSONObject expertAlbum(Req req, JSONObject user) {
        JSONObject o = new JSONObject();
        int albumId = 0;
        for (JSONObject a : Store.objects(req.store.list("player", "albums"))) {
            if (a.optInt("userId") == user.optInt("userId") && albumId == 0) albumId = a.optInt("albumId");
        }
        Store.put(o, "id", albumId);
        Store.put(o, "albName", user.optString("nickname") + "的专区");
        Store.put(o, "cover", user.optString("figureurl"));
        Store.put(o, "teacherName", user.optString("nickname"));
        Store.put(o, "teacherId", user.optInt("userId"));
        Store.put(o, "description", user.optString("description"));
        return o;
    }

    static List<JSONObject> expertAlbums(Req req, JSONObject group) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray ids = group.optJSONArray("userIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject u = req.store.userById(ids.optInt(i));
            if (u != null) out.add(expertAlbum(req, u));
        }
        return out;
    }

    /** ExpertListResult: each group with its first course.expertFirst experts. */
    static JSONObject experts(Req req) {
        int first = req.store.section("course").optInt("expertFirst", 1);
        JSONArray groups = new JSONArray();
        for (JSONObject g : Store.objects(req.store.list("course", "experts"))) {
            JSONObject o = new JSONObject();
            Store.put(o, "name", g.optString("name"));
            List<JSONObject> all = expertAlbums(req, g);
            Store.put(o, "albums", new JSONArray(all.subList(0, Math.min(first, all.size()))));
            groups.put(o);
        }
        JSONObject r = Req.ok("");
        Store.put(r, "albumLists", groups);
        return r;
    }

    /** ExpertListMoreResult: the rest of one group, after the ones darenlist shows. */
    static JSONObject expertsMore(Req req) {
        String name = req.requireStr("groupName", "缺少分组名");
        int first = req.store.section("course").optInt("expertFirst", 1);
        for (JSONObject g : Store.objects(req.store.list("course", "experts"))) {
            if (!g.optString("name").equals(name)) continue;
            List<JSONObject> all = expertAlbums(req, g);
            JSONObject r = Req.ok(all.size() > first ? "" : "没有更多达人了");
            Store.put(r, "albums", new JSONArray(all.subList(Math.min(first, all.size()), all.size())));
            return r;
        }
        throw new Req.Fail(Req.NOT_FOUND, "分组不存在");
    }

    /** A course as CourseListResult.parseAlbum and CourseDetailResult read it. */
    static JSONObject courseJson(Req req, JSONObject c) {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"id", "albName", "cover", "bigCover", "grade", "description", "teacherId", "lastUpdateTime"}) {
            Store.put(o, k, c.opt(k));
        }
        JSONObject teacher = req.store.userById(c.optInt("teacherId"));
        Store.put(o, "teacherName", teacher == null ? "" : teacher.optString("nickname"));
        Store.put(o, "teacherDesc", teacher == null ? "" : teacher.optString("description"));
        JSONObject album = Store.find(req.store.list("player", "albums"), "albumId", c.optInt("id"));
        JSONArray subs = album == null ? null : album.optJSONArray("subscriberIds");
        Store.put(o, "joinCount", subs == null ? 0 : subs.length());
        Store.put(o, "ifCollected", VideoPlayerRoutes.subscribed(req, c.optInt("id"), VideoPlayerRoutes.uid(req)) ? 1 : 0);
        List<JSONObject> videos = videosOf(req, c.optJSONArray("videoIds"));
        Store.put(o, "courseCount", videos.size());
        int plays = 0;
        for (JSONObject v : videos) plays += v.optInt("playCount");
        Store.put(o, "playCount", plays);
        JSONArray tags = new JSONArray();
        JSONArray names = c.optJSONArray("tags");
        for (int i = 0; names != null && i < names.length(); i++) {
            JSONObject t = new JSONObject();
            Store.put(t, "name", names.optString(i));
            tags.put(t);
        }
        Store.put(o, "tags", tags);
        return o;
    }

    static JSONObject course(Req req, String key) {
        JSONObject c = Store.find(req.store.list("course", "courses"), "id", req.data.optInt(key));
        if (c == null) throw new Req.Fail(Req.NOT_FOUND, "课程不存在");
        return c;
    }

    static JSONObject courseList(Req req) {
        JSONArray out = new JSONArray();
        for (JSONObject c : Store.objects(req.store.list("course", "courses"))) out.put(courseJson(req, c));
        JSONObject r = Req.ok("");
        Store.put(r, "courses", out);
        return r;
    }

    /** CourseDetailResult: the course, its teacher's zone and the first page of its videos. */
    static JSONObject courseDetail(Req req) {
        JSONObject c = course(req, "courseId");
        JSONObject r = Req.ok("");
        Store.put(r, "courseAlbum", courseJson(req, c));
        JSONObject teacher = req.store.userById(c.optInt("teacherId"));
        JSONObject zone = Store.find(req.store.list("player", "albums"), "albumId", c.optInt("teacherAlbumId"));
        if (teacher != null && zone != null) {
            JSONObject t = expertAlbum(req, teacher);
            Store.put(t, "id", zone.optInt("albumId"));
            Store.put(t, "ifCollected", VideoPlayerRoutes.subscribed(req, zone.optInt("albumId"), VideoPlayerRoutes.uid(req)) ? 1 : 0);
            Store.put(r, "teacherAlbum", t);
        }
        return page(req, r, "videos", videoJsons(req, videosOf(req, c.optJSONArray("videoIds"))));
    }

    /** CourseVideoListResult: a page of a course's videos. */
    static JSONObject courseVideos(Req req) {
        JSONObject c = course(req, "albumId");
        return page(req, Req.ok(""), "videos", videoJsons(req, videosOf(req, c.optJSONArray("videoIds"))));
    }

    // ---------------------------------------------------------------- dance-team learn videos

    /** The user's team: the one departmentId names (the user must be in it), else the user's own. */
    static JSONObject team(Req req, int userId) {
        int teamId = req.data.optInt("departmentId");
        for (JSONObject t : Store.objects(req.store.list("course", "teams"))) {
            if ((teamId <= 0 || t.optInt("teamId") == teamId) && Store.contains(t.optJSONArray("memberIds"), userId)) return t;
        }
        throw new Req.Fail(Req.NOT_FOUND, teamId > 0 ? "舞队不存在" : "您还没有加入舞队");
    }

    static JSONObject learnReply(Req req, JSONObject team, int userId, List<JSONObject> videos) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : videos) {
            JSONObject o = videoJson(req, v);
            Store.put(o, "learnStatus", Store.contains(team.optJSONArray("learnVideoIds"), v.optInt("videoId")) ? 1 : 0);
            out.add(o);
        }
        JSONObject r = Req.ok("");
        Store.put(r, "isTeamLeader", team.optInt("leaderId") == userId ? 1 : 0);
        return page(req, r, "videos", out);
    }

    /** DanceTeamLearnVideoResult: the team's learn videos. */
    static JSONObject learnVideos(Req req) {
        int userId = req.requireUser().optInt("userId");
        JSONObject team = team(req, userId);
        return learnReply(req, team, userId, videosOf(req, team.optJSONArray("learnVideoIds")));
    }

    /** DanceTeamLearnVideoResult: every video, learnStatus 1 for the team's learn videos. */
    static JSONObject videosForSetLearn(Req req) {
        int userId = req.requireUser().optInt("userId");
        return learnReply(req, team(req, userId), userId, Store.objects(req.store.list("video", "videos")));
    }

    /** The leader adds a video to the team's learn videos (videoId, learnStatus 1 come back). */
    static JSONObject setLearnVideo(Req req) {
        int userId = req.requireUser().optInt("userId");
        JSONObject team = team(req, userId);
        if (team.optInt("leaderId") != userId) throw new Req.Fail(Req.BAD_PARAM, "只有队长才能设置学舞视频");
        JSONObject v = VideoPlayerRoutes.video(req, "videoId");
        JSONArray ids = team.optJSONArray("learnVideoIds");
        if (!Store.contains(ids, v.optInt("videoId"))) ids.put(v.optInt("videoId"));
        JSONObject r = Req.ok("设置成功");
        Store.put(r, "videoId", v.optInt("videoId"));
        Store.put(r, "learnStatus", 1);
        return r;
    }
}
