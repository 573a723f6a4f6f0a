/*
 * Collects, in reply order, the ids of the watch records the server reports as deleted, after
 * reading the base fields.
 */
package cc.ralnedor.mall.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批量删除观看记录(video/batchdelwatchhis.json)
 */
public class HomeHistoryDeleteResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    // 已删除的记录Id
    public ArrayList<Integer> historyIdList = new ArrayList<Integer>();

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        if (jobj.has("historyIdList")) {
            JSONArray idArray = jobj.optJSONArray("historyIdList");
            if (idArray != null) {
                // optInt turns an entry that isn't a number into 0, so a bad entry adds 0 instead
                // of failing, and a numeric string such as "12" becomes 12.
                for (int i = 0; i < idArray.length(); i++) {
                    historyIdList.add(idArray.optInt(i));
                }
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Only bStatus is passed on; the deleted ids aren't written back.
        return super.toJsonWithStatus(bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }
}
