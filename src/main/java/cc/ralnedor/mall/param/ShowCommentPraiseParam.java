/*
 * Holds the request for praising one comment on a show or a video and writes it as a JSON body.
 * commentId names the comment and authorId goes along with it; type, per the class note, tells
 * whether showId or videoId is the target. The JSON text from toJson is also the only data
 * writeObject stores and readObject parses back.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论点赞(common/praisecomment.json): type 1 舞友秀 showId, 2 视频 videoId
 */
public class ShowCommentPraiseParam implements Serializable {

    private static final long serialVersionUID = 1L;
    private int userId;
    private int showId;
    private int authorId;
    private int videoId;
    private int type;
    private int commentId;

    /**
     * All six fields are ints, so every key is always written, and the target not in use goes out
     * as 0.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("showId", showId);
            json.put("authorId", authorId);
            json.put("videoId", videoId);
            json.put("type", type);
            json.put("commentId", commentId);
        } catch (Exception e) {
        }
        return json;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.toJson().toString());
    }

    /**
     * Reads back the same keys toJson wrote; a new field has to be added to both, or it is dropped
     * on deserialization.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        JSONObject o = new JSONObject((String) in.readObject());
        this.userId = o.optInt("userId");
        this.showId = o.optInt("showId");
        this.authorId = o.optInt("authorId");
        this.videoId = o.optInt("videoId");
        this.type = o.optInt("type");
        this.commentId = o.optInt("commentId");
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setShowId(int showId) {
        this.showId = showId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }
}
