/*
 * Serializable bean for one order summary line: title, description, sub description, a numeric
 * amount and a separate display text for that amount.
 */
package cc.ralnedor.mall.entity.mall;

import java.io.Serializable;

public class OrderInfo implements Serializable {

    private String title;
    private String desc;
    /**
     * A double holds many decimal amounts only approximately (0.1 is not exact), and nothing here
     * keeps amountShow in step with amount.
     */
    private double amount;
    private String subDesc;

    private String amountShow;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getSubDesc() {
        return subDesc;
    }

    public void setSubDesc(String subDesc) {
        this.subDesc = subDesc;
    }


    public void setAmountShow(String amountShow) {
        this.amountShow = amountShow;
    }
}
