/*
 * Shows a progress dialog while product images are saved for sharing, then lets the user continue
 * to share, cancel or choose another option, reporting the choice through ShareCallback. mode
 * picks the layout: 1 shows the single-share panel with the continue button live at once, 2 shows
 * the multi-share panel, and 3 swaps layout_1 for layout_2. In modes 2 and 3 the continue button
 * stays inert until the caller passes success to showResult. Each exit stops the looping loading
 * animation and dismisses the dialog, and the continue path also increments a share counter in
 * AppSettings.
 */
package cc.ralnedor.mall.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.UrlUtil;

public class ShareDialog extends Dialog{
    private ImageView progressImage;
    private Button gotoButton;
    private TextView contentText;
    private ImageView completeImage;
    private Button cancelButton;
    private LinearLayout moreLearnLayout;
    private LinearLayout singleShareLayout;
    private LinearLayout moreShareLayout;
    /**
     * Three-frame loop built in code at 150 ms per frame, so one cycle lasts 450 ms; every exit
     * path stops it.
     */
    private AnimationDrawable loadingImg;
    private ShareCallback callback;
    private Context context;
    /**
     * Expected to be 1, 2 or 3; any other value leaves the panels at their layout defaults and the
     * continue button clickable.
     */
    private int mode;
    private TextView tipText;
    private RelativeLayout layout1,layout2;
    private Button otherButton;
    public ShareDialog(Context context, int mode,ShareCallback callback) {
        super(context, R.style.GuideWindowDialog);
        this.context = context;
        this.mode=mode;
        this.callback=callback;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share_more);
        getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        initViews();
        // Non-cancelable, so touches outside the window do not close it; the back key is handled
        // in onKeyDown instead.
        setCancelable(false);
    }
    private void initViews(){
        progressImage=(ImageView)findViewById(R.id.img_progress);
        loadingImg=new AnimationDrawable();
        loadingImg.addFrame(context.getResources().getDrawable(R.drawable.share_loading1), 150);
        loadingImg.addFrame(context.getResources().getDrawable(R.drawable.share_loading2), 150);
        loadingImg.addFrame(context.getResources().getDrawable(R.drawable.share_loading3), 150);
        // Loops until stopped rather than playing once.
        loadingImg.setOneShot(false);

        progressImage.setBackgroundDrawable(loadingImg);
        loadingImg.start();

        gotoButton=(Button)findViewById(R.id.goto_btn);
        otherButton=(Button)findViewById(R.id.btn_other);
        gotoButton.setClickable(false);
        contentText=(TextView)findViewById(R.id.content);
        completeImage=(ImageView)findViewById(R.id.img_complete);
        cancelButton=(Button)findViewById(R.id.btn_cancel);
        moreLearnLayout=(LinearLayout)findViewById(R.id.layout_more_learn);

        singleShareLayout=(LinearLayout)findViewById(R.id.layout_share_single);
        moreShareLayout=(LinearLayout)findViewById(R.id.layout_share_more);
        tipText=(TextView)findViewById(R.id.tipTextView);
        layout1=(RelativeLayout)findViewById(R.id.layout_1);
        layout2=(RelativeLayout)findViewById(R.id.layout_2);
        // Only mode 1 turns the continue button green here; modes 2 and 3 get the colour in
        // showResult.
        if(mode==1){
            singleShareLayout.setVisibility(View.VISIBLE);
            moreShareLayout.setVisibility(View.GONE);
            gotoButton.setTextColor(context.getResources().getColor(R.color.color_common_green));
            gotoButton.setClickable(true);
        }else if(mode==2){
            singleShareLayout.setVisibility(View.GONE);
            moreShareLayout.setVisibility(View.VISIBLE);
        }else if(mode==3){
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Callback codes used by this dialog: 0 cancel, 4 other option, 1 single share, 2
                // multi share.
                callback.onAction(0);
                loadingImg.stop();
                dismiss();
            }
        });

        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingImg.stop();
                callback.onAction(4);
                dismiss();
            }
        });

        moreLearnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed article page and leaves the dialog open.
                UrlUtil.openUrl(context, "https://i.mall.example/article/commonarticledetail.html?articleId=3998",1);
            }
        });
        gotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 3 counts against the same multi-share key and reports 2 just like mode 2,
                // adding only the toast; a mode outside 1 to 3 reports nothing and simply closes.
                if(mode==1){
                    // Read-modify-write of the stored count, starting from 0 when the key is
                    // absent: a stored 4 becomes 5.
                    AppSettings.getInstance().putInt("SHARE_WECHATCIRCLE_SINGLE_COUNT",AppSettings.getInstance().getInt("SHARE_WECHATCIRCLE_SINGLE_COUNT",0)+1);
                    callback.onAction(1);
                }else if(mode==2){
                    AppSettings.getInstance().putInt("SHARE_WECHATCIRCLE_MORE_COUNT",AppSettings.getInstance().getInt("SHARE_WECHATCIRCLE_MORE_COUNT",0)+1);
                    callback.onAction(2);
                }else if(mode==3){
                    AppSettings.getInstance().putInt("SHARE_WECHATCIRCLE_MORE_COUNT",AppSettings.getInstance().getInt("SHARE_WECHATCIRCLE_MORE_COUNT",0)+1);
                    callback.onAction(2);
                    //跳转微信了
                    Toast.makeText(context,"商品信息已复制，正在为您跳转微信...",Toast.LENGTH_SHORT).show();
                }
                loadingImg.stop();
                dismiss();
            }
        });
        // setOnClickListener makes the view clickable again, so modes 2 and 3 wait for showResult.
        if(mode==2||mode==3){
            gotoButton.setClickable(false);
        }
    }

    public void showResult(int resultCode,String desc) {
        if (resultCode == 1) {
            // In mode 3 success continues straight away: the click reports 2, shows the toast and
            // dismisses, and the view updates below still run on the dismissed dialog.
            if(mode==3){
                gotoButton.setClickable(true);
                gotoButton.performClick();
            }
            progressImage.setVisibility(View.GONE);
            completeImage.setVisibility(View.VISIBLE);
            contentText.setText("商品图片已保存到手机相册");
            gotoButton.setTextColor(context.getResources().getColor(R.color.color_common_green));
            gotoButton.setClickable(true);
        }else{
            contentText.setText("保存图片("+desc+")");
            tipText.setText("保存图片("+desc+")");
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always acts as cancel, so the callback gets 0 and the animation stops;
            // returning true keeps the default back handling from running.
            cancelButton.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    public interface ShareCallback {
        void onAction(int action);
    }
}
