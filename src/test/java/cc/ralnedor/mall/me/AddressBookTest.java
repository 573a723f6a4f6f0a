/*
 * Tests the phone address book screen against contacts served by Rows. Four contacts are matched
 * against app users. The test checks the grouping, the masked number, following through the
 * backend and the SMS invite. The text helper builds a fresh row view from the adapter and reads
 * one TextView, so each call shows the adapter's current data.
 */
package cc.ralnedor.mall.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cc.ralnedor.mall.AppTest;
import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.PhoneAddressBookActivity;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshExpandableListView;

import java.util.concurrent.Callable;

import org.junit.Test;

/** The phone address book: contacts who use the app first, follow, invite. */
public class AddressBookTest extends AppTest {

    private static String text(ExpandableListAdapter adapter, ExpandableListView list, int group, int child, int id) {
        // No view is passed for reuse, so each call gets a row built from the adapter's current
        // data.
        return ((TextView) adapter.getChildView(group, child, false, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void contactsAreGroupedFollowedAndInvited() throws Exception {
        login(BUYER);
        // The contact rows are a number written with +86, spaces and dashes, a plain registered
        // 11-digit number, a 5-digit number, and an 11-digit mobile with no app account.
        Rows.serve("com.android.contacts", new String[]{"_id", "display_name", "data1", "sort_key"},
                new Object[]{1, "阿芳", "+86 138-0000-0002", "阿芳"},
                new Object[]{2, "广场舞达人", "13800000003", "广场舞达人"},
                new Object[]{3, "李四", "12345", "李四"},
                new Object[]{4, "张阿姨", "13912345678", "张阿姨"});
        final PhoneAddressBookActivity book = launch(PhoneAddressBookActivity.class, new Intent());
        final ExpandableListView list = ((PullToRefreshExpandableListView) book.findViewById(R.id.addressPhone_expandableList)).getRefreshableView();
        final ExpandableListAdapter adapter = list.getExpandableListAdapter();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Two groups: app users first, then other mobiles. The contact with 12345 is in
                // neither group.
                return adapter.getGroupCount() == 2;
            }
        });
        // app users first ("★"), the rest by the pinyin of their names; a number that is no mobile is left out
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals(1, adapter.getChildrenCount(1));
        // The number written with +86, spaces and dashes is still matched to an app user. This row
        // already shows the same button text that the second row gets after the follow below.
        assertEquals("阿芳", text(adapter, list, 0, 0, R.id.item_name));
        assertEquals("已添加", text(adapter, list, 0, 0, R.id.addBtn));
        assertEquals("+ 添加", text(adapter, list, 0, 1, R.id.addBtn));
        assertEquals("张阿姨", text(adapter, list, 1, 0, R.id.item_name));
        // The mobile number is masked down to its first three and last four digits.
        assertEquals("139****5678", text(adapter, list, 1, 0, R.id.item_remark));
        assertFalse(server().store().userById(10001).getJSONArray("followUserIds").toString().contains("10003"));

        // The click follows user 10003 through the backend. The wait rebuilds the row until its
        // button text changes.
        adapter.getChildView(0, 1, false, null, list).findViewById(R.id.addBtn).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "已添加".equals(text(adapter, list, 0, 1, R.id.addBtn));
            }
        });
        assertTrue(server().store().userById(10001).getJSONArray("followUserIds").toString().contains("10003"));

        ((Button) adapter.getChildView(1, 0, false, null, list).findViewById(R.id.addBtn)).performClick();
        // The button of a contact who is not an app user starts an SMS to that number instead.
        Intent sms = nextStarted(book);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13912345678", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("我在用舞友商城"));
    }
}
