/*
 * Parses paged video-list replies into Video entries plus the filter conditions offered beside
 * them. fromJson reads the base fields, copies start and limit only when present, then appends one
 * Video per videos element through parseVideo and one VideoCondition per conditions element
 * through parseCondition. Both parsers are package-visible, and VideoDetailResult uses parseVideo
 * for its single video. Both lists are only appended to, and toJson returns just the status-based
 * base object, so the parsed data survives Java serialization through the default field writing.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.show.ShowShare;
import cc.ralnedor.mall.entity.video.Video;
import cc.ralnedor.mall.entity.video.VideoCondition;
import cc.ralnedor.mall.entity.video.VideoConditionValue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频列表及筛选条件(video/list.json, video/getmusicvideos.json, video/listbyuser.json)
 */
public class VideoListResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public int start;
    public int limit;
    /**
     * Starts empty, not null; fromJson adds to it without clearing, so each call on the same
     * object accumulates videos.
     */
    public List<Video> videos = new ArrayList<Video>();
    public List<VideoCondition> conditions = new ArrayList<VideoCondition>();

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        if (jobj.has("start")) {
            start = jobj.optInt("start");
        }
        if (jobj.has("limit")) {
            limit = jobj.optInt("limit");
        }
        // The has and null checks skip a missing or non-array videos value, but getJSONObject
        // throws JSONException on a non-object element, leaving videos partly filled and
        // conditions unread.
        if (jobj.has("videos")) {
            JSONArray videoArray = jobj.optJSONArray("videos");
            if (videoArray != null) {
                for (int i = 0; i < videoArray.length(); i++) {
                    videos.add(parseVideo(videoArray.getJSONObject(i)));
                }
            }
        }
        // Filters follow the same pattern, so an absent or non-array conditions value leaves the
        // list as it was, empty on a fresh object.
        if (jobj.has("conditions")) {
            JSONArray conditionArray = jobj.optJSONArray("conditions");
            if (conditionArray != null) {
                for (int i = 0; i < conditionArray.length(); i++) {
                    conditions.add(parseCondition(conditionArray.getJSONObject(i)));
                }
            }
        }
    }

    /**
     * One video entry as the video lists, detail and rank replies send it. Absent keys read as 0
     * or "", except is9IVideo, which defaults to 1 as in the home lists.
     */
    static Video parseVideo(JSONObject object) {
        Video video = new Video();
        // Both id and videoId are read separately; an entry carrying only one leaves the other at
        // 0.
        video.setId(object.optInt("id"));
        video.setVideoId(object.optInt("videoId"));
        video.setUrl(object.optString("url"));
        video.setPlayUrl(object.optString("playUrl"));
        video.setImgUrl(object.optString("imgUrl"));
        video.setCover(object.optString("cover"));
        video.setTitle(object.optString("title"));
        video.setRemark(object.optString("remark"));
        video.setExtension(object.optString("extension"));
        video.setWidth(object.optInt("width"));
        video.setHeight(object.optInt("height"));
        video.setDurationShow(object.optString("durationShow"));
        video.setShowTime(object.optString("showTime"));
        video.setPublishTimeShow(object.optString("publishTimeShow"));
        video.setPlayCount(object.optInt("playCount"));
        video.setPlayCountShow(object.optString("playCountShow"));
        video.setOurPlayCount(object.optInt("ourPlayCount"));
        video.setCommentCount(object.optInt("commentCount"));
        video.setCommentCountShow(object.optString("commentCountShow"));
        video.setShareCount(object.optInt("shareCount"));
        video.setDownloadCount(object.optInt("downloadCount"));
        video.setCollectCount(object.optInt("collectCount"));
        video.setCollectCountShow(object.optString("collectCountShow"));
        video.setPraiseCountShow(object.optString("praiseCountShow"));
        // flowerCount is the only count read as a long, so values above the int range are kept
        // whole.
        video.setFlowerCount(object.optLong("flowerCount"));
        video.setFlowerCountShow(object.optString("flowerCountShow"));
        video.setIfCollect(object.optInt("ifCollect"));
        video.setIfPraise(object.optInt("ifPraise"));
        video.setIfFollow(object.optInt("ifFollow"));
        video.setIfShowDownload(object.optInt("ifShowDownload"));
        video.setIfShowAudioDownload(object.optInt("ifShowAudioDownload"));
        video.setIfShowShare(object.optInt("ifShowShare"));
        // downloadAudioId is read as a string, unlike the int ids, so a numeric id in the reply
        // arrives as its decimal text.
        video.setDownloadAudioId(object.optString("downloadAudioId"));
        video.setIfSubscribeAlbum(object.optInt("ifSubscribeAlbum"));
        video.setSubscribeAlbumBtnShow(object.optString("subscribeAlbumBtnShow"));
        video.setAlbumId(object.optInt("albumId"));
        video.setAlbumName(object.optString("albumName"));
        video.setAlbumUrl(object.optString("albumUrl"));
        video.setAlbumImg(object.optString("albumImg"));
        video.setAlbumFirstClassify(object.optInt("albumFirstClassify"));
        video.setVideoUserId(object.optInt("videoUserId"));
        video.setUserId(object.optInt("userId"));
        video.setNickname(object.optString("nickname"));
        video.setFigureurl(object.optString("figureurl"));
        video.setGrade(object.optString("grade"));
        // zoneScheme wins over zoneUrl: an entry with zoneUrl "a" alone gives "a", and one with
        // neither key gives "".
        video.setZoneUrl(object.optString("zoneScheme", object.optString("zoneUrl")));
        video.setIs9IVideo(object.optInt("is9IVideo", 1));
        // The reply key is videoH5Url while the setter is setH5Url.
        video.setH5Url(object.optString("videoH5Url"));
        video.setJumpUrl(object.optString("jumpUrl"));
        video.setShowId(object.optInt("showId"));
        video.setCasualType(object.optInt("casualType"));
        video.setWatchLength(object.optInt("watchLength"));
        video.setWatchProgress(object.optString("watchProgress"));
        video.setIfLearnAuslese(object.optInt("ifLearnAuslese"));
        video.setLearnStatus(object.optInt("learnStatus"));
        video.setAlbumOwnerId(object.optInt("albumOwnerId"));
        video.setType(object.optInt("type"));
        video.setNotice(object.optString("notice"));
        video.setStatus(object.optInt("status"));
        video.setStatusMessage(object.optString("statusMessage"));
        video.setHistoryId(object.optInt("historyId"));
        // Absent or non-array labels leave setLabels uncalled; otherwise each element becomes its
        // string form, so the list length matches the array.
        JSONArray labelArray = object.optJSONArray("labels");
        if (labelArray != null) {
            ArrayList<String> labels = new ArrayList<String>();
            for (int i = 0; i < labelArray.length(); i++) {
                labels.add(labelArray.optString(i));
            }
            video.setLabels(labels);
        }
        // The share info is kept only when the entry carries one.
        JSONObject share = object.optJSONObject("share");
        if (share != null) {
            ShowShare showShare = new ShowShare();
            showShare.parseJson(share);
            video.setShowShare(showShare);
        }
        return video;
    }

    /**
     * One filter of a video list or search reply, with its values.
     */
    static VideoCondition parseCondition(JSONObject object) {
        VideoCondition condition = new VideoCondition();
        // Text fields use optString, so a missing name, type or default value becomes "".
        condition.setName(object.optString("name"));
        condition.setType(object.optString("type"));
        condition.setParamName(object.optString("paramName"));
        condition.setDefaultName(object.optString("defaultName"));
        condition.setDefaultValue(object.optString("defaultValue"));
        condition.setOrientation(object.optString("orientation"));
        // The value list is created before the check, so setVideoConditionValues always receives a
        // list, empty when values is missing or not an array.
        ArrayList<VideoConditionValue> values = new ArrayList<VideoConditionValue>();
        JSONArray valueArray = object.optJSONArray("values");
        if (valueArray != null) {
            for (int i = 0; i < valueArray.length(); i++) {
                // optJSONObject lets a non-object element be skipped instead of throwing, so
                // values [object, 3, object] yield two condition values.
                JSONObject valueObject = valueArray.optJSONObject(i);
                if (valueObject == null) {
                    continue;
                }
                VideoConditionValue value = new VideoConditionValue();
                value.setName(valueObject.optString("name"));
                value.setValue(valueObject.optString("value"));
                // selected is read as an int and is 0 when absent.
                value.setSelected(valueObject.optInt("selected"));
                values.add(value);
            }
        }
        condition.setVideoConditionValues(values);
        return condition;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Videos and conditions are not written to JSON; only toJsonWithStatus output built from
        // bStatus is returned.
        return super.toJsonWithStatus(bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }
}
