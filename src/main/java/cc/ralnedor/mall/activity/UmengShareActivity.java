/*
 * Shows a share panel with four platform buttons and sends the caller's title, image, text and
 * link to the chosen platform through the Umeng ShareAction API. onCreate reads four extras from
 * the launching Intent, copies them into a ShowShare and builds one UMWeb card that every button
 * reuses. onClick maps the pressed button to a SHARE_MEDIA value and shareTo starts the share with
 * shareListener as the callback. On success the listener hands the platform code, its display
 * name, the user token and the ShowShare back to the caller and closes the panel. onActivityResult
 * must pass results on to the share API so platform replies reach that listener.
 */
package cc.ralnedor.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.show.ShowShare;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.utils.ShareApiHelper;
import cc.ralnedor.mall.utils.user.UserSession;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 友盟分享界面
 */
public class UmengShareActivity extends Activity implements View.OnClickListener {
	/**
	 * Share values from the launching Intent's extras; each stays null when its extra is absent.
	 */
	private String title;
	private String imageUrl;
	private String content;
	private String url;
	//分享
	private UMShareAPI shareApi = null;
	private UMImage image;
	/**
	 * Copy of the four share values, returned to the caller under "showShare" in the success
	 * result.
	 */
	private ShowShare share;
	private UMWeb webMedia;
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			// Display name returned as "thePlatform"; it stays empty for any platform other than
			// the four the buttons offer.
			String shareTo = "";
			if (SHARE_MEDIA.WEIXIN == platform) {
				shareTo = "微信好友";
			} else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
				shareTo = "微信朋友圈";
			} else if (SHARE_MEDIA.QQ == platform) {
				shareTo = "QQ好友";
			} else if (SHARE_MEDIA.QZONE == platform) {
				shareTo = "QQ空间";
			}

			//事件-分享
			int shareType = 0;
			// Numeric code returned as "type": WEIXIN 1, WEIXIN_CIRCLE 2, QQ 3, QZONE 4, anything
			// else 0.
			if (SHARE_MEDIA.WEIXIN == platform) {
				shareType = 1;
			} else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
				shareType = 2;
			} else if (SHARE_MEDIA.QQ == platform) {
				shareType = 3;
			} else if (SHARE_MEDIA.QZONE == platform) {
				shareType = 4;
			}

			Intent i = new Intent();
			i.putExtra("type", shareType);
			i.putExtra("thePlatform", shareTo);
			i.putExtra("uToken", UserSession.getInstance().getUtoken());
			i.putExtra("showShare", share);
			// Only this path sets RESULT_OK; error and the cancel button finish without a result,
			// so the caller sees RESULT_CANCELED.
			setResult(RESULT_OK, i);
			finish();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(UmengShareActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			// Cancelling leaves the panel open so the user can pick another platform.
			Toast.makeText(UmengShareActivity.this, platform + " 分享取消", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 创建方法
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.umeng_share);

		//接收参数
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle == null) return;
			title = bundle.getString("shareTitle");
			imageUrl = bundle.getString("shareImg");
			content = bundle.getString("shareContent");
			url = bundle.getString("shareUrl");

			//分享参数
			share = new ShowShare();
			share.setTitle(title);
			share.setImg(imageUrl);
			share.setContent(content);
			share.setUrl(url);
		} else {
			finish();
		}

		shareApi = ShareApiHelper.getInstance().getShareApi(this);
		// A default thumbnail is used when no image extra was given, so the card always has a
		// thumb.
		if (!TextUtils.isEmpty(imageUrl)) {
			image = new UMImage(this, imageUrl);
		} else {
			image = new UMImage(this, "http://images.example/share_default.png");
		}
		webMedia = new UMWeb(url);
		webMedia.setTitle(title);//标题
		webMedia.setDescription(content);//描述
		webMedia.setThumb(image);//缩略图

		//初始化各组件
		setupShareButtons();
	}

	private void setupShareButtons() {
		findViewById(R.id.share_wechat).setOnClickListener(this);
		findViewById(R.id.share_wechat_circle).setOnClickListener(this);
		findViewById(R.id.share_qq).setOnClickListener(this);
		findViewById(R.id.share_qzone).setOnClickListener(this);
		findViewById(R.id.share_cancel_btn).setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.share_cancel_btn:
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				break;
			case R.id.share_wechat:
				shareTo(SHARE_MEDIA.WEIXIN);
				break;
			case R.id.share_wechat_circle:
				shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
				break;
			case R.id.share_qq:
				shareTo(SHARE_MEDIA.QQ);
				break;
			case R.id.share_qzone:
				shareTo(SHARE_MEDIA.QZONE);
				break;
		}
	}

	/**
	 * 分享功能
	 */
	private void shareTo(SHARE_MEDIA shareMedia) {
		// Moments gets the title as its text while the other platforms get the content; all of
		// them attach the same webMedia card.
		if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
			new ShareAction(this)
					.setPlatform(shareMedia)
					.setCallback(shareListener)
					.withText(title)
					.withMedia(webMedia)
					.share();
		} else {
			new ShareAction(this)
					.setPlatform(shareMedia)
					.setCallback(shareListener)
					.withText(content)
					.withMedia(webMedia)
					.share();
		}

	}

	/**
	 * handler消息
	 */

	protected Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				handleEvent((NetRequest) msg.obj);
			}
		}
	};

	/**
	 * 处理结果
	 *
	 * @param request 请求
	 */
	protected void handleEvent(NetRequest request) {
		if (request.result == null) return;

		switch (request.extraPath) {
			default:
				break;
		}
	}

	/**
	 * 转交ActivityResult回调方法
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The share API needs this result to finish platform shares that reply through an activity
		// result and to call shareListener.
		shareApi.onActivityResult(requestCode, resultCode, data);
	}
}
