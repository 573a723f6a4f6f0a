/*
 * Holds a phone, a verification code and a sign token, with setters, toJson and fromJson. Java
 * serialization writes the toJson string, and readObject feeds the parsed object back through
 * fromJson.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserChangePhoneParam implements Serializable {
    private String phone;// 手机号码
    private String vcode;// 验证码
    private String signToken;// 签名令牌

    private static final long serialVersionUID = 1L;
    /**
     * Only present keys are copied, so existing values survive a partial object. A null or empty
     * object is ignored.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.length() == 0) {
            return;
        }

        if (jsonObject.has("phone")) {
            phone = jsonObject.optString("phone");
        }
        if (jsonObject.has("vcode")) {
            vcode = jsonObject.optString("vcode");
        }
        if (jsonObject.has("signToken")) {
            signToken = jsonObject.optString("signToken");
        }
    }

    /**
     * Null fields are omitted from the result because put removes the key for a null value.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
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
     * Expects exactly the single String that writeObject wrote. Any other content in the stream
     * fails either the cast or the JSON parse.
     */
    private void readObject(ObjectInputStream paramObjectInputStream) throws IOException, ClassNotFoundException, JSONException {
        JSONObject json = new JSONObject((String) paramObjectInputStream.readObject());
        fromJson(json);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public void setSignToken(String signToken) {
        this.signToken = signToken;
    }
}
