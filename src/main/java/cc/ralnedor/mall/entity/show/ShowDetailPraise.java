/*
 * Represents one user entry in a show detail's praise list, holding the user's id, name, avatar,
 * level, tags and follow state. Setters fill every field except creatTime. Several getters use
 * other names than their fields, such as getUserName for nickName and getVisitTime for visitDate.
 */
package cc.ralnedor.mall.entity.show;

import java.io.Serializable;
import java.util.Date;

/**
 * 发现详情点赞
 */

public class ShowDetailPraise implements Serializable {
    /**
     * id
     */
    private int id;
    /**
     * showId
     */
    private int showId;
    /**
     * 用户id
     */
    private int userId;
    /**
     * 用户昵称
     */
    private String nickName;
    /**
     * 头像
     */
    private String figureurl;
    /**
     * 访问时间
     */
    private String visitDate;
    /**
     * 用户分区页
     */
    private String zoneUrl;
    /**
     * 是否关注
     */
    private int ifFollow;
    /**
     * 团队名称
     */
    private String teamName;
    /**
     * 是否团长
     */
    private String isLeader;
    /**
     * 用户等级
     */
    private String grade;
    /**
     * 是否签约达人
     */
    private int isContractUser;
    /**
     * 用户标签
     */
    private String userTags;
    /**
     * 创建时间
     */
    private Date creatTime;

    /**
     * id and showId can be written but have no getter in this class; of the three ids only userId
     * can be read back.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setShowId(int showId) {
        this.showId = showId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFigureurl() {
        return this.figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public void setZoneUrl(String zoneUrl) {
        this.zoneUrl = zoneUrl;
    }

    public void setIfFollow(int ifFollow) {
        this.ifFollow = ifFollow;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setIsContractUser(int isContractUser) {
        this.isContractUser = isContractUser;
    }

    public void setUserTags(String userTags) {
        this.userTags = userTags;
    }

    /**
     * isLeader is a String rather than an int flag like ifFollow, so its value is stored as text.
     */
    public void setIsLeader(String isLeader) {
        this.isLeader = isLeader;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Returns nickName, set through setNickName.
     */
    public String getUserName() {
        return nickName;
    }

    public String getZoneUrl() {
        return zoneUrl;
    }

    /**
     * Returns ifFollow, the raw int flag, not a boolean.
     */
    public int getFollowStatus() {
        return ifFollow;
    }

    /**
     * Returns grade; the field is a String, so any level format passes through unchanged.
     */
    public String getUserLevel() {
        return grade;
    }

    // 用户身份标签, 如 "#1#"
    public String getIdentity() {
        return userTags;
    }

    /**
     * Returns visitDate as the stored string; no date parsing or formatting happens here.
     */
    public String getVisitTime() {
        return visitDate;
    }
}
