/*
 * Lists the topics a new show can be posted to and returns the tapped one. start and limit begin
 * at 0 and are replaced by the values in each successful reply, so each pull-up sends the paging
 * the server last gave. New topics are appended to topics, the list the adapter displays. The tap
 * handler allows for the header row before reading that list.
 */
package cc.ralnedor.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.adapter.ShowTopicAdapter;
import cc.ralnedor.mall.entity.show.ShowTopic;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.param.ShowTopicListParam;
import cc.ralnedor.mall.result.ShowTopicListResult;
import cc.ralnedor.mall.utils.user.UserSession;

import java.util.LinkedList;

/**
 * 选择话题 for a new show: the topics one can publish to (show/listselectshowtopic.json), paged by
 * pulling up. A tap returns topicId and topicName.
 */
public class NewShowTopicListActivity extends BaseActivity {

	/**
	 * Both are 0 for the first request; each successful reply sets them for the next page.
	 */
	private int start;
	private int limit;
	private LinkedList<ShowTopic> topics = new LinkedList<ShowTopic>();
	private ShowTopicAdapter adapter;
	private PullToRefreshListView refreshList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_topic_list);
		((TextView) findViewById(R.id.show_topic_list_title)).setText("选择话题");
		findViewById(R.id.new_show_back).setOnClickListener(this);
		refreshList = (PullToRefreshListView) findViewById(R.id.show_topic_list_pull_refresh_list);
		// Only pulling from the end is enabled, so a pull loads more topics rather than reloading.
		refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				requestTopics();
			}
		});
		adapter = new ShowTopicAdapter(topics, this);
		refreshList.setAdapter(adapter);
		refreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list's header row takes position 0
				ShowTopic topic = topics.get(position - 1);
				Intent intent = new Intent();
				intent.putExtra("topicId", topic.getId());
				intent.putExtra("topicName", topic.getName());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		requestTopics();
	}

	private void requestTopics() {
		ShowTopicListParam param = new ShowTopicListParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setStart(start);
		param.setLimit(limit);
		sendRequest(param.toJson().toString(), "show/listselectshowtopic.json");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_show_back) {
			finish();
		}
	}

	@Override
	protected void onTaskResult(NetRequest task) {
		// The pull indicator is stopped first, whatever the outcome, so a failed page does not
		// leave it spinning.
		refreshList.onRefreshComplete();
		if (task.result == null) {
			return;
		}
		ShowTopicListResult result = (ShowTopicListResult) task.result;
		if (result.bStatus.code == 0) {
			start = result.start;
			limit = result.limit;
			// Appended and never cleared, so each reply adds one page to the end.
			topics.addAll(result.showTopicList);
			adapter.notifyDataSetChanged();
		} else {
			// On failure, start and limit stay the same, so the next pull asks for the same page
			// again.
			showToast(result.bStatus.message);
		}
	}
}
