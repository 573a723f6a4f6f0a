/*
 * Collects six String fields and converts them to JSON with toJson. Java serialization keeps only
 * that JSON text. readObject parses it back with optString(key, null), so a field that was null
 * when written is null again after reading.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private String phone;
    private String inviteCode;
    private String password;
    private String vcode;
    private String nickname;
    private String signToken;

    /**
     * org.json's put with a null value stores no key, so unset fields are simply absent from the
     * result. For example, with only phone set, the output has just the phone key.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("phone", phone);
            json.put("password", password);
            json.put("vcode", vcode);
            json.put("nickname", nickname);
            json.put("inviteCode", inviteCode);
            json.put("signToken", signToken);

        } catch (Exception e) {
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * The null fallback matters: without it, optString would return an empty string for absent
     * keys, and null fields would come back as "" instead.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.phone = o.optString("phone", null);
        this.password = o.optString("password", null);
        this.vcode = o.optString("vcode", null);
        this.nickname = o.optString("nickname", null);
        this.inviteCode = o.optString("inviteCode", null);
        this.signToken = o.optString("signToken", null);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSignToken(String signToken) {
        this.signToken = signToken;
    }
}
