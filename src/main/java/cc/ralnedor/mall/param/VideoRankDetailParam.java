/*
 * Holds four int request fields and converts them to JSON with toJson. Serialization writes only
 * that JSON string. readObject parses it back and restores each field with optInt, so a key
 * missing from the text, or renamed in one method only, reads back as 0.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRankDetailParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userId;
    private int rankListId;
    private int start;
    private int limit;

    /**
     * Every field is always written, including zeros, so a round trip restores all four.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("rankListId", rankListId);
            json.put("start", start);
            json.put("limit", limit);
        } catch (Exception e) {
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * Must read the single String written by writeObject.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.rankListId = o.optInt("rankListId");
        this.start = o.optInt("start");
        this.limit = o.optInt("limit");
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setRankListId(int rankListId) {
        this.rankListId = rankListId;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
