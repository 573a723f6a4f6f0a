/*
 * Serializable course album. The setters follow the field names, while several getters use other
 * names: for example, getName reads albName and getIntroduction reads description. Fields without
 * a getter here are only stored and serialized with the object.
 */
package cc.ralnedor.mall.entity.course;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课程专辑(讲师专区也用它)
 */
public class Album implements Serializable {

    private static final long serialVersionUID = 1L;
    private int id;
    private String albName;// 专辑名称
    private String cover;// 封面,讲师专区为讲师头像
    private String bigCover;
    private int grade;
    private int ifCollected;// 是否已订阅 1:是
    private String description;// 简介
    private String teacherName;
    private int teacherId;
    private String teacherDesc;
    private int playCount;
    private int joinCount;// 学习人数
    private String lastUpdateTime;
    private int courseCount;// 已更新集数
    private String zoneUrl;// 讲师空间
    private ArrayList<AlbumTag> tags;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return albName;
    }

    public void setAlbName(String albName) {
        this.albName = albName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setBigCover(String bigCover) {
        this.bigCover = bigCover;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    /**
     * Returns ifCollected as stored, where 1 means subscribed.
     */
    public int getSubscribeState() {
        return ifCollected;
    }

    public void setIfCollected(int ifCollected) {
        this.ifCollected = ifCollected;
    }

    public String getIntroduction() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeacherDesc(String teacherDesc) {
        this.teacherDesc = teacherDesc;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    /**
     * Reads joinCount, the number of learners.
     */
    public int getLearnCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    /**
     * Reads lastUpdateTime as the string it was set with; no parsing happens here.
     */
    public String getUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Reads courseCount, the number of episodes released so far.
     */
    public int getUpdateCount() {
        return courseCount;
    }

    public void setCourseCount(int courseCount) {
        this.courseCount = courseCount;
    }

    /**
     * Reads zoneUrl, the teacher's space.
     */
    public String getLink() {
        return zoneUrl;
    }

    public void setZoneUrl(String zoneUrl) {
        this.zoneUrl = zoneUrl;
    }

    /**
     * Null when the album came without tags.
     */
    public ArrayList<AlbumTag> getTags() {
        // Returns the stored list itself, not a copy, so changes made through it affect the album.
        return tags;
    }

    public void setTags(ArrayList<AlbumTag> tags) {
        this.tags = tags;
    }
}
