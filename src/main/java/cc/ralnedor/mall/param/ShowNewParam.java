/*
 * Builds the body for publishing a show. toJson writes it, and the same JSON text is the
 * serialized form, which readObject restores key by key. images and labels are held as JSON array
 * text that is already encoded, so callers encode their lists first, and the server receives them
 * as string values.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布舞友秀(show/newshow.json); images and labels are JSON array texts.
 */
public class ShowNewParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userId;
    private int topicId;
    private String content;
    private String city;
    private String location;
    /**
     * Must already be JSON array text; toJson puts it in as a string, so the text ["a.jpg"] is
     * sent as one quoted string, not as an array.
     */
    private String images;
    /**
     * An int flag that is sent even when 0; nothing here limits it to particular values.
     */
    private int syncDanceTeam;
    private String labels;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("topicId", topicId);
            json.put("content", content);
            json.put("city", city);
            json.put("location", location);
            json.put("images", images);
            json.put("syncDanceTeam", syncDanceTeam);
            json.put("labels", labels);
        } catch (Exception e) {
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * Strings that toJson left out come back null through the null default, so a location or
     * labels value that was unset before serialization is still unset after it.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.topicId = o.optInt("topicId");
        this.content = o.optString("content", null);
        this.city = o.optString("city", null);
        this.location = o.optString("location", null);
        this.images = o.optString("images", null);
        this.syncDanceTeam = o.optInt("syncDanceTeam");
        this.labels = o.optString("labels", null);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setSyncDanceTeam(int syncDanceTeam) {
        this.syncDanceTeam = syncDanceTeam;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }
}
