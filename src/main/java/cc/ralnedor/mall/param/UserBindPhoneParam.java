/*
 * Collects a phone number, password, verification code and two tokens through setters and exposes
 * them as JSON via toJson. Java serialization writes that JSON as one string, and readObject
 * restores each key.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBindPhoneParam implements Serializable {
    private String phone;// 手机号码
    private String password;// 密码，不加密
    private String vcode;// 验证码
    private String uToken;// 令牌
    private String signToken;// 签名令牌

    private static final long serialVersionUID = 1L;

    /**
     * Any field still null is left out because put removes the key for a null value. For example,
     * setting only phone and vcode gives a two-key object.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uToken", uToken);
            jsonObject.put("phone", phone);
            jsonObject.put("password", password);
            jsonObject.put("vcode", vcode);
            jsonObject.put("signToken", signToken);
        } catch (Exception e) {
        }
        return jsonObject;
    }

    private void writeObject(java.io.ObjectOutputStream paramObjectOutputStream) throws IOException {
        JSONObject json = toJson();
        paramObjectOutputStream.writeObject(json.toString());
    }

    /**
     * Every field is reassigned from the stored JSON with null as the fallback. Keys that toJson
     * omitted therefore come back as null, not as empty strings.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.uToken = o.optString("uToken", null);
        this.phone = o.optString("phone", null);
        this.password = o.optString("password", null);
        this.vcode = o.optString("vcode", null);
        this.signToken = o.optString("signToken", null);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public void setUToken(String uToken) {
        this.uToken = uToken;
    }

    public void setSignToken(String signToken) {
        this.signToken = signToken;
    }
}
