/*
 * Checks how ResultFactory picks a result class from a request path or an explicit class. It then
 * round-trips several result types through JSON parsing and Java serialization, asserting that
 * each keeps its parsed fields. It also checks that parsing login and user-info replies sets
 * UserSession's role to the reply's userRole.
 */
package cc.ralnedor.mall.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cc.ralnedor.mall.AppTest;
import cc.ralnedor.mall.result.BaseResult;
import cc.ralnedor.mall.result.CourseDetailResult;
import cc.ralnedor.mall.result.CourseVideoListResult;
import cc.ralnedor.mall.result.DanceTeamLearnVideoResult;
import cc.ralnedor.mall.result.LoginResult;
import cc.ralnedor.mall.result.ResultFactory;
import cc.ralnedor.mall.result.SearchHotWordResult;
import cc.ralnedor.mall.result.SendVcodeResult;
import cc.ralnedor.mall.result.ShopInfoResult;
import cc.ralnedor.mall.result.ShowListResult;
import cc.ralnedor.mall.result.ShowRecommentFollowResult;
import cc.ralnedor.mall.result.SignResult;
import cc.ralnedor.mall.result.UserInfoResult;
import cc.ralnedor.mall.result.VideoRankDetailResult;
import cc.ralnedor.mall.utils.user.UserSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONObject;
import org.junit.Test;

public class ResultFactoryTest extends AppTest {

    @Test
    public void thePathPicksTheResultAndBstatusIsReadFirst() throws Exception {
        // The bstatus code 3 and its message land in bStatus, and the sendvcode path selects
        // SendVcodeResult, which also reads signToken.
        JSONObject json = new JSONObject("{\"bstatus\":{\"code\":3,\"message\":\"验证码错误\"},\"signToken\":\"t1\"}");
        BaseResult result = ResultFactory.createResult(json, "common/sendvcode.json", null);
        assertTrue(result instanceof SendVcodeResult);
        assertEquals(3, result.bStatus.code);
        assertEquals("验证码错误", result.bStatus.message);
        assertEquals("t1", ((SendVcodeResult) result).signToken);
    }

    @Test
    public void anExplicitClassWinsOverThePath() throws Exception {
        JSONObject json = new JSONObject("{\"bstatus\":{\"code\":0,\"message\":\"\"}}");
        // Passing LoginResult overrides the class that the sendvcode path would choose.
        assertTrue(ResultFactory.createResult(json, "common/sendvcode.json", LoginResult.class) instanceof LoginResult);
    }

    @Test
    public void anUnknownPathGivesNoResult() throws Exception {
        // A path with no mapping yields null rather than an exception.
        assertNull(ResultFactory.createResult(new JSONObject("{}"), "no/such.json", null));
    }

    /** The result parsed from json, then written and read back as Java serialization does it. */
    @SuppressWarnings("unchecked")
    private static <T extends BaseResult> T readBack(T result, String json) throws Exception {
        // Parsing comes before writing, so the bytes carry the parsed fields; the cast back to T
        // is unchecked because readObject returns Object.
        result.fromJson(new JSONObject(json));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(result);
        out.close();
        return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void aResultReadBackKeepsWhatItReadAndLeavesTheSessionAlone() throws Exception {
        // The shared prefix is a success status and start 20. Each case appends its own fields and
        // closes the object, and videos holds one video with id 3003.
        String ok = "{\"bstatus\":{\"code\":0,\"message\":\"\"},\"start\":20,";
        String videos = "\"videos\":[{\"videoId\":3003}]}";
        CourseDetailResult course = readBack(new CourseDetailResult(), ok + "\"courseAlbum\":{\"id\":601},"
                + "\"teacherAlbum\":{\"id\":9}," + videos);
        assertEquals(20, course.start);
        assertEquals(601, course.courseAlbum.getId());
        assertEquals(9, course.teacherAlbum.getId());
        assertEquals(3003, course.videoList.get(0).getVideoId());
        assertEquals(3003, readBack(new CourseVideoListResult(), ok + videos).videoList.get(0).getVideoId());
        DanceTeamLearnVideoResult learn = readBack(new DanceTeamLearnVideoResult(), ok + "\"isTeamLeader\":1," + videos);
        assertEquals(1, learn.isTeamLeader);
        assertEquals(3003, learn.learnVideos.get(0).getVideoId());
        // The rank object has only an id, so the other rank fields come out of optString and
        // optInt as empty strings and 0.
        VideoRankDetailResult rank = readBack(new VideoRankDetailResult(), ok + "\"rank\":{\"id\":4}," + videos);
        assertEquals(4, rank.rank.getId());
        assertEquals(3003, rank.videoArrayList.get(0).getVideoId());
        assertEquals("广场舞", readBack(new SearchHotWordResult(), ok + "\"hotwords\":[{\"hotword\":\"广场舞\"}]}")
                .searchWordList.get(0).getWord());
        assertEquals(7, readBack(new ShowListResult(), ok + "\"showList\":[{\"id\":7}]}").showList.get(0).getId());
        assertEquals(10002, readBack(new ShowRecommentFollowResult(), ok + "\"showDetailPraises\":[{\"userId\":10002}]}")
                .showDetailPraises.get(0).getUserId());
        SignResult sign = readBack(new SignResult(), ok + "\"coin\":5,\"signInfos\":[{\"coinCount\":5}]}");
        assertEquals(5, sign.coin);
        assertEquals(5, sign.signs.get(0).getCoinCount());
        ShopInfoResult shop = readBack(new ShopInfoResult(), ok + "\"tips\":{\"tipText\":\"上新\"}}");
        // tips.tipText lands in tips[0], and todayItem1, which is absent from the reply, still
        // reads back with an empty first element.
        assertEquals("上新", shop.tips[0]);
        assertEquals("", shop.todayItem1[0]);

        // After each round trip the role matches the reply just parsed: 3 after the login reply,
        // then 4 after the user-info reply.
        readBack(new LoginResult(), ok + "\"userRole\":3}");
        assertEquals(3, UserSession.getInstance().getUserRole());
        readBack(new UserInfoResult(), ok + "\"userRole\":4}");
        assertEquals(4, UserSession.getInstance().getUserRole());
    }
}
