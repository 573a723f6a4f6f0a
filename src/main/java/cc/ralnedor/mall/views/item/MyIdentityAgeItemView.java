/*
 * A checkable list row that wraps a radio button labelled with a VideoConditionValue's name; a
 * null value leaves the row unchanged.
 */
package cc.ralnedor.mall.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.video.VideoConditionValue;

public class MyIdentityAgeItemView extends RelativeLayout implements Checkable {
	private RadioButton radioButton;
	private Context context;
	/**
	 * This flag is what isChecked returns. setChecked copies it to the radio button so the two
	 * stay in step, and toggle flips it through setChecked.
	 */
	private boolean checked;
	
	public MyIdentityAgeItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	public MyIdentityAgeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initViews();
	}
	
	private void initViews() {
		RelativeLayout.inflate(getContext(), R.layout.me_identity_age_item, this);
		
		radioButton = (RadioButton) findViewById(R.id.identity_age_item_raidoBtn);
		
	}
	
	public void setData(VideoConditionValue value) {
		if(value == null) {
			return;
		}
		radioButton.setText(value.getName());
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		this.radioButton.setChecked(checked);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
	
}
