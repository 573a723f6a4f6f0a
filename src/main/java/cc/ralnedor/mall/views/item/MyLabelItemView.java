/*
 * A checkable label tile that shows the label's image, or a default drawable when the image URL is
 * blank, together with the label's update count and a selection radio that appears only in edit
 * mode. setChecked keeps the checked flag and the radio button together. setStatus switches the
 * selection area between its edit and non-edit display.
 */
package cc.ralnedor.mall.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.entity.label.Label;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.TextUtil;

public class MyLabelItemView extends RelativeLayout implements Checkable {
	private ImageView coverImg;
	private TextView updateCountText;
	private RadioButton selectRadio;
	private RelativeLayout selectLayout;
	private Context context;
	private boolean checked;
	//标签展示状态，2：编辑，0和1：非编辑
	private int status=1;

	public MyLabelItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}

	public MyLabelItemView(Context context) {
		super(context);
		this.context=context;

		initViews();
	}

	private void initViews() {
		RelativeLayout.inflate(getContext(), R.layout.me_label_item, this);
		selectLayout = (RelativeLayout) findViewById(R.id.label_selectLayout);
		selectRadio = (RadioButton) findViewById(R.id.label_selectBtn);
		coverImg = (ImageView) findViewById(R.id.course_item_coverImg);
		updateCountText = (TextView) findViewById(R.id.course_item_updateCount);

	}

	public void setData(Label labelInfo) {
		if (labelInfo == null) {
			return;
		}
		// 标签图片
		if (TextUtil.isBlank(labelInfo.getLabelImg())) {
			coverImg.setImageResource(R.drawable.label_default);
		} else {
			ImageLoader.displayImage(labelInfo.getLabelImg(), coverImg,
					R.drawable.label_default);
		}

		// 标签更新数量
		updateCountText.setText(labelInfo.getUpdateCount());
	}

	/**
	 * Values 0 and 1 hide the selection area and 2 shows it. Any other value is stored, but the
	 * current visibility stays unchanged.
	 */
	public void setStatus(int status) {
		this.status=status;
		//当status为非编辑状态时
		if(status==1||status==0){
			this.selectLayout.setVisibility(View.GONE);
		}else if(status==2){
			this.selectLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setChecked(boolean checked) {
		// The flag and the radio button are always set together, so isChecked matches what the row
		// displays.
		this.checked = checked;
		this.selectRadio.setChecked(checked);
	}

	@Override
	public boolean isChecked() {
		return this.checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

}
