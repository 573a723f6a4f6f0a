/*
 * Turns a share-channel key into a share-menu cell with an icon and a Chinese label. The
 * constructor inflates the layout, and setData picks the drawable and text for the key.
 */
package cc.ralnedor.mall.views.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.utils.TextUtil;

public class ShareItemView extends RelativeLayout {
	
	private ImageView icon;
	private TextView nameText;
	
	private Context context;
	
	public ShareItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	private void initViews(){
		inflate(getContext(), R.layout.share_item, this);
		icon = (ImageView)findViewById(R.id.img);
		nameText = (TextView)findViewById(R.id.text_name);
	}
	
	/**
	 * A blank key returns before the switch. Keys not listed here fall to the default case and
	 * change nothing. Either way, a reused cell keeps the icon and label it showed before.
	 */
	public void setData(String type){
		if(TextUtil.isBlank(type)){
			return;
		}
		switch (type) {
		case "WEIXIN_CIRCLE_MORE":
			icon.setImageResource(R.drawable.share_wechat_friend_more);
			nameText.setText("多图分享");
			break;
		case "WEIXIN":
			icon.setImageResource(R.drawable.share_wechat_friend);
			nameText.setText("微信好友");
			break;
		case "WEIXIN_CIRCLE":
			icon.setImageResource(R.drawable.share_wechat_moments);
			nameText.setText("朋友圈");
			break;
		case "QQ":
			icon.setImageResource(R.drawable.share_qq_friend);
			nameText.setText("QQ好友");
			break;
		case "QZONE":
			icon.setImageResource(R.drawable.share_qzone);
			nameText.setText("QQ空间");
			break;
		case "COPYLINK":
			icon.setImageResource(R.drawable.share_copy);
			nameText.setText("复制链接");
			break;
		case "GOODSQRCODE":
			icon.setImageResource(R.drawable.share_product);
			nameText.setText("商品海报");
			break;
		default:
			break;
		}
	}
}
