/*
 * Serializable bean for a shop's id, name, avatar url, owner user id and shop url, filled from a
 * JSON object.
 */
package cc.ralnedor.mall.entity.mall;

import java.io.Serializable;

import org.json.JSONObject;

public class ShopInfo implements Serializable {

    private int shopId;
    private String name;
    private String headImageUrl;
    private int userId;
    private String shopUrl;

    /**
     * On null json the fields keep their values; otherwise missing keys become "" or 0.
     */
    public void fillFromJson(JSONObject json){
        if(json == null) return;
        shopId = json.optInt("shopId");
        name  = json.optString("name");
        headImageUrl = json.optString("headImageUrl");
        userId = json.optInt("userId");
        shopUrl = json.optString("shopUrl");
    }

    public int getShopId() {
        return shopId;
    }

    public String getName() {
        return name;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }


}
