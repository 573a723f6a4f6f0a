/*
 * Serializable bean for one payment option: its type string, display name, vendor id and name, a
 * selection flag, a sign string and a pay url.
 */
package cc.ralnedor.mall.entity.mall;

import java.io.Serializable;

public class PayTypeInfo implements Serializable{
    private String payType;
    private String showName;
    private int venderId;
    private String venderName;
    /**
     * Selection is an int flag rather than a boolean; it starts at 0 and setIsSelect stores any
     * value unchanged.
     */
    private int  isSelect;

    public void setPayType(String payType) {
        this.payType = payType;
    }


    public int getVenderId() {
        return venderId;
    }

    public void setVenderId(int venderId) {
        this.venderId = venderId;
    }


    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setVenderName(String venderName) {
        this.venderName = venderName;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public String getShowName() {
        return showName;
    }
    public void setSign(String sign) {
        this.sign = sign;
    }

    private String sign;

    private String payUrl;
}
