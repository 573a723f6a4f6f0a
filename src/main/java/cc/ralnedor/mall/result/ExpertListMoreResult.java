/*
 * Parses the extra albums of one group with CourseListResult.parseAlbum, so each entry is read
 * with the same keys, defaults and tag handling as a course list.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.course.Album;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个分组的更多达人(video/darenlistmore.json)
 */
public class ExpertListMoreResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    /**
     * Appended in reply order; a missing or non-array "albums" leaves it empty.
     */
    public ArrayList<Album> albums = new ArrayList<Album>();

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        if (jobj.has("albums")) {
            JSONArray albumArray = jobj.optJSONArray("albums");
            if (albumArray != null) {
                for (int i = 0; i < albumArray.length(); i++) {
                    // A non-object entry makes getJSONObject throw, stopping the parse with the
                    // earlier albums kept.
                    albums.add(CourseListResult.parseAlbum(albumArray.getJSONObject(i)));
                }
            }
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
