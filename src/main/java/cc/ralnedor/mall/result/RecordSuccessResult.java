/*
 * Parses a recording reply into a user id, key, token and watch URL. fromJson reads the base
 * status first, then each field only when its key exists.
 */
package cc.ralnedor.mall.result;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordSuccessResult extends BaseResult {


    private static final long serialVersionUID = 1L;

    /**
     * 用户ID
     */
    public int userId;

    /**
     * key
     */
    public String key;

    /**
     * token
     */
    public String token;


    public String watchUrl;

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {

        parseBaseFields(jobj);

        // An absent key leaves the field unchanged, so it stays 0 or null on a new object rather
        // than becoming an empty string.
        if (jobj.has("userId")) {
            userId = jobj.optInt("userId");
        }
        if (jobj.has("token")) {

            token = jobj.optString("token");
        }
        if (jobj.has("key")) {
            key = jobj.optString("key");
        }

        if (jobj.has("watchUrl")) {
            watchUrl = jobj.optString("watchUrl");
        }
    }

    /**
     * Only the status is written, not userId, key, token or watchUrl.
     */
    @Override
    public JSONObject toJson() throws JSONException {

        JSONObject jobj = null;

        jobj = this.toJsonWithStatus(bStatus);

        return jobj;
    }


    /**
     * Default serialization keeps all four fields, even though toJson leaves them out.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws IOException,
            JSONException {
        out.defaultWriteObject();
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException,
            ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }
}
