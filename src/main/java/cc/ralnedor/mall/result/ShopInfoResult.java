/*
 * Parses the shop home response into fields and, as side effects, writes to two singletons:
 * AppSettings receives a server clock offset, and UserSession receives the role and fans type.
 * parseBaseFields runs first because the session update later depends on bStatus.code. The
 * shopInfo and orderInfo sub-objects are filled by their own fillFromJson, while tips, hot
 * activities and the three today items are fixed-size string arrays written by index, so any part
 * the response omits keeps its "" default. toJson passes only bStatus to toJsonWithStatus, and
 * Java serialization uses the default field form.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.entity.mall.ShopInfo;
import cc.ralnedor.mall.entity.mall.ShopOrderInfo;
import cc.ralnedor.mall.entity.user.UserManager;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.user.UserJsonParser;
import cc.ralnedor.mall.utils.user.UserSession;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺页面
 */
public class ShopInfoResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    /**
     * Stays null unless the response has a "shopInfo" key; a later parse without that key keeps
     * the earlier object.
     */
    public ShopInfo shopInfo = null; // 店铺信息
    public ShopOrderInfo shopOrderInfo = null; // 订单相关信息
    public String[] tips = new String[] { "", "" }; // 消息提醒：[0]：消息提醒文字--可为空，[1]：跳转链接	
    public String[] hotActLeft = new String[] { "", "" }; // 左侧热门活动：[0]：图片地址, [1]：跳转链接
    public String[] hotActRight = new String[] { "", "" }; // 右侧热门活动：[0]：图片地址, [1]：跳转链接
    public String saleInfoText; // 成交额提醒文字
    public String saleInfoUrl; // 详情链接
    public ArrayList<UserManager> userManagers; // 店铺管理列表
    public String shopUrl; // 店铺地址
    public String thisMonthSaleMoney; // 店铺本月成交额
    public int unreadMsgCount; // 未读消息数量
    public String[] todayItem1 = new String[] { "", "", "" }; // 今日热销的宝贝1 [0]标题 [1]子标题 [2]跳转链接

    public String[] todayItem2 = new String[] { "", "", "" }; // 今日热销的宝贝2 [0]标题 [1]子标题 [2]跳转链接

    public String[] todayItem3 = new String[] { "", "", "" }; // 今日热销的宝贝3 [0]标题 [1]子标题 [2]跳转链接

    public int validOrderCount; // 有效交易个数
    public String storeDataUrl; // 数据详情地址

    @Override
    public void fromJson(JSONObject obj) throws JSONException {
        parseBaseFields(obj);
        // Stores the server-minus-local clock offset against System.currentTimeMillis(). For
        // example, server 1,700,000,005,000 and local 1,700,000,000,000 give 5000. Without a
        // "getTime" key the offset is left unchanged. This writes to a shared singleton on every
        // parse that has one.
        long serverTimestamp = obj.optLong("getTime");
        long lastTimestamp = System.currentTimeMillis();
        long timestampDif = serverTimestamp - lastTimestamp;
        // optLong returns 0 for a missing key, so the check uses has() rather than the value to
        // decide whether to write the offset.
        if (obj.has("getTime")) {
            AppSettings.getInstance().setServerTimeOffset(timestampDif);
        }

        if (obj.has("shopInfo")) {
            shopInfo = new ShopInfo();
            shopInfo.fillFromJson(obj.optJSONObject("shopInfo"));
        }

        this.unreadMsgCount = obj.optInt("unreadMsgCount");

        this.shopUrl = obj.optString("shopUrl");

        if (obj.has("tips")) {
            JSONObject tipsObj = obj.optJSONObject("tips");
            String jumpUrl = tipsObj.optString("jumpUrl");
            String tipText = tipsObj.optString("tipText");
            this.tips[0] = tipText;
            this.tips[1] = jumpUrl;
        }

        if (obj.has("orderInfo")) {
            shopOrderInfo = new ShopOrderInfo();
            shopOrderInfo.fillFromJson(obj.optJSONObject("orderInfo"));
        }

        if (obj.has("hotAct")) {
            JSONObject hotActObj = obj.optJSONObject("hotAct");

            if (hotActObj.has("hotActLeft")) {
                JSONObject hotActLeftObj = hotActObj.optJSONObject("hotActLeft");
                String jumpUrl = hotActLeftObj.optString("jumpUrl");
                String actImageUrl = hotActLeftObj.optString("actImageUrl");
                // Index 0 holds the image address and index 1 the jump link, the same layout as
                // hotActRight.
                this.hotActLeft[0] = actImageUrl;
                this.hotActLeft[1] = jumpUrl;
            }

            if (hotActObj.has("hotActRight")) {
                JSONObject hotActRightObj = hotActObj.optJSONObject("hotActRight");
                String jumpUrl = hotActRightObj.optString("jumpUrl");
                String actImageUrl = hotActRightObj.optString("actImageUrl");
                this.hotActRight[0] = actImageUrl;
                this.hotActRight[1] = jumpUrl;
            }
        }

        if (obj.has("myItemEnumList")) // 店铺管理列表
        {
            JSONArray myItemList = obj.getJSONArray("myItemEnumList");
            if (myItemList != null) {
                // Replaces, rather than appends to, any earlier list; when the key is absent
                // userManagers stays null.
                userManagers = UserJsonParser.getInstance().mergeUserManagers(myItemList, MainConstants.shopManagers);
            }
        }

        if (obj.has("saleItemInfo")) {
            JSONObject saleItemObj = obj.optJSONObject("saleItemInfo");
            if (saleItemObj != null) {
                // Each of the three slots is filled on its own, so if only saleItemInfo1 and
                // saleItemInfo3 are sent, todayItem2 keeps {"", "", ""} on a fresh instance.
                if (saleItemObj.has("saleItemInfo1")) {
                    JSONObject saleItemInfo = saleItemObj.optJSONObject("saleItemInfo1");
                    if (saleItemInfo != null) {
                        todayItem1[0] = saleItemInfo.optString("title");
                        todayItem1[1] = saleItemInfo.optString("subTitle");
                        todayItem1[2] = saleItemInfo.optString("jumpUrl");
                    }
                }

                if (saleItemObj.has("saleItemInfo2")) {
                    JSONObject saleItemInfo = saleItemObj.optJSONObject("saleItemInfo2");
                    if (saleItemInfo != null) {
                        todayItem2[0] = saleItemInfo.optString("title");
                        todayItem2[1] = saleItemInfo.optString("subTitle");
                        todayItem2[2] = saleItemInfo.optString("jumpUrl");
                    }
                }

                if (saleItemObj.has("saleItemInfo3")) {
                    JSONObject saleItemInfo = saleItemObj.optJSONObject("saleItemInfo3");
                    if (saleItemInfo != null) {
                        todayItem3[0] = saleItemInfo.optString("title");
                        todayItem3[1] = saleItemInfo.optString("subTitle");
                        todayItem3[2] = saleItemInfo.optString("jumpUrl");
                    }
                }
            }
        }

        // This and the three string fields below become "" when their keys are missing, unlike the
        // guarded arrays.
        this.thisMonthSaleMoney = obj.optString("thisMonthSaleMoney");

        this.saleInfoText = obj.optString("saleInfoText");
        this.saleInfoUrl = obj.optString("saleInfoUrl");
        this.storeDataUrl = obj.optString("storeDataUrl");

        // Role data reaches the session only when the status code is 0 and "userRole" is present;
        // any other code leaves UserSession untouched.
        if (this.bStatus.code == 0) {
            if (obj.has("userRole")) {
                // The default of 1 applies only when the value cannot be read as an int, since the
                // key's presence was just checked.
                int userRole = obj.optInt("userRole", 1);
                UserSession.getInstance().setUserRole(userRole);

                // fansType has no presence check of its own, so a response with "userRole" but no
                // "fansType" sets the fans type to 0.
                int fansType = obj.optInt("fansType", 0);
                UserSession.getInstance().setFansType(fansType);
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
