/*
 * Robolectric tests that drive the app's entry screens against the server() backend through
 * AppTest helpers. They cover the main screen and its web tabs, SMS-code login and registration,
 * login from a copied link, the start ad, and notification clicks. Each test launches its
 * activities directly, finds what they started with startedOf, and polls with waitUntil until
 * asynchronous replies have reached the screen or the session.
 */
package cc.ralnedor.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import cc.ralnedor.mall.activity.AttentionMainActivity;
import cc.ralnedor.mall.activity.MainActivity;
import cc.ralnedor.mall.activity.NotifyClickActivity;
import cc.ralnedor.mall.activity.QrcodeScanActivity;
import cc.ralnedor.mall.activity.StartAdActivity;
import cc.ralnedor.mall.activity.UserLoginActivity;
import cc.ralnedor.mall.activity.UserRegisterActivity;
import cc.ralnedor.mall.activity.WebActivity;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.FWebView;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start: launch, login and register, auto-login, start ad, push, the web tabs. */
public class StartTest extends AppTest {

    /**
     * Polls until tabTypes holds at least one tab, so the tab bar is built before any caller
     * clicks into it.
     */
    private static MainActivity startMain() throws Exception {
        final MainActivity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return main.tabTypes.size() > 0;
            }
        });
        return main;
    }

    /**
     * Pulls started intents one at a time through nextStarted and returns the first whose
     * component class is cls. Intents for other classes are passed over, and an intent without a
     * component is compared as an empty name, so it never matches. Returns null once nextStarted
     * runs out.
     */
    private static Intent startedOf(Activity activity, Class<?> cls) {
        Intent next;
        while ((next = nextStarted(activity)) != null) {
            if (cls.getName().equals(next.getComponent() == null ? "" : next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /**
     * Clicks the tab at position in the bottom bar, then finds that tab's fragment by the tag
     * "tab" plus position and returns the WebView inside its FWebView. The fragment must exist
     * after the click, or findFragmentByTag returns null and the chain throws.
     */
    private static WebView tabWebView(MainActivity main, int position) {
        main.findViewById(R.id.main_tab_bar).getParent();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(position).performClick();
        return ((FWebView) main.getSupportFragmentManager().findFragmentByTag("tab" + position)
                .getView().findViewById(R.id.webview_brower)).getWebView();
    }

    /**
     * Types phone into the field phoneId, then presses btn_send_vcode through AppTest's
     * two-argument sendCode.
     */
    private static void sendCode(Activity screen, int phoneId, String phone) throws Exception {
        ((EditText) screen.findViewById(phoneId)).setText(phone);
        sendCode(screen, R.id.btn_send_vcode);
    }

    /**
     * A logged-out launch shows the server's tab names and starts UserLoginActivity.
     */
    @Test
    public void launchBuildsTheServersTabsAndLoggedOutHomeOpensLogin() throws Exception {
        MainActivity main = startMain();
        assertTrue(screenText(main).contains("首页"));
        assertTrue(screenText(main).contains("购物车"));
        assertNotNull(startedOf(main, UserLoginActivity.class));
    }

    @Test
    public void loginBySmsCodeKeepsTheSessionAndTheHomeTabLoadsItsPage() throws Exception {
        MainActivity main = startMain();
        Intent loginIntent = startedOf(main, UserLoginActivity.class);
        final UserLoginActivity login = launch(UserLoginActivity.class, loginIntent);
        // lastCode reads back the code the server issued for BUYER, and it is typed into the
        // password field.
        sendCode(login, R.id.login_mobile_textview, BUYER);
        ((EditText) login.findViewById(R.id.login_passwd_textview)).setText(server().lastCode(BUYER));
        login.findViewById(R.id.btn_login_submit).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals(BUYER, UserSession.getInstance().getPhone());
        // Hands the login result back to MainActivity the way the system would; after that, the
        // home tab loads h5/home.html under the server's base URL.
        shadowOf(main).receiveResult(loginIntent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertFalse(main.isFinishing());
        assertEquals(server().getBaseUrl() + "h5/home.html", shadowOf(tabWebView(main, 0)).getLastLoadedUrl());
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndABadPhoneIsRefused() throws Exception {
        final UserLoginActivity login = launch(UserLoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.login_mobile_textview)).setText("1380000");
        // A seven-digit number is refused before any request: a toast appears and nothing reaches
        // that number's outbox on the server.
        login.findViewById(R.id.btn_send_vcode).performClick();
        assertTrue(ShadowToast.shownToastCount() > 0);
        assertTrue(server().store().outbox("1380000").length() == 0);

        sendCode(login, R.id.login_mobile_textview, BUYER);
        ((EditText) login.findViewById(R.id.login_passwd_textview)).setText("000000");
        // A wrong code leaves the login screen open and the session logged out, and the server's
        // message containing 验证码 is toasted.
        login.findViewById(R.id.btn_login_submit).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast().contains("验证码");
            }
        });
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerFromTheLoginScreenByTheSameCodeFlow() throws Exception {
        UserLoginActivity login = launch(UserLoginActivity.class, new Intent());
        // The agreement layout starts UserRegisterActivity, and the test launches that intent as
        // the register screen.
        login.findViewById(R.id.agreement_layout).performClick();
        final UserRegisterActivity register = launch(UserRegisterActivity.class, startedOf(login, UserRegisterActivity.class));
        sendCode(register, R.id.vcode_phone_text, "13900000009");
        ((EditText) register.findViewById(R.id.vcode_text)).setText(server().lastCode("13900000009"));
        // On the register screen the submit button is btn_find_passwd. Success finishes the screen
        // with the user in its result and the new phone in UserSession.
        register.findViewById(R.id.btn_find_passwd).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return register.isFinishing();
            }
        });
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(register).getResultIntent().getSerializableExtra("user"));
        assertEquals("13900000009", UserSession.getInstance().getPhone());
    }

    @Test
    public void theClipboardAutoAuthLinkLogsInAndOpensItsPage() throws Exception {
        String retUrl = server().getBaseUrl() + "h5/custom.html";
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // With an auto-auth link for SHOP_OWNER on the clipboard, the login screen logs in on its
        // own, finishes, and opens retUrl in WebActivity.
        cm.setPrimaryClip(ClipData.newPlainText(null, server().autoAuthLink(SHOP_OWNER, retUrl)));
        final UserLoginActivity login = launch(UserLoginActivity.class, new Intent());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals(SHOP_OWNER, UserSession.getInstance().getPhone());
        assertEquals(retUrl, startedOf(login, WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void aCopiedLinkOpensItsReturnPageForTheLoggedInUserOnlyOnTheAppsOwnHosts() throws Exception {
        login(BUYER);
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // A copied link whose retUrl leaves the server's host opens no WebActivity; a link that
        // the server builds for its own base URL does.
        cm.setPrimaryClip(ClipData.newPlainText(null, "lwtmall://uc/autoauth?retUrl=http%3A%2F%2Fother.example%2Fp"));
        assertNull(startedOf(launch(AttentionMainActivity.class, new Intent()), WebActivity.class));
        String retUrl = server().getBaseUrl() + "h5/custom.html";
        cm.setPrimaryClip(ClipData.newPlainText(null, server().autoAuthLink(BUYER, retUrl)));
        assertEquals(retUrl, startedOf(launch(AttentionMainActivity.class, new Intent()), WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void theStartAdIsCachedShownCountedDownAndOpensItsLink() throws Exception {
        login(BUYER);
        startMain();
        // startMain fetches the ad into MainConstants.adDir, and the test waits for a non-empty
        // file before it launches StartAdActivity.
        final File adFile = new File(MainConstants.adDir + "8001.png");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return adFile.length() > 0;
            }
        });
        StartAdActivity ad = launch(StartAdActivity.class, new Intent());
        assertFalse(ad.isFinishing());
        // After one second on the main looper the skip label reads 跳过 3. Clicking the image then
        // opens its h5/custom.html link in WebActivity and finishes the ad screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(screenText(ad).contains("跳过 3"));
        ad.findViewById(R.id.ad_Image).performClick();
        assertTrue(startedOf(ad, WebActivity.class).getStringExtra("url").contains("h5/custom.html"));
        assertTrue(ad.isFinishing());
    }

    /**
     * Polls the server's event store until exactly n events carry the statistic key S0000002,
     * which is the report the push test counts.
     */
    private static void waitForReports(final int n) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                int reports = 0;
                for (JSONObject e : server().store().events()) {
                    if ("S0000002".equals(e.optString("statisticKey"))) {
                        reports++;
                    }
                }
                return reports == n;
            }
        });
    }

    @Test
    public void aPushPayloadOpensItsPageAndIsReported() throws Exception {
        String url = server().getBaseUrl() + "h5/custom.html";
        // The payload names the /web path with the page URL in params. NotifyClickActivity opens
        // that URL in WebActivity, and one report is recorded.
        String payload = "{\"path\":\"/web\",\"params\":{\"url\":\"" + url + "\"}}";
        NotifyClickActivity push = launch(NotifyClickActivity.class, new Intent().putExtra("data", payload));
        assertEquals(url, startedOf(push, WebActivity.class).getStringExtra("url"));
        waitForReports(1);
        finishRequests(); // an equal report still running would be dropped as a duplicate

        // the same payload through the push SDK's click handler, with no main screen yet
        RalnedorApp app = (RalnedorApp) RuntimeEnvironment.getApplication();
        // The app starts WebActivity first and MainActivity next, in that order, and a second
        // report follows.
        app.handleNotificationClick(payload);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(url, web.getStringExtra("url"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        waitForReports(2);

        // a click that carries no payload just closes the screen
        assertTrue(launch(NotifyClickActivity.class, new Intent()).isFinishing());
    }

    @Test
    public void theWebTabsLoadTheirPagesAndTheHomeTitleBarSearchesAndScans() throws Exception {
        login(SHOP_OWNER);
        MainActivity main = startMain();
        WebView home = tabWebView(main, 0);
        assertTrue(shadowOf(home).getLastLoadedUrl().endsWith("h5/home.html"));
        // The search icon runs productSearch() in the home page through a javascript: URL, and the
        // scan icon starts QrcodeScanActivity.
        main.getSupportFragmentManager().findFragmentByTag("tab0").getView().findViewById(R.id.img_search).performClick();
        assertEquals("javascript:productSearch()", shadowOf(home).getLastLoadedUrl());
        main.getSupportFragmentManager().findFragmentByTag("tab0").getView().findViewById(R.id.qrscan).performClick();
        assertNotNull(startedOf(main, QrcodeScanActivity.class));
        // Every tab of type 7 has loaded a URL containing h5/custom.html; tabs of other types are
        // not checked here.
        for (int i = 0; i < main.tabTypes.size(); i++) {
            if (main.tabTypes.get(i).getTabType() == 7) {
                assertTrue(shadowOf(tabWebView(main, i)).getLastLoadedUrl().contains("h5/custom.html"));
            }
        }
    }
}
