/*
 * Describes one list item on the user management page: id, title, icon, jump target, whether login
 * is required, sort order and corner badge settings. The fields are public and also have getters
 * and setters, so code can write them directly without going through the setters. A parallel set
 * of sign_* fields holds, as text, the name of each matching data field.
 */
package cc.ralnedor.mall.entity.user;

import java.io.Serializable;

/**
 * 用户管理页面数据
 */
public class UserManager implements Serializable {

    public String id;       //	返回数据列表项id
    public String title;        //	列表项标题
    public String iconUrl;        //列表项icon
    public String jumpUrl;        //	列表项跳转路径
    /**
     * Defaults to 0, so a fresh item does not require login until set.
     */
    public int isLogin;       	 //	是否需要登录 ，1需要登录 0不需要登录
    public int sort;       	//		排序、序号
    public int resourceId;       //	icon图片资源id
    public String cornerImage;       //	角图标（new）等  描述 new等的图片url
    public String cornerFlag;       //	角图标（new）等  描述 new等的文字
    /**
     * Defaults to 1, while cornerTag defaults to 0, so a fresh item shows NEW but not the corner
     * tag unless these are changed.
     */
    public int isShowNewIcon = 1;       //	是否显示NEW  0:不显示，1:显示
    public int cornerTag;             //1：显示，0：不显示

    /**
     * Each value is the text of the matching field's name, for example "id" for id. These are
     * mutable instance fields rather than constants, so each instance carries its own copy and any
     * one of them can be reassigned.
     */
    public String sign_id = "id";       //	返回数据列表项id
    public String sign_title = "title";        //	列表项标题
    public String sign_iconUrl = "iconUrl";        //列表项icon
    public String sign_jumpUrl = "jumpUrl";        //	列表项跳转路径
    public String sign_isLogin = "isLogin";       	 //	是否需要登录 ，1需要登录 0不需要登录
    public String sign_sort = "sort";       	//		排序、序号
    public String sign_resourceId = "resourceId";       //	icon图片资源id
    public String sign_cornerImage = "cornerImage";       //	角图标（new）等  描述 new等的图片url
    public String sign_cornerFlag = "cornerFlag";       //	角图标（new）等  描述 new等的文字
    public String sign_cornerTag = "cornerTag";
    public String sign_isShowNewIcon = "isShowNewIcon";       //	是否显示NEW  0:不显示，1:显示  1：显示，0：不显示

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }


    public String getCornerImage() {
        return cornerImage;
    }

    public void setCornerImage(String cornerImage) {
        this.cornerImage = cornerImage;
    }

    public String getCornerFlag() {
        return cornerFlag;
    }

    public void setCornerFlag(String cornerFlag) {
        this.cornerFlag = cornerFlag;
    }

    public int getIsShowNewIcon() {
        return isShowNewIcon;
    }

    public void setIsShowNewIcon(int isShowNewIcon) {
        this.isShowNewIcon = isShowNewIcon;
    }

    public int getCornerTag() {
        return cornerTag;
    }

    public void setCornerTag(int cornerTag) {
        this.cornerTag = cornerTag;
    }
}
