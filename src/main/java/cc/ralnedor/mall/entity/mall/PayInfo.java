/*
 * Serializable bean carrying the values of one payment request as given: timestamp, partner id,
 * nonce string, app id, prepay id, package, signature, pay url, an order line and a separate
 * alipayTradeInfo string. Every value is a String, including the timestamp, so each passes through
 * untouched with no number parsing or formatting.
 */
package cc.ralnedor.mall.entity.mall;

import java.io.Serializable;

public class PayInfo implements Serializable {

    private String timestamp;
    private String partnerid;
    private String noncestr;
    private String appId;
    private String prepayid;
    private String packAge;
    /**
     * The signature is stored exactly as set; nothing in this class computes it or checks it
     * against the other fields.
     */
    private String paySign;
    private String payUrl;
    private String orderline;

    public String getAlipayTradeInfo() {
        return alipayTradeInfo;
    }

    public void setAlipayTradeInfo(String alipayTradeInfo) {
        this.alipayTradeInfo = alipayTradeInfo;
    }

    /**
     * Set on its own, independent of the other payment fields; it is null until setAlipayTradeInfo
     * runs.
     */
    private String alipayTradeInfo;
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPackAge() {
        return packAge;
    }

    public void setPackAge(String packAge) {
        this.packAge = packAge;
    }

    public String getPaySign() {
        return paySign;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

}
