/*
 * Serializable headline with a title, a detail URL and a label. getUrl returns detailUrl, and
 * getName returns the label, not the title.
 */
package cc.ralnedor.mall.entity.home;

import java.io.Serializable;

/**
 * 首页头条
 */
public class HomeHeadline implements Serializable {

    private static final long serialVersionUID = 1L;
    private String title;
    private String detailUrl;// 详情地址
    private String label;// 标签名

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getName() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
