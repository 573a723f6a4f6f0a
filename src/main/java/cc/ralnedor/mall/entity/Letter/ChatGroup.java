/*
 * Serializable holder for one chat group's record: its ids, name, image, creator, member count,
 * creation time, department, a user id and notice text. Values go in through setters with no
 * checks, so numbers stay 0 and strings stay null until set.
 */
package cc.ralnedor.mall.entity.Letter;

import java.io.Serializable;

public class ChatGroup implements Serializable{

    private int id;
    private int groupId;
    private String groupName;
    private String groupImg;
    private int creatorUserId;
    private int peopleNum;
    /**
     * Creation time is kept as a long; this class does not fix its unit or starting point.
     */
    private long createTime;
    private int departmentId;
    private int userId;
    private String noticeContent;


    public void setId(int id) {
        this.id = id;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupImg(String groupImg) {
        this.groupImg = groupImg;
    }

    public void setCreatorUserId(int creatorUserId) {
        this.creatorUserId = creatorUserId;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }
}
