/*
 * Opens a SharePopup for the given share data, anchored at the bottom of the activity's decor view
 * with no offset.
 */
package cc.ralnedor.mall.compat.share;

import android.app.Activity;
import android.view.Gravity;

import cc.ralnedor.mall.entity.show.ShowShare;
import cc.ralnedor.mall.views.SharePopup;

public class ShareDialogHelper {

	public static void showShareDialog(ShowShare share, Activity activity) {
		SharePopup popup=new SharePopup(share, activity);
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

}
