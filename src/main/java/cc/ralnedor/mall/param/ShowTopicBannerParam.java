/*
 * Carries two int request fields, which toJson writes to JSON and fromJson reads back.
 * Serialization stores only the JSON string. readObject parses that string and hands it to
 * fromJson, so the JSON key names are the whole serialized format.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowTopicBannerParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userId;
    private int sortType;

    /**
     * A null or empty object changes nothing, and each field is set only when its key is present.
     * For example, {"sortType":2} sets sortType to 2 and leaves userId as it was. During
     * deserialization the fields start at 0, so a missing key still yields 0.
     */
    public void fromJson(JSONObject result) {
        if (result != null && result.length() != 0) {

            if (result.has("userId")) {
                userId = result.optInt("userId");
            }
            if (result.has("sortType")) {
                sortType = result.optInt("sortType");
            }

        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("sortType", sortType);
        } catch (Exception e) {
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * Must read the single String that writeObject wrote, in the same order.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {

        String strJson = (String) in.readObject();
        JSONObject jObj = new JSONObject(strJson);
        this.fromJson(jObj);
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }
}
