/*
 * Holds a user id and a last official message timestamp, with conversion to and from a JSONObject.
 * Serialization stores toJson() as a string, and readObject restores it through fromJson.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeParam implements Serializable {
    private static final long serialVersionUID = 1;
    private long lastOfficialMsgTime;
    private int userId;

    /**
     * Only present keys are copied; a null or empty object leaves both fields as they are.
     */
    public void fromJson(JSONObject o) {
        if (o == null || o.length() == 0) {
            return;
        }
        if (o.has("userId")) {
            this.userId = o.optInt("userId");
        }
        // The JSON key "lastShopOfficialTime" differs from the field name. Both directions use
        // this same key, so renaming it on only one side would silently lose the timestamp on
        // round trip.
        if (o.has("lastShopOfficialTime")) {
            this.lastOfficialMsgTime = o.optLong("lastShopOfficialTime");
        }
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("userId", this.userId);
            o.put("lastShopOfficialTime", this.lastOfficialMsgTime);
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

    public void setLastOfficialMsgTime(long lastOfficialMsgTime) {
        this.lastOfficialMsgTime = lastOfficialMsgTime;
    }
}
