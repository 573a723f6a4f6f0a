/*
 * A single-field body naming a group for the more-experts request. toJson builds it, and it
 * serializes as its JSON text.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个分组的更多达人(video/darenlistmore.json)
 */
public class ExpertListMoreParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private String groupName;

    /**
     * When groupName is null the key is dropped and the body is {}.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("groupName", groupName);
        } catch (Exception e) {
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * The null fallback turns that empty object back into a null groupName, not into a string.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.groupName = o.optString("groupName", null);
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
