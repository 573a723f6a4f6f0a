/*
 * Holds one record's fields and converts them to and from a JSONObject for RecordManager's stored
 * array. A null string field is left out by put and comes back as an empty string through
 * optString. Missing numbers come back as 0.
 */
package cc.ralnedor.mall.compat.entity;

import org.json.JSONObject;

/**
 * 本地录制/上传记录: 一个文件对应一条, key 是它上传时的文件名, 重新发布时沿用.
 */
public class RecordInfo {
    /**
     * RecordManager.addRecord compares this with "0" and then assigns the next number.
     */
    private String id;
    private int type;//5 视频
    private String name;
    private String localPath;
    private String url;
    private long fileLength;
    private String coverPath;
    /**
     * RecordManager.markReupload finds records by this value.
     */
    private String key;
    private int uploadState;//1 待(重新)上传

    public RecordInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("type", type);
            json.put("name", name);
            json.put("localPath", localPath);
            json.put("url", url);
            json.put("fileLength", fileLength);
            json.put("coverPath", coverPath);
            json.put("key", key);
            json.put("uploadState", uploadState);
        } catch (Exception e) {
        }
        // A failed put leaves out that field and every field after it; the object built so far is
        // still returned.
        return json;
    }

    public static RecordInfo fromJson(JSONObject json) {
        // The opt methods never throw. A missing id gives "", which addRecord does not treat as
        // unassigned.
        RecordInfo info = new RecordInfo(json.optString("id"));
        info.type = json.optInt("type");
        info.name = json.optString("name");
        info.localPath = json.optString("localPath");
        info.url = json.optString("url");
        info.fileLength = json.optLong("fileLength");
        info.coverPath = json.optString("coverPath");
        info.key = json.optString("key");
        info.uploadState = json.optInt("uploadState");
        return info;
    }
}
