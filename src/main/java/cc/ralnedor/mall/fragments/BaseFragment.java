/*
 * Gives app fragments one lifecycle and networking base: saved-state arguments, show/hide and
 * first-resume hooks, activity launching, and request dispatch with results returned through a
 * shared Handler. Requests built here are prepared by NetRequestSender and queued in TaskManager
 * with messageHandler attached. Messages on that handler pass results to onNetResult, show errors
 * in a dialog or send them to onNonBlockingError, and open or close a counted loading dialog. The
 * arguments bundle is written out in onSaveInstanceState and read back in onCreate, which is how
 * the first-resume flag survives recreation. Subclasses must implement onNetResult and may
 * override the empty hooks.
 */
package cc.ralnedor.mall.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.webkit.ValueCallback;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.views.LoadingDialog;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.network.TaskManager;
import cc.ralnedor.mall.utils.NetRequestSender;
import cc.ralnedor.mall.utils.user.UserSession;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Never null after onCreate. Whatever is stored here is copied into the saved state, so
     * subclasses can keep small values in it across recreation.
     */
    protected Bundle arguments;
    /**
     * Filled by a subclass before it launches a chooser with request code 1. onActivityResult
     * delivers one Uri or null to it and then clears it.
     */
    protected ValueCallback<Uri> fileChooserCallback;

    private LoadingDialog loadingDialog = null;
    /**
     * Counts showLoading calls not yet matched by hideLoading while the dialog exists. For
     * example, three shows followed by two hides leave the count at 1 and the dialog open.
     */
    private int loadingCount = 0;

    /**
     * Stored in arguments under "mIsFirstResume", so a recreated fragment does not run
     * onFirstResume a second time.
     */
    private boolean isFirstResume = true;
    protected long lastHiddenTime = 0;
    //用户是否已登录
    protected boolean debugMode = UserSession.getInstance().hasUserId();
    protected int retryLimit = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the launch arguments, because after recreation it
        // holds the copy of arguments made in onSaveInstanceState, including the first-resume
        // flag.
        arguments = savedInstanceState != null ? savedInstanceState : getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        isFirstResume = arguments.getBoolean("mIsFirstResume", true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            lastHiddenTime = System.currentTimeMillis();
            onFragmentHidden();
        } else {
            onFragmentShown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared both in the field and in arguments. A saved and restored fragment
        // therefore takes the onResumeAgain branch.
        if (isFirstResume) {
            onFirstResume();
            isFirstResume = false;
            arguments.putBoolean("mIsFirstResume", false);
        } else {
            onResumeAgain();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    protected abstract void onNetResult(NetRequest request);
    protected void onResumeAgain() {}
    protected void onFirstResume() {}
    protected void onFragmentHidden() {}
    protected void onFragmentShown() {}

    public void openActivity(Class<? extends Activity> cls) {
        openActivity(cls, null);

    }
    /**
     * This variant nests the bundle under the "bundle" extra. openActivityForResult instead copies
     * the bundle's entries straight into the intent extras, so the target activity must read them
     * differently in each case.
     */
    public void openActivity(Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtra("bundle", bundle);

        }
        intent.setClass(getContext(), cls);
        startActivity(intent);

    }
    public void openActivityForResult(Class<? extends Activity> cls, Bundle bundle, int request) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);

        }
        intent.setClass(getContext(), cls);
        startActivityForResult(intent, request);

    }
    public void showToast(String content) {
        Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
    }
    @Override
    public Context getContext() {
        return getActivity();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(arguments != null) {
            // Arguments are copied before the superclass saves its own state.
            outState.putAll(arguments);
        }
        super.onSaveInstanceState(outState);
    }
    //interface----------------------------------------
    protected void sendRequest(String body, String path){
        NetRequest r = new NetRequest(messageHandler);
        r.extraPath = path;
        r.type = MainConstants.NET_TASK_TYPE.CONTROL;
        r.reportProgress = false;
        r.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
        r.key = body;
        sendTask(r);
    }
    /**
     * Same as sendRequest, but also passes clazz to setResultType so the response can be turned
     * into that type.
     */
    protected void sendRequestWithParam(String body, Class clazz, String path){
        NetRequest r = new NetRequest(messageHandler);
        r.extraPath = path;
        r.type = MainConstants.NET_TASK_TYPE.CONTROL;
        r.reportProgress = false;
        r.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
        r.key = body;
        r.setResultType(clazz);
        sendTask(r);
    }

    protected void sendTask(NetRequest task){
        // prepare runs before the task is enqueued, so TaskManager only ever receives a prepared
        // request.
        NetRequestSender.prepare(task);
        TaskManager.getInstance().enqueue(task);
    }
    protected void showNetError(int res){

        // Codes 0 to 6 each pick one string resource under the shared notice title. For example,
        // code 3 shows parse_error. Any other code shows nothing.
        switch(res){
            case 0:
                showNoticeDialog(getString(R.string.notice_title),
                        getString(R.string.net_network_error));
                break;
            case 1:
                showNoticeDialog(getString(R.string.notice_title),
                        getString(R.string.net_service_error));
                break;
            case 2:
                showNoticeDialog(getString(R.string.notice_title),
                        getString(R.string.data_package_error));
                break;
            case 3:
                showNoticeDialog(getString(R.string.notice_title),
                        getString(R.string.parse_error));
                break;
            case 4:
                showNoticeDialog(getString(R.string.notice_title),
                        getString(R.string.parse_class_not_found_error));
                break;
            case 5:
                showNoticeDialog(getString(R.string.notice_title),
                        getString(R.string.parse_utf8_error));
                break;
            case 6:
                showNoticeDialog(getString(R.string.notice_title),
                        getString(R.string.parse_input_type_error));
                break;
            default:
                break;
        }
    }

    protected void showNoticeDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(
                getResources().getText(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });
        builder.show();
    }
    /**
     * Default handling for non-blocking failures only writes a log line. reason is the error code
     * and flag is the non-zero arg2 from the message.
     */
    protected void onNonBlockingError(int reason, int flag) {
        Log.d("test", "没有阻塞的请求错误回调");

    }
    /**
     * Only the first call creates the dialog, and it binds the dialog's cancel action to that
     * first request. Later calls only raise the count.
     */
    protected void showLoading(final NetRequest request) {
        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), request.tag, true, new LoadingDialog.LoadingListener() {
                @Override
                public void onConfirmed() {
                    // Closing drops the count to zero and cancels only the first request; later
                    // hideLoading calls from other requests then find no dialog and keep the
                    // count at 0.
                    loadingCount = 0;
                    loadingDialog = null;
                    cancelTask(request);
                }

                @Override
                public boolean shouldDismiss(boolean val) {
                    return true;
                }
            });
            loadingDialog.show();
            loadingCount++;
            return;
        }
        loadingCount++;
    }
    /**
     * 取消任务请求
     */
    protected void cancelTask(NetRequest request) {
        if (request == null) {
            return;
        }
        TaskManager.getInstance().remove(request);
    }
    protected void hideLoading() {
        // With no dialog open, the count is reset and the method returns. Extra hides therefore
        // never push the count below zero.
        if(loadingDialog == null) {
            loadingCount = 0;
            return;
        }
        // The dialog closes only when the count reaches 0. For example, a count of 2 becomes 1 and
        // the method returns early.
        loadingCount--;
        if(loadingCount > 0) {
            return;
        }
        loadingCount = 0;
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs the
     * fragment, and handleMessage runs on that thread.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Code 1001 carries the finished NetRequest in obj and passes it to the subclass.
                case 1001:{
                    NetRequest r = (NetRequest) message.obj;
                    onNetResult(r);
                }
                break;
                case 1002:
                    // 如果是阻塞式请求
                    if (message.arg2 == 0) {
                        showNetError(message.arg1);
                    } else {
                        // 非阻塞式请求
                        onNonBlockingError(message.arg1, message.arg2);
                    }
                    break;
                // Codes 1007 and 1008 drive the counted loading dialog shown above.
                case 1007:
                    showLoading((NetRequest) message.obj);
                    break;
                case 1008:
                    hideLoading();
                    break;
                default:
                    break;
            }
        };
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:{
                if (fileChooserCallback == null) {
                    return;
                }

                // The result is null when the user cancelled or no intent came back. The callback
                // is cleared afterwards, so each chooser is answered only once.
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                fileChooserCallback.onReceiveValue(result);

                fileChooserCallback = null;
                break;
            }
        }
    };
}
