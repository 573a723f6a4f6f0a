// Stand-in for the MagicHeaderViewPager library's helper, under the obfuscated name the app
// calls: a(context, dp) turns dp into pixels for the screen's density.
package com.culiu.mhvp.core;

import android.content.Context;

public class c {

	public static int a(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
