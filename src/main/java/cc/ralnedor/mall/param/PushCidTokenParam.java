/*
 * Holds a user id and a device token, and converts them to and from a JSONObject. Serialization
 * stores toJson() as a string and restores it through fromJson.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushCidTokenParam implements Serializable {
    private static final long serialVersionUID = 1;
    private String deviceToken;
    private int userId;

    /**
     * Copies only keys that are present, so a null or empty object leaves both fields as they are.
     * A non-numeric userId becomes 0.
     */
    public void fromJson(JSONObject o) {
        if (o == null || o.length() == 0) {
            return;
        }
        if (o.has("userId")) {
            this.userId = o.optInt("userId");
        }
        if (o.has("deviceToken")) {
            this.deviceToken = o.optString("deviceToken");
        }
    }

    /**
     * The token key appears only when deviceToken is non-null.
     */
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("userId", this.userId);
            o.put("deviceToken", this.deviceToken);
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

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
