/*
 * Holds five int fields for a play record and converts them to JSON with toJson. Java
 * serialization stores only that JSON string. readObject parses it and restores each field with
 * optInt, and any missing key becomes 0.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayRecordParam implements Serializable {

    private int userId;
    private int videoId;
    private int videoDuration;
    private int startPlay;
    private int stopPlay;

    /**
     * No ordering is checked between the fields. For example, startPlay 30 and stopPlay 10 are
     * written just as given.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("videoId", videoId);
            json.put("videoDuration", videoDuration);
            json.put("startPlay", startPlay);
            json.put("stopPlay", stopPlay);
        } catch (Exception e) {
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * Must read exactly the one String from writeObject, and the keys must match toJson one for
     * one.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.videoId = o.optInt("videoId");
        this.videoDuration = o.optInt("videoDuration");
        this.startPlay = o.optInt("startPlay");
        this.stopPlay = o.optInt("stopPlay");
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setStartPlay(int startPlay) {
        this.startPlay = startPlay;
    }

    public void setStopPlay(int stopPlay) {
        this.stopPlay = stopPlay;
    }
}
