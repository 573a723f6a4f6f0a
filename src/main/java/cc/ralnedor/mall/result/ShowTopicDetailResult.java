/*
 * Reads one topic from a server JSON response into a ShowTopic. fromJson lets the base class parse
 * its fields first. Then, only when a "topic" key is present, it copies id, name, cover,
 * joinCountShow, showCountShow and description into a new ShowTopic. toJson emits only what the
 * base class builds from bStatus, so the topic is absent from it. Java serialization stores the
 * fields through the default mechanism.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.show.ShowTopic;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowTopicDetailResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    /**
     * Stays null until a response with a "topic" key is parsed, and each such parse replaces it
     * with a new object.
     */
    public ShowTopic showTopic;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.parseBaseFields(jsonObject);
        if (jsonObject.has("topic")) {
            JSONObject jsonObj = jsonObject.optJSONObject("topic");
            // These defaults reach the ShowTopic when a key is absent, so a topic with no "cover"
            // gets an empty image string rather than null.
            int id = 0;
            String topicName = "";
            String topicImage = "";
            String joinCountShow = "";
            String showCountShow = "";
            String description = "";
            if (jsonObj.has("id")) {
                id = jsonObj.optInt("id");
            }
            if (jsonObj.has("name")) {
                topicName = jsonObj.optString("name");
            }
            if (jsonObj.has("cover")) {
                topicImage = jsonObj.optString("cover");
            }
            if (jsonObj.has("joinCountShow")) {
                joinCountShow = jsonObj.optString("joinCountShow");
            }
            if (jsonObj.has("showCountShow")) {
                showCountShow = jsonObj.optString("showCountShow");
            }
            if (jsonObj.has("description")) {
                description = jsonObj.optString("description");
            }
            showTopic = new ShowTopic();
            showTopic.setId(id);
            showTopic.setTopicName(topicName);
            showTopic.setTopicImage(topicImage);
            showTopic.setJoinCountShow(joinCountShow);
            showTopic.setShowCountShow(showCountShow);
            showTopic.setDescription(description);
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = super.toJsonWithStatus(bStatus);
        return jsonObject;
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }

}
