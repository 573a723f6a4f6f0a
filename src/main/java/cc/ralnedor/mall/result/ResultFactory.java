/*
 * Turns one JSON response into a typed result object. The caller passes the parsed JSONObject, the
 * request path it came from and, optionally, a result class. An explicit class is built by
 * reflection; otherwise the path picks a concrete result type from a fixed table of string cases.
 * Either way, the new object parses the JSON itself through fromJson and is handed back, so the
 * factory keeps no state and each call stands alone. Paths outside the table give null, and the
 * JSON is then never read.
 */
package cc.ralnedor.mall.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析数据工厂类
 */
public class ResultFactory {
    /**
     * Builds the result object for one response and fills it from jsonObject. An explicit result
     * class takes priority over the request path. An unknown path with no class gives
     * null. Exceptions from reflection or from fromJson are passed to the caller.
     */
    public static BaseResult createResult(JSONObject jsonObject, String path, Class resultClass) throws IllegalAccessException, InstantiationException, JSONException {
        // The reflective branch returns early and the default case returns null directly, so this
        // starting value never leaves the method; it only lets the switch assign into one shared
        // variable.
        BaseResult result = null;
        // When a class is given, path is never read, so path may be null or unlisted here. The
        // same JSON goes to fromJson on this branch as on the switch branch.
        if (resultClass != null) {
            // Class.newInstance needs a no-argument constructor the caller can reach. An abstract
            // class, an interface or a missing constructor raises InstantiationException, and an
            // inaccessible one raises IllegalAccessException. Because resultClass is a raw Class,
            // the cast is checked only at run time, so a class that is not a BaseResult fails here
            // with ClassCastException. Class.newInstance also rethrows any exception from the
            // constructor itself without wrapping it.
            result = (BaseResult) resultClass.newInstance();
            // The object is created before parsing, so if fromJson throws JSONException the partly
            // filled instance is dropped and the caller gets only the exception.
            result.fromJson(jsonObject);
            // Returning here skips the path table entirely: a call with resultClass set and path
            // "show/list.json" yields an instance of the given class, not ShowListResult.
            return result;
        }
        // A switch on a String calls hashCode on path, so a null path with a null class throws
        // NullPointerException. Matching is exact and case-sensitive. Keys such as
        // "video/detailInfo.json" or "chat/sessionList.json" must keep their mixed case to match.
        // A path can appear only once, because a duplicate case label does not compile.
        switch (path) {
            // Example: path "common/applogin.json" with a null class lands here, builds
            // AppLoginResult, breaks out and reaches fromJson below. Keys have no leading slash or
            // query part, so "/common/applogin.json" or "common/applogin.json?x=1" falls through
            // to default and gives null.
            case "common/applogin.json":
                result = new AppLoginResult();
                break;
            // UserInfoResult is also built for the dance team create, quit and dissolve paths
            // further down, so a change to how it reads JSON reaches all four responses.
            case "uc/info.json":
                result = new UserInfoResult();
                break;
            // LoginResult also serves uc/mobilelogin.json, so both login responses are read the
            // same way.
            case "uc/login.json":
                result = new LoginResult();
                break;
            // GainCoinResult is reused by common/sharerecord.json.
            case "coin/gain.json":
                result = new GainCoinResult();
                break;
            case "video/downloadvideoinfo.json":
                result = new DownloadVideoInfoResult();
                break;
            case "video/detailInfo.json":
                result = new VideoDetailResult();
                break;
            // ShowCommentListResult is shared with show/commentlist.json below.
            case "common/commentlist.json":
                result = new ShowCommentListResult();
                break;
            case "audio/downloadaudioinfo.json":
                result = new DownloadAudioInfoResult();
                break;
            case "show/list.json":
                result = new ShowListResult();
                break;
            case "show/getPraiseList.json":
                result = new ShowDetailPraiseListResult();
                break;
            case "show/recommendFollowList.json":
                result = new ShowRecommentFollowResult();
                break;
            // PushCidTokenResult is the type reused most in this table. Eleven paths map to it,
            // among them common/statistic.json, video/deletevideo.json, uc/auth.json and
            // shop/modifyinfo.json, so a change to how it parses affects every one of those
            // responses.
            case "common/putdevicetoken.json":
                result = new PushCidTokenResult();
                break;
            case "show/bannershowtopic.json":
                result = new ShowTopicBannerResult();
                break;
            case "show/listbytopic.json":
                result = new ShowListByTopicResult();
                break;
            case "show/showtopicbyid.json":
                result = new ShowTopicDetailResult();
                break;
            // Both topic list paths here, and common/auslesetopics.json further down, share
            // ShowTopicListResult.
            case "show/listshowtopic.json":
                result = new ShowTopicListResult();
                break;
            case "show/listselectshowtopic.json":
                result = new ShowTopicListResult();
                break;
            case "show/detail.json":
                result = new ShowDetailResult();
                break;
            // The show and common new-comment paths build the same ShowNewCommentResult.
            case "show/newcomment.json":
                result = new ShowNewCommentResult();
                break;
            case "common/newcomment.json":
                result = new ShowNewCommentResult();
                break;
            case "show/commentlist.json":
                result = new ShowCommentListResult();
                break;
            case "show/showfavorite.json":
                result = new ShowFavoriteResult();
                break;
            case "show/showpraise.json":
                result = new ShowPraiseResult();
                break;
            case "video/collect.json":
                result = new VideoCollectResult();
                break;
            case "video/albumsubscribe.json":
                result = new VideoAlbumsubscribeResult();
                break;
            case "chat/sessionList.json":
                result = new LetterChatSessionResult();
                break;
            case "chat/messageList.json":
                result = new LetterChatMessageResult();
                break;
            case "chat/sessionDynamic.json":
                result = new LetterChatPollUpdateSessionResult();
                break;
            case "chat/messageDynamic.json":
                result = new LetterChatPollUpdateMessageResult();
                break;
            // Sending a message and sending a share both give LetterChatSendMessageResult, as does
            // msg/feedback.json further down.
            case "chat/sendMessage.json":
                result = new LetterChatSendMessageResult();
                break;
            case "chat/sendShare.json":
                result = new LetterChatSendMessageResult();
                break;
            // ShowUploadImgTokenResult also serves video/uploadvideotoken.json.
            case "common/uploadimgtoken.json":
                result = new ShowUploadImgTokenResult();
                break;
            case "show/newshow.json":
                result = new ShowNewResult();
                break;
            case "show/deleteshow.json":
                result = new ShowDeleteResult();
                break;
            case "search/hotwords.json":
                result = new SearchHotWordResult();
                break;
            case "search/suggest.json":
                result = new SearchSuggestResult();
                break;
            case "common/sendvcode.json":
                result = new SendVcodeResult();
                break;
            case "uc/register.json":
                result = new UserRegisterResult();
                break;
            case "uc/findpsw.json":
                result = new UserFindPasswdResult();
                break;
            case "uc/follow.json":
                result = new UserFollowResult();
                break;
            case "uc/modifyinfo.json":
                result = new UserInfoModifyResult();
                break;
            case "uc/usersetinfo.json":
                result = new UserInfoSetResult();
                break;
            case "uc/bindphone.json":
                result = new UserBindPhoneResult();
                break;
            case "home/allinfo.json":
                result = new HomeResult();
                break;
            case "video/changelist.json":
                result = new HomeVideoListResult();
                break;
            // VideoListResult is also built for video/getmusicvideos.json and
            // video/listbyuser.json.
            case "video/list.json":
                result = new VideoListResult();
                break;
            case "common/getunreadmsgcount.json"://查看是否有未阅读消息
                result = new CommonMessageResult();
                break;
            case "video/dancetypes.json"://分类信息
                result = new VideoClassifyResult();
                break;
            case "course/courselist.json"://舞课信息列表
                result = new CourseListResult();
                break;
            case "course/detail.json"://舞课简单信息
                result = new CourseDetailResult();
                break;
            // CourseVideoListResult is reused by video/recommendvideos.json,
            // video/collectvideos.json and video/watchhisvideos.json, four paths in all.
            case "course/coursevideolist.json"://舞课视频信息
                result = new CourseVideoListResult();
                break;
            case "video/darenvideo.json"://达人视频信息
                result = new ExpertResult();
                break;
            case "video/darenlist.json":
                result = new ExpertListResult();
                break;
            case "video/darenlistmore.json":
                result = new ExpertListMoreResult();
                break;
            case "msg/mymsg.json":
                result = new MessageListResult();
                break;
            case "ranklist/getranklists.json"://排行榜视频
                result = new VideoRankResult();
                break;
            // The search video list and the rank list detail share VideoRankDetailResult.
            case "search/videolist.json":
                result = new VideoRankDetailResult();
                break;
            case "ranklist/ranklistdetail.json":
                result = new VideoRankDetailResult();
                break;
            case "ranklist/allranklist.json":
                result = new RankResult();
                break;
            case "video/recommend4u.json":
                result = new VideoRecommendResult();
                break;
            case "video/recommendvideos.json":
                result = new CourseVideoListResult();
                break;
            case "video/friendvideos.json"://朋友们在看
                result = new VideoFriendLookListResult();
                break;
            case "video/collectvideos.json"://我的收藏
                result = new CourseVideoListResult();
                break;
            case "video/watchhisvideos.json":
                result = new CourseVideoListResult();
                break;
            // DanceTeamResult also serves danceteam/getdanceteaminfo.json and
            // danceteam/applyjoin.json.
            case "danceteam/mydanceteam.json":
                result = new DanceTeamResult();
                break;
            case "danceteam/teammemberlist.json"://跳间成员列表
                result = new DanceTeamListResult();
                break;
            case "uc/mobilelogin.json":
                result = new LoginResult();
                break;
            // AudioListResult is shared by three audio paths: this one, audio/audiolist.json and
            // audio/searchaudiolist.json further down.
            case "audio/list.json"://音频列表
                result = new AudioListResult();
                break;
            // Deleting watch history by this path reuses VideoCollectResult, while the batch
            // delete path further down gets HomeHistoryDeleteResult.
            case "video/delwatchhis.json"://删除看过
                result = new VideoCollectResult();
                break;
            case "flower/giveflower.json":
                result = new FlowerGiveResult();
                break;
            case "flower/giveflowerrank.json":
                result = new FlowerRankResult();
                break;
            case "coin/getsigninfo.json"://用户签到信息获取
                result = new SignInfoResult();
                break;
            case "coin/signin.json"://用户签到
                result = new SignResult();
                break;
            case "danceteam/getinviteurl.json":
                result = new DanceTeamInviteResult();
                break;
            case "video/getmusicvideos.json"://音乐类型视频列表获取
                result = new VideoListResult();
                break;
            case "danceteam/applylist.json"://申请加入列表
                result = new DanceTeamApplyResult();
                break;
            case "danceteam/handlerapply.json"://处理申请加入
                result = new DanceTeamApplyDealResult();
                break;
            // Team search and nearby teams share DanceTeamSearchResult.
            case "danceteam/searchdanceteam.json":
                result = new DanceTeamSearchResult();
                break;
            case "danceteam/getnearbyteam.json":
                result = new DanceTeamSearchResult();
                break;
            case "common/getarealist.json":
                result = new DanceTeamCreateAddressResult();
                break;
            case "danceteam/getdanceteaminfo.json"://获取舞队信息
                result = new DanceTeamResult();
                break;
            case "danceteam/applyjoin.json":
                result = new DanceTeamResult();
                break;
            case "danceteam/createdanceteam.json"://创建跳队
                result = new UserInfoResult();
                break;
            // This chat path reuses SendVcodeResult, the type built for common/sendvcode.json.
            case "chat/setGroupNotice.json"://设置公告
                result = new SendVcodeResult();
                break;
            case "danceteam/getnotice.json"://获取公告
                result = new LetterChatGroupNoticeResult();
                break;
            case "danceteam/delfromteam.json"://删除成员
                result = new DanceTeamMemberDeleteResult();
                break;
            // All three learn-video paths here build DanceTeamLearnVideoResult.
            case "danceteam/setlearnvideo.json"://设置学习目标视频
                result = new DanceTeamLearnVideoResult();
                break;
            case "danceteam/videosforsetlearn.json"://获取可学习的目标视频
                result = new DanceTeamLearnVideoResult();
                break;
            case "danceteam/learnvideos.json"://跳课已选择学习视频列表
                result = new DanceTeamLearnVideoResult();
                break;
            case "danceteam/quitdanceteam.json":
                result = new UserInfoResult();
                break;
            case "danceteam/dissolvedanceteam.json":
                result = new UserInfoResult();
                break;
            // Cashier info and pay share MallCheckstandResult.
            case "pay/cashierinfo.json"://支付收银台接口
                result = new MallCheckstandResult();
                break;
            case "pay/topay.json"://支付收银台接口
                result = new MallCheckstandResult();
                break;
            // Payment status reuses LetterChatGroupNoticeResult, the same type as
            // danceteam/getnotice.json.
            case "pay/querystatus.json"://查询支付状态
                result = new LetterChatGroupNoticeResult();
                break;
            case "common/statistic.json":
                result = new PushCidTokenResult();
                break;
            case "common/praisecomment.json":
                result = new PushCidTokenResult();
                break;
            case "audio/audiolist.json"://音频列表
                result = new AudioListResult();
                break;
            case "audio/searchaudiolist.json"://音频查询
                result = new AudioListResult();
                break;
            case "video/uploadvideotoken.json":
                result = new ShowUploadImgTokenResult();
                break;
            case "video/publishvideo.json":
                result = new RecordSuccessResult();
                break;
            case "video/deletevideo.json":
                result = new PushCidTokenResult();
                break;
            case "uc/auth.json":
                result = new PushCidTokenResult();
                break;
            case "label/detail.json"://标签-获取标签详情
                result = new LabelDetailResult();
                break;
            // ShowListResult serves show/list.json, this label list and show/listbyuser.json.
            case "show/listbylabel.json"://标签关联数据列表
                result = new ShowListResult();
                break;
            case "label/suggest.json"://推荐标签
                result = new LabelSearchSuggestResult();
                break;
            case "video/batchdelwatchhis.json"://删除看过
                result = new HomeHistoryDeleteResult();
                break;
            case "article/listbylabel.json"://标签-专栏
                result = new ArticleLabelListResult();
                break;
            case "video/addplayrecord.json":
                result = new PushCidTokenResult();
                break;
            case "uc/identityinfo.json":
                result = new UserIdentityResult();
                break;
            case "uc/saveidentityinfo.json"://保存身份信息
                result = new PushCidTokenResult();
                break;
            case "label/userfollow.json":
                result = new LabelFollowResult();
                break;
            case "label/userfollowlist.json":
                result = new LabelListResult();
                break;
            case "uc/phonefriend.json"://通讯录列表
                result = new UserInfoListResult();
                break;
            // ShowRecommentFollowResult is shared by show/recommendFollowList.json,
            // uc/recommenduser.json, uc/searchuser.json and uc/friendlist.json.
            case "uc/recommenduser.json"://推荐列表
                result = new ShowRecommentFollowResult();
                break;
            case "label/userfollowbatch.json"://保存用户标签关注关系
                result = new PushCidTokenResult();
                break;
            case "uc/searchuser.json"://搜索用户
                result = new ShowRecommentFollowResult();
                break;
            case "discover/list.json"://列表
                result = new DiscoverListResult();
                break;
            case "discover/categorylist.json":
                result = new DiscoverCategoryListResult();
                break;
            case "video/playinfo.json":
                result = new VideoUrlResult();
                break;
            case "common/getshareinfo.json":
                result = new ShareResult();
                break;
            case "common/commoninfo.json":
                result = new CommonInfoResult();
                break;
            case "video/detailmoreinfo.json":
                result = new VideoDetailMoreResult();
                break;
            case "uc/friendlist.json":
                result = new ShowRecommentFollowResult();
                break;
            case "uc/zone.json":
                result = new UserZoneResult();
                break;
            case "show/listbyuser.json":
                result = new ShowListResult();
                break;
            case "video/listbyuser.json":
                result = new VideoListResult();
                break;
            case "show/photolistbyuser.json":
                result = new PhotoListResult();
                break;
            case "uc/changephone.json":
                result = new UserChangePhoneResult();
                break;
            // Official and system messages both parse into MessageOfficialResult, and both keys
            // keep their mixed case.
            case "msg/mallOfficialMessage.json":
                result = new MessageOfficialResult();
                break;
            case "msg/mallSystemMessage.json":
                result = new MessageOfficialResult();
                break;
            case "msg/feedback.json":
                result = new LetterChatSendMessageResult();
                break;
            case "common/auslesetopics.json":
                result = new ShowTopicListResult();
                break;
            // Changing team info reuses PushCidTokenResult, while reading it at
            // danceteam/getdanceteaminfo.json builds DanceTeamResult.
            case "danceteam/modifydanceteaminfo.json":
                result = new PushCidTokenResult();
                break;
            case "common/sharerecord.json":
                result = new GainCoinResult();
                break;
            case "common/operateapp.json":
                result = new PushCidTokenResult();
                break;
            case "shop/info.json":
                result = new ShopInfoResult();
                break;
            case "shop/modifyinfo.json":
                result = new PushCidTokenResult();
                break;
            // An unlisted path returns null before fromJson runs, so the caller gets null instead
            // of an exception, and jsonObject is not touched at all in that case.
            default:
                return null;
        }
        // Every case above assigns a new object before break, so result is never null here.
        // Each call builds a new instance, so no parsed state is shared between responses.
        result.fromJson(jsonObject);
        // Hands back the same object fromJson just filled. If fromJson throws JSONException, that
        // exception propagates and nothing is returned.
        return result;
    }
}
