/*
 * Builds one Label field by field from the reply's "label" object and keeps the follow flag beside
 * it. A nested "share" object is handed to ShowShare.parseJson, so its keys are read there and not
 * here.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.label.Label;
import cc.ralnedor.mall.entity.show.ShowShare;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签详情(label/detail.json)
 */
public class LabelDetailResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    // Null when the reply has no label.
    public Label label;
    // 是否已关注 1:是
    public int ifFollow;

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        // ifFollow is read apart from the label, so it is set even when label stays null, and it
        // reads 0 when absent.
        ifFollow = jobj.optInt("ifFollow");
        // optJSONObject returns null both for a missing key and for a value that isn't an object,
        // so either case leaves label null rather than failing.
        JSONObject labelObject = jobj.optJSONObject("label");
        if (labelObject != null) {
            // A new Label is made on each call and replaces any earlier one.
            label = new Label();
            // An absent int reads 0 and an absent string "", so a partial label is still built.
            label.setId(labelObject.optInt("id"));
            label.setLabelName(labelObject.optString("labelName"));
            label.setLabelImg(labelObject.optString("labelImg"));
            label.setLabelDesc(labelObject.optString("labelDesc"));
            label.setUserId(labelObject.optInt("userId"));
            label.setCreateType(labelObject.optInt("createType"));
            label.setOptionDesc(labelObject.optString("optionDesc"));
            label.setShowCount(labelObject.optInt("showCount"));
            label.setArticleCount(labelObject.optInt("articleCount"));
            label.setVideoCount(labelObject.optInt("videoCount"));
            label.setFollowCount(labelObject.optInt("followCount"));
            label.setStatus(labelObject.optInt("status"));
            // The share info is kept only when the label carries one.
            JSONObject share = labelObject.optJSONObject("share");
            if (share != null) {
                ShowShare showShare = new ShowShare();
                showShare.parseJson(share);
                label.setShowShare(showShare);
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Only the status is written; the label and ifFollow aren't.
        return super.toJsonWithStatus(bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }
}
