/*
 * Splash screen that animates three logo images and moves on to StartActivity after three seconds.
 */
package com.ixlerix.attenceapp.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.ixlerix.attenceapp.R;

public class SplashActivity extends Activity  {

	private ImageView splash_1;
	private ImageView splash_2;
	private ImageView splash_3;
	private Animation animation;
	private Animation animation2;
	private Animation animation3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		splash_1 = (ImageView) findViewById(R.id.splash_logo1);
		splash_2 = (ImageView) findViewById(R.id.splash_logo2);
		splash_3 = (ImageView) findViewById(R.id.splash_logo3);
		initRotateAnimation();
		initTranslatrAnimation();
		activityJump();
	}


	/**
	 * 跳转逻辑
	 */
	private void activityJump() {
		// The Handler is bound to the main thread's looper; after 3*1000 ms it starts
		// StartActivity and finishes this one, so Back does not return to the splash.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashActivity.this, StartActivity.class));
				finish();
			}
		},3*1000);
	}

	private void initTranslatrAnimation() {

		final AnimationSet set=new AnimationSet(true);
		animation = AnimationUtils.loadAnimation(this,R.anim.spalsh_anim);
		animation2 = AnimationUtils.loadAnimation(this,R.anim.spalsh_anim2);
		animation3 = AnimationUtils.loadAnimation(this,R.anim.spalsh_anim2);
		// Staggers the logos: the first gets no offset here, the second starts after 1 s and the
		// third after 2 s, all three within the 3 s before the jump.
		animation2.setStartOffset(1000);
		animation3.setStartOffset(2000);
		set.addAnimation(animation2);
		set.addAnimation(animation3);
		splash_1.startAnimation(animation);
		splash_2.startAnimation(animation2);
		splash_3.startAnimation(animation3);

	}

	// 浮动线圈动画
	private void initRotateAnimation() {
		RotateAnimation mAnimationDown = new RotateAnimation(0f, 360.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	}



}
