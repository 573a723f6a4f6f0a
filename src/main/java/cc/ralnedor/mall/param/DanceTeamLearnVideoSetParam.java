/*
 * The body for setting a dance team's learning video. toJson turns its three ints into a
 * JSONObject, and the object serializes as that JSON text so readObject can restore them.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置学舞视频(danceteam/setlearnvideo.json)
 */
public class DanceTeamLearnVideoSetParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userId;
    private int videoId;
    private int departmentId;

    /**
     * No key can be left out because all values are ints, so a department that was never set is
     * sent as "departmentId":0.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("videoId", videoId);
            json.put("departmentId", departmentId);
        } catch (Exception e) {
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * Each field is parsed with optInt, so a key missing from the stored text resets that field to
     * 0.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.videoId = o.optInt("videoId");
        this.departmentId = o.optInt("departmentId");
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }
}
