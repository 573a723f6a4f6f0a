/*
 * Builds the paged query for the shows under one topic. The setters fill the ints, and toJson
 * sends all six keys, the unset ones as 0, so the default sortType of 0 asks for time order. The
 * serialized form is just the JSON string from toJson, which readObject parses back.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题下的舞友秀(show/listbytopic.json); sortType 0 time, 1 heat.
 */
public class ShowListByTopicParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userId;
    private int topicId;
    private int requestType;
    private int sortType;
    private int start;
    private int limit;

    /**
     * start and limit are passed as given; nothing here checks that limit is positive or that
     * start is not negative.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("topicId", topicId);
            json.put("requestType", requestType);
            json.put("sortType", sortType);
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
     * Reads the same six keys toJson writes; a field missing from either side is lost on a round
     * trip and reads back as 0.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.topicId = o.optInt("topicId");
        this.requestType = o.optInt("requestType");
        this.sortType = o.optInt("sortType");
        this.start = o.optInt("start");
        this.limit = o.optInt("limit");
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
