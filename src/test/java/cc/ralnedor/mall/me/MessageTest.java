/*
 * Tests the message screens against the backend's msg store. lastStored returns the newest stored
 * message. sendText opens the feedback input and submits the text; for non-empty text it waits
 * until the reply has cleared the box and shown the message. The tests cover the centre's list and
 * deep link, text and picture feedback in the official thread, and system notices.
 */
package cc.ralnedor.mall.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import cc.ralnedor.mall.AppTest;
import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.MainActivity;
import cc.ralnedor.mall.activity.MessageActivity;
import cc.ralnedor.mall.activity.MessageOfficialActivity;
import cc.ralnedor.mall.activity.MessageSystemActivity;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The message centre, the official thread with text and picture feedback, system notices. */
public class MessageTest extends AppTest {

    private static JSONObject lastStored() throws Exception {
        JSONArray all = server().store().list("msg", "messages");
        // The newest message is the last entry. An empty list makes getJSONObject throw.
        return all.getJSONObject(all.length() - 1);
    }

    private static void sendText(final Activity screen, String text) throws Exception {
        // The feedback area is clicked before the edit box is filled and submitted.
        screen.findViewById(R.id.feedback_layout).performClick();
        final EditText edit = (EditText) screen.findViewById(R.id.letterdetail_edit_text_comment);
        edit.setText(text);
        screen.findViewById(R.id.letterdetail_btn_comment_submit).performClick();
        // Empty text only raises a toast, so there is no reply to wait for.
        if (!text.isEmpty()) {
            // the edit box is emptied when the reply has put the message in the list
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return edit.getText().length() == 0;
                }
            });
            waitText(screen, text);
        }
    }

    @Test
    public void theCentreListsCategoriesWithUnreadCountsAndOpensThem() throws Exception {
        login(BUYER);
        MainActivity main = TabsTest.startMain();
        TabsTest.openTab(main, "我的");
        main.findViewById(R.id.img_msg).performClick();
        // The centre is launched from the intent that the main screen started for it.
        MessageActivity centre = launch(MessageActivity.class, TabsTest.started(main, MessageActivity.class));
        waitText(centre, "官方消息");
        assertTrue(screenText(centre).contains("系统消息"));
        // The unread count of 1 is found anywhere in the screen's text.
        assertTrue(screenText(centre).contains("1"));

        ListView list = ((PullToRefreshListView) centre.findViewById(R.id.message_list)).getRefreshableView();
        list.performItemClick(null, 1, 1);
        Intent open = nextStarted(centre);
        assertEquals("lwt://msg/official", open.getDataString());
        assertEquals(MessageOfficialActivity.class.getName(), open.resolveActivity(centre.getPackageManager()).getClassName());
    }

    @Test
    public void officialMessagesTakeTextAndPictureFeedback() throws Exception {
        login(BUYER);
        final MessageOfficialActivity official = launch(MessageOfficialActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("lwt://msg/official")));
        waitText(official, "双面绸扇子 一对 已发货，请注意查收");
        // Opening the thread marks the first stored message as read on the server.
        assertTrue(server().store().list("msg", "messages").getJSONObject(0).getBoolean("read"));

        sendText(official, "");
        assertEquals("消息内容不能为空", ShadowToast.getTextOfLatestToast());
        sendText(official, "舞鞋码数偏小，能换吗");
        assertEquals("舞鞋码数偏小，能换吗", lastStored().getString("content"));
        // Advances the main looper clock by two seconds. The automatic answer is expected only
        // after this delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitText(official, "我们将尽快回复您的留言，请耐心等待!");

        official.findViewById(R.id.layout_sendPicture).performClick();
        Intent picker = nextStarted(official);
        // The picker is asked for at most one picture.
        assertEquals(1, picker.getIntExtra("maxCount", 0));
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(TabsTest.photo());
        // Hands back a picker result holding one photo path. The screen then uploads it and sends
        // it as a message.
        shadowOf(official).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The wait ends once the newest stored message has an imageUrl under /files/.
                // contentType 2 then marks it as a picture message.
                return lastStored().optString("imageUrl").contains("/files/");
            }
        });
        assertEquals(2, lastStored().getInt("contentType"));
    }

    @Test
    public void systemNoticesAreListedAndTakeFeedback() throws Exception {
        login(BUYER);
        MessageSystemActivity system = launch(MessageSystemActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("lwt://msg/system")));
        waitText(system, "欢迎来到舞友商城");
        assertTrue(screenText(system).contains("欢迎加入"));
        sendText(system, "希望多出些教学视频");
        assertEquals("希望多出些教学视频", lastStored().getString("content"));
    }
}
