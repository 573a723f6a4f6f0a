/*
 * Parses a course detail response into a course album, an optional teacher album and the list of
 * videos, plus start and limit. Each album field is copied by hand from its JSON object, and each
 * video is built from locals read out of one array entry. Missing keys leave an album null and the
 * video list empty. toJson writes back only the common fields.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.course.Album;
import cc.ralnedor.mall.entity.video.Video;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 课程详情(专辑信息及所属视频列表)
 *
 */
public class CourseDetailResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	public int limit, start;
	public Album courseAlbum;
	public Album teacherAlbum;
	/**
	 * Initialized here and only appended to, so a second fromJson call adds to the videos of the
	 * first.
	 */
	public List<Video> videoList = new ArrayList<Video>();

	@Override
	public void fromJson(JSONObject jObj) throws JSONException {
		JSONObject jSubObj = null;
		super.parseBaseFields(jObj);
		if (jObj.has("start")) {
			start = jObj.optInt("start");
		}
		if (jObj.has("limit")) {
			limit = jObj.optInt("limit");
		}
		if (jObj.has("courseAlbum")) {// 视频专辑
			// getJSONObject throws JSONException when the key exists but is not an object.
			jSubObj = jObj.getJSONObject("courseAlbum");
			courseAlbum = new Album();
			courseAlbum.setId(jSubObj.optInt("id"));
			courseAlbum.setAlbName(jSubObj.optString("albName"));
			courseAlbum.setCover(jSubObj.optString("cover"));
			courseAlbum.setBigCover(jSubObj.optString("bigCover"));
			courseAlbum.setGrade(jSubObj.optInt("grade"));
			courseAlbum.setIfCollected(jSubObj.optInt("ifCollected"));
			courseAlbum.setDescription(jSubObj.optString("description"));
			// Teacher name, teacher description and last update time are read only for the course
			// album; the teacher album leaves them at the Album's defaults.
			courseAlbum.setTeacherName(jSubObj.optString("teacherName"));
			courseAlbum.setTeacherId(jSubObj.optInt("teacherId"));
			courseAlbum.setTeacherDesc(jSubObj.optString("teacherDesc"));
			courseAlbum.setPlayCount(jSubObj.optInt("playCount"));
			courseAlbum.setJoinCount(jSubObj.optInt("joinCount"));
			courseAlbum.setLastUpdateTime(jSubObj.optString("lastUpdateTime"));
			courseAlbum.setCourseCount(jSubObj.optInt("courseCount"));
		}
		if (jObj.has("teacherAlbum")) {// 视频专辑讲师
			jSubObj = jObj.getJSONObject("teacherAlbum");
			teacherAlbum = new Album();// 讲师专区
			teacherAlbum.setId(jSubObj.optInt("id"));
			teacherAlbum.setAlbName(jSubObj.optString("albName"));
			teacherAlbum.setCover(jSubObj.optString("cover"));
			teacherAlbum.setBigCover(jSubObj.optString("bigCover"));
			teacherAlbum.setGrade(jSubObj.optInt("grade"));
			teacherAlbum.setIfCollected(jSubObj.optInt("ifCollected"));
			teacherAlbum.setDescription(jSubObj.optString("description"));
			teacherAlbum.setTeacherId(jSubObj.optInt("teacherId"));
			teacherAlbum.setPlayCount(jSubObj.optInt("playCount"));
			teacherAlbum.setJoinCount(jSubObj.optInt("joinCount"));
			teacherAlbum.setCourseCount(jSubObj.optInt("courseCount"));
			// zoneScheme wins when present; otherwise zoneUrl is used, and with neither key the
			// result is an empty string. For example, an object with only zoneUrl "u" gives "u",
			// while an object with both keys gives the zoneScheme value.
			teacherAlbum.setZoneUrl(jSubObj.optString("zoneScheme", jSubObj.optString("zoneUrl")));
		}
		if (jObj.has("videos")) {// 视频列表
			JSONArray jArray = jObj.getJSONArray("videos");
			if (jArray != null && jArray.length() > 0) {
				for (int i = 0; i < jArray.length(); i++) {
					// jSubObj is reused from the album parsing, and each pass overwrites it with
					// the current array entry.
					jSubObj = jArray.getJSONObject(i);
					int videoId = jSubObj.optInt("videoId");
					int videoUserId = jSubObj.optInt("videoUserId");
					String imgUrl = jSubObj.optString("imgUrl");
					String title = jSubObj.optString("title");
					String extension = jSubObj.optString("extension");
					int playCount = jSubObj.optInt("playCount");
					int ourPlayCount = jSubObj.optInt("ourPlayCount");
					int commentCount = jSubObj.optInt("commentCount");
					String commentCountShow = jSubObj.optString("commentCountShow");
					int shareCount = jSubObj.optInt("shareCount");
					int downloadCount = jSubObj.optInt("downloadCount");
					int collectCount = jSubObj.optInt("collectCount");
					int ifCollect = jSubObj.optInt("ifCollect");
					int ifShowDownload = jSubObj.optInt("ifShowDownload");
					int ifShowAudioDownload = jSubObj.optInt("ifShowAudioDownload");
					int ifShowShare = jSubObj.optInt("ifShowShare");
					int ifSubscribeAlbum = jSubObj.optInt("ifSubscribeAlbum");
					int albumId = jSubObj.optInt("albumId");
					int albumFirstClassify = jSubObj.optInt("albumFirstClassify");
					String durationShow = jSubObj.optString("durationShow");
					// Stored through setH5Url rather than a setter named after its key.
					String videoH5Url = jSubObj.optString("videoH5Url");//视频详情
					// Defaults to 1 when absent, unlike the other integers here, which default to
					// 0.
					int is9IVideo = jSubObj.optInt("is9IVideo", 1);
					Video video = new Video();
					video.setVideoId(videoId);
					video.setVideoUserId(videoUserId);
					video.setImgUrl(imgUrl);
					video.setTitle(title);
					video.setExtension(extension);
					video.setPlayCount(playCount);
					video.setOurPlayCount(ourPlayCount);
					video.setCommentCount(commentCount);
					video.setCommentCountShow(commentCountShow);
					video.setShareCount(shareCount);
					video.setDownloadCount(downloadCount);
					video.setCollectCount(collectCount);
					video.setIfCollect(ifCollect);
					video.setIfShowDownload(ifShowDownload);
					video.setIfShowAudioDownload(ifShowAudioDownload);
					video.setIfShowShare(ifShowShare);
					video.setIfSubscribeAlbum(ifSubscribeAlbum);
					video.setAlbumId(albumId);
					video.setAlbumFirstClassify(albumFirstClassify);
					video.setDurationShow(durationShow);
					video.setH5Url(videoH5Url);
					video.setIs9IVideo(is9IVideo);
					// status and jumpUrl are read straight into the video without locals.
					video.setStatus(jSubObj.optInt("status"));
					video.setJumpUrl(jSubObj.optString("jumpUrl"));
					videoList.add(video);
				}
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		// Only the common fields are written, not albums, videos or paging.
		return super.toJsonWithStatus(bStatus);
	}

	/**
	 * Default field writing keeps albums, videos and paging at this level.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
		in.defaultReadObject();
	}
}
