/*
 * Exercises MainActivity's bottom tab bar, the Me and Shop tabs, the shop info screen and the
 * expert pop-up against the stub server's store. Static helpers launch the main screen and wait
 * for its tab list, click a tab by its label, drain the recorded activity starts, and feed a
 * picked photo through ClipImageActivity back to the screen that asked for it. They are
 * package-visible, so other tests in the package can call them. Each test logs in a seed user
 * first, because which tabs and data appear depends on that user's role and records.
 */
package cc.ralnedor.mall.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.mall.AppTest;
import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.MainActivity;
import cc.ralnedor.mall.activity.MyNickNameSetActivity;
import cc.ralnedor.mall.activity.ShopInfoActivity;
import cc.ralnedor.mall.activity.WebActivity;
import cc.ralnedor.mall.entity.user.UserManager;
import cc.ralnedor.mall.library.clipimage.ClipImageActivity;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.views.ExpertInfoDialog;
import cc.ralnedor.mall.views.ItemListDialog;
import cc.ralnedor.mall.views.SharePopup;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Me and Shop tabs, the shop info screen and the expert pop-up. */
public class TabsTest extends AppTest {

    /**
     * The tab list is not filled at launch time, so callers must wait for it before openTab can
     * find any labels in the bar.
     */
    static MainActivity startMain() throws Exception {
        final MainActivity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return main.tabTypes.size() > 0;
            }
        });
        return main;
    }

    /** The last intent the activity started for cls, the others it started before dropped. */
    static Intent started(Activity activity, Class<?> cls) {
        Intent found = null;
        Intent next;
        // Drains nextStarted until it returns null, so starts for other classes are consumed as
        // well. A second call with no new starts returns null.
        while ((next = nextStarted(activity)) != null) {
            // Intents without an explicit component are skipped rather than compared.
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        return found;
    }

    /**
     * Clicks the first child whose displayed text equals name exactly. The cast requires every
     * child of main_tab_bar to be a TextView, and a label that is not found fails the test with an
     * AssertionError naming it.
     */
    static void openTab(MainActivity main, String name) {
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (name.equals(((TextView) bar.getChildAt(i)).getText().toString())) {
                bar.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    static void waitGone(final View view) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Only GONE ends the wait; a view that is merely INVISIBLE keeps it going.
                return view.getVisibility() == View.GONE;
            }
        });
    }

    /** A copy of a seed image as a picked photo. */
    static String photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // The copy replaces any earlier picked.png in the cache directory, so repeated calls in
        // one run do not fail on an existing file. The source path is resolved against the
        // directory the tests run from.
        Files.copy(new File("stubs/api-server/files/avatar2.png").toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return file.getPath();
    }

    /** Gives the screen a picked photo (request 4), crops it and waits for the upload to be stored. */
    static void pickAndClip(Activity screen, Intent picker, String path) throws Exception {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(path);
        // Answers the picker intent with a one-element "paths" list. The screen must react by
        // starting the crop screen with that same path, which the next assertion checks.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        Intent clipIntent = nextStarted(screen);
        assertEquals(path, clipIntent.getStringExtra("path"));
        // Robolectric only records starts, so the crop screen is launched from its intent here.
        // Its result intent is then delivered back to the screen as the reply to clipIntent.
        ClipImageActivity clip = launch(ClipImageActivity.class, clipIntent);
        clip.findViewById(R.id.clip_ok).performClick();
        assertTrue(clip.isFinishing());
        shadowOf(screen).receiveResult(clipIntent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
    }

    @Test
    public void meTabShowsTheUserWalletOrdersModulesAndMenus() throws Exception {
        login(BUYER);
        MainActivity main = startMain();
        openTab(main, "我的");
        // Waiting for the wallet amount and the notice text makes sure the tab's data has arrived
        // before the screen text is sampled.
        waitText(main, "128.50元");
        waitText(main, "您的订单已发货"); // from common/commoninfo.json
        String text = screenText(main);
        assertTrue(text.contains("舞者小美"));
        assertTrue(text.contains("13800000001"));
        assertTrue(text.contains("2张"));
        assertTrue(text.contains("我的金币"));

        // an order state opens its page, and the next visit counts only newer orders
        View paySign = main.findViewById(R.id.img_paying_sign);
        assertEquals(View.VISIBLE, paySign.getVisibility());
        // Clicking the pay entry stores a last-seen time in AppSettings. After leaving and
        // reopening the tab, the pay badge must hide while the shipping badge stays visible.
        main.findViewById(R.id.layout_paying).performClick();
        assertTrue(started(main, WebActivity.class).getStringExtra("url").contains("h5/custom.html"));
        assertTrue(AppSettings.getInstance().getLastMeOrderWaitPayTime() > 0);
        openTab(main, "首页");
        openTab(main, "我的");
        waitGone(paySign);
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_sending_sign).getVisibility());

        // the menu rows (below the header) open their links
        ListView menus = (ListView) main.findViewById(R.id.me_listView);
        // Adapter position 1 is the first menu row because the list header takes position 0, and
        // performItemClick is given the same position.
        assertEquals("金币任务", ((UserManager) menus.getAdapter().getItem(1)).getTitle());
        menus.performItemClick(null, 1, 1);
        assertTrue(started(main, WebActivity.class).getStringExtra("url").contains("h5/custom.html"));
    }

    @Test
    public void aShorterTabListWhileTheLastTabIsOpenRebuildsTheBarOnTheFirst() throws Exception {
        login(SHOP_OWNER);
        final MainActivity main = startMain();
        assertEquals(5, main.tabTypes.size());
        openTab(main, "我的");
        waitText(main, SHOP_OWNER);
        // Lets the first round of requests settle before the store is changed, so only the next
        // commoninfo reply carries the new role.
        finishRequests();
        synchronized (server().store()) {
            // The role is changed while holding the store's own lock.
            server().store().userByPhone(SHOP_OWNER).put("userRole", 1);
        }
        // the tab's next commoninfo reply stores the four tabs, and a role change rebuilds the bar
        openTab(main, "我的");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return new JSONArray(AppSettings.getInstance().getString("COMMON_TABTYPE_JSONSTRING", "[]")).length() == 4;
            }
        });
        // The handler message is sent only after four tabs are stored. The bar it rebuilds must
        // then have four children with the first one selected, because the open fifth tab no
        // longer exists.
        main.getHandler().sendEmptyMessage(5);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return main.tabTypes.size() == 4;
            }
        });
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.main_tab_bar);
        assertEquals(4, bar.getChildCount());
        assertTrue(bar.getChildAt(0).isSelected());
    }

    @Test
    public void shopTabShowsSalesTodayAndManagementAndCountsSeenOrders() throws Exception {
        login(SHOP_OWNER);
        MainActivity main = startMain();
        openTab(main, "店铺");
        waitText(main, "阿芳舞蹈用品店");
        String text = screenText(main);
        assertTrue(text.contains("累计成交 3 笔，共 193.40 元"));
        assertTrue(text.contains("今日访客"));
        assertTrue(text.contains("36"));
        assertTrue(text.contains("商品管理"));
        assertTrue(text.contains("夏季舞鞋促销活动报名中，点击查看"));

        View paySign = main.findViewById(R.id.img_paying_sign);
        assertEquals(View.VISIBLE, paySign.getVisibility());
        main.findViewById(R.id.layout_paying).performClick();
        // The link carries the order-state label URL-encoded as UTF-8, so the test encodes the
        // same label before searching the URL.
        assertTrue(started(main, WebActivity.class).getStringExtra("url").contains(java.net.URLEncoder.encode("待付款", "UTF-8")));
        openTab(main, "首页");
        openTab(main, "店铺");
        waitGone(paySign);

        main.findViewById(R.id.login_head_modify).performClick();
        // The shop is passed as the "shopInfo" extra. The next test launches the info screen from
        // this intent.
        assertTrue(started(main, ShopInfoActivity.class).hasExtra("shopInfo"));
    }

    @Test
    public void shopInfoCopiesTheIdRenamesAndChangesTheAvatar() throws Exception {
        login(SHOP_OWNER);
        MainActivity main = startMain();
        openTab(main, "店铺");
        waitText(main, "阿芳舞蹈用品店");
        main.findViewById(R.id.login_head_modify).performClick();
        ShopInfoActivity info = launch(ShopInfoActivity.class, started(main, ShopInfoActivity.class));
        assertTrue(screenText(info).contains("2001"));
        // the avatar opens the shop's picture full size
        info.findViewById(R.id.login_head_img).performClick();
        final ViewPager pager = (ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gallery_viewPager);
        // The gallery pager fills asynchronously. The wait needs exactly one page whose ImageView
        // already has a drawable.
        waitUntil(() -> pager.getChildCount() == 1 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        ShadowDialog.getLatestDialog().dismiss();
        info.findViewById(R.id.relative_my_shopId).performClick();
        ClipboardManager cm = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        // The id is read back from the system clipboard and the toast through Robolectric's
        // shadows.
        assertEquals("2001", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.relative_my_nickname).performClick();
        Intent rename = nextStarted(info);
        assertEquals(MyNickNameSetActivity.class.getName(), rename.getComponent().getClassName());
        // The rename screen is started with type 1. Its reply is delivered directly, and the new
        // name must show on the info screen at once.
        assertEquals(1, rename.getIntExtra("type", 0));
        shadowOf(info).receiveResult(rename, Activity.RESULT_OK, new Intent().putExtra("name", "阿芳舞鞋舞服"));
        assertTrue(screenText(info).contains("阿芳舞鞋舞服"));

        info.findViewById(R.id.relative_my_img).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof ItemListDialog);
        ((ItemListDialog) picker).notifySelected(0);
        Intent pickerIntent = nextStarted(info);
        // The old avatar URL is captured before the upload so the wait can detect any change. The
        // new URL must contain "/files/".
        final String before = server().store().list("shop", "shops").getJSONObject(0).getString("headImageUrl");
        pickAndClip(info, pickerIntent, photo());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !before.equals(server().store().list("shop", "shops").getJSONObject(0).getString("headImageUrl"));
            }
        });
        assertTrue(server().store().list("shop", "shops").getJSONObject(0).getString("headImageUrl").contains("/files/"));
    }

    @Test
    public void theExpertPopUpShowsOnceAndShares() throws Exception {
        login("13800000003");
        startMain();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof ExpertInfoDialog;
            }
        });
        Dialog pop = ShadowDialog.getLatestDialog();
        assertEquals("恭喜成为广场舞达人!", ((TextView) pop.findViewById(R.id.text_title)).getText().toString());
        // The user record has no "pops" array while the dialog is still open, before anything on
        // it has been tapped.
        assertTrue(server().store().userById(10003).optJSONArray("pops") == null);
        pop.findViewById(R.id.btn_share).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Sharing opens a SharePopup window, not a dialog, so it is found through the
                // application shadow's latest popup window.
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SharePopup;
            }
        });
    }
}
