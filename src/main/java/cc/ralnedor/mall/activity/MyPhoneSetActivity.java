/*
 * Screen where a signed-in user binds a phone number with a password in two steps: request a
 * verification code, then submit the phone, password, code and the sign token returned by the code
 * request. Both requests go through sendRequest, and their replies come back in onTaskResult,
 * which picks the bind or send-code handler by request path. The sendingVcode and countdownSeconds
 * fields are shared by the send button's click handler, the send-code handler and a Timer tick run
 * on the UI thread; together they block repeat code requests until a send fails or the countdown
 * ends. A full-window loading overlay is shown while binding and hidden on any result or error
 * dialog.
 */
package cc.ralnedor.mall.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.entity.user.User;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.param.SendVcodeParam;
import cc.ralnedor.mall.param.UserBindPhoneParam;
import cc.ralnedor.mall.result.SendVcodeResult;
import cc.ralnedor.mall.result.UserBindPhoneResult;
import cc.ralnedor.mall.utils.media.PhoneValidator;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.user.UserSession;

import java.util.Timer;
import java.util.TimerTask;

public class MyPhoneSetActivity extends BaseActivity {

	private ImageButton backButton;

	private EditText phoneEdit;

	private EditText vcodeEdit;

	private EditText passwordEdit;

	private Button setPasswordButton;

	private Button sendVcodeButton;

	/**
	 * Taken from each send-code reply and sent with the bind request; it stays null if the user
	 * binds before any code reply arrives.
	 */
	private String signToken;
	/**
	 * Seconds left before another code may be requested; each timer tick lowers it by one, and it
	 * is reset to 60 once it reaches zero.
	 */
	long countdownSeconds = 60;
	/**
	 * True from the moment a code request is sent until that send fails or the countdown finishes.
	 */
	boolean sendingVcode = false;

	private RelativeLayout loadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);		
        setContentView(R.layout.my_user_set_phone);
        ImagePicker.init(this);
        // The progress layout starts hidden; it becomes visible only while a bind request is
        // pending.
        if(loadingLayout==null){
        	loadingLayout=(RelativeLayout)LayoutInflater.from(this).inflate(R.layout.web_brower_progress_bar, null);
        	loadingLayout.setVisibility(View.GONE);
        }
        // Being clickable, the overlay takes touches itself while visible, so the form beneath
        // cannot be used.
        loadingLayout.setClickable(true);
        // Added on top of the layout set above, filling the whole window.
        addContentView(loadingLayout,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Must come after setContentView because initViews looks up views by id.
        initViews();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyPhoneSetActivity.this.finish();
				
			}
		});
		
		phoneEdit = (EditText) findViewById(R.id.set_mobile_text);
		vcodeEdit = (EditText) findViewById(R.id.set_vcode_text);
		passwordEdit = (EditText) findViewById(R.id.set_passwd_text);
	
		setPasswordButton = (Button) findViewById(R.id.btn_set_passwd);
		sendVcodeButton = (Button) findViewById(R.id.btn_send_vcode);
		sendVcodeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignores taps while a code request is pending or the countdown is running.
				if(sendingVcode){
					return;
				}
				String phone = phoneEdit.getText().toString().trim();
				// Writes the trimmed number back so the field shows exactly what is sent.
				phoneEdit.setText(phone);
				if(!PhoneValidator.isPhoneNumber(phone)){
					Toast.makeText(MyPhoneSetActivity.this,"请输入正确的手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				SendVcodeParam param = new SendVcodeParam();
				param.setPhone(phone);
				param.setVcodeType(3);
				sendRequest(param.toJson().toString(), "common/sendvcode.json");
				// onTaskError compares the button text with this exact label to detect a pending
				// send, so both strings must stay identical.
				sendVcodeButton.setText("发送中…");
				sendingVcode=true;
			}
		});
		setPasswordButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = phoneEdit.getText().toString().trim();
				String password = passwordEdit.getText().toString();
				String vcode = vcodeEdit.getText().toString().trim();
				// Checks run in order (valid phone, untrimmed password of at least 6 characters,
				// non-empty code); the first failure shows a toast and sends nothing.
				if(!PhoneValidator.isPhoneNumber(phone)){
					Toast.makeText(MyPhoneSetActivity.this,"请输入正确的手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				if(password.length()<6){
					Toast.makeText(MyPhoneSetActivity.this,"密码不少于6位", Toast.LENGTH_SHORT).show();
					return;
				}
				if(vcode.length()==0){
					Toast.makeText(MyPhoneSetActivity.this,"验证码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				UserBindPhoneParam param = new UserBindPhoneParam();
				param.setUToken(UserSession.getInstance().getUtoken());
				param.setPhone(phone);
				param.setPassword(password);
				param.setVcode(vcode);
				param.setSignToken(signToken);
				sendRequest(param.toJson().toString(), "uc/bindphone.json");
				
				// Hidden again in onTaskResult or showErrorDialog.
				loadingLayout.setVisibility(View.VISIBLE);
				InputMethodManager mInputMethodManager = (InputMethodManager) MyPhoneSetActivity.this.getSystemService(INPUT_METHOD_SERVICE);
				mInputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
			}
		});
		initClearButtons();
	}

	@Override
	public void onClick(View v) {

	}
	
	public void initClearButtons(){
		// Parallel arrays: index i pairs an input field with its clear button; the code field has
		// none.
		int[] editIds={R.id.set_mobile_text,R.id.set_passwd_text};
		int[] delButtonIds={R.id.user_mobile_edit_del,R.id.user_passwd_edit_del};
		for(int i=0;i<editIds.length;i++){
			final EditText editText=(EditText)findViewById(editIds[i]);
			final ImageButton clearButton=(ImageButton)findViewById(delButtonIds[i]);
			// Each view is tagged with its partner, so the shared listeners can find the field or
			// button through the tag.
			clearButton.setTag(editText);
			editText.setTag(clearButton);
			clearButton.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					EditText editText=(EditText)v.getTag();
					editText.setText("");
					editText.requestFocus();
					
				}
				
			});
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					String string = s.toString();
					// Whitespace-only text counts as empty, so "  " hides the clear button.
					if (string == null || string.trim().length() == 0) {
						clearButton.setVisibility(View.GONE);
					} else {
						clearButton.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	@Override
	protected void onTaskResult(NetRequest request) {
		// A reply without a result returns here, before the overlay is hidden.
		if (request.result == null) {
            return;
        }
		if(loadingLayout.getVisibility()==View.VISIBLE){
			loadingLayout.setVisibility(View.GONE);
		}
		// Any path not listed falls through the switch and nothing happens.
		switch (request.extraPath) {
		case "uc/bindphone.json":
			handleBindPhoneResult((UserBindPhoneResult)request.result);
			break;
		case "common/sendvcode.json":
			handleSendVcodeResult((SendVcodeResult)request.result);
			break;
		}
	}

	private void handleBindPhoneResult(UserBindPhoneResult result) {
		if(result == null){
			Toast.makeText(MyPhoneSetActivity.this,"绑定手机号失败！", Toast.LENGTH_SHORT).show();
		}else{
			// The server's status message is shown first; success is judged only by whether a user
			// object came back.
			Toast.makeText(MyPhoneSetActivity.this,result.bStatus.message, Toast.LENGTH_SHORT).show();
			
			User user = result.user;
			if(user != null){
				// On success the session is refreshed, the caller gets RESULT_OK, and the screen
				// closes.
				UserSession.getInstance().updateFromUser(user);
				this.setResult(RESULT_OK);
				finish();
			}else{
				Toast.makeText(MyPhoneSetActivity.this,"绑定手机号失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	private void handleSendVcodeResult(SendVcodeResult result){
		if(result == null){
			Toast.makeText(MyPhoneSetActivity.this,"发送验证码失败", Toast.LENGTH_SHORT).show();
			sendingVcode=false;
			sendVcodeButton.setText("获取验证码");
		}else{
			// The token is stored even when the status code reports a failure.
			signToken=result.signToken;
			Toast.makeText(this, result.bStatus.message, Toast.LENGTH_SHORT).show();
			// Status code 0 starts the countdown; any other code re-enables the button at once.
			if(result.bStatus.code==0){
				// Counts down once per second until the code may be requested again
				final Timer timer=new Timer();
				// The first tick runs immediately and then once per second. Starting from 60, the
				// button shows 59 down to 0, and the tick about 60 seconds later finds 0, cancels
				// the timer and restores the button.
				timer.scheduleAtFixedRate(new TimerTask(){
					@Override
					public void run() {
						// Timer ticks run on a background thread, so button changes are posted to
						// the UI thread.
						MyPhoneSetActivity.this.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								if(countdownSeconds<=0){
									timer.cancel();
									sendVcodeButton.setText("获取验证码");
									sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_white));
									sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_selector));
									sendingVcode=false;
									// Reset so the next successful send counts down from the full
									// 60 again.
									countdownSeconds=60L;
								}else{
									countdownSeconds--;
									sendVcodeButton.setText("重新获取("+countdownSeconds+")");
									sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_gray));
									sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_border_gray_selector));
								}
							}}
						);
					}},0,1000);
				// Moves focus to the code field, ready for the code that was just sent.
				vcodeEdit.requestFocus();
			}else{
				// Clears the pending state so the user can request a code again.
				sendingVcode=false;
				sendVcodeButton.setText("获取验证码");
				sendVcodeButton.setTextColor(getResources().getColor(R.color.color_common_white));
				sendVcodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_gray_selector));
			}
		}
	}
	@Override
	protected void onTaskError(int type, int errorCode) {
		// Restores the send button only while a code request is still pending; errors during the
		// countdown or while binding leave it as it is.
		if (sendingVcode && "发送中…".contentEquals(sendVcodeButton.getText())) {
			handleSendVcodeResult(null);
		}
	}
	@Override
	protected void showErrorDialog(int id) {
		super.showErrorDialog(id);
		// Hides the overlay so the form can be used again after an error.
		if(loadingLayout.getVisibility()==View.VISIBLE){
			loadingLayout.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The page name is the class's simple name, so onPageStart here and onPageEnd in onPause
		// report the same page.
		AnalyticsHelper.getInstance().onPageStart(this.getClass().getSimpleName());
		AnalyticsHelper.getInstance().onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.getInstance().onPageEnd(this.getClass().getSimpleName());
		AnalyticsHelper.getInstance().onPause(this);
	}
}
