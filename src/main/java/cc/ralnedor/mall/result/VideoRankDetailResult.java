/*
 * Turns a rank-detail or video-search reply into public fields: paging numbers, an optional rank
 * header, the videos and the filter conditions. fromJson reads the base fields first, then each
 * section only when it is present, and hands every video and condition object to VideoListResult's
 * static parsers. The object then goes through default Java serialization with its fields as
 * parsed.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.video.Video;
import cc.ralnedor.mall.entity.video.VideoCondition;
import cc.ralnedor.mall.entity.video.VideoRank;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 榜单详情(ranklist/ranklistdetail.json)与视频搜索(search/videolist.json)
 */
public class VideoRankDetailResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public int start;
    public int limit;
    // Null when the reply carries no rank, as search replies do.
    public VideoRank rank;
    public ArrayList<Video> videoArrayList = new ArrayList<Video>();
    public List<VideoCondition> conditions = new ArrayList<VideoCondition>();

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        // When the key is missing, start and limit keep their previous values, which are 0 on a
        // new instance; a key that is present but not numeric becomes 0 through optInt.
        if (jobj.has("start")) {
            start = jobj.optInt("start");
        }
        if (jobj.has("limit")) {
            limit = jobj.optInt("limit");
        }
        JSONObject rankObject = jobj.optJSONObject("rank");
        if (rankObject != null) {
            // The same rank fields as in ranklist/allranklist.json.
            rank = new VideoRank();
            rank.setId(rankObject.optInt("id"));
            rank.setRankListName(rankObject.optString("rankListName"));
            rank.setRankListType(rankObject.optInt("rankListType"));
            rank.setCover(rankObject.optString("cover"));
            rank.setMiddleCover(rankObject.optString("middleCover"));
            rank.setBigCover(rankObject.optString("bigCover"));
            rank.setRankListDesc(rankObject.optString("rankListDesc"));
        }
        // Videos are appended in reply order and the list is not cleared first, so a second
        // fromJson on the same instance adds to the earlier entries. An element that is not an
        // object makes getJSONObject throw, and the conditions section is then never read.
        if (jobj.has("videos")) {
            JSONArray videoArray = jobj.optJSONArray("videos");
            if (videoArray != null) {
                for (int i = 0; i < videoArray.length(); i++) {
                    videoArrayList.add(VideoListResult.parseVideo(videoArray.getJSONObject(i)));
                }
            }
        }
        if (jobj.has("conditions")) {
            JSONArray conditionArray = jobj.optJSONArray("conditions");
            if (conditionArray != null) {
                for (int i = 0; i < conditionArray.length(); i++) {
                    conditions.add(VideoListResult.parseCondition(conditionArray.getJSONObject(i)));
                }
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return super.toJsonWithStatus(bStatus);
    }

    /**
     * Default serialization of every non-transient field; ResultFactoryTest's round trip asserts
     * that rank and the first video come back from it.
     */
    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }
}
