package cc.ralnedor.mall.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析数据工厂类
 */
public class ResultFactory {
    /**
     * Builds the result object for one response and fills it from jsonObject. An explicit result
     * class takes priority over the request path in type. An unknown path with no class gives
     * null. Exceptions from reflection or from fromJson are passed to the caller.
     */
    public static BaseResult createResult(JSONObject jsonObject, String type, Class result) throws IllegalAccessException, InstantiationException, JSONException {
        BaseResult trueResult = null;
        // When a class is given, type is never read, so type may be null or unlisted here. The
        // same JSON goes to fromJson on this branch as on the switch branch.
        if (result != null) {
            // Class.newInstance needs an accessible no-argument constructor. It throws
            // InstantiationException for abstract classes or interfaces. The class is a raw Class,
            // so a type that is not a BaseResult only fails here, at run time, with
            // ClassCastException.
            trueResult = (BaseResult) result.newInstance();
            trueResult.fromJson(jsonObject);
            return trueResult;
        }
        // A switch on a String calls hashCode on type, so a null type with a null class throws
        // NullPointerException. Matching is exact and case-sensitive. Keys such as
        // "video/detailInfo.json" or "chat/sessionList.json" must keep their mixed case to match.
        // A path can appear only once, because a duplicate case label does not compile.
        switch (type) {
            case "common/applogin.json":
                trueResult = new AppLoginResult();
                break;
            case "uc/info.json":
                trueResult = new UserInfoResult();
                break;
            case "uc/login.json":
                trueResult = new LoginResult();
                break;
            case "coin/gain.json":
                trueResult = new GainCoinResult();
                break;
            case "video/downloadvideoinfo.json":
                trueResult = new DownloadVideoInfoResult();
                break;
            case "video/detailInfo.json":
                trueResult = new VideoDetailResult();
                break;
            // "common/commentlist.json" and "show/commentlist.json" both parse with
            // ShowCommentListResult. A change to that class affects both comment lists.
            case "common/commentlist.json":
                trueResult = new ShowCommentListResult();
                break;
            case "audio/downloadaudioinfo.json":
                trueResult = new DownloadAudioInfoResult();
                break;
            case "show/list.json":
                trueResult = new ShowListResult();
                break;
            case "show/getPraiseList.json":
                trueResult = new ShowDetailPraiseListResult();
                break;
            case "show/recommendFollowList.json":
                trueResult = new ShowRecommentFollowResult();
                break;
            // PushCidTokenResult is reused by many unrelated paths: statistic, praise comment,
            // delete video, auth, play record, identity save, label batch follow, team and shop
            // edits, and operate app. Its fromJson has to accept every one of those responses.
            case "common/putdevicetoken.json":
                trueResult = new PushCidTokenResult();
                break;
            case "show/bannershowtopic.json":
                trueResult = new ShowTopicBannerResult();
                break;
            case "show/listbytopic.json":
                trueResult = new ShowListByTopicResult();
                break;
            case "show/showtopicbyid.json":
                trueResult = new ShowTopicDetailResult();
                break;
            case "show/listshowtopic.json":
                trueResult = new ShowTopicListResult();
                break;
            case "show/listselectshowtopic.json":
                trueResult = new ShowTopicListResult();
                break;
            // "show/newcomment.json" and "common/newcomment.json" share ShowNewCommentResult.
            case "show/detail.json":
                trueResult = new ShowDetailResult();
                break;
            case "show/newcomment.json":
                trueResult = new ShowNewCommentResult();
                break;
            case "common/newcomment.json":
                trueResult = new ShowNewCommentResult();
                break;
            case "show/commentlist.json":
                trueResult = new ShowCommentListResult();
                break;
            case "show/showfavorite.json":
                trueResult = new ShowFavoriteResult();
                break;
            case "show/showpraise.json":
                trueResult = new ShowPraiseResult();
                break;
            // VideoCollectResult also parses "video/delwatchhis.json". The batch variant,
            // "video/batchdelwatchhis.json", uses HomeHistoryDeleteResult instead.
            case "video/collect.json":
                trueResult = new VideoCollectResult();
                break;
            case "video/albumsubscribe.json":
                trueResult = new VideoAlbumsubscribeResult();
                break;
            case "chat/sessionList.json":
                trueResult = new LetterChatSessionResult();
                break;
            case "chat/messageList.json":
                trueResult = new LetterChatMessageResult();
                break;
            case "chat/sessionDynamic.json":
                trueResult = new LetterChatPollUpdateSessionResult();
                break;
            case "chat/messageDynamic.json":
                trueResult = new LetterChatPollUpdateMessageResult();
                break;
            // Plain messages, shares and "msg/feedback.json" all parse as
            // LetterChatSendMessageResult.
            case "chat/sendMessage.json":
                trueResult = new LetterChatSendMessageResult();
                break;
            case "chat/sendShare.json":
                trueResult = new LetterChatSendMessageResult();
                break;
            case "common/uploadimgtoken.json":
                trueResult = new ShowUploadImgTokenResult();
                break;
            case "show/newshow.json":
                trueResult = new ShowNewResult();
                break;
            case "show/deleteshow.json":
                trueResult = new ShowDeleteResult();
                break;
            case "search/hotwords.json":
                trueResult = new SearchHotWordResult();
                break;
            case "search/suggest.json":
                trueResult = new SearchSuggestResult();
                break;
            case "common/sendvcode.json":
                trueResult = new SendVcodeResult();
                break;
            case "uc/register.json":
                trueResult = new UserRegisterResult();
                break;
            case "uc/findpsw.json":
                trueResult = new UserFindPasswdResult();
                break;
            case "uc/follow.json":
                trueResult = new UserFollowResult();
                break;
            case "uc/modifyinfo.json":
                trueResult = new UserInfoModifyResult();
                break;
            case "uc/usersetinfo.json":
                trueResult = new UserInfoSetResult();
                break;
            case "uc/bindphone.json":
                trueResult = new UserBindPhoneResult();
                break;
            case "home/allinfo.json":
                trueResult = new HomeResult();
                break;
            case "video/changelist.json":
                trueResult = new HomeVideoListResult();
                break;
            // VideoListResult is shared by the plain list, "video/getmusicvideos.json" and
            // "video/listbyuser.json".
            case "video/list.json":
                trueResult = new VideoListResult();
                break;
            case "common/getunreadmsgcount.json"://查看是否有未阅读消息
                trueResult = new CommonMessageResult();
                break;
            case "video/dancetypes.json"://分类信息
                trueResult = new VideoClassifyResult();
                break;
            case "course/courselist.json"://舞课信息列表
                trueResult = new CourseListResult();
                break;
            case "course/detail.json"://舞课简单信息
                trueResult = new CourseDetailResult();
                break;
            // CourseVideoListResult also serves the recommend, collect and watch-history video
            // lists, so those responses go through one parser.
            case "course/coursevideolist.json"://舞课视频信息
                trueResult = new CourseVideoListResult();
                break;
            case "video/darenvideo.json"://达人视频信息
                trueResult = new ExpertResult();
                break;
            case "video/darenlist.json":
                trueResult = new ExpertListResult();
                break;
            case "video/darenlistmore.json":
                trueResult = new ExpertListMoreResult();
                break;
            case "msg/mymsg.json":
                trueResult = new MessageListResult();
                break;
            case "ranklist/getranklists.json"://排行榜视频
                trueResult = new VideoRankResult();
                break;
            // Search results and rank detail share VideoRankDetailResult.
            case "search/videolist.json":
                trueResult = new VideoRankDetailResult();
                break;
            case "ranklist/ranklistdetail.json":
                trueResult = new VideoRankDetailResult();
                break;
            case "ranklist/allranklist.json":
                trueResult = new RankResult();
                break;
            case "video/recommend4u.json":
                trueResult = new VideoRecommendResult();
                break;
            case "video/recommendvideos.json":
                trueResult = new CourseVideoListResult();
                break;
            case "video/friendvideos.json"://朋友们在看
                trueResult = new VideoFriendLookListResult();
                break;
            case "video/collectvideos.json"://我的收藏
                trueResult = new CourseVideoListResult();
                break;
            case "video/watchhisvideos.json":
                trueResult = new CourseVideoListResult();
                break;
            case "danceteam/mydanceteam.json":
                trueResult = new DanceTeamResult();
                break;
            case "danceteam/teammemberlist.json"://跳间成员列表
                trueResult = new DanceTeamListResult();
                break;
            // Mobile login reuses LoginResult, so both login paths yield the same result type.
            case "uc/mobilelogin.json":
                trueResult = new LoginResult();
                break;
            case "audio/list.json"://音频列表
                trueResult = new AudioListResult();
                break;
            case "video/delwatchhis.json"://删除看过
                trueResult = new VideoCollectResult();
                break;
            case "flower/giveflower.json":
                trueResult = new FlowerGiveResult();
                break;
            case "flower/giveflowerrank.json":
                trueResult = new FlowerRankResult();
                break;
            case "coin/getsigninfo.json"://用户签到信息获取
                trueResult = new SignInfoResult();
                break;
            case "coin/signin.json"://用户签到
                trueResult = new SignResult();
                break;
            case "danceteam/getinviteurl.json":
                trueResult = new DanceTeamInviteResult();
                break;
            case "video/getmusicvideos.json"://音乐类型视频列表获取
                trueResult = new VideoListResult();
                break;
            case "danceteam/applylist.json"://申请加入列表
                trueResult = new DanceTeamApplyResult();
                break;
            case "danceteam/handlerapply.json"://处理申请加入
                trueResult = new DanceTeamApplyDealResult();
                break;
            case "danceteam/searchdanceteam.json":
                trueResult = new DanceTeamSearchResult();
                break;
            case "danceteam/getnearbyteam.json":
                trueResult = new DanceTeamSearchResult();
                break;
            case "common/getarealist.json":
                trueResult = new DanceTeamCreateAddressResult();
                break;
            // "danceteam/getdanceteaminfo.json", "danceteam/applyjoin.json" and
            // "danceteam/mydanceteam.json" all parse as DanceTeamResult.
            case "danceteam/getdanceteaminfo.json"://获取舞队信息
                trueResult = new DanceTeamResult();
                break;
            case "danceteam/applyjoin.json":
                trueResult = new DanceTeamResult();
                break;
            // Create, quit and dissolve team responses parse with UserInfoResult, the same class
            // as "uc/info.json".
            case "danceteam/createdanceteam.json"://创建跳队
                trueResult = new UserInfoResult();
                break;
            // Setting a group notice reuses SendVcodeResult. Fetching a notice and querying pay
            // status both use LetterChatGroupNoticeResult.
            case "chat/setGroupNotice.json"://设置公告
                trueResult = new SendVcodeResult();
                break;
            case "danceteam/getnotice.json"://获取公告
                trueResult = new LetterChatGroupNoticeResult();
                break;
            case "danceteam/delfromteam.json"://删除成员
                trueResult = new DanceTeamMemberDeleteResult();
                break;
            // Setting, listing candidate and listing chosen learn videos all go through
            // DanceTeamLearnVideoResult.
            case "danceteam/setlearnvideo.json"://设置学习目标视频
                trueResult = new DanceTeamLearnVideoResult();
                break;
            case "danceteam/videosforsetlearn.json"://获取可学习的目标视频
                trueResult = new DanceTeamLearnVideoResult();
                break;
            case "danceteam/learnvideos.json"://跳课已选择学习视频列表
                trueResult = new DanceTeamLearnVideoResult();
                break;
            case "danceteam/quitdanceteam.json":
                trueResult = new UserInfoResult();
                break;
            case "danceteam/dissolvedanceteam.json":
                trueResult = new UserInfoResult();
                break;
            // The cashier info and to-pay paths return the same MallCheckstandResult type.
            case "pay/cashierinfo.json"://支付收银台接口
                trueResult = new MallCheckstandResult();
                break;
            case "pay/topay.json"://支付收银台接口
                trueResult = new MallCheckstandResult();
                break;
            case "pay/querystatus.json"://查询支付状态
                trueResult = new LetterChatGroupNoticeResult();
                break;
            case "common/statistic.json":
                trueResult = new PushCidTokenResult();
                break;
            case "common/praisecomment.json":
                trueResult = new PushCidTokenResult();
                break;
            case "audio/audiolist.json"://音频列表
                trueResult = new AudioListResult();
                break;
            case "audio/searchaudiolist.json"://音频查询
                trueResult = new AudioListResult();
                break;
            // Video upload tokens reuse the image token parser, ShowUploadImgTokenResult.
            case "video/uploadvideotoken.json":
                trueResult = new ShowUploadImgTokenResult();
                break;
            case "video/publishvideo.json":
                trueResult = new RecordSuccessResult();
                break;
            case "video/deletevideo.json":
                trueResult = new PushCidTokenResult();
                break;
            case "uc/auth.json":
                trueResult = new PushCidTokenResult();
                break;
            case "label/detail.json"://标签-获取标签详情
                trueResult = new LabelDetailResult();
                break;
            case "show/listbylabel.json"://标签关联数据列表
                trueResult = new ShowListResult();
                break;
            case "label/suggest.json"://推荐标签
                trueResult = new LabelSearchSuggestResult();
                break;
            case "video/batchdelwatchhis.json"://删除看过
                trueResult = new HomeHistoryDeleteResult();
                break;
            case "article/listbylabel.json"://标签-专栏
                trueResult = new ArticleLabelListResult();
                break;
            case "video/addplayrecord.json":
                trueResult = new PushCidTokenResult();
                break;
            case "uc/identityinfo.json":
                trueResult = new UserIdentityResult();
                break;
            case "uc/saveidentityinfo.json"://保存身份信息
                trueResult = new PushCidTokenResult();
                break;
            case "label/userfollow.json":
                trueResult = new LabelFollowResult();
                break;
            case "label/userfollowlist.json":
                trueResult = new LabelListResult();
                break;
            case "uc/phonefriend.json"://通讯录列表
                trueResult = new UserInfoListResult();
                break;
            // Recommended users, user search, friend list and "show/recommendFollowList.json"
            // share ShowRecommentFollowResult.
            case "uc/recommenduser.json"://推荐列表
                trueResult = new ShowRecommentFollowResult();
                break;
            case "label/userfollowbatch.json"://保存用户标签关注关系
                trueResult = new PushCidTokenResult();
                break;
            case "uc/searchuser.json"://搜索用户
                trueResult = new ShowRecommentFollowResult();
                break;
            case "discover/list.json"://列表
                trueResult = new DiscoverListResult();
                break;
            case "discover/categorylist.json":
                trueResult = new DiscoverCategoryListResult();
                break;
            case "video/playinfo.json":
                trueResult = new VideoUrlResult();
                break;
            case "common/getshareinfo.json":
                trueResult = new ShareResult();
                break;
            case "common/commoninfo.json":
                trueResult = new CommonInfoResult();
                break;
            case "video/detailmoreinfo.json":
                trueResult = new VideoDetailMoreResult();
                break;
            case "uc/friendlist.json":
                trueResult = new ShowRecommentFollowResult();
                break;
            case "uc/zone.json":
                trueResult = new UserZoneResult();
                break;
            case "show/listbyuser.json":
                trueResult = new ShowListResult();
                break;
            case "video/listbyuser.json":
                trueResult = new VideoListResult();
                break;
            case "show/photolistbyuser.json":
                trueResult = new PhotoListResult();
                break;
            case "uc/changephone.json":
                trueResult = new UserChangePhoneResult();
                break;
            case "msg/mallOfficialMessage.json":
                trueResult = new MessageOfficialResult();
                break;
            case "msg/mallSystemMessage.json":
                trueResult = new MessageOfficialResult();
                break;
            case "msg/feedback.json":
                trueResult = new LetterChatSendMessageResult();
                break;
            case "common/auslesetopics.json":
                trueResult = new ShowTopicListResult();
                break;
            case "danceteam/modifydanceteaminfo.json":
                trueResult = new PushCidTokenResult();
                break;
            // Share records parse as GainCoinResult, the same class as "coin/gain.json".
            case "common/sharerecord.json":
                trueResult = new GainCoinResult();
                break;
            case "common/operateapp.json":
                trueResult = new PushCidTokenResult();
                break;
            case "shop/info.json":
                trueResult = new ShopInfoResult();
                break;
            case "shop/modifyinfo.json":
                trueResult = new PushCidTokenResult();
                break;
            // An unmatched path returns null before fromJson runs, so jsonObject is not read.
            // Callers must check for null. A new endpoint has no parsed result until its path is
            // added here or its class is passed in.
            default:
                return null;
        }
        // Every case above assigns a new object before break, so trueResult is never null here.
        // Each call builds a new instance, so no parsed state is shared between responses.
        trueResult.fromJson(jsonObject);
        return trueResult;
    }
}
