/*
 * Holds a user token and id plus ten long timestamps, read and written as JSON through fromJson
 * and toJson. Java serialization goes through the same JSON: writeObject stores the toJson string,
 * and readObject passes the parsed object to fromJson. userId and the ten longs are always
 * written, so the JSON always carries those eleven keys. uToken appears only when it is non-null.
 */
package cc.ralnedor.mall.param;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParam implements Serializable {
    /**
     * Omitted from toJson while null, and after deserialization it stays null if the stored JSON
     * lacked it.
     */
    private String uToken;  //Token
    private int userId;

    /**
     * 店铺消息
     */
    private long lastOfficialMsgTime;
    /**
     * 订单-待付款
     */
    private long lastShopOrderWaitPayTime;
    /**
     * 订单-待发货
     */
    private long lastShopOrderWaitDeliverTime;
    /**
     * 订单-完成
     */
    private long lastShopOrderFinishTime;
    /**
     * 订单-退款/售后
     */
    private long lastShopOrderrefundTime;

    /**
     * 商城消息-待付款
     */
    private long lastOrderWaitPayTime;
    /**
     * 商城消息-待发货
     */
    private long lastOrderWaitDeliverTime;
    /**
     * 商城消息-待收货
     */
    private long lastOrderWaitReceiveTime;
    /**
     * 商城消息-待评价
     */
    private long lastOrderWaitCommentTime;
    /**
     * 商城消息-退款售后
     */
    private long lastOrderRefundTime;

    private static final long serialVersionUID = 1L;

    /**
     * Copies only the keys present, so a partial object updates just those values and keeps the
     * rest. For example, an object holding only lastOrderRefundTime 1700 sets that one field and
     * leaves the other nine timestamps as they were. A null or empty object is ignored, and a
     * present but non-numeric value yields 0 from optLong.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.length() == 0) {
            return;
        }

        if (jsonObject.has("uToken")) {
            uToken = jsonObject.optString("uToken");
        }
        // The key "lastShopOfficialTime" fills lastOfficialMsgTime, and toJson writes the same
        // key. Renaming the key on one side alone breaks the round trip.
        if (jsonObject.has("lastShopOfficialTime")) {
            lastOfficialMsgTime = jsonObject.optLong("lastShopOfficialTime");
        }
        if (jsonObject.has("lastShopOrderWaitPayTime")) {
            lastShopOrderWaitPayTime = jsonObject.optLong("lastShopOrderWaitPayTime");
        }
        if (jsonObject.has("lastShopOrderWaitDeliverTime")) {
            lastShopOrderWaitDeliverTime = jsonObject.optLong("lastShopOrderWaitDeliverTime");
        }
        if (jsonObject.has("lastShopOrderFinishTime")) {
            lastShopOrderFinishTime = jsonObject.optLong("lastShopOrderFinishTime");
        }
        if (jsonObject.has("lastShopOrderrefundTime")) {
            lastShopOrderrefundTime = jsonObject.optLong("lastShopOrderrefundTime");
        }
        if (jsonObject.has("lastOrderWaitPayTime")) {
            lastOrderWaitPayTime = jsonObject.optLong("lastOrderWaitPayTime");
        }
        if (jsonObject.has("lastOrderWaitDeliverTime")) {
            lastOrderWaitDeliverTime = jsonObject.optLong("lastOrderWaitDeliverTime");
        }
        if (jsonObject.has("lastOrderWaitReceiveTime")) {
            lastOrderWaitReceiveTime = jsonObject.optLong("lastOrderWaitReceiveTime");
        }
        if (jsonObject.has("lastOrderWaitCommentTime")) {
            lastOrderWaitCommentTime = jsonObject.optLong("lastOrderWaitCommentTime");
        }
        if (jsonObject.has("lastOrderRefundTime")) {
            lastOrderRefundTime = jsonObject.optLong("lastOrderRefundTime");
        }
        if (jsonObject.has("userId")) {
            userId = jsonObject.optInt("userId");
        }
    }

    /**
     * Timestamps that were never set are written as 0 rather than left out.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uToken", uToken);
            jsonObject.put("userId", userId);
            jsonObject.put("lastShopOfficialTime", lastOfficialMsgTime);
            jsonObject.put("lastShopOrderWaitPayTime", lastShopOrderWaitPayTime);
            jsonObject.put("lastShopOrderWaitDeliverTime", lastShopOrderWaitDeliverTime);
            jsonObject.put("lastShopOrderFinishTime", lastShopOrderFinishTime);
            jsonObject.put("lastShopOrderrefundTime", lastShopOrderrefundTime);
            jsonObject.put("lastOrderWaitPayTime", lastOrderWaitPayTime);
            jsonObject.put("lastOrderWaitDeliverTime", lastOrderWaitDeliverTime);
            jsonObject.put("lastOrderWaitReceiveTime", lastOrderWaitReceiveTime);
            jsonObject.put("lastOrderWaitCommentTime", lastOrderWaitCommentTime);
            jsonObject.put("lastOrderRefundTime", lastOrderRefundTime);
        } catch (Exception e) {
        }
        return jsonObject;
    }

    /**
     * Writes one String holding the whole JSON, so readObject must read back exactly one String.
     */
    private void writeObject(java.io.ObjectOutputStream paramObjectOutputStream) throws IOException {
        JSONObject json = toJson();
        paramObjectOutputStream.writeObject(json.toString());
    }

    /**
     * Deserialization starts from zeroed fields and fromJson fills every key present. So a stream
     * written by toJson restores all eleven numeric fields, plus uToken when it was non-null.
     */
    private void readObject(ObjectInputStream paramObjectInputStream) throws IOException, ClassNotFoundException, JSONException {
        JSONObject json = new JSONObject((String) paramObjectInputStream.readObject());
        fromJson(json);
    }

    public void setUToken(String uToken) {
        this.uToken = uToken;
    }

    /**
     * Sets userId, which travels under the "userId" key despite this setter's name.
     */
    public void setUserInfoId(int userId) {
        this.userId = userId;
    }

    public void setLastOfficialMsgTime(long lastOfficialMsgTime) {
        this.lastOfficialMsgTime = lastOfficialMsgTime;
    }

    public void setLastShopOrderWaitPayTime(long lastShopOrderWaitPayTime) {
        this.lastShopOrderWaitPayTime = lastShopOrderWaitPayTime;
    }

    public void setLastShopOrderWaitDeliverTime(long lastShopOrderWaitDeliverTime) {
        this.lastShopOrderWaitDeliverTime = lastShopOrderWaitDeliverTime;
    }

    public void setLastShopOrderFinishTime(long lastShopOrderFinishTime) {
        this.lastShopOrderFinishTime = lastShopOrderFinishTime;
    }

    public void setLastShopOrderrefundTime(long lastShopOrderrefundTime) {
        this.lastShopOrderrefundTime = lastShopOrderrefundTime;
    }

    public void setLastOrderWaitPayTime(long lastOrderWaitPayTime) {
        this.lastOrderWaitPayTime = lastOrderWaitPayTime;
    }

    public void setLastOrderWaitDeliverTime(long lastOrderWaitDeliverTime) {
        this.lastOrderWaitDeliverTime = lastOrderWaitDeliverTime;
    }

    public void setLastOrderWaitReceiveTime(long lastOrderWaitReceiveTime) {
        this.lastOrderWaitReceiveTime = lastOrderWaitReceiveTime;
    }

    public void setLastOrderWaitCommentTime(long lastOrderWaitCommentTime) {
        this.lastOrderWaitCommentTime = lastOrderWaitCommentTime;
    }

    public void setLastOrderRefundTime(long lastOrderRefundTime) {
        this.lastOrderRefundTime = lastOrderRefundTime;
    }
}
