/*
 * Wraps a single int, topicId. Java serialization stores it as a JSON string from toJson, and
 * readObject parses that string back. A missing or renamed key comes back as 0 through optInt.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowTopicDetailParam  implements Serializable {

    private static final long serialVersionUID = 1L;
    private int topicId;

    /**
     * A thrown put would be swallowed, leaving an empty object.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("topicId", topicId);
        } catch (Exception e) {
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.topicId = o.optInt("topicId");
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }
}
