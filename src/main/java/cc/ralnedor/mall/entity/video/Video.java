/*
 * Holds one video as a given viewer sees it: media and cover URLs, counters with their display
 * strings, uploader and album details, flags for the viewer's own state, and playback status.
 * Every accessor only reads or writes its field, and no method computes or checks anything. As a
 * result, each count and its matching *Show text are set separately and can disagree. Several
 * getters read a field under a different name, for example getLink reads jumpUrl and
 * getStartPosition reads watchLength, so renaming a field means keeping both halves of such a pair
 * in step.
 */
package cc.ralnedor.mall.entity.video;

import cc.ralnedor.mall.entity.show.ShowShare;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the JVM derives the stream id from the class shape. Adding,
 * removing or retyping a field changes that id, and older serialized Video objects then fail with
 * InvalidClassException when read back.
 */
public class Video implements Serializable {
    private int id;
    private int videoId;
    private String url;
    private String imgUrl;
    private String title;
    private String extension;
    private int playCount;//视频播放次数
    private int ourPlayCount;//我方播放次数
    private int commentCount;
    /**
     * The *Show text fields start as the empty string, not null. A getter such as
     * getCommentCountShow therefore returns "" when nothing was set, while the other String fields
     * return null in that case.
     */
    private String commentCountShow = "";//评论数描述,默认为空
    private int shareCount;
    private int downloadCount;//下载次数
    private int collectCount;//收藏次数
    /**
     * The 0/1 flags all default to 0. A newly built Video therefore reads as not collected,
     * download not shown, not praised and not following until a setter stores 1.
     */
    private int ifCollect;//1表示收藏
    private int ifShowDownload;//是否显示下载,1显示
    private int ifShowAudioDownload;//是否显示配音下载,1显示
    private int ifShowShare;//是否显示分享,1显示
    private int ifSubscribeAlbum;//是否有订阅专辑,1是
    private int albumId;//专辑ID
    private String albumName;//专辑名称
    private String albumUrl;//专辑链接
    private String albumImg;//专辑封面
    private int albumFirstClassify;//专辑一级分类
    private ShowShare showShare;//分享信息
    private String subscribeAlbumBtnShow;//订阅专辑按钮显示
    private String downloadAudioId;//下载配音Id
    private String durationShow;//时长描述
    private String showTime;
    private String cover;//封面图片
    /**
     * flowerCount is a long while the other counters are int, so it can hold values past
     * 2147483647. getFlowerCount returns it as a long.
     */
    private long flowerCount;//鲜花送出数量
    private String zoneUrl;//用户空间url
    private int userId;
    private int videoUserId;//视频发布者Id
    private String nickname;//视频发布者昵称
    private String figureurl;//用户头像
    /**
     * The field name starts with a capital H while the setter parameter is h5Url. Because the two
     * names differ only in case, setH5Url can assign without "this.".
     */
    private String H5Url;//视频页面化链接
    private int is9IVideo;//是否为9i的视频
    private String remark;
    private String publishTimeShow;//发布时间描述
    private String playUrl;
    /**
     * setLabels stores the given list reference and getLabels returns that same list, so a change
     * made through either side shows through the other. The field is null until set.
     */
    private ArrayList<String> labels;//标签
    private String watchProgress;//观看进度
    private String grade;//视频难度
    private int ifFollow;//是否已关注视频作者,0:没关注;1:已关注
    private int height;
    private int width;
    /**
     * There is no getWatchLength; this value is read back through getStartPosition. setWatchLength
     * and getStartPosition form the pair for this field.
     */
    private int watchLength;
    /**
     * Neither setPlayCount nor any other setter updates this text. A caller that changes playCount
     * must also call setPlayCountShow, or the two will differ.
     */
    private String playCountShow = "";//播放次数描述,默认为空
    private String praiseCountShow = "";//点赞数描述,默认为空
    private String collectCountShow = "";//收藏数描述,默认为空
    private String flowerCountShow = "";//鲜花数描述,默认为空
    private int ifLearnAuslese;//是否参与精品课程 0:没参与;1:已参与
    private int learnStatus;//在精品课程中对该视频的学习情况 0:未点亮;1:已点亮
    private int ifPraise;//是否点赞视频,1表示点赞
    private int showId;
    private int casualType;//随想分类
    private String jumpUrl;//跳转链接
    /**
     * status defaults to 0, not the playable value 1. A Video whose setStatus was never called
     * therefore reads as not playable, and statusMessage is null.
     */
    private int status;//1可播放
    private String statusMessage;//不可播放时的提示
    private int historyId;//观看记录Id
    private int albumOwnerId;//专辑所有者Id
    /**
     * Only the value 3 is described; any other int is stored and returned unchecked.
     */
    private int type;//视频类型, 3:系列课
    private String notice;//提示条文字


    public void setId(int id) {
        this.id = id;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setOurPlayCount(int ourPlayCount) {
        this.ourPlayCount = ourPlayCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommentCountShow(String commentCountShow) {
        this.commentCountShow = commentCountShow;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setIfCollect(int ifCollect) {
        this.ifCollect = ifCollect;
    }

    public void setIfShowDownload(int ifShowDownload) {
        this.ifShowDownload = ifShowDownload;
    }

    public void setIfShowAudioDownload(int ifShowAudioDownload) {
        this.ifShowAudioDownload = ifShowAudioDownload;
    }

    public void setIfShowShare(int ifShowShare) {
        this.ifShowShare = ifShowShare;
    }

    public void setIfSubscribeAlbum(int ifSubscribeAlbum) {
        this.ifSubscribeAlbum = ifSubscribeAlbum;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbumUrl(String albumUrl) {
        this.albumUrl = albumUrl;
    }

    public void setAlbumImg(String albumImg) {
        this.albumImg = albumImg;
    }

    public void setAlbumFirstClassify(int albumFirstClassify) {
        this.albumFirstClassify = albumFirstClassify;
    }

    public void setShowShare(ShowShare showShare) {
        this.showShare = showShare;
    }

    public void setDownloadAudioId(String downloadAudioId) {
        this.downloadAudioId = downloadAudioId;
    }

    public void setVideoUserId(int videoUserId) {
        this.videoUserId = videoUserId;
    }

    public void setSubscribeAlbumBtnShow(String subscribeAlbumBtnShow) {
        this.subscribeAlbumBtnShow = subscribeAlbumBtnShow;
    }

    public String getDurationShow() {
        return durationShow;
    }

    public void setDurationShow(String durationShow) {
        this.durationShow = durationShow;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFlowerCount(long flowerCount) {
        this.flowerCount = flowerCount;
    }

    public void setZoneUrl(String zoneUrl) {
        this.zoneUrl = zoneUrl;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public void setH5Url(String h5Url) {
        H5Url = h5Url;
    }

    public void setIs9IVideo(int is9IVideo) {
        this.is9IVideo = is9IVideo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIfLearnAuslese() {
        return ifLearnAuslese;
    }

    public void setIfLearnAuslese(int ifLearnAuslese) {
        this.ifLearnAuslese = ifLearnAuslese;
    }

    public int getLearnStatus() {
        return learnStatus;
    }

    public void setLearnStatus(int learnStatus) {
        this.learnStatus = learnStatus;
    }

    public String getPublishTimeShow() {
        return publishTimeShow;
    }

    public void setPublishTimeShow(String publishTimeShow) {
        this.publishTimeShow = publishTimeShow;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    public void setWatchLength(int watchLength) {
        this.watchLength = watchLength;
    }

    public String getWatchProgress() {
        return watchProgress;
    }

    public void setWatchProgress(String watchProgress) {
        this.watchProgress = watchProgress;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setIfFollow(int ifFollow) {
        this.ifFollow = ifFollow;
    }

    public void setFlowerCountShow(String flowerCountShow) {
        this.flowerCountShow = flowerCountShow;
    }

    public void setShowId(int showId) {
        this.showId = showId;
    }

    public void setIfPraise(int ifPraise) {
        this.ifPraise = ifPraise;
    }

    public void setPraiseCountShow(String praiseCountShow) {
        this.praiseCountShow = praiseCountShow;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getPlayCountShow() {
        return playCountShow;
    }

    public void setPlayCountShow(String playCountShow) {
        this.playCountShow = playCountShow;
    }

    public void setCollectCountShow(String collectCountShow) {
        this.collectCountShow = collectCountShow;
    }

    public int getCasualType() {
        return casualType;
    }

    public void setCasualType(int casualType) {
        this.casualType = casualType;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getLink() {
        // setJumpUrl and getLink are the write and read pair for jumpUrl; no getter named
        // getJumpUrl exists.
        return jumpUrl;
    }

    public String getRemark() {
        return remark;
    }

    public int getCollected() {
        // Reads the value stored by setIfCollect; 1 means collected and the default 0 means not.
        return ifCollect;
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

    public int getHistoryId() {
        return historyId;
    }

    public void setHistoryId(int historyId) {
        this.historyId = historyId;
    }

    public int getId() {
        return id;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getFlowerCount() {
        return flowerCount;
    }

    public String getFlowerCountShow() {
        return flowerCountShow;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getCommentCountShow() {
        return commentCountShow;
    }

    public String getCollectCountShow() {
        return collectCountShow;
    }

    public String getPraiseCountShow() {
        return praiseCountShow;
    }

    // 视频发布者Id
    public int getUploaderId() {
        // videoUserId is separate from userId, so setUserId has no effect on this result. Only
        // setVideoUserId changes it.
        return videoUserId;
    }

    public int getVideoDownloadable() {
        // Returns the ifShowDownload flag written by setIfShowDownload. It tells whether the
        // download control is shown, not whether the file exists.
        return ifShowDownload;
    }

    public int getAudioDownloadable() {
        // Returns ifShowAudioDownload, written by setIfShowAudioDownload, with 1 meaning the dub
        // download is shown.
        return ifShowAudioDownload;
    }

    public int getSubscribed() {
        // Returns ifSubscribeAlbum, written by setIfSubscribeAlbum.
        return ifSubscribeAlbum;
    }

    public String getAttentionText() {
        // Returns the button text stored by setSubscribeAlbumBtnShow; it is null until set.
        return subscribeAlbumBtnShow;
    }

    public int getPraised() {
        // setIfPraise and setPraised both write ifPraise, so whichever of the two ran last decides
        // what this returns.
        return ifPraise;
    }

    public void setPraised(int praised) {
        this.ifPraise = praised;
    }

    public String getUserIcon() {
        // Returns figureurl as stored by setFigureurl.
        return figureurl;
    }

    public String getUserName() {
        // Returns nickname as stored by setNickname.
        return nickname;
    }

    // 上次观看到的秒数
    public int getStartPosition() {
        return watchLength;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    public int getAlbumId() {
        return albumId;
    }

    // 配音下载Id
    public String getAudioUrl() {
        // Returns downloadAudioId exactly as stored by setDownloadAudioId. Nothing here builds or
        // resolves a URL from it.
        return downloadAudioId;
    }

    public int getAlbumOwnerId() {
        return albumOwnerId;
    }

    public void setAlbumOwnerId(int albumOwnerId) {
        this.albumOwnerId = albumOwnerId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

}
