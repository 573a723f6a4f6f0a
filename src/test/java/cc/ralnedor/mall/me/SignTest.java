/*
 * Drives SignEmptyActivity in the two modes its "type" extra selects. Mode 0 opens the sign-in
 * dialog. Mode 1 hands a UrlJump to WebActivity and returns a result once the user comes back. The
 * sign-in test clicks through SignDialog, waits for the RewardDialog, checks the coin balance in
 * the server store, then advances the main looper clock to see the reward text and the dialog
 * closing. The jump test steps the activity lifecycle by hand through an ActivityController, so
 * that a return to the foreground can be replayed.
 */
package cc.ralnedor.mall.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import cc.ralnedor.mall.AppTest;
import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.SignEmptyActivity;
import cc.ralnedor.mall.activity.WebActivity;
import cc.ralnedor.mall.entity.common.UrlJump;
import cc.ralnedor.mall.views.RewardDialog;
import cc.ralnedor.mall.views.SignDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Daily sign-in with its reward, and the URL jump that answers when the user comes back. */
public class SignTest extends AppTest {

    /**
     * Launches the activity in sign mode and waits until the latest dialog Robolectric recorded is
     * a SignDialog. The cast on the return line is sound only because the wait has already seen
     * that type.
     */
    private static SignDialog openSignDialog() throws Exception {
        launch(SignEmptyActivity.class, new Intent().putExtra("type", 0));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof SignDialog;
            }
        });
        return (SignDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void signingInGivesTheDaysCoinsOnceADay() throws Exception {
        login(BUYER);
        SignDialog sign = openSignDialog();
        GridView days = (GridView) sign.findViewById(R.id.dialog_sign_topGridView);
        // Position 0 of the day grid is the first day, and its cell is built straight from the
        // adapter, so the check does not depend on the grid having been laid out.
        assertEquals("5金币", ((TextView) days.getAdapter().getView(0, null, days).findViewById(R.id.dialog_sign_item_coinCount)).getText().toString());
        assertTrue(sign.findViewById(R.id.dialog_sign_btn).isEnabled());

        sign.findViewById(R.id.dialog_sign_btn).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof RewardDialog;
            }
        });
        Dialog reward = ShadowDialog.getLatestDialog();
        // The balance is read from the stub server's store, so this proves the sign-in request
        // reached the server and was credited, not only that the UI changed.
        assertEquals(125, server().store().userById(10001).getInt("coin"));
        // Each two-second idle runs the delayed posts due by then: after the first step the reward
        // text shows 5, and after the second the dialog has closed by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("5", ((TextView) reward.findViewById(R.id.coinText)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(reward.isShowing());

        // signed today: the next dialog's button is off
        SignDialog again = openSignDialog();
        assertFalse(again.findViewById(R.id.dialog_sign_btn).isEnabled());
    }

    @Test
    public void theUrlJumpOpensItsPageAndAnswersOnReturn() throws Exception {
        String url = server().getBaseUrl() + "h5/custom.html?title=jump";
        Intent intent = new Intent().putExtra("type", 1).putExtra("urlJump", new UrlJump(url, "{\"a\":1}")).putExtra("callBackId", "7");
        // setup() runs create, start and resume, which is where the WebActivity intent is fired.
        // The controller is kept so that leaving and coming back can be replayed.
        ActivityController<SignEmptyActivity> controller = Robolectric.buildActivity(SignEmptyActivity.class, intent).setup();
        Activity jump = controller.get();
        Intent web = nextStarted(jump);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("url"));
        assertFalse(jump.isFinishing());

        // Pausing, stopping and restarting stands for the user returning from the web page. Only
        // on that return does the activity finish with RESULT_OK and hand back the callBackId "7"
        // it was given.
        controller.pause().stop().restart().start().resume();
        assertTrue(jump.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(jump).getResultCode());
        assertEquals("7", shadowOf(jump).getResultIntent().getStringExtra("callBackId"));
    }
}
