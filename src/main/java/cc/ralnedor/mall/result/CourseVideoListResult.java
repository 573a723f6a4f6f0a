/*
 * Holds one page of videos with its paging offset and size, parsing each entry of "videos" through
 * VideoListResult.parseVideo after the base fields.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.video.Video;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一页视频: 舞课视频(course/coursevideolist.json)、推荐(video/recommendvideos.json)、
 * 收藏(video/collectvideos.json)、看过(video/watchhisvideos.json)
 */
public class CourseVideoListResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public int start;
    public int limit;
    public List<Video> videoList = new ArrayList<Video>();

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        // start and limit change only when their keys exist, so an absent key keeps the field's
        // current value, which is 0 on a fresh instance.
        if (jobj.has("start")) {
            start = jobj.optInt("start");
        }
        if (jobj.has("limit")) {
            limit = jobj.optInt("limit");
        }
        if (jobj.has("videos")) {
            JSONArray videoArray = jobj.optJSONArray("videos");
            if (videoArray != null) {
                for (int i = 0; i < videoArray.length(); i++) {
                    // A non-object entry makes getJSONObject throw and stops the parse partway,
                    // with the earlier videos kept.
                    videoList.add(VideoListResult.parseVideo(videoArray.getJSONObject(i)));
                }
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Only the status goes back to JSON; start, limit and the videos don't.
        return super.toJsonWithStatus(bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }
}
