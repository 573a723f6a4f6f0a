// Stand-in for the Huawei push channel of Umeng's agoo. There is no Huawei push here: register
// does nothing.
package org.android.agoo.huawei;

import android.content.Context;

public class HuaWeiRegister {

	public static void register(Context context) {
	}
}
