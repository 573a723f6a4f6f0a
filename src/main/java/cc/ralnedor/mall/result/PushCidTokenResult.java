/*
 * Holds the reply to submitting a push client id: the base status plus one authPreInfo string,
 * which fromJson reads and toJson leaves out.
 */
package cc.ralnedor.mall.result;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交cid返回的结果
 */
public class PushCidTokenResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * Null before any parse, and an empty string after a parse whose response lacks authPreInfo.
     */
    public String authPreInfo;

    public PushCidTokenResult(){

    }

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {

        parseBaseFields(jobj);

        // Always assigned, and a missing authPreInfo becomes an empty string. toJson does not
        // write it.
        authPreInfo = jobj.optString("authPreInfo");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jobj = null;

        jobj = this.toJsonWithStatus(bStatus);

        return jobj;
    }

    /**
     * Default serialization only, so authPreInfo survives Java serialization even though toJson
     * drops it.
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
