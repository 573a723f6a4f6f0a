// Stand-in for Tencent's QQ open SDK entry. QQ is not reached here: createInstance hands back a
// plain object that does nothing.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}
}
