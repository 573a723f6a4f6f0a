/*
 * The body for the coin-earning request, holding a token and an action string. toJson builds it,
 * and it serializes as its JSON text.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赚金币(coin/gain.json): action 如 WATCH_VIDEO
 */
public class GainCoinParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private String token;
    private String action;

    /**
     * Both fields are Strings, so a fresh instance yields {}. Setting only action "WATCH_VIDEO"
     * yields {"action":"WATCH_VIDEO"}.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("action", action);
        } catch (Exception e) {
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * Absent keys become null through the fallback, which matches the state the fields were in
     * before writing.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.token = o.optString("token", null);
        this.action = o.optString("action", null);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
