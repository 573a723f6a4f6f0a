/*
 * Parses a page of photos into Show objects, reading start and limit for paging and appending one
 * entry per element of showList. The list is kept across parses, as noted in the constructor, and
 * toJson writes only the status.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.show.Show;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
*照片列表结果
*/
public class PhotoListResult extends BaseResult {

	//id:照片序号
	//showId:视频编号
	//photoUrl:照片url

   private static final long serialVersionUID = 1L;
   public ArrayList<Show> showArrayList;
   public int start, limit;

    public PhotoListResult() {
        // The list is created here. fromJson appends to it, so repeated parses
        // accumulate photos.
        showArrayList = new ArrayList<Show>();
    }

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);

        // start and limit are overwritten only when present.
        if (jobj.has("start")) {
            start = jobj.optInt("start");
        }
        if (jobj.has("limit")) {
            limit = jobj.optInt("limit");
        }

        if (jobj.has("showList")) {

            Show show = null;
            JSONObject showJson = null;
            JSONArray resultJSONArray = jobj.optJSONArray("showList");
            // A missing, non-array or empty showList adds nothing.
            if (null != resultJSONArray && resultJSONArray.length() > 0) {
                for (int i = 0; i < resultJSONArray.length(); i++) {
                    showJson = resultJSONArray.optJSONObject(i);
                    show = new Show();
                    // The keys cross over: the response's showId becomes the Show id, and the
                    // response's id becomes the photo id. For example, {"showId":7,"id":3} gives
                    // id 7 and photo id 3.
                    show.setId(showJson.optInt("showId"));
                    show.setPhotoId(showJson.optInt("id"));
                    // photoUrl is stored as the image, or an empty string if missing.
                    show.setImg(showJson.optString("photoUrl"));
                    showArrayList.add(show);
                }
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jobj = null;

        jobj = this.toJsonWithStatus(bStatus);

        return jobj;
    }

    private void writeObject(java.io.ObjectOutputStream out) throws IOException,
            JSONException {
        out.defaultWriteObject();
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException,
            ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }
}
