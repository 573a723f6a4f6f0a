/*
 * A video entry paired with the friends who watched it. It carries video data, a friend count and
 * a friend's remark name, plus publication, album, ranking and playback-status fields. Every
 * accessor only copies a field in or out. Nothing keeps related fields consistent, so callers set
 * each one themselves.
 */
package cc.ralnedor.mall.entity.video;

import java.io.Serializable;

/**
 * Like Video, this class declares no serialVersionUID, so any field change alters the derived
 * stream id.
 */
public class VideoFriendLook implements Serializable {
    private int videoId;//视频ID
    private String cover;//视频画面地址
    private int playCount;//播放次数
    private String title;//视频标题
    private String videoUrl;
    private String mobileVideoUrl;
    private String mbCover;
    private int userId;//用户id
    private String userName;//用户名称
    private String friendName;//好友备注名称
    /**
     * friendCount and friendName are set independently and default to 0 and null. Nothing ties the
     * count to whether a name is present.
     */
    private int friendCount;//在看的好友数
    private int commentCount;//评论次数
    private int downloadCount;//下载次数
    private int duration;//时长
    private int difficulty;//难度分类
    private int whcount;
    private int ifOwnCover;
    /**
     * publishTime, watchTime and updateTime are longs whose unit this class does not fix.
     * publishTimeShow is a separately set string and is not derived from publishTime, so updating
     * one leaves the other as it was.
     */
    private long publishTime;//发布时间
    private int activityId;
    private int collectCount;//该视频被收藏的总数
    private String videoDesc;//视频描述
    private String publishTimeShow;//格式化的发布时间
    private long watchTime;//上次观看该视频的时间
    private String foreignId;
    private String srcSite;
    private String srcUrl;
    private long updateTime;
    private int audioId;//配音Id
    private int is9IVideo;//是否为9i的视频
    /**
     * The field name starts with a capital H, so setH5Url can assign to it without "this.".
     */
    private String H5Url;//视频页化链接
    private int albumId;//专辑Id
    private String albumName;//专辑名称
    private int ifAuslese;//是否精品课程1:是 0:否
    private int ifLearnAuslese;//是否参与精品课程 0:没参与;1:已参与
    private int ifInRanking;//是否在榜单内
    private int rankingStatus;
    private int voteCount;
    /**
     * status defaults to 0 rather than the playable value 1. An entry whose status was never set
     * therefore reads as not playable, and getStatusMessage returns null.
     */
    private int status;//1可播放
    private String statusMessage;//不可播放时的提示

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public void setVideoDesc(String videoDesc) {
        this.videoDesc = videoDesc;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setIfOwnCover(int ifOwnCover) {
        this.ifOwnCover = ifOwnCover;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setIfAuslese(int ifAuslese) {
        this.ifAuslese = ifAuslese;
    }

    public void setPublishTimeShow(String publishTimeShow) {
        this.publishTimeShow = publishTimeShow;
    }

    public void setIs9IVideo(int is9IVideo) {
        this.is9IVideo = is9IVideo;
    }

    public void setH5Url(String h5Url) {
        H5Url = h5Url;
    }

    public int getVideoId() {
        return videoId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
