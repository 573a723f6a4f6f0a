/*
 * Holds the values for a paged chat-message query: both user ids, message type, session id, start
 * offset, page size, a refer string and an optional first-page request time. toJson produces the
 * request body. Serialization stores that JSON as one string and restores each field from it.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LetterChatMessageParam implements Serializable {
    private static final long serialVersionUID = 1;
    private long firstPageReqTimeMill;
    private int limit;
    private int messageType;
    private int otherUserId;
    private String refer;
    private String sessionId;
    private int start;
    private int userId;

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("userId", this.userId);
            o.put("otherUserId", this.otherUserId);
            o.put("messageType", this.messageType);
            o.put("sessionId", this.sessionId);
            o.put("start", this.start);
            o.put("limit", this.limit);
            o.put("refer", this.refer);
            // Zero means not set, and in that case the key is left out entirely. For example,
            // setFirstPageReqTimeMill(0) produces no "firstPageReqTimeMill" key, while any nonzero
            // value is written.
            if (this.firstPageReqTimeMill != 0) {
                o.put("firstPageReqTimeMill", this.firstPageReqTimeMill);
            }
        } catch (Exception e) {
        }
        // All int fields are always present, as 0 when unset. Null strings such as sessionId or
        // refer are omitted because putting null removes the key.
        return o;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(toJson().toString());
    }

    /**
     * This is the reverse of toJson. Strings fall back to null, and numbers fall back to 0.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.otherUserId = o.optInt("otherUserId");
        this.messageType = o.optInt("messageType");
        this.sessionId = o.optString("sessionId", null);
        this.start = o.optInt("start");
        this.limit = o.optInt("limit");
        this.refer = o.optString("refer", null);
        // optLong yields 0 for a key that toJson omitted, so the unset state round-trips back to
        // 0.
        this.firstPageReqTimeMill = o.optLong("firstPageReqTimeMill");
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setOtherUserId(int otherUserId) {
        this.otherUserId = otherUserId;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setFirstPageReqTimeMill(long firstPageReqTimeMill) {
        this.firstPageReqTimeMill = firstPageReqTimeMill;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }
}
