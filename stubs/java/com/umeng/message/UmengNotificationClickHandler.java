// Stand-in for Umeng push's notification click handler, which the app subclasses. No push
// arrives here, so nothing calls it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
