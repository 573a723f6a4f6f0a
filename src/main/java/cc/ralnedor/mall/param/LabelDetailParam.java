/*
 * Backs both label requests in its Javadoc with one set of fields, so every body carries every int
 * key. The detail request also sends labelId and followType (0 if unset), and the follow request
 * also sends referType. The object serializes as the JSON text from toJson.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签详情(label/detail.json: labelName, referType) 和关注标签(label/userfollow.json: labelId,
 * followType 1 关注 / 0 取消); labelName is sent only when set.
 */
public class LabelDetailParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userId;
    private int referType;
    private String labelName;
    private int labelId;
    private int followType;

    /**
     * Following label 8 gives labelId 8 and followType 1. The body also carries userId and
     * referType 0, and it has no labelName key when the name was never set.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("referType", referType);
            json.put("labelName", labelName);
            json.put("labelId", labelId);
            json.put("followType", followType);
        } catch (Exception e) {
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * labelName comes back null when the key is absent, so a follow body survives a round trip
     * without gaining a name.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.referType = o.optInt("referType");
        this.labelName = o.optString("labelName", null);
        this.labelId = o.optInt("labelId");
        this.followType = o.optInt("followType");
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setReferType(int referType) {
        this.referType = referType;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public void setFollowType(int followType) {
        this.followType = followType;
    }
}
