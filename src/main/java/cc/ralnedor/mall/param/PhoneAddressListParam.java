/*
 * Holds a user id, the user's own phone, and a phones string, and exposes them as a JSONObject.
 * Serialization stores that JSON as one string and restores each field from it.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneAddressListParam implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * A single String, so any list of numbers must already be encoded by the caller; it is passed
     * through unchanged.
     */
    private String phones;
    private int userId;
    private String userPhone;

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("userId", this.userId);
            o.put("phones", this.phones);
            o.put("userPhone", this.userPhone);
        } catch (Exception e) {
        }
        return o;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(toJson().toString());
    }

    /**
     * Null fallbacks keep omitted strings null, and a missing userId reads back as 0.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.phones = o.optString("phones", null);
        this.userPhone = o.optString("userPhone", null);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setPhones(String phones) {
        this.phones = phones;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
}
