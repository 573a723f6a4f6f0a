/*
 * Holds six string values: phone, new password, verification code, sign token, and an auth token
 * with its signature. Values go in through setters and out as JSON via toJson. Java serialization
 * stores that JSON as one string, and readObject restores each key directly.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFindPasswdParam implements Serializable {
    private String phone;// 手机号码
    private String newpwd;// 密码，不加密
    private String vcode;// 验证码
    private String signToken;// 签名令牌
    private String autoAuthToken;// 第三方返回的 authToken
    private String autoAuthSign;// 签名
    private static final long serialVersionUID = 1L;

    /**
     * Unset fields stay null and put drops null values. When only phone, newpwd and vcode are set,
     * the object has exactly those three keys.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("newpwd", newpwd);
            jsonObject.put("vcode", vcode);
            jsonObject.put("signToken", signToken);
            jsonObject.put("autoAuthToken", autoAuthToken);
            jsonObject.put("autoAuthSign", autoAuthSign);
        } catch (Exception e) {
        }
        return jsonObject;
    }

    private void writeObject(java.io.ObjectOutputStream paramObjectOutputStream) throws IOException {
        JSONObject json = toJson();
        paramObjectOutputStream.writeObject(json.toString());
    }

    /**
     * Each key is read with a null fallback, so absent keys come back as null instead of the ""
     * that optString without a fallback returns.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.phone = o.optString("phone", null);
        this.newpwd = o.optString("newpwd", null);
        this.vcode = o.optString("vcode", null);
        this.signToken = o.optString("signToken", null);
        this.autoAuthToken = o.optString("autoAuthToken", null);
        this.autoAuthSign = o.optString("autoAuthSign", null);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setNewpwd(String newpwd) {
        this.newpwd = newpwd;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public void setSignToken(String signToken) {
        this.signToken = signToken;
    }

    public void setAutoAuthToken(String autoAuthToken) {
        this.autoAuthToken = autoAuthToken;
    }

    public void setAutoAuthSign(String autoAuthSign) {
        this.autoAuthSign = autoAuthSign;
    }
}
