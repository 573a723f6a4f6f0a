/*
 * Parses the extra data for a video detail page: comment paging values, a flower ranking, an
 * optional start ad, recommended videos, and the ordinary and hot comment lists. Each list section
 * runs only when its key holds a non-empty array and appends one entity per element, so the lists
 * grow across repeated fromJson calls on one instance. toJson writes just the status, while Java
 * serialization stores all instance fields by default.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.entity.flower.FlowerRank;
import cc.ralnedor.mall.entity.home.StartAd;
import cc.ralnedor.mall.entity.show.ShowComment;
import cc.ralnedor.mall.entity.video.Video;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailMoreResult extends BaseResult
{
	private static final long serialVersionUID = 1L;
	/**
	 * commentStart and commentLimit are copied from the response, and both are 0 when their keys
	 * are absent.
	 */
	public int commentStart;
	public int commentLimit;
    
	/**
	 * Stays null unless the response has a non-null appAdInfo object.
	 */
	public StartAd startAd;
	
	public List<Video> videoList = new ArrayList<>();

	/**
	 * Filled from userFlowerRecordList, one FlowerRank per element in array order.
	 */
	public ArrayList<FlowerRank> flowerRanks = new ArrayList<FlowerRank>();

	/**
	 * videoComments and showHotComments are built by the same mapping, from the videoComments and
	 * hotComments arrays.
	 */
	public List<ShowComment> videoComments = new ArrayList<>();

	public List<ShowComment> showHotComments = new ArrayList<>();

	public VideoDetailMoreResult()
	{

	}

	/* (non-Javadoc)
	 * @see cc.ralnedor.mall.result.BaseResult#fromJson(org.json.JSONObject)
	 */
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException
	{
		super.parseBaseFields(jsonObject);

		this.commentStart = jsonObject.optInt("commentStart");
		this.commentLimit = jsonObject.optInt("commentLimit");

		if (jsonObject.has("userFlowerRecordList"))
		{
			JSONArray userFlowerRecordList = jsonObject.optJSONArray("userFlowerRecordList");
			if (userFlowerRecordList != null && userFlowerRecordList.length() > 0)
			{
				// Missing numeric keys give 0 and missing strings the empty string through optInt
				// and optString.
				for (int i = 0; i < userFlowerRecordList.length(); i++)
				{
					FlowerRank flowerRank = new FlowerRank();
					JSONObject object = userFlowerRecordList.optJSONObject(i);
					flowerRank.setId(object.optInt("id"));
					flowerRank.setResourceId(object.optInt("resourceId"));
					flowerRank.setNickname(object.optString("nickname"));
					flowerRank.setTotalFlower(object.optInt("totalFlower"));
					flowerRank.setUserId(object.optInt("userId"));
					flowerRank.setGrade(object.optString("grade"));
					flowerRank.setRecordType(object.optInt("recordType"));
					flowerRank.setFigureurl(object.optString("figureurl"));
					// optString with a default prefers zoneScheme and falls back to zoneUrl:
					// {"zoneUrl":"a"} gives "a", with both keys present zoneScheme wins, and with
					// neither the result is the empty string.
					flowerRank.setZoneUrl(object.optString("zoneScheme", object.optString("zoneUrl")));
					flowerRanks.add(flowerRank);
				}
			}
		}

		// Both checks are needed: has is also true for a key whose value is not an object, and
		// optJSONObject returns null in that case.
		if (jsonObject.has("appAdInfo") && jsonObject.optJSONObject("appAdInfo") != null)
		{
			JSONObject appAdInfo = jsonObject.optJSONObject("appAdInfo");
			startAd = new StartAd();
			startAd.setId(appAdInfo.optInt("id"));
			startAd.setAdMediaType(appAdInfo.optInt("adMediaType"));
			startAd.setAdDesc(appAdInfo.optString("adDesc"));
            // The media list is set only when adMediaInfoList is a non-empty array; otherwise the
            // StartAd keeps whatever list it starts with.
            if (appAdInfo.has("adMediaInfoList")) {
                JSONArray adMediaInfoList = appAdInfo.optJSONArray("adMediaInfoList");
                if (adMediaInfoList != null && adMediaInfoList.length() > 0) {
                    ArrayList<String[]> urlList = new ArrayList<String[]>();
                    for (int j = 0; j < adMediaInfoList.length(); j++) {
                        // Each entry is a two-slot array with index 0 the jump address and index 1
                        // the media address, in server order.
                        String[] urls = new String[2];
                        JSONObject adMediaObject = adMediaInfoList.optJSONObject(j);
                        urls[0] = adMediaObject.optString("jumpUrl");
                        urls[1] = adMediaObject.optString("mediaUrl");
                        urlList.add(urls);
                    }
                    startAd.setMediaInfoList(urlList);
                }
            }
		}

		if (jsonObject.has("moreVideos"))
		{
			JSONArray moreVideos = jsonObject.optJSONArray("moreVideos");
			if (moreVideos != null && moreVideos.length() > 0)
			{
				// Each element becomes one Video: its fields are read into locals first and then
				// copied by setters, with missing keys giving 0 or the empty string.
				for (int i = 0; i < moreVideos.length(); i++)
				{
					JSONObject videoObject = moreVideos.optJSONObject(i);

					int videoId = videoObject.optInt("videoId");
					int videoUserId = videoObject.optInt("videoUserId");
					String imgUrl = videoObject.optString("imgUrl");
					String title = videoObject.optString("title");
					String extension = videoObject.optString("extension");
					int playCount = videoObject.optInt("playCount");
					int ourPlayCount = videoObject.optInt("ourPlayCount");
					int commentCount = videoObject.optInt("commentCount");
					int shareCount = videoObject.optInt("shareCount");
					int downloadCount = videoObject.optInt("downloadCount");
					int collectCount = videoObject.optInt("collectCount");
					// 是否收藏
					int ifCollect = videoObject.optInt("ifCollect");
					// 是否显示下载
					int ifShowDownload = videoObject.optInt("ifShowDownload");
					// 是否显示音频下载
					int ifShowAudioDownload = videoObject.optInt("ifShowAudioDownload");
					// 是否显示分享
					int ifShowShare = videoObject.optInt("ifShowShare");

					// 是否订阅专辑
					int ifSubscribeAlbum = videoObject.optInt("ifSubscribeAlbum");
					int albumId = videoObject.optInt("albumId");
					int albumFirstClassify = videoObject.optInt("albumFirstClassify");
					String videoH5Url = videoObject.optString("videoH5Url");
					// Among the video's integer fields, is9IVideo is the one that defaults to 1
					// instead of 0 when absent.
					int is9IVideo = videoObject.optInt("is9IVideo", 1);
					Video video = new Video();
					// The player reads id and status of a recommended video.
					video.setId(videoId);
					// Status and its message come straight from the response, with 0 and the empty
					// string when absent.
					video.setStatus(videoObject.optInt("status"));
					video.setStatusMessage(videoObject.optString("statusMessage"));
					video.setDurationShow(videoObject.optString("durationShow"));
					// The same videoId fills both id and videoId, so the two always match for
					// recommended videos.
					video.setVideoId(videoId);
					video.setVideoUserId(videoUserId);
					video.setImgUrl(imgUrl);
					video.setTitle(title);
					video.setExtension(extension);
					video.setPlayCount(playCount);
					video.setOurPlayCount(ourPlayCount);
					video.setCommentCount(commentCount);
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
					video.setH5Url(videoH5Url);
					video.setIs9IVideo(is9IVideo);
					videoList.add(video);
				}
			}
		}

		if (jsonObject.has("videoComments"))
		{
			JSONArray videoCommentsArray = jsonObject.optJSONArray("videoComments");
			if (videoCommentsArray != null && videoCommentsArray.length() > 0)
			{
				// Elements map to ShowComment in array order; the hot comment loop below repeats
				// this mapping exactly, so a field change belongs in both loops.
				for (int i = 0; i < videoCommentsArray.length(); i++)
				{
					JSONObject showCommentObject = videoCommentsArray.optJSONObject(i);

					int id = showCommentObject.optInt("id");
					int showId = 0;
					if (showCommentObject.has("showId"))
						showId = showCommentObject.optInt("showId");
					int userId = showCommentObject.optInt("userId");
					String nickname = showCommentObject.optString("nickname");
					String figureurl = showCommentObject.optString("figureurl");
					String grade = showCommentObject.optString("grade");
					String createTimeShow = showCommentObject.optString("createTimeShow");
					String comment = showCommentObject.optString("comment");
					int beCommentId = showCommentObject.optInt("beCommentId");
					int beCommentUserId = showCommentObject.optInt("beCommentUserId");
					String beCommentNickname = showCommentObject.optString("beCommentNickname");
					String beCommentContent = showCommentObject.optString("beCommentContent");
					// Same zoneScheme-then-zoneUrl preference as the flower ranking.
					String zoneUrl = showCommentObject.optString("zoneScheme",
							showCommentObject.optString("zoneUrl"));
					int beCommentCount = showCommentObject.optInt("beCommentCount");
					int bePraiseCount = showCommentObject.optInt("bePraiseCount");
					int ifPraise = showCommentObject.optInt("ifPraise");
					// Defaults differ by field: isContractUser gets 0, the two display counts get
					// "0" rather than the empty string, and userTags gets the empty string and is
					// kept as one string, not split.
					int isContractUser = showCommentObject.optInt("isContractUser", 0);
					String beCommentCountShow = showCommentObject.optString("beCommentCountShow",
							"0");
					String bePraiseCountShow = showCommentObject.optString("bePraiseCountShow",
							"0");
					String userTags = showCommentObject.optString("userTags", "");

					// A new ShowComment is made per element, and the setters copy the locals read
					// above one to one, including the reply fields.
					ShowComment showComment = new ShowComment();
					showComment.setId(id);
					showComment.setUserId(userId);
					showComment.setShowId(showId);
					showComment.setNickname(nickname);
					showComment.setFigureurl(figureurl);
					showComment.setCreateTimeShow(createTimeShow);
					showComment.setGrade(grade);
					showComment.setComment(comment);

					// 回复
					showComment.setBeCommentId(beCommentId);
					showComment.setBeCommentUserId(beCommentUserId);
					showComment.setBeCommentNickname(beCommentNickname);
					showComment.setBeCommentContent(beCommentContent);
					showComment.setZoneUrl(zoneUrl);
					showComment.setBeCommentCount(beCommentCount);
					showComment.setBePraiseCount(bePraiseCount);
					showComment.setIfPraise(ifPraise);
					showComment.setIsContractUser(isContractUser);
					showComment.setBeCommentCountShow(beCommentCountShow);
					showComment.setBePraiseCountShow(bePraiseCountShow);
					showComment.setUserTags(userTags);
					videoComments.add(showComment);
				}
			}
		}

		// Hot comments go to showHotComments and are otherwise built exactly like videoComments,
		// with the same defaults.
		if (jsonObject.has("hotComments"))
		{
			JSONArray hotCommentsArray = jsonObject.optJSONArray("hotComments");
			if (hotCommentsArray != null && hotCommentsArray.length() > 0)
			{
				for (int i = 0; i < hotCommentsArray.length(); i++)
				{
					JSONObject showCommentObject = hotCommentsArray.optJSONObject(i);

					int id = showCommentObject.optInt("id");
					int showId = 0;
					if (showCommentObject.has("showId"))
						showId = showCommentObject.optInt("showId");
					int userId = showCommentObject.optInt("userId");
					String nickname = showCommentObject.optString("nickname");
					String figureurl = showCommentObject.optString("figureurl");
					String grade = showCommentObject.optString("grade");
					String createTimeShow = showCommentObject.optString("createTimeShow");
					String comment = showCommentObject.optString("comment");
					int beCommentId = showCommentObject.optInt("beCommentId");
					int beCommentUserId = showCommentObject.optInt("beCommentUserId");
					String beCommentNickname = showCommentObject.optString("beCommentNickname");
					String beCommentContent = showCommentObject.optString("beCommentContent");
					String zoneUrl = showCommentObject.optString("zoneScheme",
							showCommentObject.optString("zoneUrl"));
					int beCommentCount = showCommentObject.optInt("beCommentCount");
					int bePraiseCount = showCommentObject.optInt("bePraiseCount");
					int ifPraise = showCommentObject.optInt("ifPraise");
					int isContractUser = showCommentObject.optInt("isContractUser", 0);
					String beCommentCountShow = showCommentObject.optString("beCommentCountShow",
							"0");
					String bePraiseCountShow = showCommentObject.optString("bePraiseCountShow",
							"0");
					String userTags = showCommentObject.optString("userTags", "");

					ShowComment showComment = new ShowComment();
					showComment.setId(id);
					showComment.setUserId(userId);
					showComment.setShowId(showId);
					showComment.setNickname(nickname);
					showComment.setFigureurl(figureurl);
					showComment.setCreateTimeShow(createTimeShow);
					showComment.setGrade(grade);
					showComment.setComment(comment);

					// 回复
					showComment.setBeCommentId(beCommentId);
					showComment.setBeCommentUserId(beCommentUserId);
					showComment.setBeCommentNickname(beCommentNickname);
					showComment.setBeCommentContent(beCommentContent);
					showComment.setZoneUrl(zoneUrl);
					showComment.setBeCommentCount(beCommentCount);
					showComment.setBePraiseCount(bePraiseCount);
					showComment.setIfPraise(ifPraise);
					showComment.setIsContractUser(isContractUser);
					showComment.setBeCommentCountShow(beCommentCountShow);
					showComment.setBePraiseCountShow(bePraiseCountShow);
					showComment.setUserTags(userTags);
					showHotComments.add(showComment);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see cc.ralnedor.mall.result.BaseResult#toJson()
	 */
	@Override
	public JSONObject toJson() throws JSONException
	{
		// Only the status is written, not the lists or the ad.
		return super.toJsonWithStatus(bStatus);
	}

	private void writeObject(ObjectOutputStream out) throws IOException, JSONException
	{
		// Default serialization writes the lists and startAd, so their contents must be
		// serializable; after reading, the lists hold the written entries rather than fresh empty
		// ones.
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException, JSONException
	{
		in.defaultReadObject();
	}
}
