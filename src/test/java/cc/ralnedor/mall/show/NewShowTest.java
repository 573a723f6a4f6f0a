/*
 * Drives the new-show publishing screen end to end against the test server's store. photo copies a
 * seed image into the app's cache, so the picked paths point at real files. storedShows counts the
 * store's show list, so a test can compare the count before and after a submit. The first test
 * picks two pictures, a topic and a label, handing each picker's result back with receiveResult.
 * It then submits and checks both the stored record and the result intent. The second test checks
 * that a short text is refused with a toast and nothing is stored.
 */
package cc.ralnedor.mall.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.mall.AppTest;
import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.LabelSearchActivity;
import cc.ralnedor.mall.activity.NewShowActivity;
import cc.ralnedor.mall.activity.NewShowTopicListActivity;
import cc.ralnedor.mall.entity.show.Show;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Publishing a new show: pictures, a topic, a label, and the length rule. */
public class NewShowTest extends AppTest {

    /** A seed image copied as a picked photo. */
    static String photo(String name) throws Exception {
        // The copy takes the same name in the application's cache directory, and REPLACE_EXISTING
        // lets a later call with that name overwrite it instead of failing.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The seed path is relative, so it resolves against the working directory the tests run
        // in.
        Files.copy(new File("stubs/api-server/files/" + name).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file.getPath();
    }

    static int storedShows() {
        return server().store().list("show", "shows").length();
    }

    @Test
    public void publishWithTwoPicturesATopicAndALabel() throws Exception {
        login(BUYER);
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(photo("show1.png"));
        paths.add(photo("show2.png"));
        // The picked files travel in the "paths" extra, the same extra the show tab forwards from
        // the album.
        final NewShowActivity newShow = launch(NewShowActivity.class, new Intent().putStringArrayListExtra("paths", paths));
        // two thumbnails and the add button
        assertEquals(3, ((ViewGroup) newShow.findViewById(R.id.linear_new_show_img)).getChildCount());

        newShow.findViewById(R.id.linear_topic).performClick();
        // The same Intent object is kept and later passed to receiveResult, which pairs the
        // returned result with this request.
        Intent topicIntent = nextStarted(newShow);
        final NewShowTopicListActivity topics = launch(NewShowTopicListActivity.class, topicIntent);
        final ListView topicList = ((PullToRefreshListView) topics.findViewById(R.id.show_topic_list_pull_refresh_list)).getRefreshableView();
        // Waits for the three topics to load before clicking, so position 1 refers to a real row.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return topicList.getAdapter().getCount() == 3;
            }
        });
        topicList.performItemClick(null, 1, 1);
        // Both screens are built separately, so the topic screen's result intent is delivered to
        // newShow by hand, and the topic label then shows the chosen name.
        shadowOf(newShow).receiveResult(topicIntent, Activity.RESULT_OK, shadowOf(topics).getResultIntent());
        assertEquals("我爱广场舞", ((TextView) newShow.findViewById(R.id.text_topic)).getText().toString());

        ViewGroup labels = (ViewGroup) newShow.findViewById(R.id.linear_new_show_label);
        // The first child of the label row holds the add control that starts the label search.
        labels.getChildAt(0).findViewById(R.id.label_item_addLayout).performClick();
        Intent labelIntent = nextStarted(newShow);
        final LabelSearchActivity search = launch(LabelSearchActivity.class, labelIntent);
        ((EditText) search.findViewById(R.id.label_search_edit)).setText("民族");
        final ListView suggestions = (ListView) search.findViewById(R.id.label_search_list);
        // Typing the query starts a search, and exactly one suggestion is expected before it is
        // picked.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return suggestions.getAdapter().getCount() == 1;
            }
        });
        suggestions.performItemClick(null, 0, 0);
        shadowOf(newShow).receiveResult(labelIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertTrue(screenText(newShow).contains("民族舞"));

        // Read right before submitting, so the later plus-one check counts only this submit.
        final int before = storedShows();
        ((EditText) newShow.findViewById(R.id.edittext_new_show)).setText("扇子舞练起来");
        newShow.findViewById(R.id.btn_new_show_submit).performClick();
        // The screen finishing marks the upload as done, and only then is the store read.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return newShow.isFinishing();
            }
        });
        JSONArray shows = server().store().list("show", "shows");
        assertEquals(before + 1, shows.length());
        // The new record is the last array entry; it must hold both pictures, topicId 5001 from
        // the chosen topic and label id 2 from the chosen suggestion.
        JSONObject stored = shows.optJSONObject(shows.length() - 1);
        assertEquals(2, stored.optJSONArray("images").length());
        assertEquals(5001, stored.optInt("topicId"));
        assertEquals(2, stored.optJSONArray("labelIds").optInt(0));
        // The result carries the Show under "bundle"/"show", the layout ShowDetailTest.open also
        // uses, and its id must match the stored showId.
        Show back = (Show) shadowOf(newShow).getResultIntent().getBundleExtra("bundle").getSerializable("show");
        assertEquals(stored.optInt("showId"), back.getId());
        assertEquals(2, back.getImages().size());
    }

    @Test
    public void aTextOnlyShowNeedsEightCharacters() throws Exception {
        login(BUYER);
        // No picture paths are passed, and isShowChooseDialog is false, so the screen opens for a
        // text-only show.
        NewShowActivity newShow = launch(NewShowActivity.class, new Intent().putExtra("isShowChooseDialog", false));
        int before = storedShows();
        ((EditText) newShow.findViewById(R.id.edittext_new_show)).setText("太短了");
        newShow.findViewById(R.id.btn_new_show_submit).performClick();
        // A three-character text is rejected with the toast, and the unchanged count shows that no
        // request stored anything.
        assertEquals("内容至少八个字哦……", ShadowToast.getTextOfLatestToast());
        assertEquals(before, storedShows());
    }
}
