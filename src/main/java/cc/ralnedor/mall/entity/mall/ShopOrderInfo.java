/*
 * Holds order counts and links for one user's order tabs: waiting to pay, to deliver, to receive
 * and to comment, plus refunds, finished orders and all orders. fillFromJson copies each value
 * from a server JSON object, and getters expose them one by one.
 */
package cc.ralnedor.mall.entity.mall;

import java.io.Serializable;

import org.json.JSONObject;

public class ShopOrderInfo  implements Serializable {

    /**
     *     waitDeliverUrl	待发货链接	string
     waitDeliverCount	待发货个数	int
     refundCount	售后个数	int
     refundUrl	售后链接	string
     waitPayUrl	待支付链接	string
     waitPayCount	待支付个数	int
     finishUrl	已完成链接	string
     finishCount	已完成个数	int
     */

    private String waitDeliverUrl, refundUrl, waitPayUrl,finishUrl,allOrderUrl,
    waitReceiveUrl;
    /**
     * Each count pairs with the url field of the same prefix; nothing here checks that a nonzero
     * count has a url.
     */
    private int waitDeliverCount,refundCount,waitPayCount,finishCount,waitReceiveCount;


    /**
     *  waitReceiveCount	待收货个数	int
     waitReceiveUrl	待收货链接 string
     */

    private String waitCommentUrl;
    private int waitCommentCount;

    /**
     * Each key is read on its own, so reading order does not matter. For example,
     * {"waitPayCount":2} gives waitPayCount 2, every other count 0 and every url "". On null json
     * nothing changes, and a fresh object then keeps null urls and zero counts.
     */
    public void fillFromJson(JSONObject json){
        if(json == null) return;
        waitDeliverUrl = json.optString("waitDeliverUrl");
        waitDeliverCount = json.optInt("waitDeliverCount");
        refundCount = json.optInt("refundCount");
        refundUrl = json.optString("refundUrl");
        waitPayUrl = json.optString("waitPayUrl");
        waitPayCount = json.optInt("waitPayCount");
        finishUrl = json.optString("finishUrl");
        finishCount = json.optInt("finishCount");
        waitReceiveCount = json.optInt("waitReceiveCount");
        waitReceiveUrl = json.optString("waitReceiveUrl");
        waitCommentUrl = json.optString("waitCommentUrl");
        waitCommentCount = json.optInt("waitCommentCount");
        // allOrderUrl has no count of its own; it is read last but is just as independent as the
        // other keys.
        allOrderUrl = json.optString("allOrderUrl");
    }

    public String getWaitDeliverUrl() {
        return waitDeliverUrl;
    }

    public int getWaitDeliverCount() {
        return waitDeliverCount;
    }

    public int getRefundCount() {
        return refundCount;
    }

    public String getRefundUrl() {
        return refundUrl;
    }

    public String getWaitPayUrl() {
        return waitPayUrl;
    }

    public int getWaitPayCount() {
        return waitPayCount;
    }

    public String getFinishUrl() {
        return finishUrl;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public String getAllOrderUrl() {
        return allOrderUrl;
    }

    public int getWaitReceiveCount() {
        return waitReceiveCount;
    }

    public String getWaitReceiveUrl() {
        return waitReceiveUrl;
    }

    public String getWaitCommentUrl() {
        return waitCommentUrl;
    }

    public int getWaitCommentCount() {
        return waitCommentCount;
    }
}
