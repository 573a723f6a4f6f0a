/*
 * Reads the play-info reply: the play address and the resume position in seconds. Unlike most
 * result classes here, toJson writes both fields beside the status. A Java serialized copy,
 * rebuilt by readObject through fromJson, therefore keeps both fields.
 */
package cc.ralnedor.mall.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放地址(video/playinfo.json)
 */
public class VideoUrlResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public String playUrl;
    // 上次观看到的位置,秒
    public int watchLength;

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        playUrl = jobj.optString("playUrl");
        // An absent key reads as 0 seconds, and an absent playUrl reads as "".
        watchLength = jobj.optInt("watchLength");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jobj = super.toJsonWithStatus(bStatus);
        jobj.put("playUrl", playUrl);
        jobj.put("watchLength", watchLength);
        return jobj;
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        fromJson(new JSONObject((String) in.readObject()));
    }
}
