/*
 * Carries a user id, data version, tab flag and authorization info string, and converts them to
 * and from a JSONObject. Java serialization goes through that JSON form. writeObject stores
 * toJson() as a single string, and readObject parses the string and feeds it to fromJson. The
 * stream therefore holds JSON text rather than the raw fields.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLoginParam implements Serializable {
    private static final long serialVersionUID = 1;
    private String alipayAuthInfo;
    private String dataVersion;
    private String tabFlag;
    private int userId;

    /**
     * Copies only keys that are present, so absent keys leave the current values untouched, and a
     * null or empty object changes nothing. A present userId that cannot be read as a number
     * becomes 0.
     */
    public void fromJson(JSONObject o) {
        if (o == null || o.length() == 0) {
            return;
        }
        if (o.has("userId")) {
            this.userId = o.optInt("userId");
        }
        if (o.has("dataVersion")) {
            this.dataVersion = o.optString("dataVersion");
        }
        if (o.has("alipayAuthInfo")) {
            this.alipayAuthInfo = o.optString("alipayAuthInfo");
        }
        if (o.has("tabFlag")) {
            this.tabFlag = o.optString("tabFlag");
        }
    }

    /**
     * Putting a null string removes the key, so unset string fields are simply missing from the
     * result. The int userId is always written, as 0 when unset.
     */
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("userId", this.userId);
            o.put("dataVersion", this.dataVersion);
            o.put("alipayAuthInfo", this.alipayAuthInfo);
            o.put("tabFlag", this.tabFlag);
        } catch (Exception e) {
        }
        return o;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        fromJson(new JSONObject((String) in.readObject()));
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setTabFlag(String tabFlag) {
        this.tabFlag = tabFlag;
    }
}
