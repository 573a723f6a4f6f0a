/*
 * Wraps a user id and a token as JSON. Java serialization writes the toJson string, and readObject
 * rebuilds the fields through fromJson.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SignParam implements Serializable {
    private int userId;
    private String uToken;

    private static final long serialVersionUID = 1L;

    /**
     * Sets only the keys that are present. A null or empty object leaves both fields unchanged, so
     * a uToken missing from the stored JSON stays null after deserialization.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.length() == 0) {
            return;
        }

        if (jsonObject.has("userId")) {
            userId = jsonObject.optInt("userId");
        }
        if (jsonObject.has("uToken")) {
            uToken = jsonObject.optString("uToken");
        }
    }

    /**
     * A null uToken is omitted by put. userId is always written, and is 0 if it was never set.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("uToken", uToken);
        } catch (Exception e) {
        }
        return jsonObject;
    }

    private void writeObject(java.io.ObjectOutputStream paramObjectOutputStream) throws IOException {
        JSONObject json = toJson();
        paramObjectOutputStream.writeObject(json.toString());
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUToken(String uToken) {
        this.uToken = uToken;
    }

    private void readObject(ObjectInputStream paramObjectInputStream) throws IOException, ClassNotFoundException, JSONException {
        JSONObject json = new JSONObject((String) paramObjectInputStream.readObject());
        fromJson(json);
    }
}
