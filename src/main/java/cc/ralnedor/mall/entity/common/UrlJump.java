/*
 * Pairs a jump URL with an untyped extra value, both fixed at construction since there are no
 * setters; callers must cast ext themselves.
 */
package cc.ralnedor.mall.entity.common;

import java.io.Serializable;

/**
 * 跳转链接及其附加参数
 */
public class UrlJump implements Serializable{

    private String url;
    private Object ext;

    public UrlJump(String url, Object ext) {
        this.url = url;
        this.ext = ext;
    }

    public String getUrl() {
        return url;
    }

    public Object getExt() {
        return ext;
    }

}
