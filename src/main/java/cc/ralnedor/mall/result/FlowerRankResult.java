/*
 * Parses one page of flower ranks and provides parseFlowerRank, which FlowerGiveResult also uses
 * for its rank list. fromJson reads the base fields, then the paging keys, then each entry of
 * "userFlowerRecordList" in order.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.flower.FlowerRank;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送花排行(flower/giveflowerrank.json)
 */
public class FlowerRankResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public int start;
    public int limit;
    public ArrayList<FlowerRank> flowerRanks = new ArrayList<FlowerRank>();

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        // Paging fields are set only when their keys exist; otherwise they keep their current
        // value, which is 0 on a new instance.
        if (jobj.has("start")) {
            start = jobj.optInt("start");
        }
        if (jobj.has("limit")) {
            limit = jobj.optInt("limit");
        }
        if (jobj.has("userFlowerRecordList")) {
            JSONArray rankArray = jobj.optJSONArray("userFlowerRecordList");
            if (rankArray != null) {
                for (int i = 0; i < rankArray.length(); i++) {
                    // A non-object entry makes getJSONObject throw and stops the parse with the
                    // earlier ranks kept.
                    flowerRanks.add(parseFlowerRank(rankArray.getJSONObject(i)));
                }
            }
        }
    }

    /**
     * One entry of "userFlowerRecordList", the same keys video/detailmoreinfo.json sends.
     */
    static FlowerRank parseFlowerRank(JSONObject object) {
        FlowerRank flowerRank = new FlowerRank();
        // A missing int reads 0 and a missing string "", so a partial entry still yields a
        // FlowerRank.
        flowerRank.setId(object.optInt("id"));
        flowerRank.setResourceId(object.optInt("resourceId"));
        flowerRank.setUserId(object.optInt("userId"));
        flowerRank.setNickname(object.optString("nickname"));
        flowerRank.setFigureurl(object.optString("figureurl"));
        // grade is kept as a string here, while parseAlbum reads an album's grade as an int.
        flowerRank.setGrade(object.optString("grade"));
        flowerRank.setTotalFlower(object.optInt("totalFlower"));
        flowerRank.setRecordType(object.optInt("recordType"));
        // zoneScheme is preferred, and zoneUrl is used only when zoneScheme is absent.
        flowerRank.setZoneUrl(object.optString("zoneScheme", object.optString("zoneUrl")));
        // userTags stays a single string, "" when absent, not a list.
        flowerRank.setUserTags(object.optString("userTags", ""));
        return flowerRank;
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
