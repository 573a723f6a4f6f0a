/*
 * Holds a user id plus gender, age group, interests and danceDuty strings, and exposes them as a
 * JSONObject. Serialization stores that JSON as one string and restores every field from it.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentitySaveParam implements Serializable {
    private static final long serialVersionUID = 1;
    private String ageGroup;
    private String danceDuty;
    private String gender;
    private String interests;
    private int userId;

    /**
     * userId is always written, as 0 when unset. Putting a null string removes the key, so unset
     * strings are left out.
     */
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("userId", this.userId);
            o.put("danceDuty", this.danceDuty);
            o.put("gender", this.gender);
            o.put("ageGroup", this.ageGroup);
            o.put("interests", this.interests);
        } catch (Exception e) {
        }
        return o;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(toJson().toString());
    }

    /**
     * Each string uses a null fallback, so a key that toJson dropped because its value was null
     * comes back as null rather than "". For example, with only gender set, the other three
     * strings return as null and userId as 0.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.danceDuty = o.optString("danceDuty", null);
        this.gender = o.optString("gender", null);
        this.ageGroup = o.optString("ageGroup", null);
        this.interests = o.optString("interests", null);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAgeGroup(String ageGroup) {
        this.ageGroup = ageGroup;
    }

    public void setInterests(String interests) {
        this.interests = interests;
    }

    public void setDanceDuty(String danceDuty) {
        this.danceDuty = danceDuty;
    }
}
