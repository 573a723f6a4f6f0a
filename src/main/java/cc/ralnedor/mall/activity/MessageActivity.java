package cc.ralnedor.mall.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.entity.home.HomeMessage;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.mall.param.HomeParam;
import cc.ralnedor.mall.result.MessageListResult;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.utils.user.UserSession;

import java.util.ArrayList;

/**
 * Lists the user's message categories, each with an icon and an unread badge. The list is
 * refetched on every resume, so counts are current after returning from an opened message.
 */
public class MessageActivity extends BaseActivity {

	private RelativeLayout messageLayout;
	private RelativeLayout progressLayout;
	private ImageButton backButton;
	private PullToRefreshListView messageList;
	private MessageAdapter adapter;
	private ArrayList<HomeMessage> messages = new ArrayList<HomeMessage>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_message);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting here rather than in onCreate means that coming back from any opened message
		// reloads the counts.
		requestMessages();
		AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsHelper.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsHelper.getInstance().onPause(this);
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		messageLayout = (RelativeLayout) findViewById(R.id.message_layout);
		// The progress overlay is inflated only once and added at full size over the message
		// layout. It stays up until a non-empty list arrives or the server returns an error.
		if (null == progressLayout) {
			progressLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
		}
		messageLayout.addView(progressLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		messageList = (PullToRefreshListView) findViewById(R.id.message_list);
		messageList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new MessageAdapter(this);
		messageList.setAdapter(adapter);
		messageList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!progressLayout.isShown()) {
					progressLayout.setVisibility(View.VISIBLE);
				}
				requestMessages();
			}
		});
		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 位置减1是因为下拉刷新列表的头部占用了索引0
				UrlUtil.openUrl(MessageActivity.this, messages.get(position - 1).getJumpUrl(), 1);
			}
		});
	}

	private void requestMessages() {
		HomeParam param = new HomeParam();
		param.setUserId(UserSession.getInstance().getUserId());
		// Sends the official-message time that MessageOfficialActivity stores when it loads its
		// newest page.
		param.setLastOfficialMsgTime(AppSettings.getInstance().getOfficialMsgLastTime());
		sendRequest(param.toJson().toString(), "msg/mymsg.json");
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		if (request.result == null) {
			return;
		}
		switch (request.extraPath) {
		case "msg/mymsg.json":
			MessageListResult messageResult = (MessageListResult) request.result;
			// Code 0 means success. On failure the server's message is shown, the overlay is
			// hidden and the current entries are kept.
			if (messageResult.bStatus.code == 0) {
				showMessages(messageResult);
			} else {
				Toast.makeText(this, messageResult.bStatus.message, Toast.LENGTH_SHORT).show();
				progressLayout.setVisibility(View.GONE);
				if (messageList.isRefreshing()) {
					messageList.onRefreshComplete();
				}
			}
			break;

		default:
			break;
		}
	}

	private void showMessages(MessageListResult result) {
		if (result == null) {
			return;
		}
		// A missing or empty list leaves the previous entries unchanged.
		if (result.messages != null && result.messages.size() > 0) {
			// Each response is the whole list, so the entries are replaced rather than appended.
			messages.clear();
			messages.addAll(result.messages);
			adapter.notifyDataSetChanged();
		}
		if (messageList.isRefreshing()) {
			messageList.onRefreshComplete();
		}
		if (progressLayout.isShown()) {
			progressLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onTaskError(int type, int errorCode) {
		if (messageList.isRefreshing()) {
			messageList.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private class MessageAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * One holder field is shared by all rows. It is only valid during the getView call that
		 * just set it.
		 */
		private MessageItemHolder holder;

		private MessageAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.home_message_item, null);
				holder = new MessageItemHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.message_item_icon);
				holder.name = (TextView) convertView.findViewById(R.id.message_item_name);
				holder.messageCount = (TextView) convertView.findViewById(R.id.message_item_messageCount);
				convertView.setTag(holder);
			} else {
				holder = (MessageItemHolder) convertView.getTag();
			}
			
			holder.name.setText(messages.get(position).getName());
			
			// The badge shows only for a positive count. Zero or a negative count hides it.
			if (messages.get(position).getMessageCount() > 0) {
				holder.messageCount.setVisibility(View.VISIBLE);
				// Appending "" turns the count into a string. Passing an int to setText would be
				// read as a string resource id.
				holder.messageCount.setText(messages.get(position).getMessageCount() + "");
			} else {
				holder.messageCount.setVisibility(View.GONE);
			}

			// Types 0, 1, 2, 3, 5 and 6 use bundled icons. Any other type, including 4, loads the
			// image from the item's URL.
			switch (messages.get(position).getMsgType()) {
			// 官方
			case 0:
				holder.icon.setImageResource(R.drawable.message_official);
				break;
			// 点赞
			case 1:
				holder.icon.setImageResource(R.drawable.message_praise);
				break;
			// 评论
			case 2:
				holder.icon.setImageResource(R.drawable.message_comment);
				break;
			// 关注
			case 3:
				holder.icon.setImageResource(R.drawable.message_att);
				break;
			// 订阅
			case 5:
				holder.icon.setImageResource(R.drawable.message_sub);
				break;
			// 私信
			case 6:
				holder.icon.setImageResource(R.drawable.message_letter);
				break;
			default:
				ImageLoader.displayImage(messages.get(position).getImageUrl(), holder.icon);
				break;
			}
			return convertView;
		}

		private class MessageItemHolder {
			private ImageView icon;
			private TextView name;
			private TextView messageCount;
		}
	}
}
