/*
 * The paging body for an album's course videos. toJson builds it, and Java serialization stores it
 * as the same JSON text.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 舞课视频分页(course/coursevideolist.json)
 */
public class CourseVideoListParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int albumId;
    private int start;
    private int limit;

    /**
     * All three values are ints, so every key is always written. Setting albumId 4, start 10 and
     * limit 10 gives {"albumId":4,"start":10,"limit":10}.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("albumId", albumId);
            json.put("start", start);
            json.put("limit", limit);
        } catch (Exception e) {
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * Reads back the three keys written by writeObject, using 0 for any that are missing.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.albumId = o.optInt("albumId");
        this.start = o.optInt("start");
        this.limit = o.optInt("limit");
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
