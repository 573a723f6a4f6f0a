/*
 * Copies the session's token and user id into WebView cookies for each configured domain, and
 * tells callers whether a URL's host falls under one of those domains. Both methods read the same
 * "@"-separated domain list from AppSettings on every call, so a changed list takes effect at the
 * next call.
 */
package cc.ralnedor.mall.compat;

import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.user.UserSession;

/**
 * 把登录信息(utoken, userId)写入 AppSettings.getCookieDomains() 中每个域名的 WebView cookie
 */
public class CookieHelper {

    public static void syncCookies(Context context) {
        // createInstance has to run before the CookieSyncManager.getInstance() call at the end,
        // which throws otherwise.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String utoken = UserSession.getInstance().getUtoken();
        int userId = UserSession.getInstance().getUserId();
        for (String domain : AppSettings.getInstance().getCookieDomains().split("@")) {
            // Splitting "@a.com@@b.com" gives "", "a.com", "", "b.com", and the empty entries are
            // skipped; an empty setting gives one empty entry and sets no cookies.
            if (domain.length() == 0) {
                continue;
            }
            // A null token is written as an empty value, so a signed-out session overwrites the
            // old token instead of leaving it in place.
            cookieManager.setCookie(domain, "utoken=" + (utoken == null ? "" : utoken) + "; path=/");
            cookieManager.setCookie(domain, "userId=" + userId + "; path=/");
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 链接的域名是否在 getCookieDomains() 中(以点开头的也含其子域名): 只有这些网页拿到登录信息和 lwtJsBridge
     */
    public static boolean isCookieDomain(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (String domain : AppSettings.getInstance().getCookieDomains().split("@")) {
            // Both sides get a leading dot, so "a.com" or ".a.com" matches host "a.com" and
            // "shop.a.com" but not "shopa.com", because ".shopa.com" doesn't end with ".a.com".
            if (domain.length() > 0 && ("." + host).endsWith(domain.startsWith(".") ? domain : "." + domain)) {
                return true;
            }
        }
        return false;
    }
}
