/*
 * Holds two int ids and serializes them as the JSON string from toJson. readObject parses that
 * string and restores each id with optInt. A missing key therefore yields 0 instead of failing.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAlbumsubscribeParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userId;
    private int albumId;

    /**
     * Both keys are always written, zero values included.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("albumId", albumId);
        } catch (Exception e) {
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * Must read the one String written by writeObject, and the key names must match those in
     * toJson.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.albumId = o.optInt("albumId");
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }
}
