/*
 * A body holding only userId for the expert-group request. toJson builds it, and serialization
 * stores the JSON text.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 达人分组(video/darenlist.json)
 */
public class ExpertListParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userId;

    /**
     * Always yields exactly one key, for example {"userId":0} for an instance that was never given
     * a user.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
        } catch (Exception e) {
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * Parses the text written by writeObject and restores userId, or 0 if the key is absent.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
