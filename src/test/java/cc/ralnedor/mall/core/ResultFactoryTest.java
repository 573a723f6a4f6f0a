/*
 * Checks ResultFactory.createResult. The request path picks the result class, and an explicit
 * class overrides the path. An unknown path with no class gives null. bstatus is parsed into
 * bStatus alongside the class's own fields, such as signToken.
 */
package cc.ralnedor.mall.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cc.ralnedor.mall.AppTest;
import cc.ralnedor.mall.result.BaseResult;
import cc.ralnedor.mall.result.LoginResult;
import cc.ralnedor.mall.result.ResultFactory;
import cc.ralnedor.mall.result.SendVcodeResult;

import org.json.JSONObject;
import org.junit.Test;

public class ResultFactoryTest extends AppTest {

    @Test
    public void thePathPicksTheResultAndBstatusIsReadFirst() throws Exception {
        JSONObject json = new JSONObject("{\"bstatus\":{\"code\":3,\"message\":\"验证码错误\"},\"signToken\":\"t1\"}");
        // The class argument is null, so the class is chosen from the path alone.
        BaseResult result = ResultFactory.createResult(json, "common/sendvcode.json", null);
        assertTrue(result instanceof SendVcodeResult);
        assertEquals(3, result.bStatus.code);
        assertEquals("验证码错误", result.bStatus.message);
        assertEquals("t1", ((SendVcodeResult) result).signToken);
    }

    @Test
    public void anExplicitClassWinsOverThePath() throws Exception {
        JSONObject json = new JSONObject("{\"bstatus\":{\"code\":0,\"message\":\"\"}}");
        // The path is the same as above, but LoginResult is passed in, so the class linked to the
        // path is not used.
        assertTrue(ResultFactory.createResult(json, "common/sendvcode.json", LoginResult.class) instanceof LoginResult);
    }

    @Test
    public void anUnknownPathGivesNoResult() throws Exception {
        assertNull(ResultFactory.createResult(new JSONObject("{}"), "no/such.json", null));
    }
}
