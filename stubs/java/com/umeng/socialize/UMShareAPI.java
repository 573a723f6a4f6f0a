// Stand-in for Umeng's share/auth entry. No platform app is installed or reached here:
// isInstall answers false, and third-party login (doOauthVerify, getPlatformInfo) answers
// through the listener's onError that the platform is unavailable.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

	private static final UMShareAPI instance = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return instance;
	}

	public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
		return false;
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		unavailable(platform, 0, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		unavailable(platform, 2, listener);
	}

	/**
	 * Does nothing, as no platform screen is ever opened; Umeng's version hands the result on to
	 * the pending login or share.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void unavailable(SHARE_MEDIA platform, int action, UMAuthListener listener) {
		listener.onStart(platform);
		listener.onError(platform, action, new IllegalStateException(platform + " is not available"));
	}
}
