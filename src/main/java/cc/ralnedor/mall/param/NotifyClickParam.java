/*
 * Holds a user id, statistic key and ext string, and converts them to and from a JSONObject.
 * Serialization stores toJson() as a string, and readObject restores it through fromJson.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyClickParam implements Serializable {
    private static final long serialVersionUID = 1;
    private String ext;
    private String statisticKey;
    private int userId;

    /**
     * Copies only keys that are present, so absent keys keep their current value. A null or empty
     * object leaves everything unchanged. A present key holding JSON null reads as the text "null"
     * through optString.
     */
    public void fromJson(JSONObject o) {
        if (o == null || o.length() == 0) {
            return;
        }
        if (o.has("userId")) {
            this.userId = o.optInt("userId");
        }
        if (o.has("statisticKey")) {
            this.statisticKey = o.optString("statisticKey");
        }
        if (o.has("ext")) {
            this.ext = o.optString("ext");
        }
    }

    /**
     * userId is always written, as 0 when unset. A null statisticKey or ext is left out.
     */
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("userId", this.userId);
            o.put("statisticKey", this.statisticKey);
            o.put("ext", this.ext);
        } catch (Exception e) {
        }
        return o;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        fromJson(new JSONObject((String) in.readObject()));
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setStatisticKey(String statisticKey) {
        this.statisticKey = statisticKey;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
