/*
 * Holds one day of a sign-in record: its position in the sequence, the points earned that day,
 * whether it was signed, whether it is today, and a day label.
 */
package cc.ralnedor.mall.entity.user;

import java.io.Serializable;

/**
 * 签到
 */
public class Sign implements Serializable {

    private int index;// 序号

    private int coinCount; // 该天获得的积分
    /**
     * Unlike isToday, which is the int 0 or 1, this holds the text "true" or "false", so callers
     * compare strings here.
     */
    private String isSigned;// 是否签到过 "true" or "false"
    private int isToday;// 是否是今天 0 or 1
    private String dayName;

    public void setIndex(int index){
        this.index = index;
    }
    public int getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
    }

    public String getIsSigned() {
        return isSigned;
    }

    public void setIsSigned(String isSigned) {
        this.isSigned = isSigned;
    }

    public int getIsToday() {
        return isToday;
    }

    public void setIsToday(int isToday) {
        this.isToday = isToday;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }
}
