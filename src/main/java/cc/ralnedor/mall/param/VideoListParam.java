/*
 * Mixes four int fields and two String fields in one JSON form built by toJson. Serialization
 * stores only that JSON string. readObject uses optInt for the ints, so missing ones become 0, and
 * optString(key, null) for the strings, so missing ones become null.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userId;
    private String videoType;
    private int start;
    private int limit;
    private int departmentId;
    private String condition;

    /**
     * A null videoType or condition is left out of the object, because org.json drops a key put
     * with null. For example, with only start=0 and limit=10 set, the output has userId, start,
     * limit and departmentId, all but limit being 0.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("start", start);
            json.put("limit", limit);
            json.put("departmentId", departmentId);
            json.put("videoType", videoType);
            json.put("condition", condition);
        } catch (Exception e) {
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * Keys omitted for null strings in toJson are read back as null here, so a null string field
     * round-trips as null rather than "".
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.start = o.optInt("start");
        this.limit = o.optInt("limit");
        this.departmentId = o.optInt("departmentId");
        this.videoType = o.optString("videoType", null);
        this.condition = o.optString("condition", null);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }
}
