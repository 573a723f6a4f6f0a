// Stand-in for Umeng's share request. No platform app is reached here: share() logs what would
// be shared and completes at once, calling the listener's onStart and then onResult, so the
// app's follow-up (share record, callbacks) runs.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.MediaObject;

public class ShareAction {

	private SHARE_MEDIA platform;
	private UMShareListener listener;
	private String text;
	private MediaObject media;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(MediaObject media) {
		this.media = media;
		return this;
	}

	/**
	 * onResult reports success although nothing left the device, where Umeng opens the platform's
	 * app and reports what the user did there.
	 */
	public void share() {
		Log.i("ShareAction", "share to " + platform + ": " + text + " " + media);
		if (listener != null) {
			listener.onStart(platform);
			listener.onResult(platform);
		}
	}
}
