/*
 * Handles a tap on a push notification without staying on screen. It parses the "data" extra as
 * JSON, reports the tap as a statistic that carries the raw string, then opens a scheme URL for
 * path "/scheme" or a web URL for path "/web", and finishes in every case. A missing extra becomes
 * an empty string, which JSONObject rejects with JSONException, so then nothing is reported or
 * opened.
 */
package cc.ralnedor.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.constants.StatistEnum;
import cc.ralnedor.mall.param.NotifyClickParam;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.utils.user.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyClickActivity extends BaseActivity {

	/**
	 * Defaults to an empty object when the payload has no "params", so the lookups below return
	 * empty values rather than failing.
	 */
	private JSONObject params = null;
    private String path = "";
	private String dataJson = "";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view0);
		Intent intent = getIntent();
		if (intent != null) {
			dataJson = intent.getStringExtra("data");
			try {
				JSONObject jsonObject = new JSONObject(dataJson == null ? "" : dataJson);
				//打开通知是提交后台统计
				reportNotifyClick();
				path = jsonObject.optString("path");
				params = jsonObject.optJSONObject("params");
				if (params == null) {
					params = new JSONObject();
				}
				if ("/scheme".equals(path)) {
					String schemeUrl = params.optString("schemeUrl");
					Log.d("test", "schemeUrl=" + schemeUrl);
					UrlUtil.openUrl(this, schemeUrl, 0);
				} else if ("/web".equals(path)) {
					String webUrl = params.optString("url");
					// An absent ifShare is treated as 0 and handed to openUrl as given.
					int ifShare = params.optInt("ifShare", 0);
					UrlUtil.openUrl(this, webUrl, ifShare);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Any other path only reports the tap; finishing here means this screen never stays open.
		finish();
	}


	/**
	 * 提交打开推送统计
	 */
	private void reportNotifyClick() {
		NotifyClickParam param = new NotifyClickParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setStatisticKey(StatistEnum.S0000002.getKey());
		param.setExt(dataJson);
		Log.d("test", param.toJson().toString());
		sendRequest(param.toJson().toString(), "common/statistic.json");
	}

	/**
	 * The statistic reply needs no handling, so every result is ignored.
	 */
	@Override
    protected void onTaskResult(NetRequest request) {
        if(request.result == null){
            return;
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName());  //统计页面
		AnalyticsHelper.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsHelper.getInstance().onPause(this);
	}
}
