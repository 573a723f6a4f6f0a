/*
 * Exposes native actions to page JavaScript through @JavascriptInterface methods. Most calls that
 * change screens or the share button act only when the hosting Activity is a WebActivity, and they
 * hand work to its Handler as numbered messages. Others start activities directly from the stored
 * context. commitJSBridge forwards bridge URIs to JSBridgeDeal, and share data from the page is
 * kept in static caches in MainConstants.
 */
package cc.ralnedor.mall.compat.js;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cc.ralnedor.mall.activity.MainActivity;
import cc.ralnedor.mall.activity.MallCheckstandActivity;
import cc.ralnedor.mall.activity.MyPhoneSetActivity;
import cc.ralnedor.mall.activity.PictureSeeActivity;
import cc.ralnedor.mall.activity.UserLoginActivity;
import cc.ralnedor.mall.activity.WebActivity;
import cc.ralnedor.mall.compat.NetworkUtil;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.entity.show.ShowShare;
import cc.ralnedor.mall.library.appimagepick.screen.ImagePicker;
import cc.ralnedor.mall.param.LocationParam;
import cc.ralnedor.mall.utils.ActivityUtils;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.user.UserSession;
import cc.ralnedor.mall.views.FWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LwtJSBridge {

	private Context context;
	private WebActivity webActivity;
	private FWebView fWebView;

	public LwtJSBridge(Context context, FWebView fWebView) {
		super();
		this.context = context;
		this.fWebView = fWebView;
		// The context must be an Activity or this cast throws; webActivity stays null for any
		// other activity, which turns most methods below into no-ops.
		Activity activity = (Activity) context;
		if (activity instanceof WebActivity) {
			webActivity = (WebActivity) activity;
		}

	}

	@JavascriptInterface
	public void commitJSBridge(String str) {
		// Forwards the raw URI string; any reply reaches the page through JSBridgeDeal's callback
		// path rather than a return value.
		JSBridgeDeal.getInstance().callJava(webActivity, str);
	}

	@JavascriptInterface
	public void reload() {
		// goToLogin and quitLogin send the same message code 4, so all three end in the same
		// handler branch.
		if (webActivity != null) {
			Message message = new Message();
			message.what = 4;
			webActivity.getHandler().sendMessage(message);
		}
	}

	@JavascriptInterface
	public void webBack() {
		if (webActivity != null) {
			Message message = new Message();
			message.what = 5;
			webActivity.getHandler().sendMessage(message);
		}
	}

	@JavascriptInterface
	public void webClose() {
		if (webActivity != null) {
			Message message = new Message();
			message.what = 6;
			webActivity.getHandler().sendMessage(message);
		}
	}

	@JavascriptInterface
	public void goToLogin() {
		Log.d("test", "goToLogin");
		// Session data and the stored user id are cleared, and MainActivity's login flag is reset,
		// before anything is shown.
		UserSession.getInstance().clearUserData();
		UserSession.getInstance().clearUserIdPrefs();
		MainActivity.instance.isLoggedIn = false;
		if (webActivity != null) {
			Toast.makeText(context, "成功退出登录", Toast.LENGTH_SHORT).show();
			Message message = new Message();
			message.what = 4;
			webActivity.getHandler().sendMessage(message);
		} else {
			// Outside a WebActivity the page is not reloaded; the login screen is opened instead.
			Intent intentLogin = new Intent(context, UserLoginActivity.class);
			context.startActivity(intentLogin);

		}
	}

	@JavascriptInterface
	public void quitLogin() {
		// Takes the same logout steps as goToLogin, but outside a WebActivity nothing further
		// happens.
		Log.d("test", "quitLogin");
		UserSession.getInstance().clearUserData();
		UserSession.getInstance().clearUserIdPrefs();
		MainActivity.instance.isLoggedIn = false;
		if (webActivity != null) {
			Toast.makeText(context, "成功退出登录", Toast.LENGTH_SHORT).show();
			Message message = new Message();
			message.what = 4;
			webActivity.getHandler().sendMessage(message);
		}
	}

	@JavascriptInterface
	public void setShareImg(String key, String imgUrl) {
		Log.d("test", "setShareImg");
		// The cache is emptied wholesale once it holds more than 10 entries, so it peaks at 11: at
		// size 11 the next call clears it and leaves 1.
		if (MainConstants.shareImageCache.size() > 10) {
			MainConstants.shareImageCache.clear();
		}
		MainConstants.shareImageCache.put(key, imgUrl);
	}

	@JavascriptInterface
	public void setShareData(String key, String title, String imgUrl, String content, String shareUrl) {
		Log.d("test", "setShareImg");
		if (MainConstants.shareDataCache.size() > 10) {
			MainConstants.shareDataCache.clear();
		}
		// The page's shareUrl is stored under the key targetUrl.
		Map<String, String> shareData=new HashMap<String, String>();
		shareData.put("title", title);
		shareData.put("imgUrl", imgUrl);
		shareData.put("content", content);
		shareData.put("targetUrl", shareUrl);
		MainConstants.shareDataCache.put(key, shareData);
	}

	@JavascriptInterface
	public void goToShare(String title, String img, String content, String shareUrl) {
		Log.d("test", "goToShare");
		// Delegates with no image list and empty image text.
		goToShare(title, img, content, shareUrl, null,"");
	}

	@JavascriptInterface
	public void goToShare(String title, String img, String content, String shareUrl, String[] imgs,String imgsContent) {
		Log.d("test", "goToShareMore");
		Message message = new Message();
		Bundle bundle = new Bundle();
		ShowShare showShare = new ShowShare();
		showShare.setTitle(title);
		showShare.setImg(img);
		showShare.setContent(content);
		showShare.setUrl(shareUrl);
		showShare.setImgsContent(imgsContent);
		showShare.setImgUrls(imgs);
		bundle.putSerializable("showShare", showShare);
		message.what = 3;
		message.setData(bundle);
		// The ShowShare goes as message 3 to the WebActivity's handler, or else to MainActivity's
		// handler; the context check only guards against a missing context.
		if (webActivity != null) {
			webActivity.getHandler().sendMessage(message);
		} else if (context != null) {
			MainActivity.instance.getHandler().sendMessage(message);
		}
	}

	@JavascriptInterface
	public int getStatusBarHeight() {
		// ImagePicker is initialized with the hosting activity before the height is read.
		if (webActivity != null) {
			ImagePicker.init(webActivity);
		} else if (context != null) {
			ImagePicker.init((Activity) context);
		}
		return ImagePicker.getStatusBarHeight();
	}

	@JavascriptInterface
	public void goToVerification() {
		Log.d("test", "goToVerification");
		if (webActivity != null) {
			Message message = new Message();
			message.what = 7;
			webActivity.getHandler().sendMessage(message);
		}
	}

	/**
	 * 展示分享按钮
	 */
	@JavascriptInterface
	public void showShareBtn() {
		if (webActivity == null)
			return;
		// setShareButtonVisible takes 1 here and 2 in hideShareBtn; without a WebActivity both do
		// nothing.
		webActivity.setShareButtonVisible(1);
	}

	/**
	 * 隐藏分享按钮
	 */
	@JavascriptInterface
	public void hideShareBtn() {
		if (webActivity == null)
			return;
		webActivity.setShareButtonVisible(2);
	}

	/**
	 * 去绑定手机号
	 */
	@JavascriptInterface
	public void goBindPhone() {
		// Starts from the stored context, so this works whether or not the host is a WebActivity.
		Intent intent = new Intent();
		intent.setClass(this.context, MyPhoneSetActivity.class);
		this.context.startActivity(intent);
	}

	@JavascriptInterface
	public String getLocation() {
		LocationParam locationParam = new LocationParam();
		// Coordinates are stored as strings; an empty value leaves that field unset in
		// LocationParam, and a non-numeric one makes Double.valueOf throw NumberFormatException.
		String longitude = AppSettings.getInstance().getString("longitude", "");
		String latitude = AppSettings.getInstance().getString("latitude", "");
		if (longitude != null && !longitude.equals("")) {
			locationParam.setLongitude(Double.valueOf(longitude));
		}
		if (latitude != null && !latitude.equals("")) {
			locationParam.setLatitude(Double.valueOf(latitude));
		}
		locationParam.setCity(AppSettings.getInstance().getString("locCity", ""));
		Log.d("test", locationParam.toJson().toString());
		// The page receives the JSON text built by LocationParam.toJson, with the city defaulting
		// to an empty string.
		return locationParam.toJson().toString();
	}

	/**
	 * 复制到剪贴板
	 */
	@JavascriptInterface
	public void copyToClipboard(String str) {
		// Blank input returns early, so no toast is shown and the clipboard is untouched.
		if (TextUtil.isBlank(str)) {
			return;
		}
		Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(str);
	}

	@JavascriptInterface
	public int getNetworkStatus() {
		int networkStatus = 0;
		// Availability is checked first, so the Wi-Fi test only decides between 0 and 1 when a
		// network exists.
		if (NetworkUtil.isNetworkAvailable(context) && NetworkUtil.isWifi()) {
			networkStatus = 0;// wifi联网
		} else if (NetworkUtil.isNetworkAvailable(context)) {
			networkStatus = 1;// 非wifi联网
		} else {

			networkStatus = 2;// 无网络
		}
		return networkStatus;
	}

	@JavascriptInterface
	public void goCashier(String token, String merchantCode, String ext, String fkey) {
		Intent intent = new Intent();
		// The four strings go to MallCheckstandActivity as extras under their own parameter names.
		intent.setClass(this.context, MallCheckstandActivity.class);
		intent.putExtra("token", token);
		intent.putExtra("merchantCode", merchantCode);
		intent.putExtra("ext", ext);
		intent.putExtra("fkey", fkey);
		this.context.startActivity(intent);
	}

	@JavascriptInterface
	public void setDomineeringShare(String shareJson) {
		Log.d("test", "shareJson="+shareJson);
		
	}

	@JavascriptInterface
	public void openQQDialog(String qq) {
		// The number is appended to the chat URI as given, without encoding.
		String url = "mqqwpa://im/chat?chat_type=wpa" + "&uin=" + qq;
		Intent data = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The intent is started only if some app can handle it; otherwise a toast is shown.
		if (ActivityUtils.isIntentAvailable(context, data)) {
			context.startActivity(data);
		} else {
			Toast.makeText(context, "您未安装QQ客户端或版本过低", Toast.LENGTH_SHORT).show();
		}
	}

	@JavascriptInterface
	public void imagePreview(int currentIndex, String[] images) {
		// A null or empty array does nothing; currentIndex is passed on without a range check.
		if (null != images && images.length > 0) {
			// The array is copied into an ArrayList because Bundle.putStringArrayList takes that
			// type.
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < images.length; i++) {
				list.add(images[i]);
			}
			Intent intent = new Intent(context, PictureSeeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("photoStrings", list);
			bundle.putInt("position", currentIndex);
			bundle.putInt("photoType", 1);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

}
