/*
 * Models one show item as a plain serializable record. Setters fill its fields, and getters expose
 * many of them under other names, such as getUserName for nickname or getTime for publishTimeShow.
 * copyFrom overwrites an existing instance in place. equals and hashCode both rest on id alone, so
 * instances with the same id collapse in hash-based collections. Several fields can be set but
 * have no getter in this class, among them albumName, shareCount, location, showStamp, showShare
 * and photoId.
 */
package cc.ralnedor.mall.entity.show;

import cc.ralnedor.mall.entity.Letter.ChatMessageImge;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Show项目类
 */
public class Show implements Serializable {

    /**
     * Fixed serialization version; changing it makes Show objects serialized under the old value
     * fail to deserialize.
     */
    private static final long serialVersionUID = 2740754705030700670L;
    private int id;
    /**
     * type is stored as given, and no code here checks it against videoId, topicId or the other
     * ids.
     */
    private int type;
    // 视频ID
    private int videoId;
    // 专辑URL
    private String albumUrl;
    // 专辑名称
    private String albumName;
    // 专辑Id
    private int albumId;
    // 话题Id
    private int topicId;
    // 话题名称
    private String topicName;
    private int userId;
    private String nickname;
    private String figureurl;
    private String publishTime;
    private String publishTimeShow;
    private String img;
    private String msg;
    /**
     * setPhotoImages stores the given list itself, and getImages hands that same list back.
     */
    private ArrayList<ChatMessageImge> photoImages;
    private int praiseCount;
    private int commentCount;
    private int favoriteCount;
    private int shareCount;
    private int downloadCount;
    private String location;
    private String city;
    private int ifPraised;
    private int ifFavorited;
    /**
     * These display strings sit beside praiseCount and commentCount. Nothing here derives one form
     * from the other, so both must be set.
     */
    private String praiseCountShow;
    private String commentCountShow;
    // 是否可删除
    private int ifCanDel;
    // 是否精选
    private int ifAuslese;
    // 是否置顶
    private int ifTop;
    // 秀印记
    private String showStamp;
    // 是否关注该用户
    private int ifAttention;
    // 用户等级
    private String userLevel;
    // 分区页URL
    private String zoneUrl;
    // 是否是签约用户
    private int isContractUser;
    // 用户头像下面标签
    private String userTags;
    // 跳转Url
    private String jumpUrl;
    private ShowShare showShare;
    private int adMediaType;
    // 标签
    private ArrayList<String> labels;

    // 图片ID
    private int photoId;
    //是否可显示点赞动效
    private int isShowPraiseGuide = 0;

    /**
     * Sets adMediaType to 1, so a show that never receives setAdMediaType reports media type 1
     * instead of the int default 0.
     */
    public Show() {
        adMediaType = 1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setAlbumUrl(String albumUrl) {
        this.albumUrl = albumUrl;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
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

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setPublishTimeShow(String publishTimeShow) {
        this.publishTimeShow = publishTimeShow;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    /**
     * The parameter is named Location, so the this. prefix targets the field. location has no
     * getter in this class.
     */
    public void setLocation(String Location) {
        this.location = Location;
    }

    public void setCity(String City) {
        this.city = City;
    }

    public String getPraiseCountShow() {
        return praiseCountShow;
    }

    public void setPraiseCountShow(String praiseCountShow) {
        this.praiseCountShow = praiseCountShow;
    }

    public String getCommentCountShow() {
        return commentCountShow;
    }

    public void setCommentCountShow(String commentCountShow) {
        this.commentCountShow = commentCountShow;
    }

    public void setShowShare(ShowShare showShare) {
        this.showShare = showShare;
    }

    public int getIfPraised() {
        return ifPraised;
    }

    public void setIfPraised(int ifPraised) {
        this.ifPraised = ifPraised;
    }

    public void setIfFavorited(int ifFavorited) {
        this.ifFavorited = ifFavorited;
    }

    public void setIfCanDel(int ifCanDel) {
        this.ifCanDel = ifCanDel;
    }

    public void setIfAuslese(int ifAuslese) {
        this.ifAuslese = ifAuslese;
    }

    public void setIfTop(int ifTop) {
        this.ifTop = ifTop;
    }

    public void setShowStamp(String showStamp) {
        this.showStamp = showStamp;
    }

    public void setIfAttention(int ifAttention) {
        this.ifAttention = ifAttention;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public void setZoneUrl(String zoneUrl) {
        this.zoneUrl = zoneUrl;
    }

    public void setPhotoImages(ArrayList<ChatMessageImge> photoImages) {
        this.photoImages = photoImages;
    }

    public void setIsContractUser(int isContractUser) {
        this.isContractUser = isContractUser;
    }

    public void setUserTags(String userTags) {
        this.userTags = userTags;
    }

    public void setJumpUrl(String topicUrl){
        this.jumpUrl = topicUrl;
    }

    public void setAdMediaType(int adMediaType) {
        this.adMediaType = adMediaType;
    }

    /**
     * Returns the stored list itself, or null when setLabels was never called.
     */
    public ArrayList<String> getLabels() {
        return labels;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    public void setPhotoId(int photoId){
        this.photoId = photoId;
    }

    public int getType() {
        return type;
    }

    public int getVideoId() {
        return videoId;
    }

    public int getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Reads nickname; the getter name differs from the field and from setNickname.
     */
    public String getUserName() {
        return nickname;
    }

    public String getAvatarUrl() {
        return figureurl;
    }

    /**
     * Returns publishTimeShow, the display string, not publishTime; publishTime itself has no
     * getter here.
     */
    public String getTime() {
        return publishTimeShow;
    }

    public String getContent() {
        return msg;
    }

    /**
     * Returns the stored list itself, or null if setPhotoImages was never called. Changing the
     * returned list changes this show's list.
     */
    public ArrayList<ChatMessageImge> getImages() {
        return photoImages;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public String getCity() {
        return city;
    }

    /**
     * Returns ifFavorited, the raw int flag set by setIfFavorited.
     */
    public int getFavoriteStatus() {
        return ifFavorited;
    }

    /**
     * Returns ifCanDel as an int flag. The class stores it as given and does not compare it
     * against userId or anything else.
     */
    public int getDeletable() {
        return ifCanDel;
    }

    /**
     * Returns ifAuslese, set by setIfAuslese.
     */
    public int getEssence() {
        return ifAuslese;
    }

    // 置顶类型 (1/2)
    public int getTopType() {
        return ifTop;
    }

    /**
     * Returns ifAttention, set by setIfAttention.
     */
    public int getFollowStatus() {
        return ifAttention;
    }

    public String getUserLevel() {
        return userLevel;
    }

    /**
     * Returns zoneUrl, set by setZoneUrl.
     */
    public String getUserZoneUrl() {
        return zoneUrl;
    }

    // 用户身份标签, 如 "#1#"
    public String getIdentity() {
        return userTags;
    }

    /**
     * Returns jumpUrl; its setter names the parameter topicUrl but stores it in jumpUrl.
     */
    public String getLinkUrl() {
        return jumpUrl;
    }

    /**
     * Returns adMediaType, which is 1 unless it was set otherwise or copied from another show.
     */
    public int getMediaType() {
        return adMediaType;
    }

    public int getShowPraiseGuide() {
        return isShowPraiseGuide;
    }

    /**
     * Copies every field of the other show into this one, so holders of this object see the new
     * values.
     */
    public void copyFrom(Show other) {
        // Ints and strings are copied as values. photoImages, labels and showShare are assigned by
        // reference, so after the call both shows share those objects, and a change to one list
        // shows through the other. A null other throws NullPointerException on this first access.
        id = other.id;
        type = other.type;
        videoId = other.videoId;
        albumUrl = other.albumUrl;
        albumName = other.albumName;
        albumId = other.albumId;
        topicId = other.topicId;
        topicName = other.topicName;
        userId = other.userId;
        nickname = other.nickname;
        figureurl = other.figureurl;
        publishTime = other.publishTime;
        publishTimeShow = other.publishTimeShow;
        img = other.img;
        msg = other.msg;
        photoImages = other.photoImages;
        praiseCount = other.praiseCount;
        commentCount = other.commentCount;
        favoriteCount = other.favoriteCount;
        shareCount = other.shareCount;
        downloadCount = other.downloadCount;
        location = other.location;
        city = other.city;
        ifPraised = other.ifPraised;
        ifFavorited = other.ifFavorited;
        praiseCountShow = other.praiseCountShow;
        commentCountShow = other.commentCountShow;
        ifCanDel = other.ifCanDel;
        ifAuslese = other.ifAuslese;
        ifTop = other.ifTop;
        showStamp = other.showStamp;
        ifAttention = other.ifAttention;
        userLevel = other.userLevel;
        zoneUrl = other.zoneUrl;
        isContractUser = other.isContractUser;
        userTags = other.userTags;
        jumpUrl = other.jumpUrl;
        showShare = other.showShare;
        adMediaType = other.adMediaType;
        labels = other.labels;
        photoId = other.photoId;
        isShowPraiseGuide = other.isShowPraiseGuide;
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on id. Two shows with id 42 are equal even if every other field
        // differs. Two shows never given an id both hold 0 and also compare equal.
        if (o != null && o instanceof Show) {
            if (((Show) o).getId() == this.id) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returns id directly, matching equals so that equal shows always share a hash code.
        return id;
    }
}
