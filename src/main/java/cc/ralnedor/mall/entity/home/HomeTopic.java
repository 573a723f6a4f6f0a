/*
 * Serializable banner or topic entry. Only url, imgUrl and isNative can be read back, through
 * getUrl, getImageUrl and getClickType. id, title, sort and createTime are only set and
 * serialized.
 */
package cc.ralnedor.mall.entity.home;

import java.io.Serializable;

/**
 * 首页广告栏/话题栏
 */
public class HomeTopic implements Serializable {

    private static final long serialVersionUID = 1L;
    private int id;
    private String title;
    private String url;// 跳转地址
    private String imgUrl;// 图片地址
    private int sort;
    private long createTime;
    private int isNative;// 点击类型

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns isNative unchanged as the click type.
     */
    public int getClickType() {
        return isNative;
    }

    public void setIsNative(int isNative) {
        this.isNative = isNative;
    }
}
