/*
 * Parses the choice lists for a user profile form. danceDuty, gender and ageGroup become
 * VideoConditionValue lists, and interest becomes a Label list. Each array is optional, and each
 * entry yields one new element appended in array order, so repeated parses onto one object
 * accumulate entries. toJson writes none of the lists; default Java serialization stores them.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.label.Label;
import cc.ralnedor.mall.entity.video.VideoConditionValue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserIdentityResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public ArrayList<VideoConditionValue> danceLists = new ArrayList<VideoConditionValue>();
    public ArrayList<VideoConditionValue> genderLists = new ArrayList<VideoConditionValue>();
    public ArrayList<VideoConditionValue> ageLists = new ArrayList<VideoConditionValue>();
    public ArrayList<Label> labelLists = new ArrayList<Label>();
    public int start;
    public int limit;

    @Override
    public void fromJson(JSONObject jsonObject) throws JSONException {
        super.parseBaseFields(jsonObject);

        JSONArray danceArray = null;
        if (jsonObject.has("danceDuty")) {
            // getJSONArray throws a JSONException when the key maps to a non-array, which ends the
            // parse and leaves the later lists unfilled.
            danceArray = jsonObject.getJSONArray("danceDuty");
            VideoConditionValue value = null;
            if (danceArray != null && danceArray.length() > 0) {
                for (int i = 0; i < danceArray.length(); i++) {
                    JSONObject object = danceArray.getJSONObject(i);
                    value = new VideoConditionValue();
                    value.setName(object.optString("title"));
                    // selected is read as an int, so a missing key reads as 0.
                    value.setSelected(object.optInt("selected"));
                    // The value is kept as a string. A value of 3 becomes "3", and a missing value
                    // becomes "0" because optInt falls back to 0.
                    value.setValue(object.optInt("value") + "");
                    danceLists.add(value);
                }
            }
        }

        JSONArray genderArray = null;
        if (jsonObject.has("gender")) {
            genderArray = jsonObject.getJSONArray("gender");
            VideoConditionValue value = null;
            if (genderArray != null && genderArray.length() > 0) {
                for (int i = 0; i < genderArray.length(); i++) {
                    JSONObject object = genderArray.getJSONObject(i);
                    value = new VideoConditionValue();
                    value.setName(object.optString("title"));
                    value.setSelected(object.optInt("selected"));
                    // Same mapping as for danceDuty, including the int-to-string conversion of the
                    // value.
                    value.setValue(object.optInt("value") + "");
                    genderLists.add(value);
                }
            }
        }

        JSONArray ageArray = null;
        if (jsonObject.has("ageGroup")) {
            ageArray = jsonObject.getJSONArray("ageGroup");
            VideoConditionValue value = null;
            if (ageArray != null && ageArray.length() > 0) {
                for (int i = 0; i < ageArray.length(); i++) {
                    JSONObject object = ageArray.getJSONObject(i);
                    value = new VideoConditionValue();
                    value.setName(object.optString("title"));
                    value.setSelected(object.optInt("selected"));
                    // Same conversion again; only the source array and target list differ among
                    // the three blocks.
                    value.setValue(object.optInt("value") + "");
                    ageLists.add(value);
                }
            }
        }

        if (jsonObject.has("interest")) {
            JSONArray labelArray = jsonObject.getJSONArray("interest");
            Label label = null;
            if (labelArray != null && labelArray.length() > 0) {
                for (int i = 0; i < labelArray.length(); i++) {
                    JSONObject object = labelArray.getJSONObject(i);
                    label = new Label();
                    label.setLabelName(object.optString("title"));
                    label.setLabelImg(object.optString("img"));
                    label.setSelected(object.optInt("selected"));
                    // Unlike the three lists above, a label keeps its value as an int and also
                    // reads an "img" key.
                    label.setValue(object.optInt("value"));
                    labelLists.add(label);
                }
            }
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
