/*
 * Carries the fields of two request bodies in one object. toJson turns them into a JSONObject, and
 * Java serialization stores that JSON text instead of the fields themselves. writeObject and
 * readObject must use the same keys, or a field comes back as 0 or null after a round trip.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户空间(uc/zone.json: userId, sign, utoken, refer) 和好友列表(uc/friendlist.json: userId,
 * listType 1 关注 / 2 粉丝 / 3 访客, start, limit); null strings are left out.
 */
public class AttentionFriendListParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userId;
    private String sign;
    private String utoken;
    private int refer;
    private int listType;
    private int start;
    private int limit;

    /**
     * Int fields are always written, as 0 when never set. With only userId 7 and listType 2 set,
     * the result is {"userId":7,"refer":0,"listType":2,"start":0,"limit":0}.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("sign", sign);
            json.put("utoken", utoken);
            json.put("refer", refer);
            json.put("listType", listType);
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
     * optInt turns a missing key into 0, and the null fallback of optString turns a missing string
     * back into null, so unset values survive the round trip.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.sign = o.optString("sign", null);
        this.utoken = o.optString("utoken", null);
        this.refer = o.optInt("refer");
        this.listType = o.optInt("listType");
        this.start = o.optInt("start");
        this.limit = o.optInt("limit");
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public void setRefer(int refer) {
        this.refer = refer;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
