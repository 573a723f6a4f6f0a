/*
 * Holds three int ids for a request and converts them to JSON with toJson. Serialization writes
 * only that JSON string. readObject parses it and restores each id with optInt, so any key absent
 * from the text comes back as 0.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCollectParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userId;
    private int videoId;
    private int videoUserId;

    /**
     * If a put threw, the exception would be ignored and the keys added so far returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("videoId", videoId);
            json.put("videoUserId", videoUserId);
        } catch (Exception e) {
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * Reads the single String from writeObject. The keys here must match toJson exactly.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.videoId = o.optInt("videoId");
        this.videoUserId = o.optInt("videoUserId");
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setVideoUserId(int videoUserId) {
        this.videoUserId = videoUserId;
    }
}
