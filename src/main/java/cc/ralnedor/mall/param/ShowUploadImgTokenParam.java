/*
 * Holds nine request fields and turns them into JSON through toJson. Java serialization writes
 * that JSON as one string, and readObject reads each key back directly without a fromJson step.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowUploadImgTokenParam implements Serializable {
    private int userId;
    private int type;
    private int height;
    private int width;
    private int audioId;
    private String key;
    private String title;
    private String dancer;
    private String fSize;

    private static final long serialVersionUID = 1L;

    /**
     * A null string field is dropped by put, so the object can have fewer than nine keys. The five
     * int fields are always present.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("type", type);
            jsonObject.put("height", height);
            jsonObject.put("width", width);
            jsonObject.put("audioId", audioId);
            jsonObject.put("key", key);
            jsonObject.put("title", title);
            jsonObject.put("dancer", dancer);
            jsonObject.put("fSize", fSize);
        } catch (Exception e) {
        }
        return jsonObject;
    }

    private void writeObject(java.io.ObjectOutputStream paramObjectOutputStream) throws IOException {
        JSONObject json = toJson();
        paramObjectOutputStream.writeObject(json.toString());
    }

    /**
     * Missing int keys become 0, and missing string keys become null through the explicit null
     * fallback. So a null key, title, dancer or fSize comes back as null rather than "".
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.type = o.optInt("type");
        this.height = o.optInt("height");
        this.width = o.optInt("width");
        this.audioId = o.optInt("audioId");
        this.key = o.optString("key", null);
        this.title = o.optString("title", null);
        this.dancer = o.optString("dancer", null);
        this.fSize = o.optString("fSize", null);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
