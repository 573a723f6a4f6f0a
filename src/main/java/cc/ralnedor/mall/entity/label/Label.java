/*
 * Holds one label's data as a Serializable bean: its id, name, image and description, per-type
 * content counts, a nested ShowShare, and selection and follow flags. Values go in through plain
 * setters with no checks, so a fresh instance carries Java defaults (0 for ints, null for strings
 * and the ShowShare) until something fills it.
 */
package cc.ralnedor.mall.entity.label;

import cc.ralnedor.mall.entity.show.ShowShare;

import java.io.Serializable;

/**
 * Java serialization writes out every non-transient field, including the ShowShare reference, so
 * serializing a label fails at runtime if the ShowShare object held here cannot itself be
 * serialized.
 */
public class Label implements Serializable{

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private int id;

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    private String labelName;

    public String getLabelImg() {
        return labelImg;
    }

    public void setLabelImg(String labelImg) {
        this.labelImg = labelImg;
    }

    private String  labelImg;

    public String getLabelDesc() {
        return labelDesc;
    }

    public void setLabelDesc(String labelDesc) {
        this.labelDesc = labelDesc;
    }

    private String labelDesc;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    private int userId;

    public void setCreateType(int createType) {
        this.createType = createType;
    }

    private int createType;


    public void setOptionDesc(String optionDesc) {
        this.optionDesc = optionDesc;
    }

    private String optionDesc;
    public int getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }

    /**
     * The content counts start at 0, so a count of zero looks the same as a count that was never
     * set.
     */
    private int articleCount;
    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    private int videoCount;

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    private int showCount;
    public void setStatus(int status) {
        this.status = status;
    }

    private int status;
    /**
     * Hands back the stored ShowShare reference itself, so changes made through it show up in this
     * label.
     */
    public ShowShare getShowShare() {
        return showShare;
    }

    public void setShowShare(ShowShare showShare) {
        this.showShare = showShare;
    }

    private ShowShare showShare;
    public  int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    private int value;

    /**
     * Kept as an int flag rather than a boolean; it is 0 on a fresh instance.
     */
    private int selected;

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    private int  ifFollow;
    private  int  followCount;

    public void setIfFollow(int ifFollow) {
        this.ifFollow = ifFollow;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    /** 更新数量 (标签格子角标), 接口未下发时为空 */
    private String updateCount;

    /**
     * Kept as a String rather than an int, so null stays distinct from a zero count.
     */
    public String getUpdateCount() {
        return updateCount;
    }
}
