/*
 * Holds the full set of login and profile values: user id, location, gender and sex, nickname,
 * phone, password, third-party ids, tokens and their expiry, and auth info. The values convert to
 * and from a JSONObject. Fields are public, so callers assign them directly. Serialization stores
 * toJson() as a single string and restores it through fromJson.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginParam implements Serializable {
    /**
     * This explicit value is recorded in every serialized stream, so changing it makes previously
     * written streams fail to deserialize.
     */
    private static final long serialVersionUID = -3947424150247691949L;
    public String accessToken;
    public String authInfo;
    public String authType;
    public String city;
    public String country;
    public String gender;
    public String headImgUrl;
    public int loginType;
    public String msg;
    public String nickname;
    public String openid;
    public String password;
    public String phone;
    public String province;
    public String refreshToken;
    public int sex;
    public long tokenExpiresIn;
    public String unionid;
    public int userId;

    /**
     * Copies only keys that are present, so a partial object updates just those fields and keeps
     * the rest. A null or empty object changes nothing. Present numeric keys that cannot be parsed
     * become 0.
     */
    public void fromJson(JSONObject o) {
        if (o == null || o.length() == 0) {
            return;
        }
        if (o.has("userId")) {
            this.userId = o.optInt("userId");
        }
        if (o.has("country")) {
            this.country = o.optString("country");
        }
        if (o.has("province")) {
            this.province = o.optString("province");
        }
        if (o.has("city")) {
            this.city = o.optString("city");
        }
        if (o.has("gender")) {
            this.gender = o.optString("gender");
        }
        // Both an int sex and a String gender are carried, each under its own key, and each is
        // read independently.
        if (o.has("sex")) {
            this.sex = o.optInt("sex");
        }
        if (o.has("nickname")) {
            this.nickname = o.optString("nickname");
        }
        if (o.has("msg")) {
            this.msg = o.optString("msg");
        }
        if (o.has("headImgUrl")) {
            this.headImgUrl = o.optString("headImgUrl");
        }
        if (o.has("phone")) {
            this.phone = o.optString("phone");
        }
        if (o.has("password")) {
            this.password = o.optString("password");
        }
        if (o.has("unionid")) {
            this.unionid = o.optString("unionid");
        }
        if (o.has("openid")) {
            this.openid = o.optString("openid");
        }
        if (o.has("loginType")) {
            this.loginType = o.optInt("loginType");
        }
        if (o.has("accessToken")) {
            this.accessToken = o.optString("accessToken");
        }
        if (o.has("refreshToken")) {
            this.refreshToken = o.optString("refreshToken");
        }
        if (o.has("tokenExpiresIn")) {
            // tokenExpiresIn is read as a long, so values beyond the int range are preserved.
            this.tokenExpiresIn = o.optLong("tokenExpiresIn");
        }
        if (o.has("authInfo")) {
            this.authInfo = o.optString("authInfo");
        }
        if (o.has("authType")) {
            this.authType = o.optString("authType");
        }
    }

    /**
     * Every field goes into the object, including password and tokens, and therefore into the
     * serialized stream as well. The ints and the long are always present. Null strings drop out
     * because putting null removes the key.
     */
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("userId", this.userId);
            o.put("country", this.country);
            o.put("province", this.province);
            o.put("city", this.city);
            o.put("gender", this.gender);
            o.put("sex", this.sex);
            o.put("nickname", this.nickname);
            o.put("msg", this.msg);
            o.put("headImgUrl", this.headImgUrl);
            o.put("phone", this.phone);
            o.put("password", this.password);
            o.put("unionid", this.unionid);
            o.put("openid", this.openid);
            o.put("loginType", this.loginType);
            o.put("accessToken", this.accessToken);
            o.put("refreshToken", this.refreshToken);
            o.put("tokenExpiresIn", this.tokenExpiresIn);
            o.put("authInfo", this.authInfo);
            o.put("authType", this.authType);
        } catch (Exception e) {
        }
        return o;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(toJson().toString());
    }

    /**
     * Because restoring goes through fromJson, any key missing from the stored string leaves its
     * field at the Java default, null or 0.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        fromJson(new JSONObject((String) in.readObject()));
    }
}
