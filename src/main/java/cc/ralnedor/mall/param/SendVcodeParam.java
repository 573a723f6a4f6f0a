/*
 * Holds a phone number and a verification code type, and exposes them as a JSONObject.
 * Serialization stores that JSON as one string and restores both fields from it.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SendVcodeParam implements Serializable {
    private static final long serialVersionUID = 1;
    private String phone;
    private int vcodeType;

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("phone", this.phone);
            o.put("vcodeType", this.vcodeType);
        } catch (Exception e) {
        }
        return o;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(toJson().toString());
    }

    /**
     * A missing phone comes back as null, and a missing vcodeType as 0.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.phone = o.optString("phone", null);
        this.vcodeType = o.optInt("vcodeType");
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVcodeType(int vcodeType) {
        this.vcodeType = vcodeType;
    }
}
