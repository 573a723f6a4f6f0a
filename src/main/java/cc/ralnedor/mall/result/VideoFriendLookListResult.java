/*
 * Parses the friends-are-watching video list into VideoFriendLook entries with its paging values.
 * fromJson reads the base fields, copies start and limit only when present, and maps each element
 * of friendVideos inline rather than through VideoListResult.parseVideo, so its keys are kept
 * separately. Entries are appended to friendVideos, and toJson returns only the status-based base
 * object, leaving the list to default Java serialization.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.video.VideoFriendLook;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友们在看(video/friendvideos.json)
 */
public class VideoFriendLookListResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    public int start;
    public int limit;
    public List<VideoFriendLook> friendVideos = new ArrayList<VideoFriendLook>();

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        parseBaseFields(jobj);
        // A missing start or limit key leaves the current value rather than zeroing it.
        if (jobj.has("start")) {
            start = jobj.optInt("start");
        }
        if (jobj.has("limit")) {
            limit = jobj.optInt("limit");
        }
        if (jobj.has("friendVideos")) {
            JSONArray videoArray = jobj.optJSONArray("friendVideos");
            if (videoArray != null) {
                for (int i = 0; i < videoArray.length(); i++) {
                    // A non-object element throws JSONException from getJSONObject and ends the
                    // parse with earlier entries already added.
                    JSONObject object = videoArray.getJSONObject(i);
                    VideoFriendLook friendLook = new VideoFriendLook();
                    friendLook.setVideoId(object.optInt("videoId"));
                    friendLook.setTitle(object.optString("title"));
                    friendLook.setCover(object.optString("cover"));
                    friendLook.setIfOwnCover(object.optInt("ifOwnCover"));
                    friendLook.setVideoUrl(object.optString("videoUrl"));
                    friendLook.setVideoDesc(object.optString("videoDesc"));
                    friendLook.setPlayCount(object.optInt("playCount"));
                    friendLook.setCollectCount(object.optInt("collectCount"));
                    friendLook.setVoteCount(object.optInt("voteCount"));
                    friendLook.setUserId(object.optInt("userId"));
                    // The name comes from userName, unlike the nickname key read by the show and
                    // video parsers.
                    friendLook.setUserName(object.optString("userName"));
                    friendLook.setFriendCount(object.optInt("friendCount"));
                    friendLook.setFriendName(object.optString("friendName"));
                    friendLook.setAudioId(object.optInt("audioId"));
                    friendLook.setAlbumId(object.optInt("albumId"));
                    friendLook.setAlbumName(object.optString("albumName"));
                    friendLook.setIfAuslese(object.optInt("ifAuslese"));
                    friendLook.setPublishTimeShow(object.optString("publishTimeShow"));
                    // is9IVideo defaults to 1 when absent, as in parseVideo; every other absent
                    // int in this entry becomes 0.
                    friendLook.setIs9IVideo(object.optInt("is9IVideo", 1));
                    // The reply key is videoH5Url while the setter is setH5Url.
                    friendLook.setH5Url(object.optString("videoH5Url"));
                    friendLook.setStatus(object.optInt("status"));
                    friendLook.setStatusMessage(object.optString("statusMessage"));
                    friendVideos.add(friendLook);
                }
            }
        }
    }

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
