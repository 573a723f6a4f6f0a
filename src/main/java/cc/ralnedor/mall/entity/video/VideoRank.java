/*
 * A ranking list with an id, a type, a name, a description and three cover sizes. It holds two
 * lists, one of Video entries and one of User entries, and each list is null until set.
 * getImageUrl returns bigCover, so a caller asking for the list image gets the large cover rather
 * than cover or middleCover.
 */
package cc.ralnedor.mall.entity.video;

import cc.ralnedor.mall.entity.user.User;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoRank implements Serializable {
    private int id;
    private int rankListType;
    private String cover;
    private String middleCover;
    private String bigCover;
    private ArrayList<Video> videoArrayList;
    /**
     * The accessors getPeopleArraylList and setPeopleArraylList carry this field's exact name, so
     * renaming the field means changing all three together.
     */
    private ArrayList<User> peopleArraylList;
    private String rankListName;
    private String rankListDesc;
    private String rankListFlag;

    public void setId(int id) {
        this.id = id;
    }

    public void setRankListName(String rankListName) {
        this.rankListName = rankListName;
    }

    public void setRankListType(int rankListType) {
        this.rankListType = rankListType;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getMiddleCover() {
        return middleCover;
    }

    public void setMiddleCover(String middleCover) {
        this.middleCover = middleCover;
    }

    public void setBigCover(String bigCover) {
        this.bigCover = bigCover;
    }

    public void setRankListDesc(String rankListDesc) {
        this.rankListDesc = rankListDesc;
    }

    public ArrayList<Video> getVideoArrayList() {
        return videoArrayList;
    }

    public void setVideoArrayList(ArrayList<Video> videoArrayList) {
        this.videoArrayList = videoArrayList;
    }

    public ArrayList<User> getPeopleArraylList() {
        return peopleArraylList;
    }

    public void setPeopleArraylList(ArrayList<User> peopleArraylList) {
        this.peopleArraylList = peopleArraylList;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        // Returns bigCover. cover has only a setter, and middleCover is read through
        // getMiddleCover instead.
        return bigCover;
    }
}
