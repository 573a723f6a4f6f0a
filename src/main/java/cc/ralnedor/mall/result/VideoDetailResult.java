/*
 * Reads a video detail reply: the video-type flag, flower count and give-flower flag come straight
 * through optInt, absent keys as 0, and videoInfo is built by VideoListResult.parseVideo, so
 * detail and list entries share one key mapping and its defaults, such as is9IVideo 1.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.video.Video;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频详情(video/detailInfo.json)
 */
public class VideoDetailResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    // Null when the reply has no videoInfo.
    public Video videoInfo;
    // 1:广场舞视频 0:其他
    public int ifGcwVideo;
    // 用户当前剩余鲜花数
    public int userCurrentFlower;
    // 是否可以送花 1:可以
    public int canGiveFlower;

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        ifGcwVideo = jobj.optInt("ifGcwVideo");
        userCurrentFlower = jobj.optInt("userCurrentFlower");
        canGiveFlower = jobj.optInt("canGiveFlower");
        JSONObject videoObject = jobj.optJSONObject("videoInfo");
        // parseVideo runs only for a JSON object, so an array or string under videoInfo is treated
        // like a missing key.
        if (videoObject != null) {
            videoInfo = VideoListResult.parseVideo(videoObject);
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
