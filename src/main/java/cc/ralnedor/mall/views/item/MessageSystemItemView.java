/*
 * Binds a system notice to a single inflated layout. The creation time is always shown, while the
 * title, body and check link each appear only when their value is not blank and are hidden
 * otherwise, so a reused view shows no stale section. The title and body are parsed as HTML, and
 * the check link opens its URL through UrlUtil with mode 1.
 */
package cc.ralnedor.mall.views.item;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.Letter.ChatMessageInfo;
import cc.ralnedor.mall.utils.TextUtil;
import cc.ralnedor.mall.utils.UrlUtil;

public class MessageSystemItemView extends RelativeLayout {
	private Context context;
	private TextView timeText;
	private TextView titleText;
	private TextView contentText;
	private TextView checkText;
	
	public MessageSystemItemView(Context context, int viewType) {
		super(context);
		this.context = context;
		initViews();
	}
	
	private void initViews() {
		
		RelativeLayout.inflate(getContext(), R.layout.message_system_item, this);

		timeText = (TextView) findViewById(R.id.letterdetail_item_time);
		titleText = (TextView) findViewById(R.id.text_title);
		contentText = (TextView) findViewById(R.id.text_content);
		checkText = (TextView) findViewById(R.id.text_check);
		
	}
	
	public void setData(final ChatMessageInfo info) {
		timeText.setText(info.getCreateTime());

		if(TextUtil.isNotBlank(info.getTitle())) {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(Html.fromHtml(info.getTitle()));
			TextUtil.linkifyTextView(context, titleText);
		} else {
			titleText.setVisibility(View.GONE);
		}

		if(TextUtil.isNotBlank(info.getContent())) {
			contentText.setVisibility(View.VISIBLE);
			// Newlines become <br /> before parsing, because Html.fromHtml treats raw newlines as
			// whitespace and would run the lines together.
			contentText.setText(Html.fromHtml(info.getContent().toString().replace("\n", "<br />")));
		} else {
			contentText.setVisibility(View.GONE);
		}
		
		if(TextUtil.isNotBlank(info.getUrl())) {
			checkText.setVisibility(View.VISIBLE);
			// The listener is set only when a URL exists; otherwise the link is hidden and cannot
			// be tapped.
			checkText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UrlUtil.openUrl(context, info.getUrl(), 1);
					
				}
			});
		} else {
			checkText.setVisibility(View.GONE);
		}
		
	}
}
