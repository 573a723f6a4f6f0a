package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.show.Show;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题下的舞友秀列表(show/listbytopic.json)
 */
public class ShowListByTopicResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    // 1:刷新 2:加载更多
    public int requestType;
    public int start;
    public int limit;
    public List<Show> showList = new ArrayList<Show>();

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        if (jobj.has("requestType")) {
            requestType = jobj.optInt("requestType");
        }
        if (jobj.has("start")) {
            start = jobj.optInt("start");
        }
        if (jobj.has("limit")) {
            limit = jobj.optInt("limit");
        }
        if (jobj.has("showList")) {
            JSONArray showArray = jobj.optJSONArray("showList");
            if (showArray != null) {
                for (int i = 0; i < showArray.length(); i++) {
                    showList.add(ShowListResult.parseShow(showArray.getJSONObject(i)));
                }
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return super.toJsonWithStatus(bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        fromJson(new JSONObject((String) in.readObject()));
    }
}
