/*
 * Reads the reply to a praise toggle: after the base fields, showId and praiseType come through
 * optInt, so an absent key reads as 0, which is neither 1 nor 2, and praiseCountShow becomes ""
 * when absent.
 */
package cc.ralnedor.mall.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞结果(show/showpraise.json)
 */
public class ShowPraiseResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public int showId;
    // 1:已赞 2:取消赞
    public int praiseType;
    public String praiseCountShow;

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        showId = jobj.optInt("showId");
        praiseType = jobj.optInt("praiseType");
        praiseCountShow = jobj.optString("praiseCountShow");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // showId, praiseType and praiseCountShow stay out of the JSON; only toJsonWithStatus
        // output is returned.
        return super.toJsonWithStatus(bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }
}
