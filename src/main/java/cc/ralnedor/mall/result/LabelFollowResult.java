/*
 * Reads a label's follow state after a follow or unfollow request and keeps it in isFollow, next
 * to the base fields.
 */
package cc.ralnedor.mall.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注/取消关注标签(label/userfollow.json)
 */
public class LabelFollowResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    // 1:已关注
    public int isFollow;

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        // optInt gives 0 when the key is absent, which is not the followed value 1.
        isFollow = jobj.optInt("isFollow");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Only the status is written back; isFollow is left out.
        return super.toJsonWithStatus(bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }
}
