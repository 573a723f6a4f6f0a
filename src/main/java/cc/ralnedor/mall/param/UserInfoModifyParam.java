/*
 * Holds a token, two image keys, a nickname, a city and a shop name, set through setters and read
 * out as JSON via toJson. Java serialization stores the toJson string, and readObject restores
 * each key directly.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoModifyParam implements Serializable {
    private String uToken;// 令牌
    private String figureurlKey;// qq头像路径key
    private String nickname;// 昵称
    private String city;
    private String shopName;
    private String headImageUrlKey;
    private static final long serialVersionUID = 1L;

    /**
     * Only fields that were set appear, because put removes keys whose value is null. Setting just
     * uToken and nickname yields a two-key object.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uToken", uToken);
            jsonObject.put("figureurlKey", figureurlKey);
            jsonObject.put("nickname", nickname);
            jsonObject.put("city", city);
            jsonObject.put("shopName", shopName);
            jsonObject.put("headImageUrlKey", headImageUrlKey);
        } catch (Exception e) {
        }
        return jsonObject;
    }

    private void writeObject(java.io.ObjectOutputStream paramObjectOutputStream) throws IOException {
        JSONObject json = toJson();
        paramObjectOutputStream.writeObject(json.toString());
    }

    /**
     * A key missing from the stored JSON comes back as null through the explicit fallback,
     * matching a field that was never set before writing.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.uToken = o.optString("uToken", null);
        this.figureurlKey = o.optString("figureurlKey", null);
        this.nickname = o.optString("nickname", null);
        this.city = o.optString("city", null);
        this.shopName = o.optString("shopName", null);
        this.headImageUrlKey = o.optString("headImageUrlKey", null);
    }

    public void setUToken(String uToken) {
        this.uToken = uToken;
    }

    public void setFigureurlKey(String figureurlKey) {
        this.figureurlKey = figureurlKey;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setHeadImageUrlKey(String headImageUrlKey) {
        this.headImageUrlKey = headImageUrlKey;
    }
}
