/*
 * Holds four int request fields with a JSON round trip: toJson builds the object, and fromJson
 * fills fields from one. Serialization writes only the toJson string. readObject parses that
 * string and delegates to fromJson, so toJson and fromJson must use the same key names for values
 * to survive.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowTopicListParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userId;
    private int requestType;
    private int start;
    private int limit;

    /**
     * Null or empty input leaves every field untouched. Otherwise only the keys present overwrite
     * fields. For example, {"start":20} sets start to 20 and keeps userId, requestType and limit
     * as they were, rather than zeroing them.
     */
    public void fromJson(JSONObject result) {
        if (result != null && result.length() != 0) {

            if (result.has("userId")) {
                userId = result.optInt("userId");
            }
            if (result.has("requestType")) {
                requestType = result.optInt("requestType");
            }
            if (result.has("start")) {
                start = result.optInt("start");
            }
            if (result.has("limit")) {
                limit = result.optInt("limit");
            }

        }
    }

    /**
     * Every field is always written, even when it is 0, so fromJson on this output sets all four.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {

            json.put("userId", userId);
            json.put("requestType", requestType);
            json.put("start", start);
            json.put("limit", limit);
        } catch (Exception e) {
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * Fields of a deserialized instance begin at 0, so any key absent from the stored string ends
     * up 0.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {

        String strJson = (String) in.readObject();
        JSONObject jObj = new JSONObject(strJson);
        this.fromJson(jObj);
    }

    /**
     * requestType has no setter in this class, so it changes only through fromJson or
     * deserialization.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
