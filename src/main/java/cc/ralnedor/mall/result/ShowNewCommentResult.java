/*
 * Reads the reply to posting a comment or reply: the coin award, its reason, the updated
 * comment-count text and the new comment itself. fromJson reads the base fields first, then the
 * flat values, and builds a ShowComment through parseComment only when comment holds a JSON
 * object. parseComment is package-visible so other results in the package can map comment objects
 * with the same keys.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.show.ShowComment;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表评论/回复(common/newcomment.json, show/newcomment.json)
 */
public class ShowNewCommentResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    // 新评论,回复里没有时为null
    public ShowComment comment;
    public int coin;
    public String coinReason;
    // 评论总数描述
    public String commentCountShow;

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        // Unlike the list results these values are overwritten on every call: an absent coin
        // becomes 0 and an absent text becomes "".
        coin = jobj.optInt("coin");
        coinReason = jobj.optString("coinReason");
        commentCountShow = jobj.optString("commentCountShow");
        // A missing or non-object comment leaves the field at its current value instead of
        // clearing it.
        JSONObject commentObject = jobj.optJSONObject("comment");
        if (commentObject != null) {
            comment = parseComment(commentObject);
        }
    }

    /**
     * One comment with the keys common/commentlist.json uses.
     */
    static ShowComment parseComment(JSONObject t) {
        ShowComment showComment = new ShowComment();
        showComment.setId(t.optInt("id"));
        showComment.setShowId(t.optInt("showId"));
        showComment.setUserId(t.optInt("userId"));
        showComment.setNickname(t.optString("nickname"));
        showComment.setFigureurl(t.optString("figureurl"));
        showComment.setGrade(t.optString("grade"));
        showComment.setCreateTimeShow(t.optString("createTimeShow"));
        showComment.setComment(t.optString("comment"));
        showComment.setBeCommentId(t.optInt("beCommentId"));
        showComment.setBeCommentUserId(t.optInt("beCommentUserId"));
        showComment.setBeCommentNickname(t.optString("beCommentNickname"));
        showComment.setBeCommentContent(t.optString("beCommentContent"));
        // zoneScheme takes precedence; zoneUrl is used only when zoneScheme is absent, and ""
        // results when neither is present.
        showComment.setZoneUrl(t.optString("zoneScheme", t.optString("zoneUrl")));
        showComment.setBeCommentCount(t.optInt("beCommentCount"));
        showComment.setBePraiseCount(t.optInt("bePraiseCount"));
        showComment.setIfPraise(t.optInt("ifPraise"));
        // The 0 and "" fallbacks here give the same values optInt and optString return by default
        // for absent keys.
        showComment.setIsContractUser(t.optInt("isContractUser", 0));
        showComment.setBeCommentCountShow(t.optString("beCommentCountShow"));
        showComment.setBePraiseCountShow(t.optString("bePraiseCountShow"));
        showComment.setUserTags(t.optString("userTags", ""));
        return showComment;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // comment, coin and the count text are not written to JSON; only the status-based base
        // object is returned.
        return super.toJsonWithStatus(bStatus);
    }

    /**
     * Every field is kept; CommentEditActivity also passes comment, coin, coinReason and
     * commentCountShow as separate extras beside this object.
     */
    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }
}
