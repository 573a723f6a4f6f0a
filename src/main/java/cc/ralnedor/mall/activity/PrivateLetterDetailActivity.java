/*
 * Shows a one-to-one message thread with the user given by the intent's otherUserId, loads the
 * latest messages when the screen opens and appends each message the server accepts. Both requests
 * go through BaseActivity's sendRequest and come back in onTaskResult, which tells them apart by
 * task.extraPath, so the path strings in the senders and in the switch must match exactly. The
 * messages list is the adapter's only data: a load replaces it, a successful send appends to it,
 * and after either the list scrolls to its last row.
 */
package cc.ralnedor.mall.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.Letter.ChatMessageInfo;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.param.LetterChatMessageParam;
import cc.ralnedor.mall.param.LetterChatSendMessageParam;
import cc.ralnedor.mall.result.LetterChatMessageResult;
import cc.ralnedor.mall.result.LetterChatSendMessageResult;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.item.PrivateLetterDetailItemView;

import java.util.ArrayList;

/**
 * 与一位用户的私信: 打开时拉取最近的消息(chat/messageList.json), 发送文字(chat/sendMessage.json).
 * Extras: otherUserId, otherUserName, otherUserFigureUrl, otherUserZoneUrl.
 */
public class PrivateLetterDetailActivity extends BaseActivity {

	private int otherUserId;
	private String otherUserName;

	private ListView listView;
	private EditText contentEdit;
	/**
	 * Shared by the adapter and onTaskResult and kept in the order the server returns; each row is
	 * also given the time of the row above it, so that order matters to how rows are drawn.
	 */
	private ArrayList<ChatMessageInfo> messages = new ArrayList<ChatMessageInfo>();

	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PrivateLetterDetailItemView view = convertView instanceof PrivateLetterDetailItemView
					? (PrivateLetterDetailItemView) convertView : new PrivateLetterDetailItemView(PrivateLetterDetailActivity.this);
			// The first row gets 0 because it has no row above it; for example, row 3 gets the
			// time of messages[2].
			long lastTimeMill = position > 0 ? messages.get(position - 1).getMsgTimeMill() : 0;
			view.setData(messages.get(position), position, lastTimeMill);
			return view;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.private_letter_detail);
		// A missing extra gives 0, and that 0 is sent in both requests as it stands.
		otherUserId = getIntent().getIntExtra("otherUserId", 0);
		otherUserName = getIntent().getStringExtra("otherUserName");

		((TextView) findViewById(R.id.title)).setText(otherUserName == null ? "" : otherUserName.trim());
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.private_letter_send_btn).setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.private_letter_edit);
		listView = (ListView) findViewById(R.id.private_letter_listView);
		listView.setAdapter(adapter);
		// Called after the adapter is attached so that the result has a list to fill.
		loadMessages();
	}

	private void loadMessages() {
		LetterChatMessageParam param = new LetterChatMessageParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setOtherUserId(otherUserId);
		// Start 0 with limit 20 asks for the first page only, and no later page is requested, so
		// the thread holds at most what this one response returns.
		param.setStart(0);
		param.setLimit(20);
		sendRequest(param.toJson().toString(), "chat/messageList.json");
	}

	private void sendMessage() {
		LetterChatSendMessageParam param = new LetterChatSendMessageParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setOtherUserId(otherUserId);
		param.setMsgType(1);
		param.setMessage(contentEdit.getText().toString());
		sendRequest(param.toJson().toString(), "chat/sendMessage.json");
	}

	@Override
	protected void onTaskResult(NetRequest task) {
		// A request that produced no result is dropped with no toast.
		if (task.result == null) {
			return;
		}
		switch (task.extraPath) {
		case "chat/messageList.json":
			LetterChatMessageResult listResult = (LetterChatMessageResult) task.result;
			if (listResult.bStatus.code == 0) {
				// The list is cleared first, so a second load replaces the rows instead of
				// repeating them.
				messages.clear();
				messages.addAll(listResult.chatMessageInfos);
				adapter.notifyDataSetChanged();
				listView.setSelection(messages.size() - 1);
			} else {
				showToast(listResult.bStatus.message);
			}
			break;
		case "chat/sendMessage.json":
			LetterChatSendMessageResult sendResult = (LetterChatSendMessageResult) task.result;
			// The server must echo back the stored message; a zero code with no message still goes
			// to the toast branch.
			if (sendResult.bStatus.code == 0 && sendResult.chatMessageInfo != null) {
				// The input is cleared only on success, so after a failed send the typed text
				// stays for another try.
				contentEdit.setText("");
				messages.add(sendResult.chatMessageInfo);
				adapter.notifyDataSetChanged();
				listView.setSelection(messages.size() - 1);
			} else {
				showToast(sendResult.bStatus.message);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.private_letter_send_btn:
			sendMessage();
			break;
		default:
			break;
		}
	}
}
