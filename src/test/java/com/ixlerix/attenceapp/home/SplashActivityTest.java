package com.ixlerix.attenceapp.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashActivityTest extends AppTest {

	@Test
	public void showsThreeAnimatedLogos() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
		int[] logos = { R.id.splash_logo1, R.id.splash_logo2, R.id.splash_logo3 };
		for (int id : logos) {
			assertNotNull(controller.get().findViewById(id).getAnimation());
		}
		controller.start().resume().visible();
		for (int id : logos) {
			ImageView logo = (ImageView) controller.get().findViewById(id);
			assertTrue(logo.isShown());
			assertNotNull(logo.getDrawable());
		}
	}
}
