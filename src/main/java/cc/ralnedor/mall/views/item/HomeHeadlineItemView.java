/*
 * Home-page headline row that shows a title and a name and opens the headline's URL when its
 * clickable area is tapped. initView inflates the layout and caches the three views. setData fills
 * the text and replaces the click listener on each call, so a recycled row follows only its latest
 * headline.
 */
package cc.ralnedor.mall.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.home.HomeHeadline;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.UrlUtil;

/**
 * 首页头条条目
 */
public class HomeHeadlineItemView extends LinearLayout {
    private TextView titleText;
    private TextView nameText;
    private RelativeLayout clickLayout;
    private Context context;

    int index = 0;

    public HomeHeadlineItemView(Context context) {
        super(context);
        this.context = context;
        this.initView();
    }

    public HomeHeadlineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initView();
    }

    private void initView() {
        HomeHeadlineItemView.inflate(getContext(), R.layout.home_topic_list, this);
        this.titleText = (TextView) this.findViewById(R.id.home_topic_list_title);
        this.nameText = (TextView) this.findViewById(R.id.home_topic_list_name);
        this.clickLayout = (RelativeLayout) findViewById(R.id.layout1);
    }
    /**
     * headline数据
     * @param headline 数据
     * @param index 位置
     */
    public void setData(final HomeHeadline headline,final int index) {
        this.titleText.setText(headline.getTitle());
        this.nameText.setText(headline.getName());
        this.clickLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the page and sending the analytics event both happen only when the URL
                // is non-empty. The same event name is sent whatever position the row has.
                if (headline.getUrl() != null && !headline.getUrl().equals("")) {
                    UrlUtil.openUrl(context, headline.getUrl(),0);
                    AnalyticsHelper.getInstance().onEvent(context, "home_btn_headline_1");
                }
            }
        });
    }
}
