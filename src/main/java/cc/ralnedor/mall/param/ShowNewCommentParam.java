/*
 * Builds the body for posting a comment or a reply, and uses that JSON text as its serialized form
 * through writeObject and readObject. Int fields always go out, even when 0, while string fields
 * drop out when null. The beComment fields describe the comment being answered; left unset, they
 * are sent as 0 with no nickname. commentType tells the server which kind of target the ids refer
 * to.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表评论或回复(common/newcomment.json): on a show (showId) or a video (videoId); a reply names the comment answered.
 */
public class ShowNewCommentParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userId;
    private int showId;
    private int showUserId;
    private int videoId;
    /**
     * Not trimmed or length-checked here; a null content is left out of the body entirely.
     */
    private String content;
    private int beCommentId;
    private int beCommentUserId;
    private String beCommentNickname;
    private int commentType;

    /**
     * Targets are not exclusive here: showId, showUserId and videoId are all written, so whichever
     * one is not in use goes out as 0.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("showId", showId);
            json.put("showUserId", showUserId);
            json.put("videoId", videoId);
            json.put("content", content);
            json.put("beCommentId", beCommentId);
            json.put("beCommentUserId", beCommentUserId);
            json.put("beCommentNickname", beCommentNickname);
            json.put("commentType", commentType);
        } catch (Exception e) {
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * content and beCommentNickname use a null default, so an omitted key stays null and is
     * omitted again by the next toJson. The ints fall back to 0.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.showId = o.optInt("showId");
        this.showUserId = o.optInt("showUserId");
        this.videoId = o.optInt("videoId");
        this.content = o.optString("content", null);
        this.beCommentId = o.optInt("beCommentId");
        this.beCommentUserId = o.optInt("beCommentUserId");
        this.beCommentNickname = o.optString("beCommentNickname", null);
        this.commentType = o.optInt("commentType");
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setShowId(int showId) {
        this.showId = showId;
    }

    public void setShowUserId(int showUserId) {
        this.showUserId = showUserId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setBeCommentId(int beCommentId) {
        this.beCommentId = beCommentId;
    }

    public void setBeCommentUserId(int beCommentUserId) {
        this.beCommentUserId = beCommentUserId;
    }

    public void setBeCommentNickname(String beCommentNickname) {
        this.beCommentNickname = beCommentNickname;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }
}
