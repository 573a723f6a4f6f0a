/*
 * One body for both label list endpoints in its Javadoc. toJson writes all six ints, and Java
 * serialization stores that JSON text instead of the fields.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签下的内容列表: show/listbylabel.json (type 1 舞友秀, 2 视频) 和 article/listbylabel.json;
 * sortType 0 按时间, 1 按热度.
 */
public class LabelDataListParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userId;
    private int labelId;
    private int type;
    private int sortType;
    private int start;
    private int limit;

    /**
     * type and sortType are sent even when never set, as 0, which the Javadoc maps to sorting by
     * time. For example, labelId 5, type 2, sortType 1, start 0 and limit 15 yield those values
     * plus userId, which is 0 if unset.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("labelId", labelId);
            json.put("type", type);
            json.put("sortType", sortType);
            json.put("start", start);
            json.put("limit", limit);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Stores one String, so readObject must read it back as exactly one object.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * A key missing from the stored text leaves its field at 0, so a text without sortType reads
     * back as time order.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.labelId = o.optInt("labelId");
        this.type = o.optInt("type");
        this.sortType = o.optInt("sortType");
        this.start = o.optInt("start");
        this.limit = o.optInt("limit");
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
