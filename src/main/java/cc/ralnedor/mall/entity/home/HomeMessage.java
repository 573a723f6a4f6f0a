/*
 * Serializable message-center category. The getters rename the stored fields: getName reads title,
 * getImageUrl reads logoUrl and getMessageCount reads unreadCount. msgType and jumpUrl keep their
 * own names.
 */
package cc.ralnedor.mall.entity.home;

import java.io.Serializable;

/**
 * 消息中心分类
 */
public class HomeMessage implements Serializable {

    private static final long serialVersionUID = 1L;
    private String title;
    private String logoUrl;// 图标地址
    private int unreadCount;// 未读数
    private int msgType;
    private String jumpUrl;

    public String getName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getMessageCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
