/*
 * Holds three int request fields and serializes them as the JSON text from toJson. readObject
 * parses that text and refills each field with optInt. A key absent from the text, or renamed on
 * only one side, silently becomes 0.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userId;
    private int videoId;
    private int referType;

    /**
     * All three fields are always present in the output, even when 0.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("videoId", videoId);
            json.put("referType", referType);
        } catch (Exception e) {
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * Field order here is free, since lookup is by key, but the count of objects read must match
     * writeObject's single String.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.videoId = o.optInt("videoId");
        this.referType = o.optInt("referType");
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setReferType(int referType) {
        this.referType = referType;
    }
}
