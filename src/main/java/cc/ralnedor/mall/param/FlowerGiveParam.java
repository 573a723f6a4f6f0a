/*
 * Holds the flower-giving request. toJson sends the user, token, target resource and count, and
 * Java serialization keeps the same JSON text so readObject can rebuild the object.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送花(flower/giveflower.json): resourceType 1 视频
 */
public class FlowerGiveParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userId;
    private String token;
    private int resourceId;
    private int resourceType;
    private int flowerCount;

    /**
     * token is the only field left out when null. Giving 3 flowers to resource 42 of type 1
     * produces resourceId 42, resourceType 1 and flowerCount 3, plus userId, which is 0 if unset.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("token", token);
            json.put("resourceId", resourceId);
            json.put("resourceType", resourceType);
            json.put("flowerCount", flowerCount);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Replaces the default field serialization with one JSON String.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * A missing token is restored as null, not as the text "null", because of the fallback passed
     * to optString.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.token = o.optString("token", null);
        this.resourceId = o.optInt("resourceId");
        this.resourceType = o.optInt("resourceType");
        this.flowerCount = o.optInt("flowerCount");
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setFlowerCount(int flowerCount) {
        this.flowerCount = flowerCount;
    }
}
