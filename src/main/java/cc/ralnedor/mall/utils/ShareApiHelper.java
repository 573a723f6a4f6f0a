/*
 * A lazily created singleton that returns UMShareAPI for a given activity; it keeps no state of
 * its own, so every call goes straight to UMShareAPI.get.
 */
package cc.ralnedor.mall.utils;

import android.app.Activity;

import com.umeng.socialize.UMShareAPI;

/**
 * The Umeng share entry for an activity, which passes its onActivityResult on to it.
 */
public class ShareApiHelper {

    private static ShareApiHelper instance;

    public static ShareApiHelper getInstance() {
        if (instance == null)
            instance = new ShareApiHelper();
        return instance;
    }

    public UMShareAPI getShareApi(Activity activity) {
        return UMShareAPI.get(activity);
    }
}
