/*
 * Carries the flower ranking query: user, record type, resource and page window. toJson builds it
 * into JSON, and it serializes as that text instead of as Java fields.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送花排行(flower/giveflowerrank.json)
 */
public class FlowerRankParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userId;
    private int flowerRecordType;
    private int resourceId;
    private int start;
    private int limit;

    /**
     * All five values are ints, so each key is always present. With flowerRecordType 2, resourceId
     * 9, start 0 and limit 20, the body holds exactly those numbers plus userId.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("flowerRecordType", flowerRecordType);
            json.put("resourceId", resourceId);
            json.put("start", start);
            json.put("limit", limit);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * The stream holds one String object, matching the single readObject call that reads it back.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * Reads the keys that toJson wrote. If the stored text lacks one of them, that field is left
     * at 0 rather than failing.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.flowerRecordType = o.optInt("flowerRecordType");
        this.resourceId = o.optInt("resourceId");
        this.start = o.optInt("start");
        this.limit = o.optInt("limit");
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setFlowerRecordType(int flowerRecordType) {
        this.flowerRecordType = flowerRecordType;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
