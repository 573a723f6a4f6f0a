/*
 * Reads the reply to a favorite toggle: after the base fields, showId and favoriteType come
 * through optInt, so an absent key reads as 0, which is neither of the two favorite states.
 */
package cc.ralnedor.mall.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏结果(show/showfavorite.json)
 */
public class ShowFavoriteResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public int showId;
    // 1:收藏 2:取消收藏
    public int favoriteType;

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        // Both values are overwritten on every call rather than guarded by has, so a reused object
        // never keeps an older showId.
        showId = jobj.optInt("showId");
        favoriteType = jobj.optInt("favoriteType");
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
