/*
 * Shows a full-screen start-up ad image with a per-second countdown and reports how it ended
 * through AdCallback. initViews loads the image from a file path, starts countdownTask on a
 * Handler one second later and wires the click listeners. countdownTask then reposts itself each
 * second, decrementing remainingSeconds until it reaches zero. Tapping the image stops the
 * countdown and reports 2, while the skip label and the back key only zero the counter, so the
 * next tick ends the ad and reports 1.
 */
package cc.ralnedor.mall.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.utils.ImageLoader;

import java.io.File;

public class AdDialog extends Dialog{
    private ImageView adImage;
    private TextView skipText;
    private RelativeLayout welcomeLayout;
    private RelativeLayout adLayout;
    private Context context;
    private String imagePath;
    /**
     * Seconds left before the ad closes; the constructor replaces this default with delayTime + 1,
     * and initViews, the skip label and the countdown all write it.
     */
    private long remainingSeconds=4;
    private AdCallback callback;
    private Handler handler;
    private int animationType = 0;
    public AdDialog(Context context, int type, int animationType, int delayTime, String path, AdCallback callback) {
        super(context, type);
        this.context=context;
        this.imagePath=path;
        this.callback=callback;
        // One extra second is added because each tick decrements before displaying: with delayTime
        // 3 the label shows 3, 2, 1, 0 over the first four seconds, and the fifth tick finds zero
        // and closes.
        remainingSeconds = delayTime + 1;
        this.animationType = animationType;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_start_ad);
        getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        getWindow().setWindowAnimations(R.style.noAnimation);
        getWindow().setGravity(Gravity.CENTER);
        initViews();
    }
    private void initViews(){
        handler=new Handler();
        adImage=(ImageView)findViewById(R.id.ad_Image);
        welcomeLayout=(RelativeLayout)findViewById(R.id.lwt_welcome);
        adLayout=(RelativeLayout)findViewById(R.id.lwt_welcome_ad);
        skipText=(TextView)findViewById(R.id.ad_TimeText);
        File file=new File(imagePath);
        if(file.exists()){
            ImageLoader.displayImage(file, adImage);
        }else{
            // With no image on disk the countdown starts at zero, so the first tick one second
            // later closes the dialog.
            remainingSeconds=0;
        }
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // handler is only created in initViews, so before that there is no pending tick to
                // cancel.
                if(handler==null)return;
                handler.removeCallbacks(countdownTask);
                callback.onAdAction(2);
            }
        });
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does not close directly; the pending tick sees zero within a second and closes
                // the ad.
                remainingSeconds=0;
            }
        });
        handler.postDelayed(countdownTask, 1000);
        // Only animation type 0 gets the fade-in; any other value shows the ad layout without it.
        if(animationType==0){
            adLayout.setAnimation(AnimationUtils.loadAnimation(context,R.anim.ad_fade_in));
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Zeroes the counter after super has dismissed the dialog, so the still-posted tick goes
        // on to report 1 to the callback.
        skipText.performClick();
    }
    // ticks once a second; at zero hides the ad and reports 1 to the callback
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (remainingSeconds <= 0) {
                welcomeLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.GONE);
                adLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                adLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The 300 ms delay lets the fade-out run before the callback reacts.
                        callback.onAdAction(1);
                    }
                }, 300);

            } else {
                remainingSeconds--;
                skipText.setText("跳过 "+remainingSeconds);
                handler.postDelayed(countdownTask, 1000);
            }
        }
    };
    /**
     * Receives 1 when the countdown ends, whether by timeout, skip or back, and 2 when the ad
     * image is tapped.
     */
    public interface AdCallback {
        void onAdAction(int requestCode);
    }
}
