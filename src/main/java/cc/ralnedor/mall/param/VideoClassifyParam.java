/*
 * Wraps one int, mediaType. Java serialization stores it as the JSON string from toJson and
 * restores it in readObject. A missing key reads back as 0.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoClassifyParam implements Serializable {

    private int mediaType;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("mediaType", mediaType);
        } catch (Exception e) {
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * Text that is not a JSON object makes the constructor throw, and deserialization fails.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.mediaType = o.optInt("mediaType");
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
