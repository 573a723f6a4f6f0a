/*
 * Shows a web page in a WebView-based fragment, taking its start URL and title-bar mode from the
 * main activity's currently selected tab. A WebViewController handles page loads, titles,
 * fullscreen video and file-chooser requests, reporting back through callbacks that update this
 * fragment's views and fields. Image uploads go through a dialog that launches the camera or
 * gallery for a result. onActivityResult then hands the chosen file to whichever pending
 * ValueCallback is set. Lifecycle hooks call the page's enterWay JavaScript with 1, 2 or 3 and
 * reload after CookieHelper.syncCookies when the login state changes. A social auth listener turns
 * WeChat profile data into a login request, and destroying the fragment removes all WebView
 * cookies.
 */
package cc.ralnedor.mall.fragments.cart;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.activity.MainActivity;
import cc.ralnedor.mall.activity.QrcodeScanActivity;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.compat.CookieHelper;
import cc.ralnedor.mall.fragments.BaseFragment;
import cc.ralnedor.mall.param.LoginParam;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.telephone.PhoneHelper;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.WebViewController;
import cc.ralnedor.mall.views.FWebView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class CustomFragment extends BaseFragment implements View.OnClickListener{
	private View rootView;
	private FWebView webView;
	private int counter = 0;
	private boolean loaded = false;
    //文件上传相关的
    private ValueCallback<Uri> filePathCallback;
    /**
     * Computed once when the class loads; openCamera writes the photo here and request code 3
     * reads it back from the same folder.
     */
    private static final String dcimPath = Environment.getExternalStorageDirectory() + "/DCIM";
    /**
     * Set by openCamera just before the camera launches and read when request code 3 returns, so
     * both must refer to the same shot.
     */
    private String photoFileName;
    private RelativeLayout progressLayout;
    private RelativeLayout titleLayout;
    private TextView titleText;//标题
    private UMShareAPI shareApi = null;
    /**
     * Static reference set to the most recently created instance in onCreateView.
     */
    public static CustomFragment current;
    private String currentUrl = "";// 当前的URL
    /**
     * Passed by reference to WebViewController; onCreateView puts the start URL at index 0, or ""
     * when the URL is blank.
     */
    private ArrayList<String> urlHistory = new ArrayList<>();// 历史记录
    private int historyIndex = 0;
    /**
     * Snapshot of UserSession.hasUserId; onFragmentShown compares it with the live session to
     * decide whether to reload.
     */
    public boolean loggedIn = false;//是否已登录
	/**
	 * While still true, onResume and onFragmentShown skip their enterWay calls, so the page never
	 * sees 2 or 3 before it has received 1.
	 */
	private boolean firstEnter = true;//判断是否是首次进来，在第一次页面加载完成时调用callEnterWay(1)
	private boolean pendingRedirect = false;
	private boolean firstResume = true;
	private ImageView qrScanButton;
	private FrameLayout videoContainer;//视频播放容器
	/**
	 * Set to true when a fullscreen view is added; nothing in this class resets it.
	 */
	private boolean customViewShowing;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private WebViewController webController;
	/**
	 * Holds at most one pending Lollipop-and-later chooser request; a new request first answers
	 * the old one with null.
	 */
	private ValueCallback<Uri[]> filePathCallbackLollipop;


    /**
     * Reads the selected tab from MainActivity.instance, so that activity must exist and
     * selectedPosition must be valid before this fragment is created. Title mode 1 hides the title
     * bar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.main_tab_cart, container, false);
		loggedIn = UserSession.getInstance().hasUserId();
		current = this;
		currentUrl = MainActivity.instance.tabTypes.get(MainActivity.instance.selectedPosition).getLoadUrl();
		// Must run before WebViewController is built, because webView and progressLayout are
		// passed into its constructor.
		initViews();
		if(MainActivity.instance.tabTypes.get(MainActivity.instance.selectedPosition).getTitleMode() == 1){
			titleLayout.setVisibility(View.GONE);
		}else{
			titleLayout.setVisibility(View.VISIBLE);
		}

		webController = new WebViewController(getActivity(), webView, progressLayout, urlHistory, new WebViewController.WebViewCallback() {
			@Override
			public void onPageLoaded() {
				// Only the first completed load sends enterType 1; later loads leave the flag
				// false and send nothing here.
				if(firstEnter){
					callEnterWay(1);
					firstEnter = false;
				}
			}

			@Override
			public void onReceivedTitle2(String title) {
				titleText.setText(title);
			}

			@Override
			public void onShowCustomView2(View view, WebChromeClient.CustomViewCallback customViewCallback) {

				customViewShowing = true;
				CustomFragment.this.customViewCallback = customViewCallback;
				// The fullscreen view is shown inside videoContainer, and its callback is kept for
				// leaving fullscreen.
				videoContainer.addView(view);
			}

			@SuppressLint("NewApi")
			@Override
			public void onShowFileChooser2(WebView mWebView,
										   ValueCallback<Uri[]> filePathCallback2,
										   WebChromeClient.FileChooserParams fileChooserParams) {
				if(fileChooserParams != null &&
						fileChooserParams.getAcceptTypes() != null &&
						fileChooserParams.getAcceptTypes().length >0 &&
						fileChooserParams.getAcceptTypes()[0].equals("image/*")){
					//先结束上一次未完成的选择
					if(filePathCallbackLollipop != null) {
						// An earlier unanswered callback is answered with null before it is
						// replaced, so no request is left waiting.
						cancelFileCallback();
					}
					filePathCallbackLollipop = filePathCallback2;
					showImagePicker();
				}else{
					cancelFileCallback();
					filePathCallback2.onReceiveValue(null);
				}
			}
		});
		// Cookies are synced before the first load so the page opens with the current session.
		CookieHelper.syncCookies(getActivity());
		// URLs with this custom scheme are also passed to UrlUtil.openUrl, and they are still
		// loaded into the WebView below.
		if (currentUrl.startsWith("lwtmall://")) {
			UrlUtil.openUrl(getActivity(), currentUrl, 0);
		}
		// A blank URL still records "" so that index 0 of the history always exists.
		if (TextUtil.isBlank(currentUrl)) {//linkUrl为空时
			urlHistory.add(0, "");// 添加默认链接
		} else {
			urlHistory.add(0, currentUrl);
		}
		webView.getWebView().loadUrl(currentUrl); // 加载网址
        return rootView;
    }

	/**
	 * firstEnter gates callEnterWay(3) so it only runs after the first page load. The analytics
	 * page name is the class's simple name, which matches onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
        firstResume = false;
        if(!firstEnter){
            callEnterWay(3);
		}
        AnalyticsHelper.getInstance().onPageStart(this.getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(getActivity());
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        String path;
        switch (requestCode) {
            case 1:// 相册选择返回
                // If no chooser is waiting, there is nothing to answer, so the gallery result is
                // dropped.
                if(filePathCallback == null && filePathCallbackLollipop == null){
                    return;
                }
                // A null intent means the user backed out of the gallery, so the pending callback
                // gets null.
                if (data == null) {
                    cancelFileCallback();
                    return;
                }

                Uri result = data.getData();
                // This is null for a scheme other than none, file or content, or when the content
                // query finds no DATA value.
                path = getPathFromUri(getActivity(), result);
                if (path == null) {
                    cancelFileCallback();
                    return;
                }
                File file = new File(path);
                deliverFile(file);
                break;
            case 3:// 拍照返回
                // The camera's result intent is not inspected. deliverFile checks isFile, so a
                // cancelled shot leaves no file and the callback receives null.
                file = new File(dcimPath, photoFileName);
                deliverFile(file);
                break;

            case 2:
                if (data == null) {
                    // Code 2 with no data finishes the whole main activity; with data it syncs
                    // cookies and reloads instead.
                    MainActivity.instance.finish();
                } else {
                    CookieHelper.syncCookies(getActivity());
                    webView.getWebView().reload();
                }
                break;
            case 4:
                // The page reloads only when MainActivity's flag differs from the session. The
                // flag is then updated, so a repeated return without a change does not reload
                // again.
                if (MainActivity.instance.isLoggedIn != UserSession.getInstance().hasUserId()) {
                    CookieHelper.syncCookies(getActivity());
                    webView.getWebView().reload();
                    MainActivity.instance.isLoggedIn = UserSession.getInstance().hasUserId();
                }
                break;
            case 10:// 扫码返回
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The scan result is read from the "result" extra and shown as a toast.
                    String scanResult = bundle.getString("result");
                    showToast(scanResult);
                }
                break;
            default:
                break;
        }
    }
    
	@Override
	public void onPause() {
		super.onPause();
        AnalyticsHelper.getInstance().onPageEnd(this.getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(getActivity());
	}

	@Override
	public void onClick(View v) {
	}
	/**
	 * Reloads with synced cookies if the login state changed while hidden, then sends enterType 2
	 * once the first page has loaded.
	 */
	@Override
	protected void onFragmentShown() {
		super.onFragmentShown();
		if (loggedIn != UserSession.getInstance().hasUserId()) {
			CookieHelper.syncCookies(getActivity());
			webView.getWebView().reload();
			loggedIn = UserSession.getInstance().hasUserId();
		}
		if(!firstEnter){
			callEnterWay(2);
		}
		AnalyticsHelper.getInstance().onPageStart(this.getClass().getSimpleName());
        AnalyticsHelper.getInstance().onResume(getActivity());
    }

	@Override
	protected void onFragmentHidden() {
		super.onFragmentHidden();
		AnalyticsHelper.getInstance().onPageEnd(this.getClass().getSimpleName());
        AnalyticsHelper.getInstance().onPause(getActivity());
	}


    private void initViews(){
        videoContainer = (FrameLayout) rootView.findViewById(R.id.video_view);
		webView = (FWebView) rootView.findViewById(R.id.webview_brower);
		titleLayout = (RelativeLayout) rootView.findViewById(R.id.layout_title);
		titleText = (TextView) rootView.findViewById(R.id.text_title);
        titleText.setText("");
		progressLayout = (RelativeLayout) rootView
				.findViewById(R.id.progressBarLayout);
		qrScanButton = (ImageView)rootView.findViewById(R.id.qrscan);
		qrScanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 10 matches the scan branch in onActivityResult.
				Intent intent = new Intent(getActivity(),
						QrcodeScanActivity.class);
				startActivityForResult(intent, 10);

			}
		});

    }
    
    /**
	 * 调用网页的方法，将参数enterType传给网页, 在第一次加载完成时enterType为1，
	 * 页面显示时enterType为2，onResume时enterType为3
	 * @param enterType
	 */
	private void callEnterWay(int enterType){
		Log.d("test", "进入type="+enterType);
		// A javascript: URL runs the function in the current page; for example, enterType 2
		// becomes "javascript:enterWay(2)".
		webView.getWebView().loadUrl("javascript:enterWay(" + enterType + ")");
	}

	/**
	 * 图片选择方式界面
	 */
	private void showImagePicker() {
        // Item positions 0 and 1 match the which values handled below: camera, then gallery.
        final String[] items = { "拍摄", "从相册中选择" };
        new AlertDialog.Builder(getActivity())
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
        	@Override
			public void onCancel(DialogInterface arg0) {
				cancelFileCallback();
			}
        }).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0: //拍照
                	openCamera();
                    break;
                case 1: //相册
                    openGallery();
                    break;
                default:
                    break;
                }
            }
        }).show();
	}

	/**
	 * 打开相册
	 */
	private void openGallery() {
		// isStorageMounted has already cancelled the callback and shown a toast when it returns
		// false.
		if (!isStorageMounted()) {
			return;
		}
		Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.PICK");
        intent.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 routes the picked image to the gallery branch of onActivityResult.
        startActivityForResult(intent, 1);
	}

	/**
	 * 打开相机
	 */
	private void openCamera() {
		if (!isStorageMounted())
			return;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The name is the current millisecond count plus ".png", kept in the field for the result
		// handler.
		photoFileName = String.valueOf(System.currentTimeMillis()) + ".png";
		File dir = new File(dcimPath);
		// Creates the DCIM folder if needed so the camera has somewhere to write.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				dcimPath, photoFileName)));
		startActivityForResult(intent, 3);
	}

	/**
	 * SD卡是否存在
	 * @return
	 */
	private boolean isStorageMounted() {
		// On failure this method itself shows the toast and cancels the pending callback, so
		// callers only need to return.
		boolean isMounted = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!isMounted) {
			Toast.makeText(getActivity(), "请插入手机存储卡再使用本功能",
					Toast.LENGTH_SHORT).show();
			cancelFileCallback();
		}
		return isMounted;
	}

	/**
	 * 返回选择的文件
	 * @param file
	 */
	private void deliverFile(File file) {
		Uri cover;
		if(file.isFile()) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// With no pending callback, the method returns without effect.
				if (filePathCallbackLollipop == null) {
					return;
				}
				cover = Uri.fromFile(file);

				Uri[] results = new Uri[1];
				results[0] = cover;

				filePathCallbackLollipop.onReceiveValue(results);
				filePathCallbackLollipop = null;
			}else{
				if (filePathCallback == null)
					return;
				cover = Uri.fromFile(file);
				filePathCallback.onReceiveValue(cover);
				filePathCallback = null;
			}
		}else{
			cancelFileCallback();
		}
	}
	public String getPathFromUri(Context context, Uri uri) {
		if (null == uri) {
			return null;
		}

		String scheme = uri.getScheme();
		String data = null;
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme))
		{
			data = uri.getPath();
		}
		else if (ContentResolver.SCHEME_CONTENT.equals(scheme))
		{
			Cursor cursor = context.getContentResolver().query(uri,
					new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
			if (null != cursor)
			{
				if (cursor.moveToFirst())
				{
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					// getColumnIndex returns -1 when the column is absent, leaving data null.
					if (index > -1)
					{
						data = cursor.getString(index);
					}
				}
				// The cursor is closed whether or not a row was found.
				cursor.close();
			}
		}

		return data;
	}

	/**
	 * Answers the pending callback for the current SDK level with null and clears it. It does
	 * nothing when none is pending, so repeated calls have no further effect.
	 */
	private void cancelFileCallback(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (filePathCallbackLollipop != null) {
				filePathCallbackLollipop.onReceiveValue(null);
				filePathCallbackLollipop = null;
			}
		}else{
			if (filePathCallback != null) {
				filePathCallback.onReceiveValue(null);
				filePathCallback = null;
			}
		}
	}

    /**
     * 授权回调
     */
    public UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            // After a successful authorization, the platform profile is requested with this same
            // listener. The WeChat profile data is handled by the action 2 branch.
            if (action == 0) {// 授权登录成功
				Toast.makeText(getActivity(), "授权成功", Toast.LENGTH_SHORT).show();
				UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), platform, authListener);

            } else if (action == 2 && (platform == SHARE_MEDIA.WEIXIN)) {// 获取到微信用户信息
                StringBuilder builder = new StringBuilder();
                try {
                    LoginParam param = new LoginParam();
                    for (String key : data.keySet()) {
                        // Keys match case-insensitively. Gender "男" maps to 1 and "女" to 2, and
                        // any other value leaves sex unchanged.
                        if ("gender".equalsIgnoreCase(key)) {
                            if (data.get(key).equals("男")) {
                                param.sex = 1;
                            } else if (data.get(key).equals("女")) {
                                param.sex = 2;
                            }
                        } else if ("name".equalsIgnoreCase(key)) {
                            param.nickname = data.get(key);
                        } else if ("province".equalsIgnoreCase(key)) {
                            param.province = data.get(key);
                        } else if ("iconurl".equalsIgnoreCase(key)) {
                            param.headImgUrl = data.get(key);
                        } else if ("country".equalsIgnoreCase(key)) {
                            param.country = data.get(key);
                        } else if ("city".equalsIgnoreCase(key)) {
                            param.city = data.get(key);
                        } else if ("uid".equalsIgnoreCase(key)) {
                            param.unionid = data.get(key);
                        } else if ("openid".equalsIgnoreCase(key)) {
                            param.openid = data.get(key);
                        } else if ("accessToken".equalsIgnoreCase(key)) {
                            param.accessToken = data.get(key);
                        } else if ("RefreshToken".equalsIgnoreCase(key)) {
                            param.refreshToken = data.get(key);
                        } else if ("expiration".equalsIgnoreCase(key)) {
                            // A non-numeric expiration throws NumberFormatException, which is
                            // caught below, so no request is sent.
                            param.tokenExpiresIn = Long.parseLong(data.get(key));
                        }
                        builder.append(key + "=" + data.get(key) + "\r\n");
                    }

                    // Login type 2 is sent together with the current user id and the device phone
                    // number.
                    param.loginType = 2;
                    param.userId = UserSession.getInstance().getUserId();
                    PhoneHelper helper = new PhoneHelper(getActivity());
                    param.phone = helper.getPhoneNumber();

                    // When the profile has no city, the locally saved "locCity" value is used if
                    // it is non-empty.
                    if (TextUtils.isEmpty(param.city)) {// 取本地保存的城市
                        String city = AppSettings.getInstance().getString("locCity", "");
                        if (!TextUtils.isEmpty(city)) {
                            param.city = city;
                        }
                    }
					Log.d("test", "微信返回param");
					// The JSON is posted to "uc/auth.json"; responses arrive through onNetResult.
					sendRequest(param.toJson().toString(), "uc/auth.json");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Every onComplete ends by hiding the progress overlay, whatever the action.
            if (progressLayout.getVisibility() == View.VISIBLE) {
                progressLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getActivity(), "授权错误", Toast.LENGTH_SHORT).show();
            // Error reports state 1 to the page and cancel reports 2; the state values are those
            // handled in notifyAuthResult.
            notifyAuthResult(1);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getActivity(), "授权取消", Toast.LENGTH_SHORT).show();
            notifyAuthResult(2);
        }
    };


    @Override
	protected void onNetResult(NetRequest request) {
		// Requests without a result are ignored.
		if (request.result == null) {
			return;
		}

		String path = request.extraPath;

		switch (path) {
			case "home/allinfo.json":
				break;
			default:
				break;
		}

	}

    /**
     * Hides the progress overlay and passes the state to the page's verificationCallback. State 3
     * is sent as the quoted string '3', while 1 and 2 are sent as numbers. Any other value only
     * hides the overlay.
     */
    private void notifyAuthResult(int state){
		if (progressLayout.getVisibility() == View.VISIBLE) {
			progressLayout.setVisibility(View.GONE);
		}
		if (state == 3) {
			webView.getWebView().loadUrl("javascript:verificationCallback('3')");
		} else if (state == 2) {
			webView.getWebView().loadUrl("javascript:verificationCallback(2)");

		} else if (state == 1) {
			webView.getWebView().loadUrl("javascript:verificationCallback(1)");
		}
	}


    @Override
	protected void onNonBlockingError(int error, int what) {
		super.onNonBlockingError(error, what);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CookieSyncManager.createInstance(getActivity());
		CookieManager.getInstance().removeAllCookie();
	}

}
