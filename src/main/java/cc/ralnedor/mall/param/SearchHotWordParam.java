/*
 * A hot-word query tied to a user and an optional province, city and area. toJson builds it, and
 * it serializes as the same JSON text.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索热词(search/hotwords.json)
 */
public class SearchHotWordParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userId;
    private String province;
    private String city;
    private String area;

    /**
     * Each location string is left out when null, so with only city set to "X" the body for an
     * unset user is {"userId":0,"city":"X"}.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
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
     * Reads back the four keys. Any location that is absent from the stored text becomes null
     * again, not an empty string.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.province = o.optString("province", null);
        this.city = o.optString("city", null);
        this.area = o.optString("area", null);
    }

    public void setUserId(int userId) {
        this.userId = userId;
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
