/*
 * Holds two int ids for a request and converts them to JSON in toJson. Java serialization stores
 * only that JSON string. readObject parses the string back and restores each id with optInt,
 * yielding 0 for a missing key.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoHistoryDelParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userId;
    private int historyId;

    /**
     * Returns a new object on each call, with both keys always present.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("historyId", historyId);
        } catch (Exception e) {
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * Must consume exactly the one String that writeObject wrote.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.historyId = o.optInt("historyId");
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setHistoryId(int historyId) {
        this.historyId = historyId;
    }
}
