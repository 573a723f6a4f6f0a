/*
 * Shows the result of an order payment, passed in through the intent extras "orderStatus" and
 * "amount", by choosing between a success panel and a failure panel. On success it hides the back
 * button and runs a one-second countdown. The countdown ends by clicking that button in code,
 * which sets RESULT_OK and finishes the activity. System back presses are ignored, so leaving
 * always goes through the back button's click handler.
 */
package cc.ralnedor.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.network.NetRequest;
import cc.ralnedor.mall.utils.AnalyticsHelper;
import cc.ralnedor.mall.utils.TextUtil;

public class PayResultActivity extends BaseActivity{
	
	private ImageButton backButton;
	private LinearLayout payFailLayout;//支付失败时显示的选着内容 
	private LinearLayout paySuccessLayout;//支付成功时显示的内容 
	private TextView payFailText,paySuccessText,paySuccessDetailText;//提示内容 
	private ImageView paySuccessTextPic;
	private int orderStatus;//支付状态
	private double amount;//订单支付金额
	private TextView exitTimeText;//退出
	private long countdownSeconds=4;//退出时间 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.mall_pay_result);
		
    	Intent intent = getIntent();
    	if(intent != null){
    		// If an extra is missing, its value becomes -1. Status -1 falls to the last branch in
    		// init, which shows the in-progress state, and the amount then prints as ￥-1.0.
    		orderStatus = intent.getIntExtra("orderStatus", -1);
    		amount= intent.getDoubleExtra("amount", -1);
    	}
    	
		init();
		
			
			
	}

	

	
	/** 
     * 初始化控件 
     */
    private void init(){
    	
        backButton = (ImageButton)findViewById(R.id.back);
        payFailLayout = (LinearLayout)findViewById(R.id.pay_fail_layout);
        paySuccessLayout = (LinearLayout)findViewById(R.id.pay_success_layout);
        payFailText = (TextView)findViewById(R.id.pay_fail_text);
        paySuccessText = (TextView)findViewById(R.id.pay_success_text);
        paySuccessTextPic = (ImageView)findViewById(R.id.pay_success_img);
        paySuccessDetailText = (TextView)findViewById(R.id.pay_success_detailTxt);
        exitTimeText = (TextView) findViewById(R.id.pay_success_exitTimeTxt);
        
        // The 7..8 range given to highlight falls on the count digit that follows the
        // seven-character prefix. This works while the count stays a single digit.
        exitTimeText.setText(TextUtil.highlight("正在为您跳转 "+countdownSeconds+" 秒..", Color.rgb(248, 62, 63), 7, 8));
        backButton.setOnClickListener(this);
        
        // Status 1 means success, 2 failure and 3 refunded. Any other value, including the -1
        // default, reuses the success panel with a waiting image as an in-progress order.
        // Concatenating the double prints 12 as 12.0.
        if(orderStatus==1){
        	paySuccessLayout.setVisibility(View.VISIBLE);
        	paySuccessText.setText("恭喜，您已支付成功！");
        	paySuccessDetailText.setText("交易金额为￥"+amount);
        	exitTimeText.setVisibility(View.VISIBLE);
        	backButton.setVisibility(View.GONE);
        	startCountdown();
        }else if(orderStatus==2){
        	payFailLayout.setVisibility(View.VISIBLE);
        	payFailText.setText("抱歉，支付失败！");
        }else if(orderStatus==3){
        	payFailLayout.setVisibility(View.VISIBLE);
        	payFailText.setText("已退款");
        }else{
        	paySuccessLayout.setVisibility(View.VISIBLE);
        	paySuccessText.setText("订单正在处理中");
        	paySuccessTextPic.setImageResource(R.drawable.create_wait);
        	paySuccessDetailText.setText("交易金额为￥"+amount);
        }
        
       
    }
    
    
    private void startCountdown() {
		// Each tick posts itself again after 1000 ms. Starting from 4, the label shows 3, 2 and 1.
		// On the fourth tick the count reaches 0 and performClick runs the back handler, about
		// four seconds after init. performClick fires the listener even though the button is GONE.
		new Handler().postDelayed(new Runnable(){
			@Override
		    public void run() {
				countdownSeconds = countdownSeconds - 1;
	    		if (countdownSeconds <= 0) {
	    			backButton.performClick();
	    		} else {
	    			exitTimeText.setText(TextUtil.highlight("正在为您跳转 "+countdownSeconds+" 秒..", Color.rgb(248, 62, 63), 7, 8));
	    			startCountdown();
	    		}
		    }
		  }, 1000);
	}
	
	@Override
	protected void onTaskResult(NetRequest msg) {
		
	}

	@Override
	public void onBackPressed() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// RESULT_OK is returned for every status, so a caller cannot learn the outcome from
			// the result code alone.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		AnalyticsHelper.getInstance().onPageStart(getClass().getSimpleName()); // 统计页面
		AnalyticsHelper.getInstance().onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.getInstance().onPageEnd(getClass().getSimpleName()); // 统计页面
		AnalyticsHelper.getInstance().onPause(this);
	}



}
