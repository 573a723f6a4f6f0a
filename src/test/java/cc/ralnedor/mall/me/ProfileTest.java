/*
 * Tests the profile screen reached from the me tab. openProfile logs in, opens the screen through
 * the settings icon and waits for its loaded data. One test follows the avatar from the choice
 * dialog through the photo wall, the clip step and the upload to both the backend and the session.
 * The other opens the phone row, stores a location fix in settings and logs out.
 */
package cc.ralnedor.mall.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import cc.ralnedor.mall.AppTest;
import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.MainActivity;
import cc.ralnedor.mall.activity.MyUserInfoActivity;
import cc.ralnedor.mall.activity.UserLoginActivity;
import cc.ralnedor.mall.activity.UserVcodeLoginActivity;
import cc.ralnedor.mall.library.appimagepick.ui.PhotoWallActivity;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.ItemListDialog;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The profile screen: its data, the avatar through picker, clip and upload, its rows, logout. */
public class ProfileTest extends AppTest {

    static MyUserInfoActivity openProfile() throws Exception {
        login(BUYER);
        MainActivity main = TabsTest.startMain();
        TabsTest.openTab(main, "我的");
        main.findViewById(R.id.img_setting).performClick();
        final MyUserInfoActivity profile = launch(MyUserInfoActivity.class, TabsTest.started(main, MyUserInfoActivity.class));
        // The screen counts as loaded once the text that comes with the user's data appears. The
        // tests read its text only after that.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screenText(profile).contains("已认证");
            }
        });
        return profile;
    }

    @Test
    public void theAvatarIsPickedClippedUploadedAndStored() throws Exception {
        MyUserInfoActivity profile = openProfile();
        assertTrue(screenText(profile).contains("舞者小美"));
        assertTrue(screenText(profile).contains("LV3"));

        // the album as MediaStore lists it
        String photo = TabsTest.photo();
        // Rows answers the media provider, so the album holds exactly this one photo and the wall
        // grid below has one item.
        Rows.serve("media", new String[]{MediaStore.Images.Media.DATA}, new Object[]{photo});

        profile.findViewById(R.id.relative_my_img).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof ItemListDialog);
        ((ItemListDialog) picker).notifySelected(0);
        Intent pickerIntent = nextStarted(profile);
        // The wall is run on its own from the picker intent. The test selects the single photo and
        // confirms, and the photo's path comes back in paths.
        PhotoWallActivity wall = launch(PhotoWallActivity.class, pickerIntent);
        GridView grid = (GridView) wall.findViewById(R.id.photo_wall_grid);
        assertEquals(1, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals("(1/1)", ((TextView) wall.findViewById(R.id.photo_wall_select_info_text)).getText().toString());
        wall.findViewById(R.id.btn_confirm).performClick();
        assertEquals(photo, shadowOf(wall).getResultIntent().getStringArrayListExtra("paths").get(0));

        // The avatar URL before the change. The first wait ends when the server holds a new URL,
        // and the second when the session holds the same one.
        final String before = server().store().userById(10001).getString("figureurl");
        TabsTest.pickAndClip(profile, pickerIntent, photo);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !before.equals(server().store().userById(10001).getString("figureurl"));
            }
        });
        // The session may be updated after the server write, so it is awaited separately.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return server().store().userById(10001).getString("figureurl").equals(UserSession.getInstance().getFigureUrl());
            }
        });
    }

    @Test
    public void theRowsOpenTheirScreensAndLogoutClearsTheSession() throws Exception {
        MyUserInfoActivity profile = openProfile();
        profile.findViewById(R.id.relative_my_phone).performClick();
        assertEquals(UserVcodeLoginActivity.class.getName(), nextStarted(profile).getComponent().getClassName());

        // one location fix is kept for the requests (no Geocoder here, so no city)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) profile.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        for (String provider : lm.getAllProviders()) {
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).setLastKnownLocation(provider, fix);
        }
        // The fix is saved in the settings as strings, so the latitude reads back as "30.25".
        profile.findViewById(R.id.btn_update_location).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "30.25".equals(AppSettings.getInstance().getString("latitude", ""));
            }
        });

        profile.findViewById(R.id.btn_quit).performClick();
        // The click itself ends the session and starts the login screen.
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals(UserLoginActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
    }
}
