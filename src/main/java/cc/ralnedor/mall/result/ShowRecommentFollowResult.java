/*
 * Parses paged user-list replies into ShowDetailPraise entries with their paging values. fromJson
 * reads the base fields, copies requestType, start and limit only when present, and appends one
 * entry per element of showDetailPraises through parsePraise, which other classes in the package
 * can reuse. The list is only appended to, so a second fromJson on the same object adds to the
 * earlier users.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.show.ShowDetailPraise;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户列表: 推荐关注(show/recommendFollowList.json, uc/recommenduser.json)、
 * 搜索用户(uc/searchuser.json)、好友(uc/friendlist.json)
 */
public class ShowRecommentFollowResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    // 1:刷新 2:加载更多
    public int requestType;
    public int start;
    public int limit;
    public List<ShowDetailPraise> showDetailPraises = new ArrayList<ShowDetailPraise>();

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        // Guarded reads leave the paging fields at their current values when a key is missing
        // rather than zeroing them.
        if (jobj.has("requestType")) {
            requestType = jobj.optInt("requestType");
        }
        if (jobj.has("start")) {
            start = jobj.optInt("start");
        }
        if (jobj.has("limit")) {
            limit = jobj.optInt("limit");
        }
        if (jobj.has("showDetailPraises")) {
            // A non-array value makes optJSONArray return null and is skipped, but a non-object
            // element makes getJSONObject throw JSONException, ending the loop with earlier users
            // kept.
            JSONArray userArray = jobj.optJSONArray("showDetailPraises");
            if (userArray != null) {
                for (int i = 0; i < userArray.length(); i++) {
                    showDetailPraises.add(parsePraise(userArray.getJSONObject(i)));
                }
            }
        }
    }

    /**
     * One user with the keys show/getPraiseList.json uses, plus isLeader and visitDate.
     */
    static ShowDetailPraise parsePraise(JSONObject t) {
        ShowDetailPraise praise = new ShowDetailPraise();
        praise.setId(t.optInt("id"));
        praise.setShowId(t.optInt("showId"));
        praise.setUserId(t.optInt("userId"));
        // The reply key is lowercase nickname, which feeds setNickName.
        praise.setNickName(t.optString("nickname"));
        praise.setFigureurl(t.optString("figureurl"));
        // zoneScheme is preferred; zoneUrl is read only when zoneScheme is absent, giving "" when
        // neither exists.
        praise.setZoneUrl(t.optString("zoneScheme", t.optString("zoneUrl")));
        praise.setGrade(t.optString("grade"));
        praise.setIfFollow(t.optInt("ifFollow"));
        praise.setTeamName(t.optString("teamName"));
        // isLeader is read as a string, not an int, so a numeric 1 in the reply arrives as "1".
        praise.setIsLeader(t.optString("isLeader"));
        praise.setVisitDate(t.optString("visitDate"));
        praise.setIsContractUser(t.optInt("isContractUser", 0));
        praise.setUserTags(t.optString("userTags", ""));
        return praise;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return super.toJsonWithStatus(bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }
}
