/*
 * Holds five int request fields and turns them into a JSONObject with toJson. Java serialization
 * stores only that JSON text: writeObject writes the string from toJson, and readObject parses it
 * and refills each field with optInt. A key missing from the text, or spelled differently in
 * toJson and readObject, comes back as 0 with no error.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowRecommentFollowListParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int requestType;
    private int userId;
    private int limit;
    private int start;
    private int page;

    /**
     * Builds a new object on each call. If a put threw, the exception would be dropped and the
     * result would hold only the keys added before it.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("requestType", requestType);
            json.put("userId", userId);
            json.put("limit", limit);
            json.put("start", start);
            json.put("page", page);
        } catch (Exception e) {
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * Reads exactly the one String object that writeObject wrote. Text that is not a JSON object
     * makes the JSONObject constructor throw and aborts deserialization.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.requestType = o.optInt("requestType");
        this.userId = o.optInt("userId");
        this.limit = o.optInt("limit");
        this.start = o.optInt("start");
        // page has no setter in this class, so here it changes only through readObject.
        this.page = o.optInt("page");
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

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
