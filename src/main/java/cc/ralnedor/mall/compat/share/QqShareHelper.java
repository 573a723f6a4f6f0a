/*
 * Creates a Tencent SDK instance bound to the given context when constructed, and keeps it
 * together with that context.
 */
package cc.ralnedor.mall.compat.share;

import android.content.Context;

import com.tencent.tauth.Tencent;

public class QqShareHelper {

	private Tencent tencent;
	private Context context;

	public QqShareHelper(Context context) {
		super();
		this.context = context;
		this.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
	}

	public void onShare(String str) {
	}

}
