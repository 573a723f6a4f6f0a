/*
 * Parses one page of comments: the context and paging integers are copied only when their keys
 * exist, then each element of "comments" becomes a ShowComment appended to showComments in array
 * order. Integers the response does not send keep their prior values, which are 0 on a fresh
 * instance. For zone links the "zoneScheme" key wins over "zoneUrl". toJson passes only bStatus to
 * toJsonWithStatus, and Java serialization uses the default field form.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.show.ShowComment;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowCommentListResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    /**
     * fromJson never clears this list, so loading a second page into the same instance appends
     * after the first.
     */
    public List<ShowComment> showComments = new ArrayList<>();
    public int resourceId;
    public int commentType;
    public int start;
    public int limit;


    @Override
    public void fromJson(JSONObject obj) throws JSONException {
        parseBaseFields(obj);

        // The has() guard keeps the previous value when the key is missing, whereas a bare optInt
        // would reset it to 0.
        if (obj.has("resourceId")) {
            this.resourceId = obj.optInt("resourceId");
        }

        if (obj.has("commentType")) {
            this.commentType = obj.optInt("commentType");
        }

        if (obj.has("start")) {
            this.start = obj.optInt("start");
        }

        if (obj.has("limit")) {
            this.limit = obj.optInt("limit");
        }

        if (obj.has("comments")) {
            // getJSONArray throws JSONException when the value is not an array, and an empty array
            // adds nothing.
            JSONArray jsonShowCommentList = obj.getJSONArray("comments");

            if (jsonShowCommentList != null && jsonShowCommentList.length() > 0) {
                for (int i = 0; i < jsonShowCommentList.length(); i++) {
                    // getJSONObject throws for a non-object element, leaving the comments parsed
                    // so far in the list.
                    JSONObject t = jsonShowCommentList.getJSONObject(i);
                    int id = t.optInt("id");
                    // showId ends up 0 when the key is missing, the same result optInt gives for
                    // the other integers.
                    int showId = 0;
                    if(t.has("showId")) {
                        showId = t.optInt("showId");
                    }
                    int userId = t.optInt("userId");
                    String nickname = t.optString("nickname");
                    String figureurl = t.optString("figureurl");
                    String grade = t.optString("grade");
                    String createTimeShow = t.optString("createTimeShow");
                    String comment = t.optString("comment");
                    int beCommentId = t.optInt("beCommentId");
                    int beCommentUserId = t.optInt("beCommentUserId");
                    String beCommentNickname = t.optString("beCommentNickname");
                    String beCommentContent = t.optString("beCommentContent");
                    // optString(key, fallback) returns the fallback only when the key is absent,
                    // so both keys give zoneScheme, only zoneUrl gives zoneUrl, and neither gives
                    // "".
                    String zoneUrl = t.optString("zoneScheme", t.optString("zoneUrl"));
                    int beCommentCount = t.optInt("beCommentCount");
                    int bePraiseCount = t.optInt("bePraiseCount");
                    int ifPraise = t.optInt("ifPraise");
                    int isContractUser = t.optInt("isContractUser", 0);
                    // The display strings are read separately from the integer counts above; the
                    // code does no conversion between them.
                    String beCommentCountShow = t.optString("beCommentCountShow");
                    String bePraiseCountShow = t.optString("bePraiseCountShow");

                    // An explicit "" default, the same value plain optString returns for a missing
                    // key.
                    String userTags = t.optString("userTags", "");

                    ShowComment showComment = new ShowComment();
                    showComment.setId(id);
                    showComment.setUserId(userId);
                    showComment.setShowId(showId);
                    showComment.setNickname(nickname);
                    showComment.setFigureurl(figureurl);
                    showComment.setCreateTimeShow(createTimeShow);
                    showComment.setGrade(grade);
                    showComment.setComment(comment);
                    showComment.setBeCommentId(beCommentId);
                    showComment.setBeCommentUserId(beCommentUserId);
                    showComment.setBeCommentNickname(beCommentNickname);
                    showComment.setBeCommentContent(beCommentContent);
                    showComment.setZoneUrl(zoneUrl);
                    showComment.setBeCommentCount(beCommentCount);
                    showComment.setBePraiseCount(bePraiseCount);
                    showComment.setIfPraise(ifPraise);
                    showComment.setIsContractUser(isContractUser);
                    showComment.setBeCommentCountShow(beCommentCountShow);
                    showComment.setBePraiseCountShow(bePraiseCountShow);
                    showComment.setUserTags(userTags);
                    showComments.add(showComment);
                }
            }
        }

    }

    @Override
    public JSONObject toJson() throws JSONException {
        return super.toJsonWithStatus(this.bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }

}
