// Stand-in for Umeng's Meizu push receiver, which the app subclasses. There is no Meizu push
// channel here: a received broadcast is ignored.
package com.umeng.message.meizu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UmengMeizuPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
