/*
 * The body for deleting several watch-history entries in one call. toJson builds it, and
 * serialization stores the JSON text.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批量删除观看记录(video/batchdelwatchhis.json): historyIds 是 Id 的 JSON 数组
 */
public class HomeHistoryDeleteParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userId;
    private String historyIds;

    /**
     * historyIds goes in as a string, not as a nested array. Setting it to "[3,5]" sends
     * "historyIds":"[3,5]", with the text passed through unchecked.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("historyIds", historyIds);
        } catch (Exception e) {
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * optString returns that text unchanged, and returns null when the key was dropped because
     * historyIds was null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.historyIds = o.optString("historyIds", null);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setHistoryIds(String historyIds) {
        this.historyIds = historyIds;
    }
}
