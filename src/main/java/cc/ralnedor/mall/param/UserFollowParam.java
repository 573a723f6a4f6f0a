/*
 * Holds four integers for a follow action and writes them as JSON. Java serialization stores that
 * JSON as one string, and readObject reads each key back with optInt.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFollowParam implements Serializable {
    private int userId;
    private int followUId;
    private int from;
    private int foreignId;
    private static final long serialVersionUID = 1L;

    /**
     * All four keys are always written because int fields cannot be null. Values that were never
     * set go out as 0.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("foreignId", foreignId);
            jsonObject.put("from", from);
            jsonObject.put("followUId", followUId);
        } catch (Exception e) {
        }
        return jsonObject;
    }

    private void writeObject(java.io.ObjectOutputStream paramObjectOutputStream) throws IOException {
        JSONObject json = toJson();
        paramObjectOutputStream.writeObject(json.toString());
    }

    /**
     * A missing or non-numeric key comes back as 0.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.foreignId = o.optInt("foreignId");
        this.from = o.optInt("from");
        this.followUId = o.optInt("followUId");
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setFollowUId(int followUId) {
        this.followUId = followUId;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    // 关注时所在的秀
    public void setShowId(int showId) {
        this.foreignId = showId;
    }
}
