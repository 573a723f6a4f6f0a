/*
 * Parses the home response JSON into typed lists of banners, videos and headlines plus an optional
 * start ad, and caches the raw response text in app settings. fromJson hands the object to the
 * base parser, then reads paging numbers and each video array into its own list. It then builds
 * four parallel lists (lists, videoType, videoTypeImg, typeLists) holding the non-empty sections
 * in a fixed order, followed by a recommendation section that is always added. toJson writes only
 * the base status. Custom serialization stores the transient ad array as text.
 */
package cc.ralnedor.mall.result;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.entity.home.HomeHeadline;
import cc.ralnedor.mall.entity.home.HomeTopic;
import cc.ralnedor.mall.entity.home.StartAd;
import cc.ralnedor.mall.entity.video.Video;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.user.UserJsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public int unreadMsgCount;

	public String headlineListUrl;

	/**
	 * Built only when appAdInfo is a JSON object, otherwise left null, so readers must check for
	 * null; its media list holds at most one [jumpUrl, mediaUrl] pair.
	 */
	public StartAd startAd;

	/**
	 * Kept as the raw array; its entries are not parsed here. JSONArray is not Serializable, so
	 * writeObject stores its text.
	 */
	public transient JSONArray startAdJsonArray;

	/**
	 * Filled from appBanners entries in response order; it stays empty when the key is missing or
	 * the array is empty.
	 */
	public List<HomeTopic> homeTopics = new ArrayList<HomeTopic>();

	public List<Video> myVideos = new ArrayList<Video>();
	
	public List<Video> dailyAusleseVideos = new ArrayList<Video>();
	
	/**
	 * Topic entries reuse Video but set only id, videoId, imgUrl, cover, title, is9IVideo, h5Url
	 * and jumpUrl, so the counters and flags set on the other video lists stay at Video's
	 * defaults.
	 */
	public List<Video> ausleseTopicInfos = new ArrayList<Video>();

	public List<Video> newestVideos = new ArrayList<Video>();

	public List<Video> hotVideos = new ArrayList<Video>();

	public List<Video> courseVideos = new ArrayList<Video>();

	public List<Video> aiwuVideos = new ArrayList<Video>();
	
	/**
	 * fromJson never adds to this list, yet it is always appended to lists as the final section,
	 * so it stays empty unless other code fills it after parsing.
	 */
	public List<Video> recommendVideos = new ArrayList<Video>();
	
	/**
	 * Each Start/Limit pair is copied from the response key of the same name, keeps its current
	 * value (0 on a new object) when the key is absent, and is carried into the section's
	 * typeLists entry.
	 */
	public int myStart;

	public int myLimit;
	
	public int dailyAusleseVideosStart;

	public int dailyAusleseVideosLimit;
	
	public int recommendVideosStart;

	public int recommendVideosLimit;
	
	public int newestStart;

	public int newestLimit;

	public int hotStart;

	public int hotLimit;

	public int courseStart;

	public int courseLimit;

	public int aiwuStart;

	public int aiwuLimit;

	/**
	 * videoType, videoTypeImg, lists and typeLists are parallel: index i in each one describes the
	 * same section, so entries must be added to all four together or the indexes drift apart.
	 */
	public List<String> videoType = new ArrayList<String>();

	public List<Integer> videoTypeImg = new ArrayList<Integer>();

	/**
	 * Holds the very list objects assigned to the fields above, not copies, so a change to a
	 * section list shows up in both places.
	 */
	public ArrayList<ArrayList<Video>> lists = new ArrayList<ArrayList<Video>>();

	/**
	 * Each entry is {section key String, start Integer, limit Integer}; for example, with only hot
	 * videos non-empty this is [["HOT", hotStart, hotLimit], ["RECOMMEND4U", recommendVideosStart,
	 * recommendVideosLimit]].
	 */
	public List<Object[]> typeLists = new ArrayList<Object[]>();

	public List<HomeHeadline> homeHeadlines = new ArrayList<HomeHeadline>();

	/**
	 * Only appends to the lists and never clears them, so a second call on the same object
	 * duplicates every entry and section; use a fresh instance for each response.
	 */
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		// Base fields are read first, so status is set even if a later getJSONObject call throws
		// JSONException partway through.
		super.parseBaseFields(jsonObject);
		
		// The whole response is written to the cache before any field is parsed, so it is stored
		// even when parsing later fails; it replaces whatever was held under homeResultCache.
		AppSettings.getInstance().putString(
				MainConstants.homeResultCache,
				UserJsonParser.getInstance().toJsonString(
						jsonObject));
		
		// The has check keeps the current value when the key is missing; if the key is present but
		// not numeric, optInt gives 0.
		if (jsonObject.has("unreadMsgCount")) {
			this.unreadMsgCount = jsonObject.optInt("unreadMsgCount");
		}
		
		if (jsonObject.has("myStart")) {
			this.myStart = jsonObject.optInt("myStart");
		}

		if (jsonObject.has("myLimit")) {
			this.myLimit = jsonObject.optInt("myLimit");
		}
		
		if (jsonObject.has("dailyAusleseVideosStart")) {
			this.dailyAusleseVideosStart = jsonObject.optInt("dailyAusleseVideosStart");
		}
		
		if (jsonObject.has("dailyAusleseVideosLimit")) {
			this.dailyAusleseVideosLimit = jsonObject.optInt("dailyAusleseVideosLimit");
		}
		
		if (jsonObject.has("recommendVideosStart")) {
			this.recommendVideosStart = jsonObject.optInt("recommendVideosStart");
		}
		
		if (jsonObject.has("recommendVideosLimit")) {
			this.recommendVideosLimit = jsonObject.optInt("recommendVideosLimit");
		}
		
		if (jsonObject.has("newestStart")) {
			this.newestStart = jsonObject.optInt("newestStart");
		}

		if (jsonObject.has("newestLimit")) {
			this.newestLimit = jsonObject.optInt("newestLimit");
		}

		if (jsonObject.has("hotStart")) {
			this.hotStart = jsonObject.optInt("hotStart");
		}

		if (jsonObject.has("hotLimit")) {
			this.hotLimit = jsonObject.optInt("hotLimit");
		}

		if (jsonObject.has("courseStart")) {
			this.courseStart = jsonObject.optInt("courseStart");
		}

		if (jsonObject.has("courseLimit")) {
			this.courseLimit = jsonObject.optInt("courseLimit");
		}

		if (jsonObject.has("aiwuStart")) {
			this.aiwuStart = jsonObject.optInt("aiwuStart");
		}
		
		if (jsonObject.has("aiwuLimit")) {
			this.aiwuLimit = jsonObject.optInt("aiwuLimit");
		}
		
		if (jsonObject.has("headlineListUrl")) {
			this.headlineListUrl = jsonObject.optString("headlineListUrl");
		}
		if (jsonObject.has("appAdInfos")) // 启动广告
		{
			this.startAdJsonArray = jsonObject.optJSONArray("appAdInfos");
		}
		// optJSONObject returns null when appAdInfo is missing or is not an object, so in either
		// case startAd stays null.
		if(jsonObject.optJSONObject("appAdInfo") != null){
			this.startAd = new StartAd();
			JSONObject ad = jsonObject.optJSONObject("appAdInfo");
			this.startAd.setId(ad.optInt("id"));
			this.startAd.setAdMediaType(ad.optInt("adMediaType"));
			this.startAd.setAdDesc(ad.optString("adDesc"));
			// An empty or non-array adMediaInfoList leaves the ad with no media list set.
			if(ad.has("adMediaInfoList")){
				JSONArray jsonArray = ad.optJSONArray("adMediaInfoList");
				if(jsonArray != null && jsonArray.length() > 0){
					List<String[]> adMediaInfoList = new ArrayList<String[]>();
					// The loop bound is fixed at 1, so only the first media entry is read even
					// when the array holds more.
					for (int i = 0; i < 1; i++) {
						// optJSONObject returns null for a non-object entry, and in that case the
						// optString calls below throw a NullPointerException.
						JSONObject adMedia = jsonArray.optJSONObject(i);
						String[] t = new String[2];
								
						t[0] = adMedia.optString("jumpUrl");
						t[1] = adMedia.optString("mediaUrl");
						adMediaInfoList.add(t);
					} 
					this.startAd.setMediaInfoList(adMediaInfoList);
				}
			}
		}
			
		// getJSONObject throws JSONException for any entry that is not an object, which stops
		// fromJson there; lists filled before that point keep their entries.
		if (jsonObject.has("appBanners")) {
			JSONArray jsonArray = jsonObject.optJSONArray("appBanners");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);

					HomeTopic homeTopic = new HomeTopic();
					homeTopic.setId(object.optInt("id"));
					homeTopic.setTitle(object.optString("title"));
					homeTopic.setUrl(object.optString("url"));
					homeTopic.setImgUrl(object.optString("imgUrl"));
					homeTopic.setSort(object.optInt("sort"));
					homeTopic.setCreateTime(object.optLong("createTime"));
					homeTopic.setIsNative(object.optInt("isNative"));

					this.homeTopics.add(homeTopic);
				}
			}
		}

		// Each video array below follows the same pattern: a missing, empty or non-array key
		// leaves its list empty, which later decides whether the section appears.
		if (jsonObject.has("myVideos")) {
			JSONArray jsonArray = jsonObject.optJSONArray("myVideos");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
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
					video.setCommentCountShow(object
							.optString("commentCountShow"));
					video.setShareCount(object.optInt("shareCount"));
					video.setDownloadCount(object.optInt("downloadCount"));
					video.setCollectCount(object.optInt("collectCount"));
					video.setIfCollect(object.optInt("ifCollect"));
					video.setIfShowDownload(object.optInt("ifShowDownload"));
					video.setIfShowAudioDownload(object
							.optInt("ifShowAudioDownload"));
					video.setIfShowShare(object.optInt("ifShowShare"));
					video.setIfSubscribeAlbum(object
							.optInt("ifSubscribeAlbum"));
					video.setAlbumId(object.optInt("albumId"));
					video.setAlbumFirstClassify(object
							.optInt("albumFirstClassify"));
					video.setVideoUserId(object.optInt("videoUserId"));
					// is9IVideo defaults to 1 when the key is absent, unlike the other int fields,
					// which default to 0.
					video.setIs9IVideo(object.optInt("is9IVideo",1));
					video.setH5Url(object.optString("videoH5Url"));
					video.setPublishTimeShow(object.optString("publishTimeShow"));
					video.setCasualType(object.optInt("casualType"));
					this.myVideos.add(video);
				}
			}
		}
		

		// Unlike myVideos and newestVideos, this mapping does not read publishTimeShow, which
		// leaves that field at Video's default.
		if (jsonObject.has("dailyAusleseVideos")) {
			JSONArray jsonArray = jsonObject.optJSONArray("dailyAusleseVideos");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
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
					video.setCommentCountShow(object
							.optString("commentCountShow"));
					video.setShareCount(object.optInt("shareCount"));
					video.setDownloadCount(object.optInt("downloadCount"));
					video.setCollectCount(object.optInt("collectCount"));
					video.setIfCollect(object.optInt("ifCollect"));
					video.setIfShowDownload(object.optInt("ifShowDownload"));
					video.setIfShowAudioDownload(object.optInt("ifShowAudioDownload"));
					video.setIfShowShare(object.optInt("ifShowShare"));
					video.setIfSubscribeAlbum(object
							.optInt("ifSubscribeAlbum"));
					video.setAlbumId(object.optInt("albumId"));
					video.setAlbumFirstClassify(object
							.optInt("albumFirstClassify"));
					video.setVideoUserId(object.optInt("videoUserId"));
					video.setIs9IVideo(object.optInt("is9IVideo",1));
					video.setH5Url(object.optString("videoH5Url"));
					video.setCasualType(object.optInt("casualType"));
					
					this.dailyAusleseVideos.add(video);
				}
			}
		}
		
		// These entries are added as a section but use a reduced mapping, as noted on the field.
		if (jsonObject.has("ausleseTopicInfos")) {
			JSONArray jsonArray = jsonObject.optJSONArray("ausleseTopicInfos");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);

					Video video = new Video();
					video.setId(object.optInt("id"));
					video.setVideoId(object.optInt("videoId"));
					video.setImgUrl(object.optString("imgUrl"));
					video.setCover(object.optString("cover"));
					video.setTitle(object.optString("title"));
					video.setIs9IVideo(object.optInt("is9IVideo",1));
					video.setH5Url(object.optString("videoH5Url"));
					video.setJumpUrl(object.optString("jumpUrl"));
					this.ausleseTopicInfos.add(video);
				}
			}
		}

		if (jsonObject.has("newestVideos")) {
			JSONArray jsonArray = jsonObject.optJSONArray("newestVideos");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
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
					video.setCommentCountShow(object
							.optString("commentCountShow"));
					video.setShareCount(object.optInt("shareCount"));
					video.setDownloadCount(object.optInt("downloadCount"));
					video.setCollectCount(object.optInt("collectCount"));
					video.setIfCollect(object.optInt("ifCollect"));
					video.setIfShowDownload(object.optInt("ifShowDownload"));
					video.setIfShowAudioDownload(object
							.optInt("ifShowAudioDownload"));
					video.setIfShowShare(object.optInt("ifShowShare"));
					video.setIfSubscribeAlbum(object
							.optInt("ifSubscribeAlbum"));
					video.setAlbumId(object.optInt("albumId"));
					video.setAlbumFirstClassify(object
							.optInt("albumFirstClassify"));
					video.setVideoUserId(object.optInt("videoUserId"));
					video.setIs9IVideo(object.optInt("is9IVideo",1));
					video.setH5Url(object.optString("videoH5Url"));
					video.setPublishTimeShow(object.optString("publishTimeShow"));
					video.setCasualType(object.optInt("casualType"));
					this.newestVideos.add(video);
				}
			}
		}

		// hotVideos, courseVideos and aiwuVideos share this mapping, which also skips
		// publishTimeShow.
		if (jsonObject.has("hotVideos")) {
			JSONArray jsonArray = jsonObject.optJSONArray("hotVideos");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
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
					video.setCommentCountShow(object
							.optString("commentCountShow"));
					video.setShareCount(object.optInt("shareCount"));
					video.setDownloadCount(object.optInt("downloadCount"));
					video.setCollectCount(object.optInt("collectCount"));
					video.setIfCollect(object.optInt("ifCollect"));
					video.setIfShowDownload(object.optInt("ifShowDownload"));
					video.setIfShowAudioDownload(object
							.optInt("ifShowAudioDownload"));
					video.setIfShowShare(object.optInt("ifShowShare"));
					video.setIfSubscribeAlbum(object
							.optInt("ifSubscribeAlbum"));
					video.setAlbumId(object.optInt("albumId"));
					video.setAlbumFirstClassify(object
							.optInt("albumFirstClassify"));
					video.setVideoUserId(object.optInt("videoUserId"));
					video.setIs9IVideo(object.optInt("is9IVideo",1));
					video.setH5Url(object.optString("videoH5Url"));
					video.setCasualType(object.optInt("casualType"));
					
					this.hotVideos.add(video);
				}
			}
		}
		
		if (jsonObject.has("courseVideos")) {
			JSONArray jsonArray = jsonObject.optJSONArray("courseVideos");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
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
					video.setCommentCountShow(object
							.optString("commentCountShow"));
					video.setShareCount(object.optInt("shareCount"));
					video.setDownloadCount(object.optInt("downloadCount"));
					video.setCollectCount(object.optInt("collectCount"));
					video.setIfCollect(object.optInt("ifCollect"));
					video.setIfShowDownload(object.optInt("ifShowDownload"));
					video.setIfShowAudioDownload(object
							.optInt("ifShowAudioDownload"));
					video.setIfShowShare(object.optInt("ifShowShare"));
					video.setIfSubscribeAlbum(object
							.optInt("ifSubscribeAlbum"));
					video.setAlbumId(object.optInt("albumId"));
					video.setAlbumFirstClassify(object
							.optInt("albumFirstClassify"));
					video.setVideoUserId(object.optInt("videoUserId"));
					video.setIs9IVideo(object.optInt("is9IVideo",1));
					video.setH5Url(object.optString("videoH5Url"));
					video.setCasualType(object.optInt("casualType"));
					this.courseVideos.add(video);
				}
			}
		}

		if (jsonObject.has("aiwuVideos")) {
			JSONArray jsonArray = jsonObject.optJSONArray("aiwuVideos");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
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
					video.setCommentCountShow(object
							.optString("commentCountShow"));
					video.setShareCount(object.optInt("shareCount"));
					video.setDownloadCount(object.optInt("downloadCount"));
					video.setCollectCount(object.optInt("collectCount"));
					video.setIfCollect(object.optInt("ifCollect"));
					video.setIfShowDownload(object.optInt("ifShowDownload"));
					video.setIfShowAudioDownload(object
							.optInt("ifShowAudioDownload"));
					video.setIfShowShare(object.optInt("ifShowShare"));
					video.setIfSubscribeAlbum(object
							.optInt("ifSubscribeAlbum"));
					video.setAlbumId(object.optInt("albumId"));
					video.setAlbumFirstClassify(object
							.optInt("albumFirstClassify"));
					video.setVideoUserId(object.optInt("videoUserId"));
					video.setIs9IVideo(object.optInt("is9IVideo",1));
					video.setH5Url(object.optString("videoH5Url"));
					video.setCasualType(object.optInt("casualType"));
					this.aiwuVideos.add(video);
				}
			}
		}

		// Section order is fixed here rather than taken from the response: daily selection,
		// following, hot, topics, aiwu, newest, course, then recommend. A section whose list is
		// empty is skipped, so indexes shift; for example, with no following videos the hot
		// section moves from index 2 to index 1.
		if (this.dailyAusleseVideos.size() > 0) {
			// The cast works only because the field was created as an ArrayList; assigning another
			// List type to it would make this throw ClassCastException.
			this.lists.add((ArrayList<Video>) this.dailyAusleseVideos);
			this.videoType.add("每日精选");
			this.videoTypeImg.add(R.drawable.home_auslesevideo);
			Object[] objects = new Object[] { "DAILY_AUSLESE",dailyAusleseVideosStart,dailyAusleseVideosLimit};
			this.typeLists.add(objects);
		}
		
		if (this.myVideos.size() > 0) {
			this.lists.add((ArrayList<Video>) this.myVideos);
			this.videoType.add("我的关注");
			this.videoTypeImg.add(R.drawable.home_myvideo);
			Object[] objects = new Object[] { "MY_FOLLOW", myStart, myLimit };
			this.typeLists.add(objects);
		}

		if (this.hotVideos.size() > 0) {
			this.lists.add((ArrayList<Video>) this.hotVideos);
			this.videoType.add("人气视频");
			this.videoTypeImg.add(R.drawable.home_hotvideo);
			Object[] objects = new Object[] { "HOT", hotStart, hotLimit};
			this.typeLists.add(objects);
		}
		
		if (this.ausleseTopicInfos.size() > 0) {
			this.lists.add((ArrayList<Video>) this.ausleseTopicInfos);
			this.videoType.add("专题精选");
			this.videoTypeImg.add(R.drawable.home_ausleselearnvideo);
			// The topic section has no paging keys in the response, so start 0 and limit 4 are
			// fixed here.
			Object[] objects = new Object[] { "AUSLESE_LEARN", 0, 4 };
			this.typeLists.add(objects);
		}
		
		if (this.aiwuVideos.size() > 0) {
			this.lists.add((ArrayList<Video>) this.aiwuVideos);
			this.videoType.add("舞友广场");
			this.videoTypeImg.add(R.drawable.home_aiwuvideo);
			Object[] objects = new Object[] { "AIWU", aiwuStart, aiwuLimit };
			this.typeLists.add(objects);
		}
		
		if (this.newestVideos.size() > 0) {
			this.lists.add((ArrayList<Video>) this.newestVideos);
			this.videoType.add("最新视频");
			this.videoTypeImg.add(R.drawable.home_newestvideo);
			Object[] objects = new Object[] { "NEW", newestStart, newestLimit };
			
			this.typeLists.add(objects);
		}

		if (this.courseVideos.size() > 0) {
			this.lists.add((ArrayList<Video>) this.courseVideos);
			this.videoType.add("就爱课堂");
			this.videoTypeImg.add(R.drawable.home_coursevideo);
			Object[] objects = new Object[] { "COURSE", courseStart, courseLimit};
			this.typeLists.add(objects);
		}

		
		// Added without checking its size, so even an empty response yields one section and the
		// four parallel lists always end with this entry.
		this.lists.add((ArrayList<Video>) this.recommendVideos);
		this.videoType.add("为你推荐");
		// This section uses the same image resource as the course section.
		this.videoTypeImg.add(R.drawable.home_coursevideo);
		Object[] objects = new Object[] { "RECOMMEND4U", recommendVideosStart, recommendVideosLimit};
		this.typeLists.add(objects);

		// Headlines are parsed after the sections are built and do not affect them.
		if (jsonObject.has("headlineList")) {
			JSONArray jsonArray = jsonObject.optJSONArray("headlineList");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);

					HomeHeadline homeHeadline = new HomeHeadline();
					homeHeadline.setTitle(object.optString("title"));
					homeHeadline.setDetailUrl(object.optString("detailUrl"));
					homeHeadline.setLabel(object.optString("label"));
					this.homeHeadlines.add(homeHeadline);
				}
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		// Serializes only the status held by the base class; none of the parsed lists or the ad
		// are written back.
		return super.toJsonWithStatus(this.bStatus);
	}

	/**
	 * Keeps the fields; startAdJsonArray goes as its text.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException,
			JSONException {
		// Writes the non-transient fields, including the lists, so every Video and HomeTopic
		// element must itself be serializable.
		out.defaultWriteObject();
		// A null is written explicitly so that readObject can always read one object after the
		// default fields; the two methods must read and write in the same order.
		out.writeObject(startAdJsonArray == null ? null : startAdJsonArray.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException, JSONException {
		in.defaultReadObject();
		// A missing array comes back as null; otherwise the text is parsed again, which throws
		// JSONException if it is malformed.
		String startAds = (String) in.readObject();
		startAdJsonArray = startAds == null ? null : new JSONArray(startAds);
	}

}
