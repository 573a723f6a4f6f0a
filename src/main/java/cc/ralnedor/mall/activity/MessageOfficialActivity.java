/*
 * Shows a paged conversation with the official account and lets the user send text or one picture
 * as feedback. onCreate builds the views and asks for the first page. Network replies come back
 * through onTaskResult, which uses the request path to pick paging, sent-message or upload
 * handling. The paging fields offset, pageSize and lastReqTime are rewritten from each page reply
 * and sent with the next pull-down request. A picture send runs as a chain: gallery pick in
 * onActivityResult, upload-token request, one upload per chosen path in order, then a type 2
 * feedback request built from the first upload response.
 */
package cc.ralnedor.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.adapter.ChatAdapter;
import cc.ralnedor.mall.entity.Letter.ChatMessageInfo;
import cc.ralnedor.mall.library.appimagepick.ui.PhotoWallActivity;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.param.LetterChatMessageParam;
import cc.ralnedor.mall.param.LetterChatSendMessageParam;
import cc.ralnedor.mall.param.ShowUploadImgTokenParam;
import cc.ralnedor.mall.result.LetterChatSendMessageResult;
import cc.ralnedor.mall.result.MessageOfficialResult;
import cc.ralnedor.mall.result.ShowUploadImgTokenResult;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.BitmapUtils;
import cc.ralnedor.mall.utils.EditTextUtils;
import cc.ralnedor.mall.utils.KeyboardUtils;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.FacePanel;
import cc.ralnedor.mall.views.LoadingDialog;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageOfficialActivity extends BaseActivity {

	private ImageButton backButton;
	private LinearLayout submitLayout;
	private LinearLayout optionLayout;
	private LinearLayout questionLayout;
	private LinearLayout feedbackLayout;
	private LinearLayout sendPictureLayout;
	private Button submitButton;
	private EditText commentEdit;

	private ImageView faceImage;
	private LinearLayout faceContainer;
	private FacePanel faceController;
	private ViewPager facePager;
	private LinearLayout faceDotsContainer;
	private PullToRefreshListView chatList;
	private ChatAdapter chatAdapter;
	private Button hideKeyboardButton;

	/**
	 * Replaced in onCreate by the intent extra, which is null when the extra is absent, and sent
	 * unchanged with every page request.
	 */
	private String refer = "";
	private ArrayList<ChatMessageInfo> chatMessages = new ArrayList<ChatMessageInfo>();
	private int pageSize = 0; // 用户发起请求时带的参数，分页标志:页大小
	private int offset = 0; // 用户发起请求时带的参数，分页标志:偏移
	private long lastReqTime; // 消息请求最后时间
	private ArrayList<String> imagePaths; // 图片的手机本地路径

	private UploadManager uploadManager = new UploadManager();
	/**
	 * Rebuilt by startUpload for each picture send and filled in upload order by the completion
	 * callback; sendFeedback(2) reads only entry 0.
	 */
	private List<JSONObject> uploadResults;
	/**
	 * Stays null until the first picture send, because only requestUploadToken creates it;
	 * text-only sends must not assume it exists.
	 */
	private LoadingDialog uploadDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_official_list);
		// The empty-string default above is overwritten here even when the extra is missing.
		refer = getIntent().getStringExtra("refer");
		initViews();
		// The first request goes out with offset 0, pageSize 0 and lastReqTime 0; the reply then
		// supplies the real paging values.
		requestMessages();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		backButton = (ImageButton) findViewById(R.id.letterdetail_back);
		submitLayout = (LinearLayout) findViewById(R.id.letterdetail_submitLayout);
		submitButton = (Button) findViewById(R.id.letterdetail_btn_comment_submit);
		optionLayout = (LinearLayout) findViewById(R.id.option_layout);
		questionLayout = (LinearLayout) findViewById(R.id.question_layout);
		feedbackLayout = (LinearLayout) findViewById(R.id.feedback_layout);
		sendPictureLayout = (LinearLayout) findViewById(R.id.layout_sendPicture);
		chatList = (PullToRefreshListView) findViewById(R.id.letterdetail_list);
		hideKeyboardButton = (Button) findViewById(R.id.letterdetail_hideKeyboard);

		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		questionLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		sendPictureLayout.setOnClickListener(this);

		chatList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// 如果没下发常见问题的URL, 就隐藏掉常见问题按钮
		if (TextUtil.isBlank(AppSettings.getInstance().getFaqUrl())) {
			questionLayout.setVisibility(View.GONE);
		}

		// Resets the bottom bar to the option row as soon as the touch starts. Returning false
		// leaves the event unconsumed, so the view's normal touch handling still runs.
		hideKeyboardButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					KeyboardUtils.hideKeyboard(MessageOfficialActivity.this);
					if (faceContainer.isShown()) {
						faceContainer.setVisibility(View.GONE);
					}
					hideKeyboardButton.setVisibility(View.GONE);
					submitLayout.setVisibility(View.GONE);
					optionLayout.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});

		// Only pull-from-start is enabled above, so the pull-up callback stays empty. A pull-down
		// sends a request with the current offset, which loads the page before the messages
		// already shown.
		chatList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestMessages();
			}
		});
		// The adapter is built on chatMessages itself, so every later change is made in place on
		// that list and followed by notifyDataSetChanged.
		chatAdapter = new ChatAdapter(this, chatMessages);
		chatList.setAdapter(chatAdapter);
		faceImage = (ImageView) findViewById(R.id.letterdetail_image_face);
		faceImage.setImageDrawable(getResources().getDrawable(R.drawable.faceimg));
		faceContainer = (LinearLayout) findViewById(R.id.letterdetail_chat_face_container);
		commentEdit = (EditText) findViewById(R.id.letterdetail_edit_text_comment);
		faceImage.setOnClickListener(this);
		commentEdit.setOnClickListener(this);
		commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					faceContainer.setVisibility(View.GONE);
					hideKeyboardButton.setVisibility(View.VISIBLE);
				}
			}
		});

		commentEdit.setImeActionLabel("发送", EditorInfo.IME_ACTION_SEND);
		// Runs for any editor action the keyboard reports, not only the send action, and goes
		// through the same empty-text check as the button.
		commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 点击软键盘的Enter情况同时点击发送按钮的处理
				submitButton.performClick();
				return false;
			}
		});

		facePager = (ViewPager) findViewById(R.id.face_viewpager);
		faceDotsContainer = (LinearLayout) findViewById(R.id.face_dots_container);

		faceController = new FacePanel(this, faceDotsContainer, facePager, new FacePanel.OnFaceSelectedListener() {

			@Override
			public void onFaceSelected(int type, CharSequence emoji) {
				// Type 1 inserts the selected emoji at the cursor and type 2 deletes one item
				// backward; any other type is ignored.
				switch (type) {
				case 1:
					EditTextUtils.insertText(emoji, commentEdit);
					break;
				case 2:
					EditTextUtils.deleteBackward(commentEdit);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Message type 0 and the stored paging fields are sent each time; the reply is handled in
	 * showOfficialMessages.
	 */
	private void requestMessages() {
		LetterChatMessageParam reqParam = new LetterChatMessageParam();
		reqParam.setUserId(UserSession.getInstance().getUserId());
		reqParam.setMessageType(0);
		reqParam.setStart(offset);
		reqParam.setLimit(pageSize);
		reqParam.setFirstPageReqTimeMill(lastReqTime);
		reqParam.setRefer(refer);
		sendRequest(reqParam.toJson().toString(), "msg/mallOfficialMessage.json");
	}

	/**
	 * @param type
	 *            1=用户提交常规反馈 2=提交图片
	 */
	private void sendFeedback(int type) {
		LetterChatSendMessageParam feedbackParam = new LetterChatSendMessageParam();
		// 反馈提交者ID
		feedbackParam.setUserId(UserSession.getInstance().getUserId());
		feedbackParam.setMsgType(type);
		if (type == 1) {
			feedbackParam.setMessage(commentEdit.getText().toString());
		} else if (type == 2) {
			// Only the first upload response is sent, serialized as JSON text; the picker is
			// limited to one picture, so normally there is exactly one.
			feedbackParam.setMessage(uploadResults.get(0).toString());
		}
		Log.d("test", feedbackParam.toJson().toString());
		sendRequest(feedbackParam.toJson().toString(), "msg/feedback.json");
	}

	private void requestUploadToken() {
		ShowUploadImgTokenParam param2 = new ShowUploadImgTokenParam();
		param2.setUserId(UserSession.getInstance().getUserId());
		// The dialog is created and shown after the token request goes out; the token reply, the
		// upload callbacks and the feedback reply all close it.
		sendRequest(param2.toJson().toString(), "common/uploadimgtoken.json");
		uploadDialog = new LoadingDialog(this, "正在上传图片", true, new LoadingDialog.LoadingListener() {
			@Override
			public boolean shouldDismiss(boolean dismiss) {
				// Passes the requested value straight through, so the dialog is closed exactly
				// when asked to.
				return dismiss;
			}

			@Override
			public void onConfirmed() {

			}
		});
		uploadDialog.show();
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		// A null result is dropped without touching the UI, so an open upload dialog stays on
		// screen.
		if (request.result == null) {
			return;
		}
		switch (request.extraPath) {
		case "msg/mallOfficialMessage.json":
			MessageOfficialResult messageOfficialResult = (MessageOfficialResult) request.result;
			if (messageOfficialResult.bStatus.code == 0) {
				showOfficialMessages(messageOfficialResult);
			}
			break;
		case "msg/feedback.json":
			LetterChatSendMessageResult sendMessageResult = (LetterChatSendMessageResult) request.result;
			if (sendMessageResult.bStatus.code == 0) {
				showSentMessage(sendMessageResult);
			} else {
				Toast.makeText(this, sendMessageResult.bStatus.message, Toast.LENGTH_SHORT).show();
			}
			// uploadDialog is null when only text feedback has been sent, so it is checked
			// before dismissing.
			if (uploadDialog != null && uploadDialog.isShowing()) {
				uploadDialog.dismiss();
			}
			break;
		case "common/uploadimgtoken.json":
			ShowUploadImgTokenResult uploadImgTokenResult = (ShowUploadImgTokenResult) request.result;
			if (uploadImgTokenResult.bStatus.code == 0) {
				startUpload(uploadImgTokenResult);
			} else {
				// A failed token reply ends the picture send here: nothing is uploaded and no
				// feedback is sent.
				uploadDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	private void showOfficialMessages(final MessageOfficialResult result) {
		if (result == null) {
			return;
		}
		// Stored so the next page request carries the time of this reply.
		lastReqTime = result.reqTimeMill;
		// Only a first-page reply (offset 0) records the official-message time in the app
		// settings.
		if (offset == 0) {
			AppSettings.getInstance().setOfficialMsgLastTime(result.getTime);
		}
		if (result.chatMessageInfos != null && result.chatMessageInfos.size() > 0) {
			// With offset 0 the list is replaced and scrolled to the newest message. Otherwise the
			// new page is older history and goes in front of the existing messages.
			if (offset == 0) {
				chatMessages.clear();
				chatMessages.addAll(result.chatMessageInfos);
				chatAdapter.notifyDataSetChanged();
				chatList.post(new Runnable() {
					@Override
					public void run() {
						((ListView) chatList.getRefreshableView()).setSelection(chatMessages.size() - 1);
					}
				});
			} else {
				// Older messages are placed first. Example: 20 messages shown and 10 arrive, so
				// the list becomes 30 and selection goes to index 10, the message that was on top
				// before.
				ArrayList<ChatMessageInfo> tempMessage = new ArrayList<ChatMessageInfo>();
				tempMessage.addAll(chatMessages);
				chatMessages.clear();
				chatMessages.addAll(result.chatMessageInfos);
				chatMessages.addAll(tempMessage);
				tempMessage.clear();
				chatAdapter.notifyDataSetChanged();
				chatList.post(new Runnable() {
					@Override
					public void run() {
						((ListView) chatList.getRefreshableView()).setSelection(result.chatMessageInfos.size());
					}
				});
			}
		} else {
			// An empty page leaves the list unchanged and only tells the user there is nothing
			// more.
			showToast("没有更多数据了");
		}
		chatList.onRefreshComplete();
		// Paging values come from every reply, an empty one included, so the server decides where
		// the next pull-down starts.
		pageSize = result.limit;
		offset = result.start;
	}

	private void showSentMessage(LetterChatSendMessageResult result) {
		if (result == null) {
			return;
		}
		String message = result.bStatus.message;
		// Without a returned message nothing is added to the list; the status message is shown
		// instead.
		if (result.chatMessageInfo == null) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			return;
		}

		chatMessages.add(result.chatMessageInfo);
		// The new message is one more entry in the list, so the offset grows by one to keep the
		// next history page aligned.
		offset++;
		commentEdit.setText("");
		if (chatAdapter != null) {
			chatAdapter.notifyDataSetChanged();
		}
		((ListView) chatList.getRefreshableView()).setSelection(chatMessages.size() - 1);

		// After 2 seconds, if the last entry is not type 0, an empty type 0 entry is appended and
		// the list scrolls to it.
		chatList.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (chatMessages.get(chatMessages.size() - 1).getMsgType() != 0) {
					ChatMessageInfo offcialMessage = new ChatMessageInfo();
					offcialMessage.setMsgType(0);
					chatMessages.add(offcialMessage);
					chatAdapter.notifyDataSetChanged();
					((ListView) chatList.getRefreshableView()).setSelection(chatMessages.size() - 1);
				}
			}
		}, 2000);
	}

	private void startUpload(ShowUploadImgTokenResult result) {
		if (result == null) {
			return;
		}

		String saveKey = result.key;
		String token = result.token;
		// A key that is blank after trimming is passed to the uploader as null. A null key stays
		// null.
		if (saveKey != null && saveKey.trim().length() == 0) {
			saveKey = null;
		}

		uploadResults = new ArrayList<JSONObject>();
		// remainCount starts at the number of chosen paths and counts down to zero.
		uploadImage(saveKey, token, imagePaths.size());

	}

	/**
	 * Uploads one picture per call. The completion callback calls this again with remainCount
	 * minus one, so uploads run strictly one after another. When the count reaches 0, the feedback
	 * is sent.
	 */
	private void uploadImage(final String key, final String token, final int remainCount) {
		if (remainCount <= 0) {
			uploadDialog.setMessage("正在发送...");
			sendFeedback(2);
			return;
		}

		// The path index is size minus remainCount. With 3 paths the calls read indexes 0, 1 and
		// 2, then remainCount 0 sends the feedback.
		Bitmap bm = BitmapUtils.decodeScaledBitmap(700.0f, 700.0f, imagePaths.get(imagePaths.size() - remainCount));
		byte[] imageData = BitmapUtils.toByteArray(bm);
		uploadManager.put(imageData, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				Log.d("qiniu", key + ",\r\n " + info + ",\r\n " + response);
				// A failed upload or an empty response closes the dialog. Unless the upload was
				// cancelled, a toast is shown and the chain stops.
				if (!info.isOK() || response == null) {
					uploadDialog.dismiss();
					if (!info.isCancelled()) {
						Toast.makeText(MessageOfficialActivity.this, "发送图片失败", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				uploadResults.add(response);
				// The next upload reuses the same token and gets the key this callback reported.
				uploadImage(key, token, remainCount - 1);
			}

		}, new UploadOptions(null, null, false, new UpProgressHandler() {
			@Override
			public void progress(String key, final double percent) {
				// The dialog text is changed through runOnUiThread. The fraction is scaled and
				// truncated, so 0.375 shows as 37%.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						uploadDialog.setMessage("正在发送图片(" + ((int) (percent * 100)) + "%)");
					}
				});
			}
		}, new UpCancellationSignal() {
			@Override
			public boolean isCancelled() {
				// Always returns false, so this side never cancels an upload.
				return false;
			}
		}));

		// The byte array already holds the encoded picture, so the bitmap is recycled once put has
		// been called.
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.letterdetail_back:
			// Result code 1 is set before finishing on every exit through this button, the back
			// key included.
			setResult(1);
			finish();
			break;
		case R.id.letterdetail_btn_comment_submit:
			String letterText = commentEdit.getText().toString();
			if (letterText.equals("")) {
				Toast.makeText(MessageOfficialActivity.this, "消息内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				sendFeedback(1);
			}
			break;
		case R.id.letterdetail_image_face:
			// Compares the current icon's constant state with the face icon to tell which mode is
			// active. The face icon switches to the emoji panel and hides the keyboard; otherwise
			// the panel closes and the keyboard opens.
			if (faceImage.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.faceimg).getConstantState())) {
				commentEdit.setFocusable(false);
				KeyboardUtils.hideKeyboard(this);
				faceContainer.setVisibility(View.VISIBLE);
				faceImage.setImageDrawable(getResources().getDrawable(R.drawable.keyboardimg));
			} else {
				faceContainer.setVisibility(View.GONE);
				KeyboardUtils.showKeyboard(commentEdit);
				faceImage.setImageDrawable(getResources().getDrawable(R.drawable.faceimg));
			}
			if (!hideKeyboardButton.isShown()) {
				hideKeyboardButton.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.letterdetail_edit_text_comment:
			// Tapping the text field always goes back to keyboard mode, so the icon is reset to
			// the face image.
			faceImage.setImageDrawable(getResources().getDrawable(R.drawable.faceimg));
			KeyboardUtils.showKeyboard(commentEdit);
			if (!hideKeyboardButton.isShown()) {
				hideKeyboardButton.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.question_layout:
			UrlUtil.openUrl(this, AppSettings.getInstance().getFaqUrl(), 1);
			break;
		case R.id.feedback_layout:
			// 如果未登录，跳转到登录界面
			if (!UserSession.getInstance().isLoggedIn()) {
				UserSession.getInstance().startLogin(this, "", -1);
				break;
			}
			optionLayout.setVisibility(View.GONE);
			submitLayout.setVisibility(View.VISIBLE);
			// Reuses the text-field click case, which resets the icon and opens the keyboard.
			commentEdit.performClick();
			break;
		case R.id.layout_sendPicture:
			// 跳转到图片选择页面
			Intent intent1 = new Intent(this, PhotoWallActivity.class);
			// The picker is limited to one picture. Request code 4 is the one onActivityResult
			// checks.
			intent1.putExtra("maxCount", 1);
			this.startActivityForResult(intent1, 4);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 图库页返回成功，取相片数据包
		if (resultCode == Activity.RESULT_OK && requestCode == 4) {
			// 取到图片的本地路径
			imagePaths = data.getStringArrayListExtra("paths");
			Log.d("test", "paths=" + imagePaths.get(0).toString());
			// 请求上传图片的token
			if (imagePaths != null) {
				requestUploadToken();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through the back button's click so the same result code is
		// set; returning true stops the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backButton.performClick();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
