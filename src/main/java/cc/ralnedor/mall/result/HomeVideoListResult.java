/*
 * Parses one page of videos for a single section: the paging start and limit, the section key, and
 * a list of Video entries read with the same field mapping that the home response uses for its
 * following and newest videos. toJson returns only the base status, and serialization writes just
 * the default fields.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.video.Video;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeVideoListResult extends BaseResult {
	private static final long serialVersionUID = 1L;
		
	/**
	 * start and limit keep their current values (0 on a new object) when the response omits them,
	 * and an unknown videoType stays null.
	 */
	public int start;
	
	public int limit;
	
	public String videoType;
	
	public List<Video> videos = new ArrayList<Video>();
	
	/**
	 * Appends to videos without clearing it first, so each response needs a fresh instance.
	 */
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		super.parseBaseFields(jsonObject);
		
		if (jsonObject.has("start")) {
			this.start = jsonObject.optInt("start");
		}
		
		if (jsonObject.has("limit")) {
			this.limit = jsonObject.optInt("limit");
		}
		
		if (jsonObject.has("videoType")) {
			this.videoType = jsonObject.optString("videoType");
		}
		
		if (jsonObject.has("videos")) {
			JSONArray jsonArray = jsonObject.optJSONArray("videos");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// getJSONObject throws JSONException when an entry is not an object, which
					// ends parsing with the earlier entries already added.
					JSONObject object = jsonArray.getJSONObject(i);
					
					Video video = new Video();
					video.setVideoId(object.optInt("videoId"));
					video.setImgUrl(object.optString("imgUrl"));
					video.setTitle(object.optString("title"));
					video.setExtension(object.optString("extension"));
					video.setPlayCount(object.optInt("playCount"));
					video.setPlayCountShow(object.optString("playCountShow"));
					video.setOurPlayCount(object.optInt("ourPlayCount"));
					video.setCommentCount(object.optInt("commentCount"));
					video.setCommentCountShow(object.optString("commentCountShow"));
					video.setShareCount(object.optInt("shareCount"));
					video.setDownloadCount(object.optInt("downloadCount"));
					video.setCollectCount(object.optInt("collectCount"));
					video.setIfCollect(object.optInt("ifCollect"));
					video.setIfShowDownload(object.optInt("ifShowDownload"));
					video.setIfShowAudioDownload(object.optInt("ifShowAudioDownload"));
					video.setIfShowShare(object.optInt("ifShowShare"));
					video.setIfSubscribeAlbum(object.optInt("ifSubscribeAlbum"));
					video.setAlbumId(object.optInt("albumId"));
					video.setAlbumFirstClassify(object.optInt("albumFirstClassify"));
					video.setVideoUserId(object.optInt("videoUserId"));
					// Defaults to 1 when the key is absent, unlike the other int fields, which
					// default to 0.
					video.setIs9IVideo(object.optInt("is9IVideo",1));
					video.setH5Url(object.optString("videoH5Url"));
					video.setPublishTimeShow(object.optString("publishTimeShow"));
					video.setCasualType(object.optInt("casualType"));
					
					this.videos.add(video);
				}
			}
		}
	}
	
	@Override
	public JSONObject toJson() throws JSONException {
		return super.toJsonWithStatus(this.bStatus);
	}

	/**
	 * Only default serialization happens here, so the Video elements in videos must be
	 * serializable themselves.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		in.defaultReadObject();
	}

}
