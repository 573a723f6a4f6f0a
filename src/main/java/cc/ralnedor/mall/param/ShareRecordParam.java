/*
 * Holds the fields of a share record and converts them to and from JSON through toJson and
 * fromJson. Java serialization goes through the same JSON: writeObject stores the toJson output as
 * a single string, and readObject parses it back through fromJson. As a result the JSON keys, not
 * the field layout, define the serialized form.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareRecordParam implements Serializable {
    /**
     * 素材Id
     */
    private int resourceId;
    /**
     * 用户Id
     */
    private int userId;
    /**
     * 分享目标类型
     */
    private int shareType;
    /**
     * 分享内容
     */
    private String shareContent;
    /**
     * 分享链接
     */
    private String shareUrl;
    private int mineId;
    private int shareModule;

    private static final long serialVersionUID = 1L;
    /**
     * Copies only the keys that are present and leaves the other fields unchanged. A null or empty
     * object changes nothing. A present key holding a non-numeric value makes optInt yield 0.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.length() == 0) {
            return;
        }

        if (jsonObject.has("userId")) {
            userId = jsonObject.optInt("userId");
        }
        if (jsonObject.has("shareType")) {
            shareType = jsonObject.optInt("shareType");
        }
        if (jsonObject.has("shareContent")) {
            shareContent = jsonObject.optString("shareContent");
        }
        if (jsonObject.has("shareUrl")) {
            shareUrl = jsonObject.optString("shareUrl");
        }
        if (jsonObject.has("resourceId")) {
            resourceId = jsonObject.optInt("resourceId");
        }
        if (jsonObject.has("mineId")) {
            mineId = jsonObject.optInt("mineId");
        }
        if (jsonObject.has("shareModule")) {
            shareModule = jsonObject.optInt("shareModule");
        }
    }

    /**
     * Null strings are left out because JSONObject.put with a null value removes the key. The int
     * fields are always written, including 0.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("shareType", shareType);
            jsonObject.put("shareContent", shareContent);
            jsonObject.put("shareUrl", shareUrl);
            jsonObject.put("resourceId", resourceId);
            jsonObject.put("mineId", mineId);
            jsonObject.put("shareModule", shareModule);
        } catch (Exception e) {
        }
        return jsonObject;
    }

    private void writeObject(java.io.ObjectOutputStream paramObjectOutputStream) throws IOException {
        JSONObject json = toJson();
        paramObjectOutputStream.writeObject(json.toString());
    }

    /**
     * Fields start at Java defaults during deserialization. So a share content or URL that toJson
     * omitted stays null, since fromJson skips absent keys.
     */
    private void readObject(ObjectInputStream paramObjectInputStream) throws IOException, ClassNotFoundException, JSONException {
        JSONObject json = new JSONObject((String) paramObjectInputStream.readObject());
        fromJson(json);
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setMineId(int mineId) {
        this.mineId = mineId;
    }

    public void setShareModule(int shareModule) {
        this.shareModule = shareModule;
    }
}
