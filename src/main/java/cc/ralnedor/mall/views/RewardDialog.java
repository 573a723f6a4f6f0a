/*
 * Plays a full-screen reward animation and then reports completion. Everything is timed on one
 * Handler. At 150 ms, 30 coin or flower icons fall from random spots near the top toward a purse
 * rising from the bottom, and a coin sound plays. At 2000 ms, the coin and flower count labels
 * appear. Another 2000 ms later, listener.onFinished(1) is called. Screen size is read in onCreate
 * before the animation is scheduled, because every position is computed from it.
 */
package cc.ralnedor.mall.views;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.mall.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RewardDialog extends Dialog
{
	private Context context;
	private RelativeLayout rootLayout;
	private LinearLayout coinLayout;
	private LinearLayout flowerLayout;
	private TextView coinText;
	private TextView flowerText;
	private Handler handler = new Handler();
	private int flowerCount;
	private int coinCount;
	private FinishListener listener;
	private int screenWidth;
	private int screenHeight;

	/**
	 * The coin count becomes coinCount and the flower count becomes flowerCount.
	 */
	public RewardDialog(Context context, int theme, int coinCount, int flowerCount, FinishListener listener)
	{
		super(context, theme);
		this.context = context;
		this.listener = listener;
		this.flowerCount = flowerCount;
		this.coinCount = coinCount;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_sign_gif);
		rootLayout = (RelativeLayout) findViewById(R.id.root);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// The window fills the screen so that positions computed from the display size fit within
		// the root layout.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		playRewardAnimation();
	}

	private void playRewardAnimation()
	{
		flowerText = (TextView) findViewById(R.id.flowerText);
		coinText = (TextView) findViewById(R.id.coinText);
		coinLayout = (LinearLayout) findViewById(R.id.coinLayout);
		flowerLayout = (LinearLayout) findViewById(R.id.flowerLayout);
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{

				final List<ImageView> imageViews = new ArrayList<ImageView>();
				int count = 30;
				for (int i = 0; i < count; i++)
				{
					ImageView image = new ImageView(context);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(100, 100);
					image.setLayoutParams(lp);
					// Icons are INVISIBLE, but a ViewGroup still draws a child while it has an
					// animation, so each icon shows only during its fall.
					image.setVisibility(View.INVISIBLE);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// About 70% of the icons are coins and the rest are flowers.
					if (new Random().nextDouble() < 0.7)
					{
						image.setImageResource(R.drawable.coin);
					}
					else
					{
						image.setImageResource(R.drawable.flower);
					}
					rootLayout.addView(image);
					imageViews.add(image);
				}

				final ImageView purseView = new ImageView(context);
				RelativeLayout.LayoutParams purseLp = new RelativeLayout.LayoutParams(300, 300);
				purseView.setLayoutParams(purseLp);
				purseView.setImageResource(R.drawable.purse);
				rootLayout.addView(purseView);
				AnimationSet purseSet = new AnimationSet(true);
				// The purse is 300 pixels wide, so x = screenWidth / 2 - 150 centers it. It rises
				// from the bottom edge to screenHeight / 2 + 100; on a 1080x1920 screen, that is x
				// 390 and y 1920 to 1060.
				TranslateAnimation purseRise = new TranslateAnimation(screenWidth / 2 - 150, screenWidth / 2 - 150, screenHeight,
						screenHeight / 2 + 100);
				purseRise.setDuration(700);
				purseRise.setInterpolator(new DecelerateInterpolator());
				purseSet.setAnimationListener(new Animation.AnimationListener()
				{

					@Override
					public void onAnimationStart(Animation animation)
					{
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) purseView.getLayoutParams();
						// A TranslateAnimation does not move the view's layout, so the end
						// position is applied as margins here. Without this, the purse would jump
						// back to its layout origin when the animation ends.
						p.setMargins(screenWidth / 2 - 150, screenHeight / 2 + 100, 0, 0);
						purseView.setLayoutParams(p);
					}
				});
				purseSet.addAnimation(purseRise);
				purseView.startAnimation(purseSet);

				for (int i = 0; i < imageViews.size(); i++)
				{
					final ImageView image = imageViews.get(i);
					AnimationSet set1 = new AnimationSet(true);
					// Each icon starts at a random x across the screen and a random y from 0 to
					// 399. It falls to x = screenWidth / 2 - 50, which centers the 100-pixel icon.
					// Its final y is screenHeight / 2 + 250, which is inside the purse's 300-pixel
					// height below the purse's top at screenHeight / 2 + 100.
					TranslateAnimation fallMotion = new TranslateAnimation(new Random().nextInt(screenWidth), screenWidth / 2 - 50,
							new Random().nextInt(400), screenHeight / 2 + 250);
					// The duration is 1500 ms, varied by up to ±15 * i ms, so later icons spread
					// more: icon 29 lasts from about 1065 to 1935 ms. Start times are staggered by
					// 0 to 199 ms.
					fallMotion.setDuration((long) (1500 + (new Random().nextDouble() - 0.5) * 2 * i * 15));
					fallMotion.setStartOffset(new Random().nextInt(200));
					fallMotion.setInterpolator(new AccelerateInterpolator());

					AlphaAnimation anim = new AlphaAnimation(0, 1);
					anim.setDuration(300);
					set1.addAnimation(fallMotion);
					set1.addAnimation(anim);
					image.startAnimation(set1);
				}
				// create returns null when the sound cannot be prepared, and playback is then
				// skipped; otherwise the player is released when it completes.
				MediaPlayer player = MediaPlayer.create(context, R.raw.coin);
				if (player != null)
				{
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
					{
						@Override
						public void onCompletion(MediaPlayer mp)
						{
							mp.release();
						}
					});
					player.start();
				}
			}
		}, 150);
		// At 2000 ms, each count label appears only if its count is positive, and then the finish
		// timer starts.
		handler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				if (flowerCount > 0)
				{
					flowerLayout.setVisibility(View.VISIBLE);
					flowerText.setText(flowerCount + "");
				}
				if (coinCount > 0)
				{
					coinLayout.setVisibility(View.VISIBLE);
					coinText.setText(coinCount + "");
				}
				scheduleFinish();
			}
		}, 2000);

	}

	private void scheduleFinish()
	{
		handler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				// This fires 2000 ms after the labels, about 4 seconds after the animation is
				// scheduled; the dialog does not dismiss itself here.
				listener.onFinished(1);
			}
		}, 2000);
	}

	public interface FinishListener
	{
		public void onFinished(int code);
	}
}
