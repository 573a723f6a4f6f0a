/*
 * A two-int body for the course detail request, sent through toJson and serialized as its JSON
 * text.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 舞课详情(course/detail.json)
 */
public class CourseDetailParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userId;
    private int courseId;

    /**
     * Both keys are always present, so an instance never given a courseId sends "courseId":0.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("courseId", courseId);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Writes a single String and no default fields, which is exactly what readObject expects to
     * find.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * A key missing from the stored text comes back as 0 through optInt.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.courseId = o.optInt("courseId");
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }
}
