// Stand-in for Umeng's third-party login callback, which the app implements. The app reads
// action 0 as "authorized" and 2 as "profile received".
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

	void onStart(SHARE_MEDIA platform);

	void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

	void onError(SHARE_MEDIA platform, int action, Throwable t);

	void onCancel(SHARE_MEDIA platform, int action);
}
