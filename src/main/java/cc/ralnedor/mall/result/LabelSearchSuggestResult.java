/*
 * Turns the reply's "labels" array into a list of strings, in order, after reading the base
 * fields.
 */
package cc.ralnedor.mall.result;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐标签: label/suggest.json
 * The suggested label names, for the label search of a new show.
 */
public class LabelSearchSuggestResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public List<String> labels = new ArrayList<String>();

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        // There is no has check here: optJSONArray alone returns null for a missing or non-array
        // value, which leaves the list empty.
        JSONArray labelArray = jobj.optJSONArray("labels");
        if (labelArray != null) {
            for (int i = 0; i < labelArray.length(); i++) {
                // optString turns each entry into text, so a number such as 5 becomes "5" instead
                // of failing.
                labels.add(labelArray.optString(i));
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return super.toJsonWithStatus(bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }
}
