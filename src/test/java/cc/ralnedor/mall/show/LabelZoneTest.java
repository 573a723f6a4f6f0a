/*
 * Opens a label page and a user's zone, checks what they list, follows both, and visits the
 * screens the zone links to. Some expected texts are worked out from the same store the stub
 * server answers from. newest() picks the latest matching seed item's text, and photosOf() counts
 * a user's show images. findPager locates the label page's ViewPager by type, walking the window's
 * view tree.
 */
package cc.ralnedor.mall.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.GridView;

import cc.ralnedor.mall.AppTest;
import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.AttentionMainActivity;
import cc.ralnedor.mall.activity.LabelDetailActivity;
import cc.ralnedor.mall.activity.PrivateLetterDetailActivity;
import cc.ralnedor.mall.activity.ZoneActivity;
import cc.ralnedor.mall.activity.ZoneShowMainActivity;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A label's page and its tabs, following it; a user's zone, photos and videos, follows and fans. */
public class LabelZoneTest extends AppTest {

    private static LabelDetailActivity openLabel(String name) {
        Intent intent = new Intent();
        intent.putExtra("labelName", name);
        intent.putExtra("referType", 1);
        // The label is looked up by name. An unknown name leads to the not-found toast checked in
        // the second test.
        return launch(LabelDetailActivity.class, intent);
    }

    @Test
    public void openALabelItsTabsAndFollowIt() throws Exception {
        login("13800000003");
        final LabelDetailActivity label = openLabel("广场舞");
        // The first tab lists shows tagged with label id 1, so the text of the newest such show
        // must appear once loading ends.
        waitText(label, newest("show", "shows", "createTime", "content", "labelIds", 1));
        String screen = screenText(label);
        assertTrue(screen, screen.contains("#广场舞#") && screen.contains("舞友秀") && screen.contains("文章") && screen.contains("视频"));

        ViewPager pager = findPager(label);
        // Tab 1 holds articles and tab 2 videos. Each loads when selected, hence the wait after
        // every switch.
        pager.setCurrentItem(1);
        waitText(label, "跳舞前后的拉伸");
        pager.setCurrentItem(2);
        waitText(label, newest("video", "videos", "publishTime", "title", "labelIds", 1));

        final Button follow = (Button) label.findViewById(R.id.label_detail_add);
        assertEquals("+ 关注", follow.getText().toString());
        follow.performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "已关注".equals(follow.getText().toString());
            }
        });
        // The follow is stored on the first seed label's followUserIds. The reopened page must
        // show the followed state it gets back from the server.
        JSONArray followers = server().store().list("label", "labels").getJSONObject(0).getJSONArray("followUserIds");
        assertTrue(followers.toString(), followers.toString().contains("10003"));
        final LabelDetailActivity again = openLabel("广场舞");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "已关注".equals(((Button) again.findViewById(R.id.label_detail_add)).getText().toString());
            }
        });
    }

    @Test
    public void aLabelThatDoesNotExistIsReported() throws Exception {
        openLabel("不存在的标签");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "标签不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void openAZoneItsPhotosVideosFollowsAndFans() throws Exception {
        login("13800000003");
        Intent intent = new Intent();
        intent.putExtra("userId", 10002);
        final ZoneActivity zone = launch(ZoneActivity.class, intent);
        waitText(zone, newest("show", "shows", "createTime", "content", "userId", 10002));
        assertTrue(screenText(zone).contains("阿芳"));
        final Button follow = (Button) zone.findViewById(R.id.zone_attention_btn);
        assertEquals("+关注", follow.getText().toString());
        follow.performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "已关注".equals(follow.getText().toString());
            }
        });

        // The message button starts the letter screen for the zone's user; only the intent is
        // checked.
        zone.findViewById(R.id.zone_send_msg_btn).performClick();
        Intent letter = nextStarted(zone);
        assertEquals(PrivateLetterDetailActivity.class.getName(), letter.getComponent().getClassName());
        assertEquals(10002, letter.getIntExtra("otherUserId", 0));

        zone.findViewById(R.id.zone_photo_Layout).performClick();
        // Robolectric records starts without running them, so each linked screen is launched from
        // the intent the zone started.
        final ZoneShowMainActivity photos = launch(ZoneShowMainActivity.class, nextStarted(zone));
        final GridView grid = (GridView) photos.findViewById(R.id.zone_photo_grid);
        final int photoCount = photosOf(10002);
        // The grid must hold exactly as many cells as the user's shows hold images in the store.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == photoCount;
            }
        });
        ((ViewPager) photos.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitText(photos, newest("video", "videos", "publishTime", "title", "userId", 10002));

        zone.findViewById(R.id.zone_fans_layout).performClick();
        final AttentionMainActivity fans = launch(AttentionMainActivity.class, nextStarted(zone));
        waitText(fans, "广场舞达人");
        assertTrue(screenText(fans).contains("舞者小美"));

        // the visit above is on the visitors tab
        ((ViewPager) fans.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitText(fans, "访问时间");
    }

    /** The text of the newest seed item whose key (userId, or a labelIds entry) is id. */
    private static String newest(String area, String list, String timeKey, String textKey, String key, int id) throws Exception {
        JSONArray items = server().store().list(area, list);
        String text = null;
        long newest = Long.MIN_VALUE;
        for (int i = 0; i < items.length(); i++) {
            org.json.JSONObject v = items.getJSONObject(i);
            // For "userId" the match is numeric. For an array key, the array's JSON text must
            // contain the id with word boundaries on both sides, so id 1 matches [1,3] but not
            // [10,12].
            boolean match = key.equals("userId") ? v.optInt("userId") == id : v.optJSONArray(key) != null && v.optJSONArray(key).toString().matches(".*\\b" + id + "\\b.*");
            // A missing time counts as 0, and only a strictly newer time replaces the pick, so on
            // a tie the earlier list entry wins. With no match at all, null is returned.
            if (match && v.optLong(timeKey) > newest) {
                newest = v.optLong(timeKey);
                text = v.getString(textKey);
            }
        }
        return text;
    }

    /** How many images the user's seed shows hold. */
    private static int photosOf(int userId) throws Exception {
        JSONArray shows = server().store().list("show", "shows");
        int n = 0;
        for (int i = 0; i < shows.length(); i++) {
            if (shows.getJSONObject(i).optInt("userId") == userId) {
                // Each of the user's shows must carry an "images" array for this count to work.
                n += shows.getJSONObject(i).optJSONArray("images").length();
            }
        }
        return n;
    }

    private static ViewPager findPager(android.app.Activity activity) {
        // Walks breadth-first from the decor view, so the pager nearest the root is returned. It
        // returns null if the window holds none.
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<android.view.View>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v instanceof ViewPager) return (ViewPager) v;
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        return null;
    }
}
