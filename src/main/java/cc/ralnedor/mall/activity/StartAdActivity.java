/*
 * Shows a cached start-up ad. The ad list is kept as JSON in AppSettings, and a stored index
 * rotates through it. The ad is shown only if its image file already exists under adDir; otherwise
 * the activity finishes at once. A once-per-second countdown updates the skip label and, on the
 * tick after reaching zero, fades the ad out and finishes. Skip and back only set the countdown to
 * zero, while tapping the ad cancels the countdown, logs an event and opens the ad link.
 */
package cc.ralnedor.mall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;
import cc.ralnedor.mall.constants.MainConstants;
import cc.ralnedor.mall.entity.home.StartAd;
import cc.ralnedor.mall.utils.user.UserJsonParser;
import cc.ralnedor.mall.utils.AppSettings;
import cc.ralnedor.mall.utils.FileUtils;
import cc.ralnedor.mall.utils.ImageLoader;
import cc.ralnedor.mall.utils.UrlUtil;
import cc.ralnedor.mall.utils.AnalyticsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StartAdActivity extends Activity {

    private Handler handler;
    private ImageView adImage;
    private RelativeLayout adLayout;
    private String adFilePath;
    /**
     * Trace: ticks at 1 to 4 seconds lower it to 3, 2, 1, 0, and the tick at 5 seconds closes the
     * screen with a 300 ms delay. Setting it to zero takes effect at the next tick, up to a second
     * later.
     */
    private long countdown = 4;
    private int adIndex = 0;
    private StartAd currentAd;
    private TextView skipText;
    private RelativeLayout welcomeLayout;

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Both layouts are hidden and the fade animation is attached; finishing is delayed 300
            // ms so the fade can play.
            if (countdown <= 0) {
                welcomeLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.GONE);
                adLayout.setAnimation(AnimationUtils.loadAnimation(StartAdActivity.this, R.anim.fade_out));
                adLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 300);
            } else {
                countdown--;
                skipText.setText("跳过 " + countdown);
                handler.postDelayed(countdownRunnable, 1000);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.start_ad);

        loadAd();
    }


    public void loadAd() {
        int index = AppSettings.getInstance().getInt(MainConstants.startAdShownub, 0);
        String adString = AppSettings.getInstance().getString(MainConstants.startAdCache, "");

        if (adString != null && !adString.equals("")) {
            ArrayList<StartAd> startAds = UserJsonParser.getInstance().parseStartAds(adString);
            if (startAds != null && startAds.size() > 0) {
                // Rotation with 3 ads: a stored index of 0 shows ad 0 and stores 1, index 1 shows
                // ad 1 and stores 2, and index 2 shows ad 2 and stores 0. An index past the end,
                // for example 5, shows ad 0 and stores 0, so ad 0 is shown again next time.
                if (startAds.size() == index + 1) {
                    currentAd = startAds.get(index);
                    AppSettings.getInstance().putInt(MainConstants.startAdShownub, 0);
                } else if (startAds.size() > index + 1) {
                    currentAd = startAds.get(index);
                    AppSettings.getInstance().putInt(MainConstants.startAdShownub, index + 1);
                } else {
                    currentAd = startAds.get(0);
                    AppSettings.getInstance().putInt(MainConstants.startAdShownub, 0);
                }

                // The cached file name is the ad id plus the extension taken from element [1] of
                // the first link. Element [0] is the URL opened on tap.
                adFilePath = MainConstants.adDir + currentAd.getId() + "." + FileUtils.getFileExtension(((String[]) currentAd.getAdLinks().get(0))[1]);

                if(FileUtils.fileExists(adFilePath)){
                    showAd();
                }else{
                    finish();
                }

            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * 展示广告内容
     */
    private void showAd() {
        handler = new Handler();
        adImage = (ImageView) findViewById(R.id.ad_Image);
        welcomeLayout = (RelativeLayout) findViewById(R.id.lwt_welcome);
        adLayout = (RelativeLayout) findViewById(R.id.lwt_welcome_ad);
        skipText = (TextView) findViewById(R.id.ad_TimeText);

        File file = new File(adFilePath);
        // If the file has disappeared since the check in loadAd, the countdown starts at zero, so
        // the first tick closes the screen.
        if (file.exists()) {
            ImageLoader.displayImage(file, adImage);
        } else {
            countdown = 0;
        }

        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (handler == null) {
                    return;
                }

                // The pending tick is removed so the countdown cannot fade and finish the screen
                // alongside the opened link.
                handler.removeCallbacks(countdownRunnable);

                Map<String, String> args = new HashMap<String, String>();
                args.put("adId", currentAd.getId() + "");
                AnalyticsHelper.getInstance().onEventWithMap(StartAdActivity.this, "startapp_ad_click", "", args);

                UrlUtil.openUrl(StartAdActivity.this, ((String[]) currentAd.getAdLinks().get(0))[0], 0);
                finish();

            }
        });

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countdown = 0;
            }
        });

        handler.postDelayed(countdownRunnable, 1000);
    }

    @Override
    public void onBackPressed() {
        // Back acts like skip and closes the screen at the next tick instead of at once.
        countdown = 0;
    }
}
