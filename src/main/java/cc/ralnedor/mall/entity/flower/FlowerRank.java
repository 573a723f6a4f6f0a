/*
 * Serializable row of a flower-giving ranking. The getters use display names for the stored
 * fields, such as getUserName for nickname and getFlowerCount for totalFlower.
 */
package cc.ralnedor.mall.entity.flower;

import java.io.Serializable;

/**
 * 送花排行
 */
public class FlowerRank implements Serializable {

    private static final long serialVersionUID = 1L;
    private int id;
    private int resourceId;// 收花的资源Id
    private int userId;
    private String nickname;
    private String figureurl;
    private String grade;// 用户等级
    private int totalFlower;// 送花总数
    private int recordType;
    private String zoneUrl;
    /**
     * Starts as an empty string, not null, so getUserTags returns "" until it is set. setUserTags
     * can still store null.
     */
    private String userTags = "";// 用户标签,如 "#1#"

    public void setId(int id) {
        this.id = id;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Reads figureurl.
     */
    public String getUserIcon() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    /**
     * Returns grade, which here is a string, unlike Album's int grade.
     */
    public String getUserLevel() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getFlowerCount() {
        return totalFlower;
    }

    public void setTotalFlower(int totalFlower) {
        this.totalFlower = totalFlower;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setZoneUrl(String zoneUrl) {
        this.zoneUrl = zoneUrl;
    }

    public String getUserTags() {
        return userTags;
    }

    public void setUserTags(String userTags) {
        this.userTags = userTags;
    }
}
