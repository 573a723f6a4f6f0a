// Stand-in for the Xiaomi push channel of Umeng's agoo. There is no Xiaomi push here: register
// does nothing.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {

	public static void register(Context context, String appId, String appKey) {
	}
}
