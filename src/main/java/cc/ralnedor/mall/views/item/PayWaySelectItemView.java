/*
 * A checkable payment-method row whose checked state lives only in its radio button, since
 * setChecked, isChecked and toggle all go straight to it. setData writes the method's display name
 * and picks an icon from the vendor id.
 */
package cc.ralnedor.mall.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.mall.PayTypeInfo;

public class PayWaySelectItemView extends RelativeLayout implements Checkable{
	private Context context;
	private ImageView payWayImg;
	private TextView contentText;
	private RadioButton selectRadio;
	
	public PayWaySelectItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	public PayWaySelectItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	private void initViews() {
		RelativeLayout.inflate(getContext(), R.layout.pay_way_item, this);
		selectRadio = (RadioButton) findViewById(R.id.select_item_img);
		payWayImg = (ImageView) findViewById(R.id.pay_way_img);
		contentText = (TextView) findViewById(R.id.select_item_content);
	}

	@Override
	public void setChecked(boolean checked) {
		this.selectRadio.setChecked(checked);
	}

	@Override
	public boolean isChecked() {
		return selectRadio.isChecked();
	}

	@Override
	public void toggle() {
		selectRadio.toggle();
	}
	
	public void setData(PayTypeInfo info) {
		contentText.setText(info.getShowName());
		
		// Vendor ids other than 2, 4 and 7 leave the icon unchanged, keeping whatever the layout
		// or an earlier setData call put there.
		int type = info.getVenderId();
		// 2 微信支付, 4 网银, 7 支付宝支付
		if(type == 2) {
			payWayImg.setImageResource(R.drawable.pay_wx);
		} else if(type == 4) {
			payWayImg.setImageResource(R.drawable.pay_bank);
		} else if(type == 7) {
			payWayImg.setImageResource(R.drawable.pay_alipay);
		}
	}
}
