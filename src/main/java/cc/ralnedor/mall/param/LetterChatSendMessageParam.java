/*
 * Holds the values for sending a chat message: both user ids, session id, message type, content
 * and message text. toJson produces the request body. Serialization stores that JSON as one string
 * and restores each field from it.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LetterChatSendMessageParam implements Serializable {
    private static final long serialVersionUID = 1;
    private String content;
    private String message;
    private int msgType;
    private int otherUserId;
    private String sessionId;
    private int userId;

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("userId", this.userId);
            o.put("otherUserId", this.otherUserId);
            o.put("sessionId", this.sessionId);
            // msgType is sent under the key "contentType", and readObject reads it back from that
            // same key. Both sides must change together.
            o.put("contentType", this.msgType);
            o.put("content", this.content);
            o.put("message", this.message);
        } catch (Exception e) {
        }
        // The int ids and type are always present, as 0 when unset. Null strings are left out of
        // the object.
        return o;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(toJson().toString());
    }

    /**
     * Strings fall back to null and numbers to 0 when their keys are absent. This mirrors the keys
     * that toJson writes, including the "contentType" mapping.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.otherUserId = o.optInt("otherUserId");
        this.sessionId = o.optString("sessionId", null);
        this.msgType = o.optInt("contentType");
        this.content = o.optString("content", null);
        this.message = o.optString("message", null);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setOtherUserId(int otherUserId) {
        this.otherUserId = otherUserId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
