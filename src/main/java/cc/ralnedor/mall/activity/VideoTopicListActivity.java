/*
 * Lists video topics from the topics endpoint in a pull-to-refresh list, with a full-screen
 * loading overlay until the first reply. Pull-down resets the start/limit cursor and reloads.
 * Reaching the last row requests the next page with the cursor from the last non-empty reply.
 * Replies go through onTaskResult to showResult, which fills the shared topics list shown by
 * ShowTopicAdapter. Tapping a topic opens the show-topic detail screen with a ShowTopic built from
 * the VideoTopic.
 */
package cc.ralnedor.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.adapter.ShowTopicAdapter;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.entity.show.ShowTopic;
import cc.ralnedor.mall.entity.video.VideoTopic;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.mall.param.ShowTopicListParam;
import cc.ralnedor.mall.result.ShowTopicListResult;
import cc.ralnedor.mall.utils.AnalyticsHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class VideoTopicListActivity extends BaseActivity {

    private ImageButton backButton;
    private PullToRefreshListView listView;
    private ShowTopicAdapter adapter;

    /**
     * Rows in display order; the list is passed to the adapter at construction, and showResult
     * changes it and then notifies the adapter.
     */
    private LinkedList<VideoTopic> topics;
    private Map<Integer,View> cachedViews = new HashMap<>();

    private RelativeLayout loadingBar;
    /**
     * Paging cursor; both fields are 0 at first and after a pull-down, and are otherwise set from
     * the server's reply.
     */
    private int limit ;
    private int start ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.show_topic_list);
        ImagePicker.init(this);
        // The field is still null on a new instance, so the overlay is inflated once per activity.
        if (loadingBar == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // A full-screen loading overlay, hidden when the first topic response arrives.
            loadingBar = (RelativeLayout) inflater.inflate(R.layout.web_brower_progress_bar, null);
        }
        // Added over the content view with MATCH_PARENT in both directions, so it covers the whole
        // screen.
        addContentView(loadingBar, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        listView = (PullToRefreshListView)findViewById(R.id.show_topic_list_pull_refresh_list);
        // Only pull-down is enabled; further pages come from the last-row listener instead of
        // pull-up.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                start = 0;
                limit = 0;
                loadData();
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Fires each time the last row becomes visible and sends the current cursor.
                loadData();
            }
        });
        topics = new LinkedList<>();
        adapter = new ShowTopicAdapter(topics,0,VideoTopicListActivity.this);
        listView.setAdapter(adapter);
        // Marks the list as refreshing without scrolling the header into view; onCreate itself
        // never calls loadData.
        listView.setRefreshing(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VideoTopicListActivity.this,ShowTopicDetailActivity.class);
                Bundle bundle = new Bundle();

                // the first row is the list's header view; the detail screen reads a ShowTopic
                VideoTopic topic = topics.get(position-1);
                ShowTopic showTopic = new ShowTopic();
                // Only the id, name and cover are copied into the ShowTopic; its other fields are
                // left unset here.
                showTopic.setId(topic.getId());
                showTopic.setTopicName(topic.getTitle());
                showTopic.setTopicImage(topic.getCover());
                bundle.putSerializable("showTopic",showTopic);
                intent.putExtra("bundle",bundle);
                startActivity(intent);
            }
        });

        initViews();
    }

    private void initViews(){
        backButton = (ImageButton)findViewById(R.id.new_show_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    private void loadData(){
        ShowTopicListParam param = new ShowTopicListParam();
        param.setLimit(limit);
        param.setStart(start);
        // The path must equal the case label in onTaskResult.
        sendRequest(param.toJson().toString(),"common/auslesetopics.json");
    }

    @Override
    protected void onTaskResult(NetRequest response) {
        if (response.result != null) {
            // The overlay is hidden only when a reply has a result; onTaskError hides it in every
            // case.
            if (loadingBar.getVisibility() == View.VISIBLE) {
                loadingBar.setVisibility(View.GONE);
            }
            switch (response.extraPath) {
                case "common/auslesetopics.json":
                    ShowTopicListResult result = (ShowTopicListResult) response.result;
                    showResult(result);
                    // Reached only for this path, so a reply with a null result leaves the refresh
                    // state as it is.
                    listView.onRefreshComplete();
                    break;
            }
        }
    }

    @Override
    protected void onTaskError(int type, int errorCode) {
        // Ends both the overlay and the refresh state, so a failed request does not leave the
        // screen blocked.
        loadingBar.setVisibility(View.GONE);
        listView.onRefreshComplete();
    }

    private void showResult(ShowTopicListResult result){
        if (result != null) {
            // Nonzero codes and empty pages are ignored without any message, leaving the list and
            // the cursor unchanged.
            if (result.bStatus.code == 0) {
                if (result.videoTopicInfos != null && result.videoTopicInfos.size() > 0) {
                    // The cursor advances only on a non-empty page. After an empty page, the next
                    // last-row event asks for the same start again. A first page replaces the list.
                    if (start == 0) {
                        topics.clear();
                    }
                    limit = result.limit;
                    start = result.start;
                    topics.addAll(result.videoTopicInfos);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(VideoTopicListActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(VideoTopicListActivity.this);
    }
}
