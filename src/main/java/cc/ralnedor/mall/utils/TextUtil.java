/*
 * String and TextView helpers: blank checks that trim whitespace, clipboard copy and read through
 * ClipboardManager, web links in a TextView, colouring a range of characters, and hex MD5.
 * linkifyTextView works on a SpannableString copy of the text and sets it back. It then needs
 * LinkMovementMethod so that taps reach the spans. Every method is static and keeps no state.
 */
package cc.ralnedor.mall.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import java.security.MessageDigest;

/**
 * 文本工具: 空白判断、剪贴板、链接与高亮、md5
 */
public class TextUtil {

    public static boolean isBlank(String s) {
        // trim removes characters up to and including space, so "  " and "\t\n" both count as
        // blank.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is null; only its text is set.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * The clipboard's first text, or "" when it holds none.
     */
    public static String getClipboardText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        // An item that holds only a URI or an intent has null text, which is also treated as no
        // text.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null)
            return "";
        return clip.getItemAt(0).getText().toString();
    }

    /**
     * Web links in the text become links that open through UrlUtil.openUrl.
     */
    public static void linkifyTextView(Context context, TextView textView) {
        SpannableString text = new SpannableString(textView.getText());
        // Linkify first marks web addresses with plain URLSpans.
        Linkify.addLinks(text, Linkify.WEB_URLS);
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // The span's range is read before removeSpan, because a removed span no longer has a
            // start or end.
            text.removeSpan(span);
            text.setSpan(new UrlClickableSpan(context, span.getURL()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        // Without LinkMovementMethod, taps would not reach the clickable spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static String removeSubstring(String s, String sub) {
        // Removes every occurrence, not just the first; a null s gives null back.
        return s == null ? null : s.replace(sub, "");
    }

    /**
     * The characters from start to end (exclusive) in the given colour.
     */
    public static SpannableString highlight(String text, int color, int start, int end) {
        SpannableString s = new SpannableString(text);
        // start and end must lie within the text with start <= end, or setSpan throws.
        s.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest)
                sb.append(String.format("%02x", b & 0xFF));
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null s, gives "".
            return "";
        }
    }
}
