/*
 * Holds one comment on a show, which may reply to another comment. The beComment fields name the
 * replied-to comment, its author and its text. Counts are kept twice, as ints and as display
 * strings, and the class sets neither form from the other. Fields are filled by setters. Some,
 * such as showId, beCommentId, beCommentUserId and isContractUser, can be written but have no
 * getter.
 */
package cc.ralnedor.mall.entity.show;

import java.io.Serializable;
import java.util.Date;

public class ShowComment implements Serializable {
    private int id;
    private int showId;
    private int userId;
    private String nickname;
    private String figureurl;
    private String createTimeShow;
    /**
     * grade is a String here, stored and returned exactly as given.
     */
    private String grade;
    private String comment;
    private int beCommentId;
    private int beCommentUserId;
    private String beCommentNickname;
    private String beCommentContent;
    private String zoneUrl;
    /**
     * These int counts pair with beCommentCountShow and bePraiseCountShow. Setting one form leaves
     * the other unchanged.
     */
    private int beCommentCount;
    private int bePraiseCount;
    /**
     * Int flag read and written as is through getIfPraise and setIfPraise.
     */
    private int ifPraise;
    private int isContractUser;//是否签约达人
    private String beCommentCountShow;
    private String bePraiseCountShow;
    private String userTags;//用户标签
    /**
     * No method here assigns this field and it has no accessor, so it stays null unless
     * deserialization restores it.
     */
    private Date createTime;

    public void setId(int id) {
        this.id = id;
    }

    public void setShowId(int showId) {
        this.showId = showId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFigureurl() {
        return this.figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public String getCreateTimeShow() {
        return this.createTimeShow;
    }

    public void setCreateTimeShow(String createTimeShow) {
        this.createTimeShow = createTimeShow;
    }

    public String getGrade() {
        return this.grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setBeCommentId(int beCommentId) {
        this.beCommentId = beCommentId;
    }

    public void setBeCommentUserId(int beCommentUserId) {
        this.beCommentUserId = beCommentUserId;
    }

    public String getBeCommentNickname() {
        return this.beCommentNickname;
    }

    public void setBeCommentNickname(String beCommentNickname) {
        this.beCommentNickname = beCommentNickname;
    }

    public String getBeCommentContent() {
        return this.beCommentContent;
    }

    public void setBeCommentContent(String beCommentContent) {
        this.beCommentContent = beCommentContent;
    }

    public String getZoneUrl() {
        return zoneUrl;
    }

    public void setZoneUrl(String zoneUrl) {
        this.zoneUrl = zoneUrl;
    }

    /**
     * Returns beCommentCount, the int count; getBeCommentCountShow returns the separate display
     * string.
     */
    public int getBeCommentCount() {
        return beCommentCount;
    }

    public void setBeCommentCount(int beCommentCount) {
        this.beCommentCount = beCommentCount;
    }

    public void setBePraiseCount(int bePraiseCount) {
        this.bePraiseCount = bePraiseCount;
    }

    public int getIfPraise() {
        return ifPraise;
    }

    public void setIfPraise(int ifPraise) {
        this.ifPraise = ifPraise;
    }

    public void setIsContractUser(int isContractUser) {
        this.isContractUser = isContractUser;
    }

    public String getBeCommentCountShow() {
        return beCommentCountShow;
    }

    public void setBeCommentCountShow(String beCommentCountShow) {
        this.beCommentCountShow = beCommentCountShow;
    }

    public String getBePraiseCountShow() {
        return bePraiseCountShow;
    }

    public void setBePraiseCountShow(String bePraiseCountShow) {
        this.bePraiseCountShow = bePraiseCountShow;
    }

    public String getUserTags() {
        return userTags;
    }

    public void setUserTags(String userTags) {
        this.userTags = userTags;
    }

    /**
     * Returns id as set by setId. The class does not override equals, so two comments with the
     * same id are still distinct objects to collections.
     */
    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Returns bePraiseCount under a shorter name; setBePraiseCount is the matching setter.
     */
    public int getPraiseCount() {
        return bePraiseCount;
    }
}
