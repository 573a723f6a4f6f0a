/*
 * Follows a checkout started by a page. goCashier with an order token opens
 * MallCheckstandActivity, which loads the cashier info, and pressing pay opens a WebActivity on
 * the pay page for that order. On resume, the checkout opens PayResultActivity, and that screen's
 * result is passed back to the page as the onFinish of the original goCashier call. checkout() and
 * payAndComeBack() wrap these steps; the order stays unpaid until server().markPaid runs while the
 * pay page is open.
 */
package cc.ralnedor.mall.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.MallCheckstandActivity;
import cc.ralnedor.mall.activity.PayResultActivity;
import cc.ralnedor.mall.activity.WebActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A page's order checked out: cashier info, pay, the stand-in's answer, the result screen, the page's callback. */
public class CheckoutTest extends WebTest {
    private static final String ORDER = "O202406010001";

    /** The checkout a page opens with goCashier, shown once the cashier info is in. */
    private static ActivityController<MallCheckstandActivity> checkout(WebActivity web, String token) throws Exception {
        // It waits for either the price sign or the not-found toast, so it returns both for the
        // buyer's order and for a refused one.
        bridge(web).commitJSBridge("JSBridge://bridge:5/goCashier?{\"token\":\"" + token + "\",\"merchantCode\":\"M1\"}");
        Intent intent = nextStarted(web);
        assertEquals(MallCheckstandActivity.class.getName(), intent.getComponent().getClassName());
        final ActivityController<MallCheckstandActivity> c = Robolectric.buildActivity(MallCheckstandActivity.class, intent).setup();
        waitUntil(() -> screenText(c.get()).contains("￥") || "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        return c;
    }

    /** Pays with the selected pay type, comes back from the pay page and returns the result screen it opens. */
    private static ActivityController<PayResultActivity> payAndComeBack(ActivityController<MallCheckstandActivity> c,
                                                                         Runnable onThePayPage) throws Exception {
        final MallCheckstandActivity checkout = c.get();
        checkout.findViewById(R.id.btn_pay).performClick();
        final Intent[] next = new Intent[1];
        // next is a one-element array so the lambdas can assign to it; each wait polls until a
        // started activity is recorded.
        waitUntil(() -> (next[0] = nextStarted(checkout)) != null);
        assertEquals(WebActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getStringExtra("url").contains("h5/pay.html?orderline=" + ORDER));
        // Pausing and resuming the checkout mimics coming back from the pay page, and the resume
        // is what leads to the result screen being opened.
        onThePayPage.run();
        c.pause().resume();
        waitUntil(() -> (next[0] = nextStarted(checkout)) != null);
        assertEquals(PayResultActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(PayResultActivity.class, next[0]).setup();
    }

    @Test
    public void anOrderIsUnpaidUntilMarkedPaidAndThePageGetsTheResult() throws Exception {
        login(BUYER);
        WebActivity web = openPage().get();
        ActivityController<MallCheckstandActivity> c = checkout(web, ORDER);
        String shown = screenText(c.get());
        assertTrue(shown, shown.contains("软底舞蹈鞋 37码") && shown.contains("￥89.00") && shown.contains("微信支付"));

        // A no-op on the pay page leaves the order unpaid, so the first result shows failure; the
        // same checkout is then paid on a second round.
        PayResultActivity unpaid = payAndComeBack(c, () -> { }).get();
        assertTrue(screenText(unpaid).contains("抱歉，支付失败！"));

        ActivityController<PayResultActivity> paid = payAndComeBack(c, () -> server().markPaid(ORDER));
        assertTrue(screenText(paid.get()).contains("恭喜，您已支付成功！"));
        // The result screen shows the amount as 89.0, while the checkout shows 89.00.
        assertTrue(screenText(paid.get()).contains("交易金额为￥89.0"));
        // Five seconds of main-looper time let the result screen finish itself with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(paid.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(paid.get()).getResultCode());

        // the result screen closed: the checkout hands the status back to the page that opened it
        shadowOf(c.get()).receiveResult(new Intent(c.get(), PayResultActivity.class), Activity.RESULT_OK, null);
        assertTrue(c.get().isFinishing());
        Intent back = shadowOf(c.get()).getResultIntent();
        // The checkout's result intent, handed to the page, answers orderStatus 1 under id 5, the
        // id of the goCashier call.
        shadowOf(web).receiveResult(new Intent(web, MallCheckstandActivity.class), Activity.RESULT_OK, back);
        assertEquals("javascript:lwtJsBridge.onFinish('5', {\"code\":\"0\",\"msg\":\"ok\",\"result\":{\"orderStatus\":1}});",
                lastLoaded(web));
    }

    @Test
    public void anOrderThatIsNotTheBuyersIsRefused() throws Exception {
        login(BUYER);
        ActivityController<MallCheckstandActivity> c = checkout(openPage().get(), "O202406020005");
        // The refused order leaves no pay type selected, so pressing pay only asks the buyer to
        // choose one.
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        c.get().findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
    }
}
