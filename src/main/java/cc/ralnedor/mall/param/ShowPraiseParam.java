/*
 * Builds the praise request for a show or a video. Per the class note, one of showId or videoId
 * names the target, but toJson always sends both, together with showUserId, using 0 for unset
 * values. The JSON text also serves as the serialized form through writeObject and readObject.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞(show/showpraise.json): 舞友秀 showId, 或视频 videoId
 */
public class ShowPraiseParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userId;
    private int showId;
    private int showUserId;
    private int videoId;

    /**
     * Nothing checks that exactly one of showId and videoId is set; both 0 or both non-zero go out
     * just as they are.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("showId", showId);
            json.put("showUserId", showUserId);
            json.put("videoId", videoId);
        } catch (Exception e) {
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.showId = o.optInt("showId");
        this.showUserId = o.optInt("showUserId");
        this.videoId = o.optInt("videoId");
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setShowId(int showId) {
        this.showId = showId;
    }

    public void setShowUserId(int showUserId) {
        this.showUserId = showUserId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }
}
