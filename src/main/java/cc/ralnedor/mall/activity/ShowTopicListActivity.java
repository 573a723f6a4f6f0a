/*
 * Shows a list of show topics that grows page by page. Pulling up from the end of the list sends a
 * "show/listshowtopic.json" request with the paging values from the last reply. onTaskResult hands
 * the reply to loadResult, which appends the topics and stores the new paging. The full-screen
 * loading overlay is hidden by the first non-null reply, and tapping a row opens
 * ShowTopicDetailActivity with the chosen topic.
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
import cc.ralnedor.mall.entity.show.ShowTopic;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.param.ShowTopicListParam;
import cc.ralnedor.mall.result.ShowTopicListResult;
import cc.ralnedor.mall.utils.AnalyticsHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ShowTopicListActivity extends BaseActivity{
	
	private RelativeLayout loadingView;
	private LinkedList<ShowTopic> showTopics;
	private ShowTopicAdapter adapter;
	private PullToRefreshListView refreshList;
	/**
	 * Paging values sent with each request. Both start at 0 and are replaced only by a successful,
	 * non-empty reply, so a pull after an empty page resends the same values.
	 */
	private int start;
	private int limit;
	
	private Map<Integer, View> viewCache = new HashMap<>();
	private ImageButton backButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.show_topic_list);
        ImagePicker.init(ShowTopicListActivity.this);
        if (loadingView == null){
        	loadingView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
        }
        // -1 by -1 is MATCH_PARENT in both directions, so the overlay covers the whole content
        // until onTaskResult hides it.
        addContentView(loadingView, new RelativeLayout.LayoutParams(-1, -1));
        refreshList = (PullToRefreshListView) findViewById(R.id.show_topic_list_pull_refresh_list);
        // Only pulling up from the end triggers a request, and no path clears the list, so topics
        // are only ever appended.
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				ShowTopicListParam param = new ShowTopicListParam();
				param.setLimit(limit);
				param.setStart(start);
				sendRequest(param.toJson().toString(), "show/listshowtopic.json");
			}
        });
        showTopics = new LinkedList<ShowTopic>();
        adapter = new ShowTopicAdapter(showTopics, this);
        refreshList.setAdapter(adapter);
        refreshList.setRefreshing(false);
        refreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The topic goes inside a nested Bundle under the "bundle" extra with the key
				// "showTopic", so the detail screen has to read it from there.
				Intent intent = new Intent(ShowTopicListActivity.this, ShowTopicDetailActivity.class);
				Bundle bundle = new Bundle();
				// the list's header row takes position 0
				bundle.putSerializable("showTopic", showTopics.get(position - 1));
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
        initBackButton();
	}
	
	private void initBackButton() {
        backButton = (ImageButton) findViewById(R.id.new_show_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
    }
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	protected void onTaskResult(NetRequest response) {
		// Nothing is done for a null result: the overlay, the list and the pull indicator are all
		// left as they are.
		if (response.result != null){
        	if (loadingView.getVisibility() == View.VISIBLE){
        		loadingView.setVisibility(View.GONE);
        	}
        	switch (response.extraPath) {
			case "show/listshowtopic.json":
				ShowTopicListResult result = (ShowTopicListResult) response.result;
				loadResult(result);
				refreshList.onRefreshComplete();
				break;

			default:
				break;
			}
        }
	}
	
	private void loadResult(ShowTopicListResult result) {
		// A failed status, a null list or an empty list leaves the topics and paging untouched,
		// and the adapter is notified only when rows were actually added.
		if (result != null && result.bStatus.code == 0 && result.showTopicList != null){
			if (result.showTopicList.size() > 0){
				limit = result.limit;
				start = result.start;
				showTopics.addAll(result.showTopicList);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsHelper.getInstance().onResume(ShowTopicListActivity.this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(this);
	}
}
