/*
 * Stores the client status as JSON text, starting from an empty object. Each toJson call parses
 * that text into a new JSONObject, so edits to a returned object never reach the stored text.
 */
package cc.ralnedor.mall.result;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端信息: "cstatus" of a reply, kept as sent.
 */
public class ClientStatus implements Serializable {
    private static final long serialVersionUID = 1L;
    private String json = "{}";

    public void fromJson(JSONObject jobj) {
        json = jobj.toString();
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject(json);
    }
}
