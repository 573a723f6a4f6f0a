/*
 * Collects what the video publish request needs after an upload: user, audio and author names,
 * original, frame size, key and recordId. toJson turns these into JSON. Java serialization stores
 * that JSON text, and readObject reads the same eight keys back.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布视频(video/publishvideo.json): 回复上传凭证和观看地址
 */
public class MyRecordingUploadCompleteParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userId;
    private String audioName;
    private String authorName;
    private int original;
    private int videoHeight;
    private int videoWidth;
    private String key;
    private String recordId;

    /**
     * String fields that are null, such as an unset recordId, are dropped. Ints always appear, so
     * a 720 by 1280 recording sends videoWidth 720 and videoHeight 1280, and an unset original
     * sends 0.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("audioName", audioName);
            json.put("authorName", authorName);
            json.put("original", original);
            json.put("videoHeight", videoHeight);
            json.put("videoWidth", videoWidth);
            json.put("key", key);
            json.put("recordId", recordId);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Writes one String in place of the default field data.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * Strings use a null fallback and ints use optInt, so a missing key restores the same value an
     * unset field had, either null or 0.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.audioName = o.optString("audioName", null);
        this.authorName = o.optString("authorName", null);
        this.original = o.optInt("original");
        this.videoHeight = o.optInt("videoHeight");
        this.videoWidth = o.optInt("videoWidth");
        this.key = o.optString("key", null);
        this.recordId = o.optString("recordId", null);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setOriginal(int original) {
        this.original = original;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
}
