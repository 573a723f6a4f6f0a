/*
 * Reads and writes the code and message pair of a reply's business status as a small JSON object.
 */
package cc.ralnedor.mall.result;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务状态: "bstatus" of every reply, code 0 is success, message is shown to the user.
 */
public class BusinessStatus implements Serializable {
    private static final long serialVersionUID = 1L;
    public int code;
    public String message = "";

    public void fromJson(JSONObject jobj) throws JSONException {
        // A missing code becomes 0 and a missing message becomes an empty string, so message is
        // not left null by fromJson.
        code = jobj.optInt("code");
        message = jobj.optString("message");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jobj = new JSONObject();
        jobj.put("code", code);
        jobj.put("message", message);
        return jobj;
    }
}
