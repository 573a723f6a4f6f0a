/*
 * Makes the stub server announce a newer version, launches the main screen and captures the
 * UpgradeActivity intent it starts, then drives that screen. One test taps the first download
 * address and waits for the installer intent. The other checks that a forced upgrade ignores Back,
 * and that a manual check from the profile screen says there is no update once the server's
 * version is lowered.
 */
package cc.ralnedor.mall.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import cc.ralnedor.mall.AppTest;
import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.MainActivity;
import cc.ralnedor.mall.activity.MyUserInfoActivity;
import cc.ralnedor.mall.activity.UpgradeActivity;
import cc.ralnedor.mall.utils.AppSettings;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The upgrade the start reports: offered from the home tab, downloaded and handed to the installer. */
public class UpgradeTest extends AppTest {

    private static Intent upgradeOffered(boolean force) throws Exception {
        // The upgrade record is changed before login and launch, so the start-up check sees
        // version 1.6.0 and the given force flag.
        server().store().section("common").getJSONObject("upgrade").put("nversion", "1.6.0").put("force", force);
        login(BUYER);
        final MainActivity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        final Intent[] offered = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Intent next;
                // Every poll drains all recorded starts, because other screens can be started too,
                // and keeps the last UpgradeActivity intent seen.
                while ((next = nextStarted(main)) != null) {
                    if (next.getComponent() != null && UpgradeActivity.class.getName().equals(next.getComponent().getClassName())) {
                        offered[0] = next;
                    }
                }
                return offered[0] != null;
            }
        });
        return offered[0];
    }

    @Test
    public void theHomeTabOffersTheUpgradeWhichDownloadsAndOpensTheInstaller() throws Exception {
        final UpgradeActivity upgrade = launch(UpgradeActivity.class, upgradeOffered(false));
        assertTrue(screenText(upgrade).contains("修复已知问题"));
        ListView addresses = (ListView) upgrade.findViewById(R.id.listAddress);
        addresses.getAdapter().getView(0, null, addresses).performClick();
        final Intent[] install = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                install[0] = nextStarted(upgrade);
                return install[0] != null;
            }
        });
        // The installer intent is recognised by the APK MIME type, and the progress text must read
        // 100% by the time it is started.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(screenText(upgrade).contains("100%"));
    }

    @Test
    public void aForcedUpgradeCantBeLeftAndAManualCheckWithoutOneSaysSo() throws Exception {
        UpgradeActivity upgrade = launch(UpgradeActivity.class, upgradeOffered(true));
        // Back is sent straight to onKeyDown. With force set, the screen must not finish.
        upgrade.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(upgrade.isFinishing());

        server().store().section("common").getJSONObject("upgrade").put("nversion", "1.5.7");
        // The stored upgrade_msg is cleared before the manual check, so the profile screen's check
        // runs against the server's lowered version 1.5.7 and must report the latest-version
        // toast.
        AppSettings.getInstance().putString("upgrade_msg", "");
        MyUserInfoActivity profile = launch(MyUserInfoActivity.class, new Intent());
        profile.findViewById(R.id.layout_update).performClick();
        assertEquals("您使用的已经是最新版本啦！", ShadowToast.getTextOfLatestToast());
    }
}
