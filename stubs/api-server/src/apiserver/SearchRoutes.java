package apiserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Search (hot words, suggestions, results), the ranks, the flower givers of a video and the
 * featured topics. Hot words and ranks are search.*; a video rank orders video.videos by its
 * sortBy, a people rank the users. Paging as in CourseRoutes.
 */
public class SearchRoutes {

    static void register(ApiServer server) {
        server.route("search/hotwords.json", SearchRoutes::hotWords);
        server.route("search/suggest.json", SearchRoutes::suggest);
        server.route("search/videolist.json", SearchRoutes::videoList);
        server.route("ranklist/allranklist.json", SearchRoutes::allRanks);
        server.route("ranklist/ranklistdetail.json", SearchRoutes::rankDetail);
        server.route("flower/giveflowerrank.json", SearchRoutes::flowerRank);
        server.route("common/auslesetopics.json", SearchRoutes::topics);
    }

    /** SearchHotWordResult: hotwords {id, hotword, ifTopHot, createTime}. */
    static JSONObject hotWords(Req req) {
        JSONObject r = Req.ok("");
        Store.put(r, "hotwords", req.store.list("search", "hotwords"));
        return r;
    }

    static boolean matches(Req req, JSONObject v, String keyword) {
        JSONObject owner = req.store.userById(v.optInt("userId"));
        return v.optString("title").contains(keyword) || v.optString("dancer").contains(keyword)
                || (owner != null && owner.optString("nickname").contains(keyword));
    }

    /** SearchSuggestResult: videos (type 1), musics (type 3, resourceId the music) and dancers (type 2). */
    static JSONObject suggest(Req req) {
        String keyword = req.requireStr("keyword", "请输入搜索内容");
        JSONArray out = new JSONArray();
        for (JSONObject v : Store.objects(req.store.list("video", "videos"))) {
            if (v.optString("title").contains(keyword)) out.put(suggestion(out.length(), 1, "视频", v.optString("title"), v.optInt("videoId"), ""));
        }
        for (JSONObject m : Store.objects(req.store.list("course", "musics"))) {
            if (m.optString("title").contains(keyword)) out.put(suggestion(out.length(), 3, "舞曲", m.optString("title"), m.optInt("musicId"), ""));
        }
        for (JSONObject u : Store.objects(req.store.users())) {
            if (u.optString("nickname").contains(keyword)) {
                out.put(suggestion(out.length(), 2, "达人", u.optString("nickname"), u.optInt("userId"), "暂不支持查看达人，请搜索视频"));
            }
        }
        JSONObject r = Req.ok("");
        Store.put(r, "keyword", req.data.optString("keyword"));
        Store.put(r, "suggestRes", out);
        return r;
    }

    private static JSONObject suggestion(int sort, int type, String typeName, String title, int resourceId, String message) {
        JSONObject s = new JSONObject();
        Store.put(s, "sort", sort);
        Store.put(s, "type", type);
        Store.put(s, "typeName", typeName);
        Store.put(s, "title", title);
        Store.put(s, "resourceId", resourceId);
        Store.put(s, "message", message);
        return s;
    }

    /** VideoRankDetailResult: the videos whose title, dancer or uploader holds the keyword, with the filters. */
    static JSONObject videoList(Req req) {
        String keyword = req.requireStr("keyword", "请输入搜索内容");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject v : Store.objects(req.store.list("video", "videos"))) {
            if (matches(req, v, keyword)) found.add(v);
        }
        found = CourseRoutes.filter(found, CourseRoutes.json(req.str("conditions"), "筛选条件格式错误"));
        JSONObject r = CourseRoutes.page(req, Req.ok(""), "videos", CourseRoutes.videoJsons(req, found));
        Store.put(r, "conditions", CourseRoutes.conditions(req));
        return r;
    }

    // ---------------------------------------------------------------- ranks

    static JSONObject rankJson(JSONObject rank) {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"id", "rankListName", "rankListType", "cover", "middleCover", "bigCover", "rankListDesc"}) {
            Store.put(o, k, rank.opt(k));
        }
        return o;
    }

    /** The rank's videos (type 1) or users (type 2), highest first. */
    static List<JSONObject> ranked(Req req, JSONObject rank) {
        final String by = rank.optString("sortBy");
        List<JSONObject> items = Store.objects(rank.optInt("rankListType") == 1 ? req.store.list("video", "videos") : req.store.users());
        items.sort((a, b) -> Long.compare(b.optLong(by), a.optLong(by)));
        return items;
    }

    /** RankResult: each rank with its top three (list). */
    static JSONObject allRanks(Req req) {
        JSONArray videoRanks = new JSONArray(), peopleRanks = new JSONArray();
        for (JSONObject rank : Store.objects(req.store.list("search", "ranks"))) {
            JSONObject o = rankJson(rank);
            JSONArray top = new JSONArray();
            for (JSONObject item : ranked(req, rank)) {
                if (top.length() == 3) break;
                JSONObject t = new JSONObject();
                if (rank.optInt("rankListType") == 1) {
                    Store.put(t, "videoId", item.optInt("videoId"));
                    Store.put(t, "title", item.optString("title"));
                    Store.put(t, "imgUrl", item.optString("imgUrl"));
                } else {
                    Store.put(t, "userId", item.optInt("userId"));
                    Store.put(t, "nickname", item.optString("nickname"));
                    Store.put(t, "figureurl", item.optString("figureurl"));
                    Store.put(t, "userGrade", item.optString("grade"));
                }
                top.put(t);
            }
            Store.put(o, "list", top);
            (rank.optInt("rankListType") == 1 ? videoRanks : peopleRanks).put(o);
        }
        JSONObject r = Req.ok("");
        Store.put(r, "videoRankList", videoRanks);
        Store.put(r, "peopleRankList", peopleRanks);
        return r;
    }

    /** VideoRankDetailResult: the rank and a page of its videos. */
    static JSONObject rankDetail(Req req) {
        JSONObject rank = Store.find(req.store.list("search", "ranks"), "id", req.data.optInt("rankListId"));
        if (rank == null) throw new Req.Fail(Req.NOT_FOUND, "榜单不存在");
        if (rank.optInt("rankListType") != 1) throw new Req.Fail(Req.BAD_PARAM, "该榜单没有视频");
        JSONObject r = CourseRoutes.page(req, Req.ok(""), "videos", CourseRoutes.videoJsons(req, ranked(req, rank)));
        Store.put(r, "rank", rankJson(rank));
        return r;
    }

    /** FlowerRankResult: who gave the video flowers, most first, with grade and tags (#1# contract user). */
    static JSONObject flowerRank(Req req) {
        if (req.data.optInt("flowerRecordType", 1) != 1) throw new Req.Fail(Req.BAD_PARAM, "不支持的送花对象");
        JSONObject v = VideoPlayerRoutes.video(req, "resourceId");
        List<JSONObject> ranks = Store.objects(VideoPlayerRoutes.flowerRanks(req, v.optInt("videoId")));
        ranks.sort((a, b) -> Integer.compare(b.optInt("totalFlower"), a.optInt("totalFlower")));
        for (JSONObject rank : ranks) {
            JSONObject u = req.store.userById(rank.optInt("userId"));
            Store.put(rank, "recordType", 1);
            Store.put(rank, "grade", u == null ? "" : u.optString("grade"));
            Store.put(rank, "userTags", u != null && u.optInt("isContractUser") == 1 ? "#1#" : "");
        }
        return CourseRoutes.page(req, Req.ok(""), "userFlowerRecordList", ranks);
    }

    /** ShowTopicListResult: the show topics as featured topics (ausleseTopicInfos). */
    static JSONObject topics(Req req) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : Store.objects(req.store.list("show", "topics"))) {
            JSONObject o = new JSONObject();
            Store.put(o, "id", t.optInt("topicId"));
            Store.put(o, "title", t.optString("name"));
            Store.put(o, "subTitle", t.optString("description"));
            Store.put(o, "cover", t.optString("imgUrl"));
            out.add(o);
        }
        return CourseRoutes.page(req, Req.ok(""), "ausleseTopicInfos", out);
    }
}
