/*
 * Reads the coin count and its reason text from the reply after the base fields; nothing else is
 * kept.
 */
package cc.ralnedor.mall.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得金币(coin/gain.json, common/sharerecord.json)
 */
public class GainCoinResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public int coin;
    public String coinReason;

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        // A reply without coins reads 0 and "".
        coin = jobj.optInt("coin");
        coinReason = jobj.optString("coinReason");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Only the status goes back into JSON; coin and coinReason are left out.
        return super.toJsonWithStatus(bStatus);
    }

    /**
     * Default serialization writes coin and coinReason with no extra steps.
     */
    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }
}
