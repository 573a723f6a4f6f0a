/*
 * Holds the userId, key, token and watchUrl returned for an image upload, and carries them through
 * Java serialization as JSON. writeObject writes the toJson string and readObject parses it back
 * through fromJson. For that reason toJson and fromJson must keep using the same keys.
 */
package cc.ralnedor.mall.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowUploadImgTokenResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public int userId;
    public String key;
    public String token;
    public String watchUrl;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.parseBaseFields(jsonObject);
        if (jsonObject.has("userId")) {
            userId = jsonObject.optInt("userId");
        }
        if (jsonObject.has("token")) {
            token = jsonObject.optString("token");
        }
        if (jsonObject.has("key")) {
            key = jsonObject.optString("key");
        }
        if (jsonObject.has("watchUrl")) {
            watchUrl = jsonObject.optString("watchUrl");
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // JSONObject.put removes the key when given null. A null key, token or watchUrl is
        // therefore absent from the output, and after a serialization round trip fromJson skips it
        // and the field stays null.
        JSONObject jsonObject = super.toJsonWithStatus(bStatus);
        jsonObject.put("userId", userId);
        jsonObject.put("key", key);
        jsonObject.put("token", token);
        jsonObject.put("watchUrl", watchUrl);
        return jsonObject;
    }

    /**
     * Serialized through toJson, which adds the four fields declared here.
     */
    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        String tmp = this.toJson().toString();
        out.writeObject(tmp);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        String str = (String) in.readObject();
        JSONObject jsonObject;
        jsonObject = new JSONObject(str);
        this.fromJson(jsonObject);
    }

}
