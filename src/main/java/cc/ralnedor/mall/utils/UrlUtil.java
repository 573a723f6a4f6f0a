/*
 * Sends a link to the right screen by trying three rules in a fixed order and ignoring links that
 * match none of them. A target that is not an Activity gets NEW_TASK before the intent starts.
 * decodeUrl never throws and never returns null.
 */
package cc.ralnedor.mall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cc.ralnedor.mall.activity.WebActivity;
import cc.ralnedor.mall.activity.ZoneActivity;

import java.net.URLDecoder;

/**
 * 打开链接: 用户空间链接打开 ZoneActivity, 其他自定义协议(AppSettings.getSchemeRegex)交给能处理它的界面, http(s) 在 WebActivity 中打开
 */
public class UrlUtil {

    /**
     * @param ifShare passed to WebActivity as "ifShare"; 1 shows its share button
     */
    public static void openUrl(Context context, String url, int ifShare) {
        if (context == null || TextUtil.isBlank(url)) {
            return;
        }
        Intent intent;
        Uri uri = Uri.parse(url);
        // The zone rule is tried first, so a zone link that also matches the scheme pattern still
        // opens ZoneActivity.
        if ("lwtmall".equals(uri.getScheme()) && "uc".equals(uri.getHost()) && "/zone".equals(uri.getPath())
                && StringUtils.isNumeric(uri.getQueryParameter("userId"))) {
            // 用户空间: ZoneActivity 读取 int 类型的 userId
            intent = new Intent(context, ZoneActivity.class);
            // The isNumeric check above means parseInt only ever sees digits.
            intent.putExtra("userId", Integer.parseInt(uri.getQueryParameter("userId")));
        } else if (url.matches(AppSettings.getInstance().getSchemeRegex())) {
            intent = new Intent(Intent.ACTION_VIEW, uri);
            // The link is dropped without notice when no installed activity can handle it, so
            // startActivity is never called for it.
            if (!ActivityUtils.isIntentAvailable(context, intent)) {
                return;
            }
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("ifShare", ifShare);
        } else {
            return;
        }
        // Starting an activity from a context that is not an Activity needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The URL-decoded text, or the text itself when it can't be decoded.
     */
    public static String decodeUrl(String text) {
        if (text == null) {
            // Null becomes "", not null.
            return "";
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            // A malformed escape such as "%zz" makes decode throw, and the input is then returned
            // unchanged.
            return text;
        }
    }
}
