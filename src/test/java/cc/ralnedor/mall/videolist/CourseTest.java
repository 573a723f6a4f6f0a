/*
 * Robolectric tests of the course screens against the test server's seeded catalog. They cover the
 * course list, a course's detail page with its video directory, paging that directory, and joining
 * a course. Activities are launched directly from intents, and waitUntil polls screen text,
 * adapter counts or toasts until the asynchronous replies have been applied.
 */
package cc.ralnedor.mall.videolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.CourseActivity;
import cc.ralnedor.mall.activity.MediaPlayerActivity;
import cc.ralnedor.mall.activity.UserLoginActivity;
import cc.ralnedor.mall.activity.VideoCourseDetailActivity;
import cc.ralnedor.mall.entity.course.Album;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Courses: the course list opens a series, its directory lists the videos, joining needs a login. */
@Config(qualifiers = "w360dp-h2000dp") // the whole directory on screen, whatever the header's images
public class CourseTest extends ListTestBase {

    @Test
    public void aCourseOpensItsSeries() throws Exception {
        final CourseActivity courses = launch(CourseActivity.class, new Intent());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screenText(courses).contains("广场舞入门");
            }
        });
        // The expected row text is its views' texts in on-screen order, joined by screenText with
        // line breaks.
        assertTrue(screenText(courses).contains("民族舞精选\n舞者小美\n民族舞\n分解教学\n1人正在学\n已更新第3集"));
        ListView list = (ListView) courses.findViewById(R.id.course_list);
        // The first row's started intent carries courseId 601, and the test launches it as the
        // detail screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = nextStarted(courses);
        assertEquals(601, open.getIntExtra("courseId", 0));

        final VideoCourseDetailActivity detail = launch(VideoCourseDetailActivity.class, open);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // the album the list handed on shows at once; the teacher's follow button only with the detail
                return screenText(detail).contains("从完整版到分解教学")
                        && detail.findViewById(R.id.course_detail_attitudeBtn).getVisibility() == View.VISIBLE;
            }
        });
        detail.findViewById(R.id.course_detail_diretory).performClick();
        final ListView videos = ((PullToRefreshListView) detail.findViewById(R.id.course_detail_listView)).getRefreshableView();
        // The directory's adapter must reach 3 + 2 rows, and the full-version title must be on
        // screen, before a row is clicked.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return videos.getAdapter().getCount() == 3 + 2 && screenText(detail).contains("民族舞《彩云之南》完整版");
            }
        });
        // Adapter position 3 opens the player for video 3003.
        videos.performItemClick(null, 3, 0);
        Intent play = nextStarted(detail);
        assertEquals("cc.ralnedor.mall.activity.MediaPlayerActivity", play.getComponent().getClassName());
        assertEquals(3003, play.getIntExtra("videoId", 0));
        // the player loads that video only, not also one with id 0
        final MediaPlayerActivity player = launch(MediaPlayerActivity.class, play);
        // Waits until the player's comment header shows that its replies have arrived, then lets
        // the remaining requests finish before checking that no missing-id toast appeared.
        waitUntil(() -> screenText(player).contains("所有评论("));
        finishRequests();
        assertFalse(ShadowToast.showedToast("缺少视频id"));
    }

    @Test
    public void theDirectoryOpenBeforeTheDetailFillsWithItAndPagesWithoutIt() throws Exception {
        // The bundle carries an album for course 601 with ifCollected 1. The directory reaches 3 +
        // 2 rows without the directory tab being clicked.
        Album joined = new Album();
        joined.setId(601);
        joined.setIfCollected(1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("course", joined);
        VideoCourseDetailActivity detail = launch(VideoCourseDetailActivity.class,
                new Intent().putExtra("courseId", 601).putExtra("bundle", bundle));
        final ListView videos = ((PullToRefreshListView) detail.findViewById(R.id.course_detail_listView)).getRefreshableView();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return videos.getAdapter().getCount() == 3 + 2;
            }
        });

        // a course whose detail fails still pages its directory by its id
        VideoCourseDetailActivity unknown = launch(VideoCourseDetailActivity.class, new Intent().putExtra("courseId", 999));
        // The server does not know course 999, and its reply is toasted. Pulling up the directory
        // afterwards still requests coursevideolist.json exactly once.
        waitUntil(toast("课程不存在"));
        unknown.findViewById(R.id.course_detail_diretory).performClick();
        pullUp((PullToRefreshListView) unknown.findViewById(R.id.course_detail_listView));
        assertEquals(1, requestsDone("course/coursevideolist.json"));
    }

    @Test
    public void joiningACourseNeedsALogin() throws Exception {
        Intent open = new Intent().putExtra("courseId", 701);
        final VideoCourseDetailActivity guest = launch(VideoCourseDetailActivity.class, open);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screenText(guest).contains("零基础也能跟上");
            }
        });
        // For a guest, the join button starts the login screen.
        guest.findViewById(R.id.course_detail_joinBtn).performClick();
        assertEquals(UserLoginActivity.class.getName(), nextStarted(guest).getComponent().getClassName());

        login(BUYER);
        final VideoCourseDetailActivity detail = launch(VideoCourseDetailActivity.class, open);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screenText(detail).contains("零基础也能跟上");
            }
        });
        // Logged in as BUYER, the small join button changes its text to 退出课程 once the join has
        // gone through.
        detail.findViewById(R.id.course_detail_joinSmallBtn).performClick();
        final Button join = (Button) detail.findViewById(R.id.course_detail_joinSmallBtn);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return join.getText().toString().equals("退出课程");
            }
        });
        // Index 3 of the player store's albums list holds course 701, with 10001 as its first
        // subscriber id.
        JSONObject album = server().store().list("player", "albums").getJSONObject(3);
        assertEquals(701, album.getInt("albumId"));
        assertEquals(10001, album.getJSONArray("subscriberIds").getInt(0));
    }
}
