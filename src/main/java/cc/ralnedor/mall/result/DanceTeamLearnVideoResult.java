/*
 * Serves three team learn-video replies with one shape: list replies fill start, limit and
 * learnVideos, and a set reply fills videoId and learnStatus. Each list entry goes through
 * VideoListResult.parseVideo after the base fields are read.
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
 * 舞队学舞视频: 已选列表(danceteam/learnvideos.json)、
 * 可选列表(danceteam/videosforsetlearn.json)、设置(danceteam/setlearnvideo.json)
 */
public class DanceTeamLearnVideoResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public int start;
    public int limit;
    // 是否队长 1:是
    public int isTeamLeader;
    // 设置结果: 视频Id及其学习状态
    public int videoId;
    public int learnStatus;
    public List<Video> learnVideos = new ArrayList<Video>();

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        // The paging keys are guarded by has, but the ints below them are read without that check.
        if (jobj.has("start")) {
            start = jobj.optInt("start");
        }
        if (jobj.has("limit")) {
            limit = jobj.optInt("limit");
        }
        // These read 0 when absent, so a list reply leaves videoId and learnStatus at 0, and a
        // missing isTeamLeader is not the leader value 1.
        isTeamLeader = jobj.optInt("isTeamLeader");
        videoId = jobj.optInt("videoId");
        learnStatus = jobj.optInt("learnStatus");
        if (jobj.has("videos")) {
            JSONArray videoArray = jobj.optJSONArray("videos");
            if (videoArray != null) {
                for (int i = 0; i < videoArray.length(); i++) {
                    // getJSONObject throws on a non-object entry, ending the parse with the
                    // earlier videos already in learnVideos.
                    learnVideos.add(VideoListResult.parseVideo(videoArray.getJSONObject(i)));
                }
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return super.toJsonWithStatus(bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }
}
