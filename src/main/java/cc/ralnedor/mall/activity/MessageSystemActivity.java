/*
 * Shows a paged list of system messages for the current user and lets the user send feedback as
 * text or as images. Each request goes out through sendRequest with a path string, and
 * onTaskResult dispatches on that same string: message pages go to showMessages, feedback replies
 * to appendSentMessage, and upload-token replies start the image upload chain. Image feedback runs
 * in a fixed order: onActivityResult stores the picked paths, requestUploadToken fetches a token
 * and shows a dialog, uploadImage uploads each image in turn through the Qiniu UploadManager, and
 * sendMessage(2) then posts the first uploaded response. chatMessages backs the list adapter and
 * is changed by both result handlers, while pageStart, pageLimit and reqTimeMill carry paging
 * state from one list request to the next.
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
import cc.ralnedor.mall.adapter.MessageAdapter;
import cc.ralnedor.mall.entity.Letter.ChatMessageInfo;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.mall.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.param.LetterChatMessageParam;
import cc.ralnedor.mall.param.LetterChatSendMessageParam;
import cc.ralnedor.mall.param.ShowUploadImgTokenParam;
import cc.ralnedor.mall.result.LetterChatSendMessageResult;
import cc.ralnedor.mall.result.MessageOfficialResult;
import cc.ralnedor.mall.result.ShowUploadImgTokenResult;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.BitmapUtils;
import cc.ralnedor.mall.utils.EditTextUtils;
import cc.ralnedor.mall.utils.KeyboardUtils;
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

public class MessageSystemActivity extends BaseActivity {
    private ImageButton backButton; // 返回
    private LinearLayout submitLayout; // 留言板的提交区域
    private Button submitButton; // 提交按钮
    private LinearLayout optionLayout; // 选择输入框区域
    private LinearLayout questionLayout; // 选择问题反馈
    private LinearLayout feedbackLayout;// 选择建议反馈
    private LinearLayout noDataLayout;

    private EditText commentEditText;// 评论文本区
    private ImageView faceImage;// 表情
    private LinearLayout faceContainer;// 表情面板容器
    private ViewPager facePager;// 表情面板视图
    private LinearLayout faceDotsContainer;// 显示面板当前位置的点的视图
    private FacePanel facePanel;// 表情面板
    private PullToRefreshListView messageList;// 消息列表视图
    private MessageAdapter messageAdapter; // 消息列表Adapter
    private Button hideKeyboardButton;
    /**
     * 聊天消息列表
     */
    private ArrayList<ChatMessageInfo> chatMessages = new ArrayList<ChatMessageInfo>();;
    /**
     * Sent as limit and start with each list request and replaced by the server's limit and start
     * after every page; zero for both asks for the first page, which showMessages handles
     * differently.
     */
    private int pageLimit = 0;
    private int pageStart = 0;
    private boolean loading = false;
    /**
     * Taken from each page result and echoed back as firstPageReqTimeMill in the next list
     * request.
     */
    private long reqTimeMill;
    /**
     * One upload manager is reused for every image in every batch.
     */
    private UploadManager uploadManager = new UploadManager();
    private LoadingDialog uploadDialog;
    /**
     * Filled by the upload callbacks in upload order; sendMessage(2) sends only its first element.
     */
    private List<JSONObject> uploadedImageObjects; // 已上传成功的图片
    /**
     * Set from the picker result in onActivityResult and read by index during the upload chain.
     */
    private ArrayList<String> imagePaths; // 图片路径

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_system_list); // 加载布局
        initViews();
        // pageStart and pageLimit are still zero here, so this loads the first page.
        requestMessages();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page analytics are keyed by the class's simple name and paired with onPageEnd in
        // onPause.
        AnalyticsHelper.getInstance().onPageStart(this.getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.getInstance().onPageEnd(this.getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(this);
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.letterdetail_back);
        submitLayout = (LinearLayout) findViewById(R.id.letterdetail_submitLayout);
        submitButton = (Button) findViewById(R.id.letterdetail_btn_comment_submit);
        optionLayout = (LinearLayout) findViewById(R.id.option_layout);
        questionLayout = (LinearLayout) findViewById(R.id.question_layout);
        feedbackLayout = (LinearLayout) findViewById(R.id.feedback_layout);
        messageList = (PullToRefreshListView) findViewById(R.id.letterdetail_list);
        hideKeyboardButton = (Button) findViewById(R.id.letterdetail_hideKeyboard);
        noDataLayout = (LinearLayout) findViewById(R.id.no_layout);

        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        questionLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        // Only pulling from the top refreshes; the pull-up callback below is empty, and further
        // pages come from the last-item-visible listener instead.
        messageList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        hideKeyboardButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press hides the keyboard and the face panel, hides this button and the submit
                // area, and brings back the option area; returning false leaves the touch
                // unconsumed.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        KeyboardUtils.hideKeyboard(MessageSystemActivity.this);
                        if (faceContainer.isShown()) {
                            faceContainer.setVisibility(View.GONE);
                        }
                        hideKeyboardButton.setVisibility(View.GONE);
                        submitLayout.setVisibility(View.GONE);
                        optionLayout.setVisibility(View.VISIBLE);
                        break;
                }
                return false;
            }
        });

        // 设置刷新监听器
        messageList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting both values to zero makes showMessages treat the reply as a first
                // page, rebuilding the adapter and replacing the list.
                pageStart = 0;
                pageLimit = 0;
                requestMessages();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        messageList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Uses the start and limit stored from the last page result, so each trigger asks
                // for the page after it.
                requestMessages();
            }
        });

        faceImage = (ImageView) findViewById(R.id.letterdetail_image_face);
        faceImage.setImageDrawable(getResources().getDrawable(R.drawable.faceimg));
        faceContainer = (LinearLayout) findViewById(R.id.letterdetail_chat_face_container);

        commentEditText = (EditText) findViewById(R.id.letterdetail_edit_text_comment);
        faceImage.setOnClickListener(this);
        commentEditText.setOnClickListener(this);
        commentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() { // 当输入框获得焦点时的监听事件
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Focusing the input closes the face panel and shows the button that dismisses the
                // keyboard.
                if (hasFocus) {
                    faceContainer.setVisibility(View.GONE);
                    hideKeyboardButton.setVisibility(View.VISIBLE);
                }

            }
        });
        commentEditText.setImeActionLabel("发送", EditorInfo.IME_ACTION_SEND);
        commentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The send key goes through the submit button, so the empty-text check in onClick
                // still applies.
                submitButton.performClick();
                return false;
            }
        });
        facePager = (ViewPager) findViewById(R.id.face_viewpager);
        faceDotsContainer = (LinearLayout) findViewById(R.id.face_dots_container);
        facePanel = new FacePanel(this, faceDotsContainer, facePager, new FacePanel.OnFaceSelectedListener() {

            @Override
            public void onFaceSelected(int type, CharSequence faceText) {
                // Type 1 inserts the face text at the cursor, type 2 deletes one step backward,
                // and any other type is ignored.
                switch (type) {
                    case 1:
                        EditTextUtils.insertText(faceText, commentEditText);
                        break;
                    case 2:
                        EditTextUtils.deleteBackward(commentEditText);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 获取最新的系统消息
     */
    private void requestMessages() {
        // Builds the request from the current paging fields; the reply comes back through
        // onTaskResult under the same path string, which must match the case label there.
        LetterChatMessageParam param = new LetterChatMessageParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setMessageType(1);
        param.setStart(pageStart);
        param.setLimit(pageLimit);
        param.setFirstPageReqTimeMill(reqTimeMill);
        sendRequest(param.toJson().toString(), "msg/mallSystemMessage.json");
    }

    /**
     * 发送反馈消息
     */
    private void sendMessage(int msgtype) {
        // With msgtype 1 the text box content is sent; with 2 the JSON of the first uploaded image
        // is sent, so uploadedImageObjects must hold at least one entry; any other type sets no
        // message.
        LetterChatSendMessageParam param = new LetterChatSendMessageParam();
        param.setUserId(UserSession.getInstance().getUserId());
        param.setMsgType(msgtype);
        if (msgtype == 1) {
            param.setMessage(commentEditText.getText().toString());
        } else if (msgtype == 2) {
            param.setMessage(uploadedImageObjects.get(0).toString());
        }
        Log.d("test", param.toJson().toString());
        sendRequest(param.toJson().toString(), "msg/feedback.json");
    }

    /**
     * 请求七牛云存储的上传凭证
     */
    private void requestUploadToken() {
        // The token request is sent first and the dialog is created and shown afterwards;
        // shouldDismiss simply returns the value it is given.
        ShowUploadImgTokenParam param = new ShowUploadImgTokenParam();
        param.setUserId(UserSession.getInstance().getUserId());
        sendRequest(param.toJson().toString(), "common/uploadimgtoken.json");
        uploadDialog = new LoadingDialog(this, "正在上传图片", true, new LoadingDialog.LoadingListener() {

            @Override
            public void onConfirmed() {
            }

            @Override
            public boolean shouldDismiss(boolean value) {
                return value;
            }
        });
        uploadDialog.show();
    }

    @Override
    protected void onTaskResult(NetRequest request) {
        // A null result is dropped without touching the list or any open dialog.
        if (request.result == null) {
            return;
        }
        // The case strings must match the paths passed to sendRequest exactly.
        switch (request.extraPath) {
            case "msg/mallSystemMessage.json": {
                MessageOfficialResult result = (MessageOfficialResult) request.result;
                if (result.bStatus.code == 0) {
                    showMessages(result);
                }
                break;
            }
            case "msg/feedback.json": {
                LetterChatSendMessageResult result = (LetterChatSendMessageResult) request.result;
                if (result.bStatus.code == 0) {
                    appendSentMessage(result);
                } else {
                    Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
                }
                // Any feedback reply, success or not, closes the upload dialog when it is showing;
                // for text messages the dialog may be null or already closed, hence the checks.
                if (uploadDialog != null && uploadDialog.isShowing()) {
                    uploadDialog.dismiss();
                }
                break;
            }
            case "common/uploadimgtoken.json": {
                ShowUploadImgTokenResult result = (ShowUploadImgTokenResult) request.result;
                if (result.bStatus.code == 0) {
                    uploadImages(result);
                } else {
                    // A failed token reply only closes the dialog, with no message shown.
                    uploadDialog.dismiss();
                }
                break;
            }
        }
    }

    /**
     * 在评论列表中展现评论信息
     */
    private void showMessages(MessageOfficialResult result) {
        if (result == null) {
            return;
        }
        // Saved so the next list request carries it back.
        reqTimeMill = result.reqTimeMill;
        // For a first page the last official-message time is stored and a fresh adapter is
        // attached over the same chatMessages list.
        if (pageStart == 0) {
            AppSettings.getInstance().setOfficialMsgLastTime(result.getTime);
            messageAdapter = new MessageAdapter(this, chatMessages);
            messageList.setAdapter(messageAdapter);
        }
        if (result.chatMessageInfos != null && result.chatMessageInfos.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            if (pageStart == 0) {
                chatMessages.clear();
                chatMessages.addAll(result.chatMessageInfos);
                messageAdapter.notifyDataSetChanged();
            } else {
                // Later pages go in front of what is already shown: with [c, d] loaded and a page
                // of [a, b], the list becomes [a, b, c, d].
                ArrayList<ChatMessageInfo> mes = new ArrayList<>();
                mes.addAll(chatMessages);
                chatMessages.clear();
                chatMessages.addAll(result.chatMessageInfos);
                chatMessages.addAll(mes);
                mes.clear();
                messageAdapter.notifyDataSetChanged();
            }
        } else {
            // An empty reply shows a toast when paging further, but the no-data view on a first
            // page; in that case chatMessages is not cleared.
            if (pageStart > 0) {
                showToast("没有更多数据了");
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
        // Ends the pull-to-refresh spinner for every non-null reply, including empty ones.
        messageList.onRefreshComplete();
        // The server's paging values drive the next request.
        pageLimit = result.limit;
        pageStart = result.start;
    }

    private void appendSentMessage(LetterChatSendMessageResult result) {
        if (result == null) {
            return;
        }
        // The status message is shown only when the reply carries no message to append.
        String message = result.bStatus.message;
        if (result.chatMessageInfo == null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            return;
        }
        chatMessages.add(result.chatMessageInfo);
        // Each appended message moves the start sent in the next list request forward by one.
        pageStart++;
        commentEditText.setText("");
        // The adapter may not exist yet if no page has loaded; afterwards the list is scrolled to
        // the newly added last item.
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }

        ((ListView) messageList.getRefreshableView()).setSelection(chatMessages.size() - 1);
    }

    private void uploadImages(ShowUploadImgTokenResult result) {
        if (result == null) {
            return;
        }
        String key = result.key;
        String token = result.token;
        // A blank key becomes null before the upload; a null key stays null.
        if (key != null && key.trim().length() == 0) {
            key = null;
        }
        // A new result list for each batch, then the chain starts with every picked path
        // remaining.
        uploadedImageObjects = new ArrayList<JSONObject>();
        uploadImage(key, token, imagePaths.size());
    }

    /**
     * Uploads one image and continues from the completion callback with one fewer remaining; the
     * index size minus remaining walks forward, so three paths give remaining 3, 2, 1 and indexes
     * 0, 1, 2, and at zero the message is sent. The same key and token are used for every image.
     */
    private void uploadImage(final String key, final String token, final int remaining) {
        if (remaining <= 0) {
            uploadDialog.setMessage("正在发送...");
            sendMessage(2);
            return;
        }
        // Each image is decoded scaled with 700 by 700 bounds and converted to bytes before
        // upload.
        Bitmap bitmap = BitmapUtils.decodeScaledBitmap(700.0f, 700.0f, imagePaths.get(imagePaths.size() - remaining));
        byte[] data = BitmapUtils.toByteArray(bitmap);
        uploadManager.put(data, key, token, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                Log.d("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                // On a failed or empty response the dialog is closed; the toast and early return
                // happen only when the upload was not cancelled.
                if (!info.isOK() || response == null) {
                    uploadDialog.dismiss();
                    if (!info.isCancelled()) {
                        Toast.makeText(MessageSystemActivity.this, "发送图片失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                uploadedImageObjects.add(response);
                uploadImage(key, token, remaining - 1);
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, final double percent) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The fraction is scaled and truncated, so 0.456 shows as 45%.
                        uploadDialog.setMessage("正在发送图片(" + (int) (percent * 100) + "%)");
                    }
                });
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return false;
            }
        }));
        // The bytes were already handed to put, so the decoded bitmap is recycled right away.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.letterdetail_back: // 点击了返回按钮
                // Finishes with result code 1; the hardware back key in onKeyDown does the same.
                setResult(1);
                finish();
                break;
            case R.id.letterdetail_btn_comment_submit:
                // Only an exactly empty string is rejected; text of spaces is sent.
                if (commentEditText.getText().toString().equals("")) {
                    Toast.makeText(this, "消息内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendMessage(1);

                break;
            case R.id.question_layout:
                UrlUtil.openUrl(this, AppSettings.getInstance().getFaqUrl(), 1);
                break;
            case R.id.feedback_layout:
                // Swaps the option area for the input area, then clicks the input so its case
                // below shows the keyboard.
                optionLayout.setVisibility(View.GONE);
                submitLayout.setVisibility(View.VISIBLE);
                commentEditText.performClick();

                break;
            case R.id.letterdetail_edit_text_comment:
                faceImage.setImageDrawable(getResources().getDrawable(R.drawable.faceimg));
                KeyboardUtils.showKeyboard(commentEditText);
                if (!hideKeyboardButton.isShown()) {
                    hideKeyboardButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.letterdetail_image_face: // 以下为表情界面
                // The mode is read from the icon: while faceimg is shown, a tap opens the face
                // panel and switches the icon to keyboardimg; otherwise the keyboard returns and
                // the icon goes back to faceimg.
                if (faceImage.getDrawable().getCurrent().getConstantState()
                        .equals(getResources().getDrawable(R.drawable.faceimg).getConstantState())) { // 点击显示表情，同时键盘隐藏

                    commentEditText.setFocusable(false);
                    KeyboardUtils.hideKeyboard(this);
                    faceContainer.setVisibility(View.VISIBLE);
                    faceImage.setImageDrawable(getResources().getDrawable(R.drawable.keyboardimg));

                } else { // 显示键盘，同时隐藏表情
                    faceContainer.setVisibility(View.GONE);
                    KeyboardUtils.showKeyboard(commentEditText);
                    faceImage.setImageDrawable(getResources().getDrawable(R.drawable.faceimg));

                }
                if (!hideKeyboardButton.isShown()) {
                    hideKeyboardButton.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both sides are plain booleans, so & gives the same result as &&; only an OK result for
        // request code 4 carries picked paths under "paths".
        if (resultCode == Activity.RESULT_OK & requestCode == 4) {
            imagePaths = data.getStringArrayListExtra("paths");
            if (imagePaths != null) {
                Log.d("test", "paths=" + imagePaths.get(0).toString());
                // Starts the chain: token request, then the uploads, then the image message.
                requestUploadToken();

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key behaves like the back button, finishing with result code 1, and returns
            // false once the activity is finishing.
            case KeyEvent.KEYCODE_BACK:// back键处理

                setResult(1);
                finish();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
