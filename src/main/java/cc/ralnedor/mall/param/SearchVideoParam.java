/*
 * Collects the inputs of a video search and turns them into the JSON request body with toJson.
 * That same JSON text is the object's whole Java serialized form: writeObject writes only the
 * string, and readObject parses it back key by key. So toJson and readObject must list the same
 * keys, or a field is lost on a round trip. The setters are the only way to fill it, and nothing
 * here checks ranges or required fields.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索视频(search/videolist.json): conditions 是筛选条件的 JSON
 */
public class SearchVideoParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userId;
    private String keyword;
    private int type;
    private int start;
    private int limit;
    /**
     * Held as text, so toJson stores it as a JSON string value and the server gets quoted JSON,
     * not a nested object.
     */
    private String conditions;
    private String province;
    private String city;
    private String area;

    /**
     * In org.json, putting a null String removes the key, so an unset keyword, conditions,
     * province, city or area is left out of the body. Every int is always sent, 0 included.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("keyword", keyword);
            json.put("type", type);
            json.put("start", start);
            json.put("limit", limit);
            json.put("conditions", conditions);
            json.put("province", province);
            json.put("city", city);
            json.put("area", area);
        } catch (Exception e) {
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * A missing int key becomes 0 and a missing string stays null, so strings that toJson omitted
     * come back unset.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.keyword = o.optString("keyword", null);
        this.type = o.optInt("type");
        this.start = o.optInt("start");
        this.limit = o.optInt("limit");
        this.conditions = o.optString("conditions", null);
        this.province = o.optString("province", null);
        this.city = o.optString("city", null);
        this.area = o.optString("area", null);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
