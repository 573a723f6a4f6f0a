/*
 * Parses one page of praise entries for a show: showId, start and limit are copied only when
 * present, then each element of "showPraises" becomes a ShowDetailPraise appended to
 * showDetailPraises in array order. Values not sent keep their prior state, which is 0 on a fresh
 * instance. toJson passes only bStatus to toJsonWithStatus, and Java serialization uses the
 * default field form.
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

public class ShowDetailPraiseListResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    /**
     * fromJson never clears this list, so a second parse into the same instance appends after the
     * earlier entries.
     */
    public List<ShowDetailPraise> showDetailPraises = new ArrayList<>();
    public int showId;
    public int start;
    public int limit;

    @Override
    public void fromJson(JSONObject obj) throws JSONException {
        parseBaseFields(obj);

        // The has() guard keeps the earlier value when the key is missing, rather than resetting
        // it to 0.
        if (obj.has("showId")) {
            this.showId = obj.optInt("showId");
        }

        if (obj.has("start")) {
            this.start = obj.optInt("start");
        }

        if (obj.has("limit")) {
            this.limit = obj.optInt("limit");
        }

        if (obj.has("showPraises")) {
            // getJSONArray throws JSONException if the value is not an array, and an empty array
            // adds nothing.
            JSONArray jsonShowDetailPraiseList = obj.getJSONArray("showPraises");

            if (jsonShowDetailPraiseList != null && jsonShowDetailPraiseList.length() > 0) {
                for (int i = 0; i < jsonShowDetailPraiseList.length(); i++) {
                    JSONObject t = jsonShowDetailPraiseList.getJSONObject(i);
                    int id = t.optInt("id");

                    // Each entry's own showId, read separately from the outer showId field,
                    // defaults to 0 when absent.
                    int showId = t.optInt("showId");
                    int userId = t.optInt("userId");
                    String nickname = t.optString("nickname");
                    String figureurl = t.optString("figureurl");
                    // "zoneScheme" wins; "zoneUrl" is used only when "zoneScheme" is absent, and
                    // "" when neither is sent.
                    String zoneUrl = t.optString("zoneScheme", t.optString("zoneUrl"));
                    String grade = t.optString("grade");

                    int ifFollow = t.optInt("ifFollow");

                    String teamName = t.optString("teamName");

                    // Missing contract flags read as 0 and missing userTags as "".
                    int isContractUser = t.optInt("isContractUser", 0);

                    String userTags = t.optString("userTags", "");

                    ShowDetailPraise praise = new ShowDetailPraise();
                    praise.setId(id);
                    praise.setUserId(userId);
                    praise.setShowId(showId);
                    praise.setNickName(nickname);
                    praise.setFigureurl(figureurl);
                    praise.setZoneUrl(zoneUrl);
                    praise.setGrade(grade);
                    praise.setIfFollow(ifFollow);
                    praise.setTeamName(teamName);
                    praise.setIsContractUser(isContractUser);

                    praise.setUserTags(userTags);

                    showDetailPraises.add(praise);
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
