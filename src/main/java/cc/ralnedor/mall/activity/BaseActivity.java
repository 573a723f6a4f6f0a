/*
 * Abstract base for the app's activities. Subclasses send network requests through the shared
 * TaskManager with this activity's handler attached, and that handler turns posted messages into
 * loading-dialog changes, onTaskResult calls or error dialogs. Loading dialogs are
 * reference-counted, so overlapping requests share one dialog. It also offers helpers for starting
 * activities and a confirm-exit dialog that routes back to MainActivity. On resume, for a
 * logged-in user, it acts on an auto-auth link found in the clipboard.
 */
package cc.ralnedor.mall.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.config.AppConfig;
import cc.ralnedor.mall.compat.CookieHelper;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.views.LoadingDialog;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.network.TaskManager;
import cc.ralnedor.mall.utils.ActivityUtils;
import cc.ralnedor.mall.utils.NetRequestSender;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.utils.user.UserSession;

import com.umeng.message.PushAgent;

public abstract class BaseActivity extends FragmentActivity implements android.view.View.OnClickListener{

	/**
	 * One dialog is shared by all pending requests, and loadingCount tracks how many showLoading
	 * calls still await a matching hideLoading.
	 */
	private LoadingDialog	loadingDialog		= null;
	private int				loadingCount		= 0;

	/**
	 * Message codes read by handler; the request layer posts them with a NetRequest in obj, or
	 * error codes in arg1 and arg2.
	 */
	private static final int MSG_TASK_RESULT = 1001;
	protected static final int MSG_TASK_ERROR = 1002;
	protected static final int	MSG_SHOW_LOADING		= 1007;
	protected static final int	MSG_HIDE_LOADING		= 1008;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * Same as sendRequest, but also gives the request a result class through setResultType.
	 */
	protected void sendRequestWithClass(String key, Class cls, String extraPath) {
		NetRequest netRequest = new NetRequest(handler);
		netRequest.extraPath = extraPath;
		netRequest.type = MainConstants.NET_TASK_TYPE.CONTROL;
		netRequest.reportProgress = false;
		netRequest.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
		netRequest.key = key;
		netRequest.setResultType(cls);
		enqueueTask(netRequest);
	}

	/**
	 * Builds a CONTROL request with progress reporting off and the ADD_INSERT2HEAD add type, then
	 * queues it. Passing handler means its messages come back to this activity.
	 */
	protected void sendRequest(String key, String extraPath) {
		NetRequest netRequest = new NetRequest(handler);
		netRequest.extraPath = extraPath;
		netRequest.type = MainConstants.NET_TASK_TYPE.CONTROL;
		netRequest.reportProgress = false;
		netRequest.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
		netRequest.key = key;
		enqueueTask(netRequest);
	}

	/**
	 * The bundle goes in as one extra under the key "bundle", so the target must read it with
	 * getBundleExtra("bundle"). The other open helpers merge the bundle's keys into the intent's
	 * extras instead.
	 */
	protected void openActivity(Class<?> gotoClass, Bundle bundle) {
		Intent intent = new Intent();
		if(bundle != null){
			intent.putExtra("bundle", bundle);
		}
		intent.setClass(this, gotoClass);
		startActivity(intent);
	}
	protected void openActivityForResult(Class<?> gotoClass,Bundle bundle,int requestCode){
		Intent intent = new Intent();
		if(null != bundle){
			intent.putExtras(bundle);
		}
		intent.setClass(this, gotoClass);
		startActivityForResult(intent,requestCode);
	}
	protected void launchForResult(Intent intent,int requestCode){
		startActivityForResult(intent, requestCode);
	}

	protected void openActivityClearTop(Class<?> gotoClass, Bundle bundle) {
		Intent intent = new Intent();
		if (null != bundle) {
			intent.putExtras(bundle);
		}
		intent.setClass(this, gotoClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/**
	 * Only the first call creates and shows the dialog, and later calls just raise the count. For
	 * example, two overlapping requests give a count of 2, and the dialog stays up until two
	 * hideLoading calls.
	 */
	protected void showLoading(final NetRequest task) {
		if (null == loadingDialog) {

			// The dialog keeps the request from the call that created it, so confirming it cancels
			// only that request.
			loadingDialog = new LoadingDialog(this, task.tag, true, new LoadingDialog.LoadingListener() {
				@Override
				public void onConfirmed() {
					// Resetting the count and the field means the next showLoading builds a new
					// dialog.
					loadingCount = 0;
					loadingDialog = null;
					cancelTask(task);
				}

				@Override
				public boolean shouldDismiss(boolean val) {
					return true;
				}
			});
			loadingDialog.show();
			loadingCount++;
		} else {
			loadingCount++;
		}
	}

	protected void cancelTask(NetRequest task) {
		if (null == task) {
			return;
		}

		TaskManager.getInstance().remove(task);
	}

	/**
	 * With no dialog, the count is reset to 0 so a stray hide cannot push it negative. Otherwise
	 * the dialog is dismissed once the count reaches 0 or below.
	 */
	protected void hideLoading() {
		if (null == loadingDialog) {
			loadingCount = 0;
			return;
		}

		loadingCount--;

		if (loadingCount <= 0) {
			loadingCount = 0;
			if (null != loadingDialog) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}

	/**
	 * Drops the dialog whatever the count, unlike hideLoading.
	 */
	protected void dismissLoadingAndCancel() {
		if (null == loadingDialog) {
			loadingCount = 0;
			return;
		}

		// 关闭自己的提示框
		loadingCount = 0;
		loadingDialog.dismiss();
		loadingDialog = null;
		cancelTask(null);
	}

	protected void showAlert(String title, String msg) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		alertDialog.setNegativeButton(getResources().getText(R.string.sure),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}

	protected void showToast(String msg){
		Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
	}

	/**
	 * Hook for errors with a nonzero arg2; it does nothing unless a subclass overrides it.
	 */
	protected void onTaskError(int type, int errorCode) {

	}

	/**
	 * NetRequestSender.prepare runs before the request is handed to the shared TaskManager queue.
	 */
	protected void enqueueTask(NetRequest netRequest) {
		NetRequestSender.prepare(netRequest);
		TaskManager.getInstance().enqueue(netRequest);
	}

	/**
	 * Maps error types 0 to 6 to a message string; any other value shows nothing.
	 */
	protected void showErrorDialog(int errorType) {
		switch (errorType) {
		case 0:
			showAlert(getString(R.string.notice_title),getString(R.string.net_network_error));
			break;
		case 1:
			showAlert(getString(R.string.notice_title),getString(R.string.net_service_error));
			break;
		case 2:
			showAlert(getString(R.string.notice_title),getString(R.string.data_package_error));
			break;
		case 3:
			showAlert(getString(R.string.notice_title),getString(R.string.parse_error));
			break;
		case 4:
			showAlert(getString(R.string.notice_title),getString(R.string.parse_class_not_found_error));
			break;
		case 5:
			showAlert(getString(R.string.notice_title),getString(R.string.parse_utf8_error));
			break;
		case 6:
			showAlert(getString(R.string.notice_title),getString(R.string.parse_input_type_error));
			break;
		}
	}

	@Override
	public abstract void onClick(View v);

	protected abstract void onTaskResult(NetRequest task);

	@Override
	protected void onDestroy() {
		// Dismisses any loading dialog first so it does not outlive the window.
		dismissLoadingAndCancel();

		// The shared TaskManager is released and AppConfig cleared only when the activity is
		// destroyed without finishing.
		if(!isFinishing()){
			TaskManager.getInstance().release();
			AppConfig.clear();
		}

		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			// The value 1000 is what backToMain sends.
			int to = bundle.getInt("intent_to");
			if (1000 == to) {
				finish();
			}
		}

		super.onNewIntent(intent);
	}

	/**
	 * With CLEAR_TOP and SINGLE_TOP, an existing MainActivity on the stack gets this intent
	 * through onNewIntent instead of a new instance.
	 */
	protected void backToMain() {
		Bundle bundle = new Bundle();
		bundle.putInt("intent_to", 1000);
		openActivityClearTop(MainActivity.class, bundle);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog id 0 is the confirm-exit prompt. Confirming calls backToMain; other ids yield
		// null.
		switch (id) {
		case 0:
			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.notice_title)
					.setMessage(R.string.messagebox_exit_app)
					.setPositiveButton(R.string.sure,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									backToMain();
								}
							})
					.setNegativeButton(R.string.cancle,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			return alertDialog;
		default:
			break;
		}
		return null;
	}

	/**
	 * This handler is created with the instance and runs on the thread that built the activity.
	 * Its messages are how request work reaches the UI.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_LOADING:
				// A finishing activity gets no new dialog, which would otherwise be shown on a
				// closing window.
				if (isFinishing()) {
				return;
				}
				NetRequest task = (NetRequest) msg.obj;
				showLoading(task);
				break;
			case MSG_HIDE_LOADING:
				hideLoading();
				break;
			case MSG_TASK_RESULT:
				NetRequest _task = (NetRequest) msg.obj;
					onTaskResult(_task);
				break;
			case MSG_TASK_ERROR:

				Log.d("test","msg.what=" + msg.what);
				// When arg2 is 0, arg1 is an error type for showErrorDialog. Otherwise both values
				// go to the subclass's onTaskError.
				if(msg.arg2 == 0){
					showErrorDialog(msg.arg1);
				}else{
					onTaskError(msg.arg1,msg.arg2);
				}

				break;
			}
		}
	};

	@Override
	protected void onResume(){
		super.onResume();
		if(UserSession.getInstance().isLoggedIn()){

			// Nothing is done while WelcomeActivity is on top, so the link stays in the clipboard
			// for a later resume.
			if(ActivityUtils.isTopActivity(BaseActivity.this,"WelcomeActivity")) return;

			String content = TextUtil.getClipboardText(this);
			Log.d("test","baseActivity.content=" + content);
			// Only text in the app's custom scheme is read, and it must have host "uc" and path
			// "/autoauth".
			if(content.startsWith("lwtmall://")){
				Uri uri = Uri.parse(content);
				if(uri!=null) {
					String authority = uri.getHost();
					String path = uri.getPath();
					if (authority.equals("uc") && path.equals("/autoauth")) {

						String retUrl = uri.getQueryParameter("retUrl");
						// Overwriting the clipboard stops the same link from firing again on the
						// next resume, even when no retUrl is opened.
						TextUtil.copyToClipboard(this, "就爱");

						// 只打开本应用域名下的网页: 剪贴板里的链接谁都能放
						if (TextUtil.isNotBlank(retUrl) && CookieHelper.isCookieDomain(retUrl)) {
							UrlUtil.openUrl(this, retUrl, 1);
						}
					}
				}
			}
		}
	}

}
