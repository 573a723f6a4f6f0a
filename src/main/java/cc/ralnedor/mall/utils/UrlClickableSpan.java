/*
 * A clickable text span that, when tapped, opens its stored URL through UrlUtil.openUrl with 1 as
 * the third argument.
 */
package cc.ralnedor.mall.utils;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 点击文字中的URL链接弹出链接
 *
 */
public class UrlClickableSpan extends ClickableSpan {

    private Context context;
    private String url;

    public UrlClickableSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        UrlUtil.openUrl(context, url, 1);
    }
}
