// Stand-in for the Meizu push channel of Umeng's agoo. There is no Meizu push here: register
// does nothing.
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {

	public static void register(Context context, String appId, String appKey) {
	}
}
