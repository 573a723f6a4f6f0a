/*
 * UI tests for the account screens, run through Robolectric against the test backend. Each test
 * logs in, launches a screen, fills fields with setText and clicks. It then checks either the
 * refusal toast, or, after waitFinished, the backend record through storedUser and the local
 * UserSession. sendCode clicks the send button and reads the code the backend recorded for that
 * phone, so no code is hardcoded.
 */
package cc.ralnedor.mall.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cc.ralnedor.mall.AppTest;
import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.MainActivity;
import cc.ralnedor.mall.activity.MyIdentityActivity;
import cc.ralnedor.mall.activity.MyNickNameSetActivity;
import cc.ralnedor.mall.activity.MyPhoneSetActivity;
import cc.ralnedor.mall.activity.UserFindPasswordActivity;
import cc.ralnedor.mall.activity.UserVcodeLoginActivity;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.user.UserSession;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Nickname and shop name, change and bind phone, find password, identity. */
public class AccountTest extends AppTest {

    /**
     * Polls through waitUntil until the activity has called finish. These screens do so after a
     * successful submit.
     */
    static void waitFinished(final Activity activity) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Sends a code from the screen's button and waits for the reply; the code the outbox holds. */
    static String sendCode(Activity screen, final String phone) throws Exception {
        // The overload that takes a view id does the click and the wait. lastCode then reads what
        // the server recorded for this phone, so phone must be the number the screen actually
        // sent.
        sendCode(screen, R.id.btn_send_vcode);
        return server().lastCode(phone);
    }

    /**
     * Reads the user record straight from the server's store, so the assertions see what the
     * backend saved, not what the app keeps locally.
     */
    static JSONObject storedUser(int userId) {
        return server().store().userById(userId);
    }

    @Test
    public void nicknameIsChangedAndAnEmptyOneRefused() throws Exception {
        login(BUYER);
        // setup runs the full launch lifecycle. The controller is kept so the test can pause and
        // resume the same home screen around the nickname screen.
        final ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        waitUntil(() -> home.get().tabTypes.size() > 0);
        TabsTest.openTab(home.get(), "我的");
        waitText(home.get(), "舞者小美");
        // The home screen's requests are finished before the pause, so none is still running when
        // the nickname screen starts.
        finishRequests();
        home.pause();
        MyNickNameSetActivity screen = launch(MyNickNameSetActivity.class, new Intent());
        assertEquals("舞者小美", ((EditText) screen.findViewById(R.id.nickname_text)).getText().toString());
        // Input made only of spaces counts as empty and is refused with a toast.
        setText(screen, R.id.nickname_text, "  ");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        setText(screen, R.id.nickname_text, "跳舞的小美");
        screen.findViewById(R.id.btn_submit).performClick();
        waitFinished(screen);
        assertEquals("跳舞的小美", storedUser(10001).getString("nickname"));
        assertEquals("跳舞的小美", UserSession.getInstance().getNickname());
        // back on the me tab, its header shows the new name
        home.resume();
        // Resuming the home screen makes its header show the name stored above.
        waitText(home.get(), "跳舞的小美");
    }

    @Test
    public void shopNameIsChangedAndReturned() throws Exception {
        login(SHOP_OWNER);
        // With extra type 1, the screen shows a different title and a different empty-name message
        // than in the nickname test. The name extra fills the field in advance.
        Intent intent = new Intent().putExtra("type", 1).putExtra("name", "阿芳舞蹈用品店");
        MyNickNameSetActivity screen = launch(MyNickNameSetActivity.class, intent);
        assertTrue(screenText(screen).contains("修改店铺名称"));
        setText(screen, R.id.nickname_text, "");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());

        setText(screen, R.id.nickname_text, "阿芳舞鞋舞服");
        screen.findViewById(R.id.btn_submit).performClick();
        waitFinished(screen);
        // The new name goes back to the caller in the result intent and is also saved on the
        // server.
        assertEquals("阿芳舞鞋舞服", shadowOf(screen).getResultIntent().getStringExtra("name"));
        assertEquals("阿芳舞鞋舞服", server().store().list("shop", "shops").getJSONObject(0).getString("name"));
    }

    @Test
    public void phoneIsChangedByCodeAndABadPhoneRefused() throws Exception {
        login(BUYER);
        UserVcodeLoginActivity screen = launch(UserVcodeLoginActivity.class, new Intent());
        // 1390000 has 7 digits and is refused, while 13900000011 below has 11 and is accepted.
        setText(screen, R.id.vcode_phone_text, "1390000");
        screen.findViewById(R.id.btn_send_vcode).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        setText(screen, R.id.vcode_phone_text, "13900000011");
        // The code is fetched only after the phone field holds the new number, because sendCode
        // reads the code recorded for exactly that phone.
        setText(screen, R.id.vcode_text, sendCode(screen, "13900000011"));
        screen.findViewById(R.id.btn_find_passwd).performClick();
        waitFinished(screen);
        assertEquals("13900000011", storedUser(10001).getString("phone"));
        assertEquals("13900000011", UserSession.getInstance().getPhone());
    }

    @Test
    public void phoneIsBoundWithAPasswordAndAShortPasswordRefused() throws Exception {
        login(BUYER);
        MyPhoneSetActivity screen = launch(MyPhoneSetActivity.class, new Intent());
        setText(screen, R.id.set_mobile_text, "13900000012");
        String code = sendCode(screen, "13900000012");
        setText(screen, R.id.set_vcode_text, code);
        // Three characters are refused here, while dance2024 below is accepted.
        setText(screen, R.id.set_passwd_text, "123");
        screen.findViewById(R.id.btn_set_passwd).performClick();
        assertEquals("密码不少于6位", ShadowToast.getTextOfLatestToast());

        setText(screen, R.id.set_passwd_text, "dance2024");
        screen.findViewById(R.id.btn_set_passwd).performClick();
        waitFinished(screen);
        assertEquals("13900000012", storedUser(10001).getString("phone"));
        // The backend stores the password as typed, so the stored value is compared directly.
        assertEquals("dance2024", storedUser(10001).getString("password"));
    }

    @Test
    public void passwordIsFoundAgainAndThePhoneReturned() throws Exception {
        UserFindPasswordActivity screen = launch(UserFindPasswordActivity.class, new Intent());
        setText(screen, R.id.find_mobile_text, "13800000003");
        // with the backend out of reach the send fails and the button can be used again
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        AppSettings.getInstance().putString("app_default_domin", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        sendCode(screen, R.id.btn_send_vcode);
        assertEquals("发送验证码失败", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", ((TextView) screen.findViewById(R.id.btn_send_vcode)).getText().toString());
        // The real server address is restored before the second send, so that send succeeds.
        AppSettings.getInstance().putString("app_default_domin", server().getBaseUrl());
        String code = sendCode(screen, "13800000003");
        setText(screen, R.id.find_vcode_text, code);
        setText(screen, R.id.find_passwd_text, "12345");
        // done and toasts record the counts before the click. The checks below then show the click
        // added exactly one toast and no findpsw request.
        int done = requestsDone("uc/findpsw.json");
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.btn_find_passwd).performClick();
        // a too short password is refused on the screen
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(done, requestsDone("uc/findpsw.json"));

        setText(screen, R.id.find_passwd_text, "newpass66");
        screen.findViewById(R.id.btn_find_passwd).performClick();
        waitFinished(screen);
        // The phone number goes back to the caller in the result intent.
        assertEquals("13800000003", shadowOf(screen).getResultIntent().getStringExtra("phone"));
        assertEquals("newpass66", storedUser(10003).getString("password"));
    }

    @Test
    public void identityIsSavedInTwoStepsAndGenderIsRequired() throws Exception {
        // Logs in by phone as the user whose stored record, 10003, is checked at the end.
        login("13800000003");
        final MyIdentityActivity screen = launch(MyIdentityActivity.class, new Intent());
        final GridView interests = (GridView) screen.findViewById(R.id.identity_interestGridView);
        // The interest grid is filled by a request. The test waits for its three items before any
        // click.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return interests.getCount() == 3;
            }
        });
        // A duty is chosen but no gender, so the next button is refused.
        screen.findViewById(R.id.identity_leaderRadioLayout).performClick();
        screen.findViewById(R.id.identity_private_nextBtn).performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.identity_girlRadioLayout).performClick();
        GridView ages = (GridView) screen.findViewById(R.id.identity_ageGridView);
        // The age item at position 2 is stored as ageGroup 3. The interests at positions 0 and 2
        // are stored as [1,3]. So in these grids each stored value is the position plus one.
        ages.performItemClick(ages.getChildAt(2), 2, 2);
        screen.findViewById(R.id.identity_private_nextBtn).performClick();
        assertTrue(screen.findViewById(R.id.identity_interest_layout).isShown());
        interests.performItemClick(interests.getChildAt(0), 0, 0);
        interests.performItemClick(interests.getChildAt(2), 2, 2);
        screen.findViewById(R.id.identity_interest_completeBtn).performClick();
        waitFinished(screen);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject identity = storedUser(10003).getJSONObject("identity");
        // The leader option is stored as danceDuty 1, and the girl option as gender 2.
        assertEquals(1, identity.getInt("danceDuty"));
        assertEquals(2, identity.getInt("gender"));
        assertEquals(3, identity.getInt("ageGroup"));
        assertEquals("[1,3]", identity.getJSONArray("interests").toString());
    }
}
