/*
 * Fields cover identity, display data, counters, authorship and edit history, publish time and
 * labels. Only title, jumpUrl, cover, readCountShow and publishTimeShow have getters. Every field
 * is written by its own setter, with no validation.
 */
package cc.ralnedor.mall.entity.article;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 标签下的文章(article/listbylabel.json). A label's 文章 tab reads title, cover, read count, time
 * and the jump URL back.
 */
public class Article implements Serializable{
    private int id;
    private String title;
    private String author;
    private String figureurl;
    private String jumpUrl;
    private int type;
    private String cover;
    /**
     * commentCount and praiseCount are raw numbers with no display-text partner, unlike readCount,
     * which pairs with readCountShow.
     */
    private int commentCount;
    private int praiseCount;
    /** 阅读总数 */
    private int readCount;
    /** 阅读总数展示 */
    private String readCountShow;
    /** 我方阅读数 */
    private int ourReadCount;
    /** 描述 */
    private String description;
    /**
     * reason, creator/creatorName and updater/updaterName are plain values; the name fields are
     * never looked up from the ids.
     */
    private String reason;
    private int creator;
    private String creatorName;
    private int updater;
    private String updaterName;
    /**
     * updateTime and publishTime are longs whose unit this class does not fix; publishTimeShow
     * holds display text and is not computed from publishTime.
     */
    private long updateTime;
    private long publishTime;
    private String sign;
    private String publishTimeShow;
    /**
     * Holds the list reference passed to setLabels; there is no getter for it.
     */
    private ArrayList<String> labels;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    /**
     * Setting readCount does not refresh readCountShow: after setReadCount(12000), readCountShow
     * still holds whatever was set before, so callers update both.
     */
    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public String getReadCountShow() {
        return readCountShow;
    }

    public void setReadCountShow(String readCountShow) {
        this.readCountShow = readCountShow;
    }

    /**
     * ourReadCount is stored beside readCount and is never added to or subtracted from it.
     */
    public void setOurReadCount(int ourReadCount) {
        this.ourReadCount = ourReadCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setUpdater(int updater) {
        this.updater = updater;
    }

    public void setUpdaterName(String updaterName) {
        this.updaterName = updaterName;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPublishTimeShow() {
        return publishTimeShow;
    }

    public void setPublishTimeShow(String publishTimeShow) {
        this.publishTimeShow = publishTimeShow;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }
}
