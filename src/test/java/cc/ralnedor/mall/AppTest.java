/*
 * Shared base for the app's Robolectric tests, built around waitUntil, which alternates running
 * the main looper with checking a condition. The app's requests run on AsyncTask's thread pool and
 * post their replies to the main looper, so the helpers idle that looper in a loop instead of
 * blocking. The text readers and the send-code and login flows all wait through it, and
 * finishRequests, run after every test, drains the pool so that no reply lands in the next test.
 */
package cc.ralnedor.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.ApiServer;
import cc.ralnedor.mall.activity.UserLoginActivity;
import cc.ralnedor.mall.utils.user.UserSession;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: the app as Robolectric starts it (TestRalnedorApp points it at the
 * backend stand-in), with helpers to wait for its replies and read its screens.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    /**
     * Phones of the two test accounts that subclasses log in with.
     */
    public static final String BUYER = "13800000001";
    public static final String SHOP_OWNER = "13800000002";

    /** Lets the test's last requests finish here, so that no reply reaches the next test. */
    @After
    public void finishRequests() throws Exception {
        // AsyncTask's shared executor is a ThreadPoolExecutor, and it counts as idle only with no
        // running task and an empty queue.
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            }
        });
        // One last idle delivers any replies posted just before the pool emptied.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The requests for the app path that the stand-in has answered, once none is running. */
    protected int requestsDone(String path) throws Exception {
        // Draining the pool first keeps the count from missing an answer that is still in flight.
        finishRequests();
        return server().answered(path);
    }

    protected static ApiServer server() {
        return TestRalnedorApp.server();
    }

    /**
     * Runs the main looper until cond holds, while the app's requests run on their own threads.
     */
    protected static void waitUntil(Callable<Boolean> cond) throws Exception {
        // Allows thirty seconds of wall time with a check every 20 ms, so an unmet condition fails
        // the test with an AssertionError instead of hanging.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling before the check means work already posted gets done even when cond holds on
            // entry.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the activity's visible views show text. */
    protected static void waitText(final Activity activity, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screenText(activity).contains(text);
            }
        });
    }

    /** Every text the activity's visible views show, one per line. */
    protected static String screenText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collectText(View view, StringBuilder sb) {
        // A hidden or gone view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so labels and typed input appear, while empty
        // texts add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), sb);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() runs create, start and resume, so the returned screen is ready for clicks.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /** The intent the activity started last, or null. */
    protected static Intent nextStarted(Activity activity) {
        // Each call removes that intent from the record, so repeated calls step through every
        // started intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps a screen's send-code button and waits for the reply, which the screen toasts. */
    protected static void sendCode(Activity screen, int buttonId) throws Exception {
        // Any new toast, success or error, ends the wait.
        final int toasts = ShadowToast.shownToastCount();
        screen.findViewById(buttonId).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
    }

    /** Logs in through the login screen with the code the stand-in's outbox holds. */
    protected static void login(String phone) throws Exception {
        final UserLoginActivity login = launch(UserLoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.login_mobile_textview)).setText(phone);
        // The code is read only after sendCode has seen the reply, so lastCode holds the code just
        // sent.
        sendCode(login, R.id.btn_send_vcode);
        ((EditText) login.findViewById(R.id.login_passwd_textview)).setText(server().lastCode(phone));
        login.findViewById(R.id.btn_login_submit).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return UserSession.getInstance().isLoggedIn();
            }
        });
    }
}
