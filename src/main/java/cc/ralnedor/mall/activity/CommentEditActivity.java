/*
 * Lets a user write a comment or a reply on a video and posts it to the server. onCreate reads the
 * video, the replied-to nickname, the comment id, the user id and the comment type from the
 * launching intent, and then initViews wires up the input field, emoji panel and buttons.
 * Submitting checks login and non-blank trimmed text, builds a ShowNewCommentParam and sends it to
 * "common/newcomment.json". onTaskResult receives the reply, and on status code 0 finishWithResult
 * returns the new comment data to the caller. The hide-keyboard button and the back key both
 * finish with RESULT_OK and no data.
 */
package cc.ralnedor.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.video.Video;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.param.ShowNewCommentParam;
import cc.ralnedor.mall.result.ShowNewCommentResult;
import cc.ralnedor.mall.utils.EditTextUtils;
import cc.ralnedor.mall.utils.KeyboardUtils;
import cc.ralnedor.mall.utils.StringUtils;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.BackEditText;
import cc.ralnedor.mall.views.FacePanel;

public class CommentEditActivity extends BaseActivity implements
		View.OnClickListener {
	

	/**
	 * Video being commented on, taken from the "video" extra; its id is sent with each submission.
	 */
	private Video video;
	/**
	 * Nickname of the comment being replied to; when it is non-empty it becomes the input hint "回复
	 * <nickname>", and it is sent as-is with the request.
	 */
	private String replyNickname;

	/**
	 * Ids of the replied-to comment and its author; both are 0 when the intent lacks the extra.
	 */
	private int replyCommentId;
	private int replyUserId;
	/**
	 * Comment type copied into the request unchanged, 0 when absent.
	 */
	private int commentType;
	/**
	 * 用户输入评论
	 */
	protected BackEditText commentEditText;
	/**
	 * 提交按钮
	 */
	protected Button submitButton;

	/**
	 * 收键盘按钮
	 */
	protected Button hideKeyboardButton;
	/**
	 * 表情按钮
	 */
	protected ImageView faceButton;
	/**
	 * 表情父容器
	 */
	protected LinearLayout faceContainer;
	/**
	 * 显示表情页的viewpager
	 */
	protected ViewPager faceViewPager;
	/**
	 * 表情页指示点容器
	 */
	protected LinearLayout faceDotsContainer;
	/**
	 * 表情键盘视图
	 */
	protected FacePanel faceKeyboard;
	
	protected LinearLayout submitLayout;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment_edit);
		// Extras are read before initViews because the hint set there depends on replyNickname.
		if(getIntent()!=null){
			video=(Video)getIntent().getSerializableExtra("video");
			replyNickname=getIntent().getStringExtra("beCommentNickname");
			replyCommentId=getIntent().getIntExtra("beCommentId",0);
			replyUserId=getIntent().getIntExtra("beCommentUserId",0);
			commentType=getIntent().getIntExtra("commentType", 0);
		}
		initViews();
	}
	private void initViews(){
		submitButton = (Button) findViewById(R.id.mediaPlayer_btn_comment_submit);
		hideKeyboardButton = (Button) findViewById(R.id.mediaPlayer_hideKeyboard);

		submitButton.setOnClickListener(this);
		hideKeyboardButton.setOnClickListener(this);

		faceButton = (ImageView) findViewById(R.id.mediaPlayer_image_face);
		faceButton.setImageDrawable(getResources().getDrawable(
				R.drawable.faceimg));
		faceContainer = (LinearLayout) findViewById(R.id.mediaPlayer_chat_face_container);

		commentEditText = (BackEditText) findViewById(R.id.mediaPlayer_edit_text_comment);
		commentEditText.setFocusable(true);
		commentEditText.setFocusableInTouchMode(true);
		commentEditText.requestFocus();
		if(!StringUtils.isEmpty(replyNickname)){
			commentEditText.setHint("回复 "+replyNickname);
		}
		
		faceButton.setOnClickListener(this);
		commentEditText.setOnClickListener(this);
		
		/**
		 * 返回键监听
		 */
		commentEditText.setBackListener(new BackEditText.OnBackListener() {

			@Override
			public void onBack(TextView v) {
				showHideKeyboardButton();
			}
		});
		
		/**
		 * 焦点监听
		 */
		commentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Gaining focus while logged out starts the login flow instead of showing the
					// hide-keyboard button.
					if (!UserSession.getInstance().isLoggedIn()) {
						UserSession.getInstance().startLogin(CommentEditActivity.this, "登录才能评论哦",
								3);
					}else{
						showHideKeyboardButton();
					}
				}
			}
		});

		/**
		 * 发送键监听，触发评论提交
		 */
		commentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// The keyboard's action key reuses the submit path through performClick, so the
				// same login and empty-text checks apply; returning false leaves the event to
				// default handling.
				submitButton.performClick();
				return false;
			}
		});
		/**
		 * faceKeyboard的引用
		 */
		faceDotsContainer = (LinearLayout) findViewById(R.id.face_dots_container);
		faceViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		// FacePanel is given the dots container and the view pager, and it reports each selection
		// through the listener below.
		faceKeyboard = new FacePanel(this, faceDotsContainer,
				faceViewPager, new FacePanel.OnFaceSelectedListener() {

			@Override
			public void onFaceSelected(int type, CharSequence text) {

				// Type 1 inserts the given emoji text and type 2 deletes through EditTextUtils.
				// Other types are ignored.
				switch (type) {
				// 表情
					case 1:
						EditTextUtils.insertText(text, commentEditText);
						break;

					case 2:
						//删除动作
						EditTextUtils.deleteBackward(commentEditText);
						break;
				}
			}
		});
		submitLayout = (LinearLayout) findViewById(R.id.mediaPlayer_submitLayout);
	}

	/**
	 * 显示收键盘按钮
	 */
	protected void showHideKeyboardButton() {
		// Only ever turns the button on; it is hidden again after a submit is sent.
		if (hideKeyboardButton.getVisibility() == View.GONE) {
			hideKeyboardButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mediaPlayer_btn_comment_submit:

				// Submitting while logged out starts login and sends nothing.
				if (!UserSession.getInstance().isLoggedIn()) {
					UserSession.getInstance().startLogin(CommentEditActivity.this, "登录才能评论哦",
							3);
				} else {
					String content = commentEditText.getText().toString();

					if (content == null) {
						content = "";
					}
					// Trimming means input of only spaces, e.g. "   ", has length 0, so it shows
					// the empty-content toast and break leaves the switch without sending.
					content = content.trim();

					if (content.length() == 0) {
						Toast.makeText(this, "评论内容不能为空哦!", Toast.LENGTH_SHORT).show();
						break;
					}
					ShowNewCommentParam param = new ShowNewCommentParam();
					param.setVideoId(video.getVideoId());
					param.setContent(content);
					param.setUserId(UserSession.getInstance().getUserId());
					param.setBeCommentNickname(replyNickname);
					param.setBeCommentId(replyCommentId);
					param.setBeCommentUserId(replyUserId);
					param.setCommentType(commentType);
					Log.d("test", param.toJson().toString());
					// The reply is handled in onTaskResult, which matches response.extraPath
					// against this same path string.
					sendRequest(param.toJson().toString(), "common/newcomment.json");

					// After sending, the emoji panel, the soft keyboard and the hide-keyboard
					// button are all closed, while the activity stays open until the server
					// replies.
					if (faceContainer.isShown()) {
						faceContainer.setVisibility(View.GONE);
					}
					KeyboardUtils.hideKeyboard(this);

					if (hideKeyboardButton.getVisibility() == View.VISIBLE) {
						hideKeyboardButton.setVisibility(View.GONE);
					}
				}

				break;

			case R.id.mediaPlayer_edit_text_comment:
				// Tapping the field resets the face icon and closes the emoji panel, so the panel
				// and the keyboard are not shown together.
				faceButton.setImageDrawable(getResources().getDrawable(
						R.drawable.faceimg));
				if (faceContainer.getVisibility() == View.VISIBLE) {
					faceContainer.setVisibility(View.GONE);
				}
				KeyboardUtils.showKeyboard(commentEditText);
				showHideKeyboardButton();
				break;
			case R.id.mediaPlayer_hideKeyboard:
				// This gives the caller the same result code as a successful post, but with no
				// extras.
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.mediaPlayer_image_face:
				showHideKeyboardButton();
				// The face button's current image holds the toggle state: faceimg means the panel
				// is closed, so it opens the panel, hides the keyboard and switches to
				// keyboardimg; otherwise each step is reversed. Comparing constant states matches
				// drawables loaded from the same resource.
				if (faceButton
						.getDrawable()
						.getCurrent()
						.getConstantState()
						.equals(getResources().getDrawable(R.drawable.faceimg)
								.getConstantState())) {
					commentEditText.setFocusable(false);
					KeyboardUtils.hideKeyboard(CommentEditActivity.this);
					faceContainer.setVisibility(View.VISIBLE);
					faceButton.setImageDrawable(getResources().getDrawable(
							R.drawable.keyboardimg));
				} else {
					faceContainer.setVisibility(View.GONE);
					KeyboardUtils.showKeyboard(commentEditText);
					faceButton.setImageDrawable(getResources().getDrawable(
							R.drawable.faceimg));
				}

				break;
		}
	}

	@Override
	protected void onTaskResult(NetRequest response) {
		if (response.result != null) {
			switch (response.extraPath) {
				case "common/newcomment.json":
					ShowNewCommentResult commentResult = (ShowNewCommentResult) response.result;
					
					// Code 0 means success; any other code shows the server's message and leaves
					// the activity open for another try.
					if (commentResult.bStatus.code == 0) {
						finishWithResult(commentResult);
					} else {
						showToast(commentResult.bStatus.message);
					}
					break;
			}
		}
	}
	/**
	 * Returns the whole result, plus its comment, coin reason, coin and displayed comment count as
	 * separate extras, under RESULT_OK; a null result leaves the activity open.
	 */
	private void finishWithResult(ShowNewCommentResult commentResult){
		if(commentResult != null){
			Intent intent=new Intent();
			intent.putExtra("commentResult", commentResult);
			intent.putExtra("comment",commentResult.comment);
			intent.putExtra("coinReason", commentResult.coinReason);
			intent.putExtra("coin", commentResult.coin);
			intent.putExtra("commentCountShow", commentResult.commentCountShow);
			setResult(RESULT_OK,intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the hide-keyboard button: RESULT_OK with no data.
		setResult(RESULT_OK);
		finish();

	}

}
