/*
 * Exercises ShowDetailActivity for a photo show: comments, replies, praise, follow, share, delete,
 * and the guest path. open builds the Intent the way a show list does, with only the Show's id
 * set, so the activity must load everything else itself. The helpers unwrap the
 * HeaderViewListAdapter that the pull-to-refresh list puts around the activity's adapter. rows,
 * waitRows and row therefore see the activity's own rows: images, the option row, the praisers
 * row, then the comments, newest first. stored looks a record up in the store's "show" lists by
 * key, so a test can check what a click saved.
 */
package cc.ralnedor.mall.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.mall.AppTest;
import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.PrivateLetterDetailActivity;
import cc.ralnedor.mall.activity.ShowDetailActivity;
import cc.ralnedor.mall.activity.UmengShareActivity;
import cc.ralnedor.mall.activity.UserLoginActivity;
import cc.ralnedor.mall.activity.ZoneActivity;
import cc.ralnedor.mall.entity.show.Show;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.mall.views.CoinRewardDialog;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

/** A photo show's detail: comments and replies, praise, follow, share, delete. */
public class ShowDetailTest extends AppTest {

    /** The detail as a show list opens it: the list's Show in the "bundle" extra. */
    static ShowDetailActivity open(int showId) {
        // Only the id is set; every other field keeps its default until the activity loads the
        // detail.
        Show show = new Show();
        show.setId(showId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("show", show);
        return launch(ShowDetailActivity.class, new Intent().putExtra("bundle", bundle));
    }

    static PullToRefreshListView list(Activity detail) {
        return (PullToRefreshListView) detail.findViewById(R.id.listview_comments);
    }

    /** Images, the option row, the praisers and then the comments. */
    static ListAdapter rows(Activity detail) {
        ListAdapter a = list(detail).getRefreshableView().getAdapter();
        // Returns null while the list has no adapter yet, which waitRows checks for before
        // counting.
        return a == null ? null : ((HeaderViewListAdapter) a).getWrappedAdapter();
    }

    static void waitRows(final Activity detail, final int count) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The null check comes first because rows returns null until the adapter is set.
                return rows(detail) != null && rows(detail).getCount() == count;
            }
        });
    }

    static View row(Activity detail, int position) {
        // Builds a fresh view for the position with no view to reuse, so clicks reach a view bound
        // to that item even when it is off screen.
        return rows(detail).getView(position, null, list(detail).getRefreshableView());
    }

    static JSONObject stored(String list, String key, int id) {
        // Returns null when no record has that id, which the delete test relies on.
        return Store.find(server().store().list("show", list), key, id);
    }

    @Test
    public void readAndPageCommentsCommentReplyAndPraiseAComment() throws Exception {
        login(BUYER);
        final ShowDetailActivity detail = open(4003);
        // 1 image, options, praisers and the first 12 of the 13 comments
        waitRows(detail, 15);
        assertTrue(screenText(detail).contains("晨练打卡第三十天，腰腿都灵活多了 我爱广场舞"));
        PullToRefreshListView ptr = list(detail);
        ListView lv = ptr.getRefreshableView();
        // Reporting first visible 0 with a visible count equal to the total makes the last row
        // look visible. The idle state then loads the next page: 15 rows become 16, that is 3
        // fixed rows plus all 13 comments.
        ptr.onScroll(lv, 0, lv.getAdapter().getCount(), lv.getAdapter().getCount());
        ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitRows(detail, 16);

        ((EditText) detail.findViewById(R.id.edit_text_comment)).setText("跳得真棒");
        // Posting adds one row (16 to 17). The stored comment 6016 carries the logged-in buyer's
        // userId 10001.
        detail.findViewById(R.id.btn_comment_submit).performClick();
        waitRows(detail, 17);
        final JSONObject mine = stored("comments", "commentId", 6016);
        assertEquals("跳得真棒", mine.optString("content"));
        assertEquals(10001, mine.optInt("userId"));

        // reply to the newest comment (the one just posted) through the reply sheet
        row(detail, 3).findViewById(R.id.comment_layout_reply).performClick();
        // The reply sheet is the latest dialog, and its reply item puts the input into reply mode,
        // which the hint shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.flower_tip_reply).performClick();
        EditText edit = (EditText) detail.findViewById(R.id.edit_text_comment);
        assertEquals("回复 舞者小美", edit.getHint().toString());
        edit.setText("谢谢");
        detail.findViewById(R.id.btn_comment_submit).performClick();
        waitRows(detail, 18);
        // The reply's replyToId points at 6016. The hint falls back to the default, so reply mode
        // ends after a send.
        assertEquals(6016, stored("comments", "commentId", 6017).optInt("replyToId"));
        assertEquals("写下你想说的话...", edit.getHint().toString());
        // a reply to another comment goes to that one (阿芳's 6015, below the two new ones)
        row(detail, 5).findViewById(R.id.comment_layout_reply).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.flower_tip_reply).performClick();
        assertEquals("回复 阿芳", edit.getHint().toString());
        edit.setText("同感");
        detail.findViewById(R.id.btn_comment_submit).performClick();
        waitRows(detail, 19);
        assertEquals(6015, stored("comments", "commentId", 6018).optInt("replyToId"));

        // praise the first seeded comment (the oldest, now the last row)
        row(detail, 18).findViewById(R.id.comment_layout_praise).performClick();
        // At 19 rows (3 fixed plus 16 comments) position 18 is the oldest comment, 6003. The wait
        // is on the store, because the praise counts only once the user id lands in praiseUserIds.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return stored("comments", "commentId", 6003).optJSONArray("praiseUserIds").length() == 1;
            }
        });
    }

    @Test
    public void aCommentersAvatarOpensTheirZone() throws Exception {
        login(BUYER);
        ShowDetailActivity detail = open(4003);
        waitRows(detail, 15);
        // the newest comment is 阿芳's (userId 10002)
        row(detail, 3).findViewById(R.id.comment_img_header).performClick();
        // The avatar starts ZoneActivity, which is then launched with that same intent to check
        // its content.
        Intent next = nextStarted(detail);
        assertEquals(ZoneActivity.class.getName(), next.getComponent().getClassName());
        ZoneActivity zone = launch(ZoneActivity.class, next);
        waitText(zone, "阿芳");
        waitText(zone, "舞队周末去湖边演出");
        zone.findViewById(R.id.zone_send_msg_btn).performClick();
        // The zone's message button must lead to the private letter screen.
        assertEquals(PrivateLetterDetailActivity.class.getName(), nextStarted(zone).getComponent().getClassName());
    }

    @Test
    public void praiseTheShowFollowTheAuthorAndShare() throws Exception {
        login(BUYER);
        // Show 4004 has four images, so 6 rows are 4 images, the option row and the praisers row,
        // with no comments.
        final ShowDetailActivity detail = open(4004);
        waitRows(detail, 6);
        final Button follow = (Button) detail.findViewById(R.id.btn_add_attention);
        assertEquals("＋ 关注", follow.getText().toString());
        follow.performClick();
        // Requires both the new label and user 10003 in the store's followUserIds for 10001, so it
        // passes only after the follow reached the server.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "已关注".equals(follow.getText().toString())
                        && Store.contains(server().store().userById(10001).optJSONArray("followUserIds"), 10003);
            }
        });

        // (a praise reloads the detail) the option row comes after the 4 images
        row(detail, 4).findViewById(R.id.area_praise).performClick();
        // Waits until praiseUserIds for show 4004 in the store holds two entries.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return stored("shows", "showId", 4004).optJSONArray("praiseUserIds").length() == 2;
            }
        });

        detail.findViewById(R.id.btn_shares).performClick();
        // The share screen is started for a result after a delay, so the test waits for it before
        // reading the started intent.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(detail).peekNextStartedActivityForResult() != null;
            }
        });
        Intent shareIntent = nextStarted(detail);
        assertEquals(UmengShareActivity.class.getName(), shareIntent.getComponent().getClassName());
        UmengShareActivity share = launch(UmengShareActivity.class, shareIntent);
        share.findViewById(R.id.share_wechat).performClick();
        // Picking a target finishes the share screen, and its result intent is handed back to the
        // detail.
        assertTrue(share.isFinishing());
        shadowOf(detail).receiveResult(shareIntent, Activity.RESULT_OK, shadowOf(share).getResultIntent());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof CoinRewardDialog;
            }
        });
        // The first share gives the reward dialog with +10 and leaves one share record in the
        // store.
        assertEquals("+10", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.coin_reward_coin)).getText().toString());
        assertEquals(1, server().store().list("share", "records").length());

        // the day's second share is recorded without a reward
        ShadowDialog.getLatestDialog().dismiss();
        // Handing back the same result again adds a second record but shows a toast instead of a
        // reward.
        shadowOf(detail).receiveResult(shareIntent, Activity.RESULT_OK, shadowOf(share).getResultIntent());
        waitUntil(() -> "今天的分享奖励已领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server().store().list("share", "records").length());
    }

    @Test
    public void deleteOnesOwnShow() throws Exception {
        login(BUYER);
        final ShowDetailActivity detail = open(4001);
        waitRows(detail, 7);
        detail.findViewById(R.id.btn_del).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Deleting goes through the confirm dialog's positive button, and the detail then
        // finishes.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        // The show is gone from the store, and the detail's result bundle carries btype 2.
        assertEquals(null, stored("shows", "showId", 4001));
        assertEquals(2, shadowOf(detail).getResultIntent().getBundleExtra("bundle").getInt("btype"));
    }

    @Test
    public void aGuestSeesAGoneShowAndMustLogInToComment() throws Exception {
        // No login here, and 4999 is not in the store, so loading ends in the not-found toast.
        ShowDetailActivity detail = open(4999);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "该舞友秀不存在或已删除".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ((EditText) detail.findViewById(R.id.edit_text_comment)).setText("你好");
        // As a guest, submitting starts the login screen instead of posting the comment.
        detail.findViewById(R.id.btn_comment_submit).performClick();
        assertEquals(UserLoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
    }
}
