/*
 * Parses grouped albums: each entry of "albumLists" becomes an AlbumList holding its name and its
 * albums, and the albums are read by CourseListResult.parseAlbum. Groups and albums keep their
 * reply order, with the nested loop following the reply's two levels.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.album.AlbumList;
import cc.ralnedor.mall.entity.course.Album;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 达人列表,按分组(video/darenlist.json)
 */
public class ExpertListResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    /**
     * One AlbumList per group entry, appended by fromJson.
     */
    public ArrayList<AlbumList> albumLists = new ArrayList<AlbumList>();

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        if (jobj.has("albumLists")) {
            JSONArray groupArray = jobj.optJSONArray("albumLists");
            if (groupArray != null) {
                for (int i = 0; i < groupArray.length(); i++) {
                    // Group entries must be objects, because getJSONObject throws otherwise and
                    // ends the parse with the earlier groups kept; a group without "name" gets "".
                    JSONObject groupObject = groupArray.getJSONObject(i);
                    AlbumList albumList = new AlbumList();
                    albumList.setName(groupObject.optString("name"));
                    // Every group gets a list, empty when "albums" is missing.
                    ArrayList<Album> albums = new ArrayList<Album>();
                    JSONArray albumArray = groupObject.optJSONArray("albums");
                    if (albumArray != null) {
                        for (int j = 0; j < albumArray.length(); j++) {
                            // A bad album entry throws the same way and drops its whole group,
                            // because the group is added only after all of its albums are read.
                            albums.add(CourseListResult.parseAlbum(albumArray.getJSONObject(j)));
                        }
                    }
                    albumList.setAlbumArrayList(albums);
                    albumLists.add(albumList);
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
