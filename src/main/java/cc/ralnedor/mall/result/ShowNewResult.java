/*
 * Reads the reply to publishing a show: coin and coinReason are overwritten from the reply on
 * every call, and the new show is built with ShowListResult.parseShow, so it carries the same
 * fields and defaults as list entries, such as adMediaType 1 when absent.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.show.Show;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布舞友秀(show/newshow.json)
 */
public class ShowNewResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    // 新发布的秀,回复里没有时为null
    public Show show;
    public int coin;
    public String coinReason;

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        coin = jobj.optInt("coin");
        coinReason = jobj.optString("coinReason");
        // A missing or non-object show leaves the field at its current value; parseShow runs only
        // on a JSON object.
        JSONObject showObject = jobj.optJSONObject("show");
        if (showObject != null) {
            show = ShowListResult.parseShow(showObject);
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return super.toJsonWithStatus(bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }
}
