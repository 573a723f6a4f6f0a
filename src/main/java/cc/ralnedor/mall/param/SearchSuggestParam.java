/*
 * A keyword-suggest body of userId and keyword, built by toJson and serialized as its JSON text.
 * LabelSuggestParam inherits all of it.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索联想(search/suggest.json)
 */
public class SearchSuggestParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userId;
    private String keyword;

    /**
     * A null keyword drops its key, so userId 3 alone gives {"userId":3}.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("keyword", keyword);
        } catch (Exception e) {
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * Because this method and writeObject are private, they also run for the SearchSuggestParam
     * part of a LabelSuggestParam, which has no fields of its own to add.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.keyword = o.optString("keyword", null);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
