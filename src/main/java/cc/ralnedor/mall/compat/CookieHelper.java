/*
 * Writes the current session's utoken and userId as cookies with path / on every domain in the
 * '@'-separated list from AppSettings, then flushes the cookie store.
 */
package cc.ralnedor.mall.compat;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.user.UserSession;

/**
 * 把登录信息(utoken, userId)写入 AppSettings.getCookieDomains() 中每个域名的 WebView cookie
 */
public class CookieHelper {

    public static void syncCookies(Context context) {
        // CookieSyncManager.getInstance fails unless createInstance has run, so this call must
        // come before the sync at the end.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String utoken = UserSession.getInstance().getUtoken();
        int userId = UserSession.getInstance().getUserId();
        // Empty entries are skipped. For example, a@@b splits into a, an empty string and b, and
        // cookies go to a and b only.
        for (String domain : AppSettings.getInstance().getCookieDomains().split("@")) {
            if (domain.length() == 0) {
                continue;
            }
            // A null utoken is written as an empty value, so a utoken cookie is set even when
            // there is no token.
            cookieManager.setCookie(domain, "utoken=" + (utoken == null ? "" : utoken) + "; path=/");
            cookieManager.setCookie(domain, "userId=" + userId + "; path=/");
        }
        CookieSyncManager.getInstance().sync();
    }
}
