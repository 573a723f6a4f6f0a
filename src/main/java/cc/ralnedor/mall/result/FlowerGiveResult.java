/*
 * Reads the outcome of giving flowers: counts for the gift, the giver and the video, plus the
 * refreshed rank list. Rank entries go through FlowerRankResult.parseFlowerRank, so they are read
 * with the same keys as the rank reply.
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
 * 送花(flower/giveflower.json)
 */
public class FlowerGiveResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    // 本次送出的花数
    public int flowerCount;
    // 用户剩余的花数
    public int userCurrentFlower;
    // 视频收到的花数及其描述
    public int resourceCurrentFlower;
    public String resourceCurrentFlowerShow;
    // 更新后的送花排行
    public ArrayList<FlowerRank> flowerRanks = new ArrayList<FlowerRank>();

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        // The counts are read without has checks, so an absent key gives 0 and an absent
        // description gives "".
        flowerCount = jobj.optInt("flowerCount");
        userCurrentFlower = jobj.optInt("userCurrentFlower");
        resourceCurrentFlower = jobj.optInt("resourceCurrentFlower");
        resourceCurrentFlowerShow = jobj.optString("resourceCurrentFlowerShow");
        if (jobj.has("userFlowerRecordList")) {
            // A missing or non-array "userFlowerRecordList" leaves flowerRanks empty.
            JSONArray rankArray = jobj.optJSONArray("userFlowerRecordList");
            if (rankArray != null) {
                for (int i = 0; i < rankArray.length(); i++) {
                    // getJSONObject throws for a non-object entry, ending the parse with the
                    // earlier ranks kept.
                    flowerRanks.add(FlowerRankResult.parseFlowerRank(rankArray.getJSONObject(i)));
                }
            }
        }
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
