/*
 * Turns a paged show-list reply into Show entries plus its paging values. fromJson reads the base
 * fields, copies requestType, start, limit and startTime only when their keys exist, and appends
 * one Show per element of showList through parseShow. parseShow is package-visible, so
 * ShowNewResult builds its single show with the same key mapping and defaults. toJson writes only
 * the status-based base object, and Java serialization keeps the parsed fields through the default
 * mechanism.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.Letter.ChatMessageImge;
import cc.ralnedor.mall.entity.show.Show;
import cc.ralnedor.mall.entity.show.ShowShare;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 舞友秀列表(show/list.json, show/listbyuser.json, show/listbylabel.json)
 */
public class ShowListResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    // 1:刷新 2:加载更多
    public int requestType;
    public int start;
    public int limit;
    // 下一页的时间游标,可为空
    public String startTime;
    /**
     * Starts empty rather than null; fromJson only appends to it, so calling fromJson twice on one
     * object holds both pages of shows.
     */
    public List<Show> showList = new ArrayList<Show>();

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        // Each has check leaves the field at its current value when the key is missing instead of
        // resetting it, so a fresh object keeps 0 and a reused one keeps the older value.
        if (jobj.has("requestType")) {
            requestType = jobj.optInt("requestType");
        }
        if (jobj.has("start")) {
            start = jobj.optInt("start");
        }
        if (jobj.has("limit")) {
            limit = jobj.optInt("limit");
        }
        // startTime stays null when the reply omits it, while a present key always yields a
        // string.
        if (jobj.has("startTime")) {
            startTime = jobj.optString("startTime");
        }
        if (jobj.has("showList")) {
            // optJSONArray gives null for a non-array value, which the check skips; getJSONObject
            // throws JSONException for any element that is not an object, ending the parse with
            // the earlier shows already added.
            JSONArray showArray = jobj.optJSONArray("showList");
            if (showArray != null) {
                for (int i = 0; i < showArray.length(); i++) {
                    showList.add(parseShow(showArray.getJSONObject(i)));
                }
            }
        }
    }

    /**
     * One show as the show lists, show detail and new show replies send it. Absent keys read as 0
     * or "", except adMediaType, which keeps the Show default of 1.
     */
    static Show parseShow(JSONObject object) {
        Show show = new Show();
        show.setId(object.optInt("id"));
        show.setType(object.optInt("type"));
        // The second argument applies only when the key is absent, so an entry with just an id
        // gives adMediaType 1 while type stays 0.
        show.setAdMediaType(object.optInt("adMediaType", 1));
        show.setVideoId(object.optInt("videoId"));
        show.setPhotoId(object.optInt("photoId"));
        show.setAlbumId(object.optInt("albumId"));
        show.setAlbumName(object.optString("albumName"));
        show.setAlbumUrl(object.optString("albumUrl"));
        show.setTopicId(object.optInt("topicId"));
        show.setTopicName(object.optString("topicName"));
        show.setJumpUrl(object.optString("jumpUrl"));
        show.setUserId(object.optInt("userId"));
        show.setNickname(object.optString("nickname"));
        show.setFigureurl(object.optString("figureurl"));
        show.setUserLevel(object.optString("userLevel"));
        // The explicit 0 and the "" below are the same results optInt and optString give for an
        // absent key.
        show.setIsContractUser(object.optInt("isContractUser", 0));
        show.setUserTags(object.optString("userTags", ""));
        // zoneScheme wins when present and zoneUrl is only the fallback: an entry with zoneUrl "a"
        // alone gives "a", one with both gives the zoneScheme value, and one with neither gives
        // "".
        show.setZoneUrl(object.optString("zoneScheme", object.optString("zoneUrl")));
        show.setIfAttention(object.optInt("ifAttention"));
        show.setPublishTime(object.optString("publishTime"));
        show.setPublishTimeShow(object.optString("publishTimeShow"));
        show.setLocation(object.optString("location"));
        show.setCity(object.optString("city"));
        show.setMsg(object.optString("msg"));
        show.setImg(object.optString("img"));
        show.setShowStamp(object.optString("showStamp"));
        show.setPraiseCount(object.optInt("praiseCount"));
        show.setPraiseCountShow(object.optString("praiseCountShow"));
        show.setCommentCount(object.optInt("commentCount"));
        show.setCommentCountShow(object.optString("commentCountShow"));
        show.setFavoriteCount(object.optInt("favoriteCount"));
        show.setShareCount(object.optInt("shareCount"));
        show.setDownloadCount(object.optInt("downloadCount"));
        show.setIfPraised(object.optInt("ifPraised"));
        show.setIfFavorited(object.optInt("ifFavorited"));
        show.setIfCanDel(object.optInt("ifCanDel"));
        show.setIfAuslese(object.optInt("ifAuslese"));
        show.setIfTop(object.optInt("ifTop"));
        // Elements of photoImages that are not objects are skipped, so the image list can be
        // shorter than the array; when the key is missing or not an array, setPhotoImages is never
        // called and the Show keeps what its constructor set.
        JSONArray imageArray = object.optJSONArray("photoImages");
        if (imageArray != null) {
            ArrayList<ChatMessageImge> images = new ArrayList<ChatMessageImge>();
            for (int i = 0; i < imageArray.length(); i++) {
                JSONObject imageObject = imageArray.optJSONObject(i);
                if (imageObject == null) {
                    continue;
                }
                ChatMessageImge image = new ChatMessageImge();
                image.setPhotoUrl(imageObject.optString("photoUrl"));
                image.setSmallPhotoUrl(imageObject.optString("smallPhotoUrl"));
                image.setSmallRatioPhotoUrl(imageObject.optString("smallRatioPhotoUrl"));
                image.setWidth(imageObject.optInt("width"));
                image.setHeight(imageObject.optInt("height"));
                images.add(image);
            }
            show.setPhotoImages(images);
        }
        JSONArray labelArray = object.optJSONArray("labels");
        if (labelArray != null) {
            ArrayList<String> labels = new ArrayList<String>();
            for (int i = 0; i < labelArray.length(); i++) {
                // optString on an index yields the string form of each element, so the labels list
                // always has the array's length.
                labels.add(labelArray.optString(i));
            }
            show.setLabels(labels);
        }
        // Reading the share object is left to ShowShare.parseJson.
        JSONObject share = object.optJSONObject("share");
        if (share != null) {
            ShowShare showShare = new ShowShare();
            showShare.parseJson(share);
            show.setShowShare(showShare);
        }
        return show;
    }

    /**
     * Shows and paging values are not written back; the returned object carries only what
     * toJsonWithStatus builds from bStatus.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        return super.toJsonWithStatus(bStatus);
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        in.defaultReadObject();
    }
}
