/*
 * Holds four ints for a share: user id, resource id, resource type and resource position. They
 * convert to and from a JSONObject. Serialization stores toJson() as a string and restores it
 * through fromJson.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareParam implements Serializable {
    private static final long serialVersionUID = 1;
    private int resourceId;
    private int resourcePosition;
    private int resourceType;
    private int userId;

    /**
     * Copies only keys that are present, and optInt also accepts numeric strings. For example,
     * {"userId":5,"resourceType":"2"} sets userId to 5 and resourceType to 2, while resourceId and
     * resourcePosition keep their previous values. A null or empty object changes nothing.
     */
    public void fromJson(JSONObject o) {
        if (o == null || o.length() == 0) {
            return;
        }
        if (o.has("userId")) {
            this.userId = o.optInt("userId");
        }
        if (o.has("resourceId")) {
            this.resourceId = o.optInt("resourceId");
        }
        if (o.has("resourceType")) {
            this.resourceType = o.optInt("resourceType");
        }
        if (o.has("resourcePosition")) {
            this.resourcePosition = o.optInt("resourcePosition");
        }
    }

    /**
     * All four keys are always written, as 0 when unset, so a round trip never loses a key.
     */
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("userId", this.userId);
            o.put("resourceId", this.resourceId);
            o.put("resourceType", this.resourceType);
            o.put("resourcePosition", this.resourcePosition);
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

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setResourcePosition(int resourcePosition) {
        this.resourcePosition = resourcePosition;
    }
}
