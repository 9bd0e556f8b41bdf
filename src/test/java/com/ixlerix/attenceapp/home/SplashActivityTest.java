/*
 * Checks the splash screen. Its three logo views must carry an animation as soon as the activity
 * is created, and must show a drawable once the activity is visible. StartActivity must be
 * launched and the splash finished at the 3000 ms mark, and not before 2900 ms. The second test
 * pauses the choreographer, so only the explicit idleFor calls advance the main looper clock.
 */
package com.ixlerix.attenceapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

public class SplashActivityTest extends AppTest {

	@Test
	public void showsThreeAnimatedLogos() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
		int[] logos = { R.id.splash_logo1, R.id.splash_logo2, R.id.splash_logo3 };
		for (int id : logos) {
			// The animation is checked right after create, before start and resume, so it has to
			// be attached in onCreate.
			assertNotNull(controller.get().findViewById(id).getAnimation());
		}
		controller.start().resume().visible();
		for (int id : logos) {
			ImageView logo = (ImageView) controller.get().findViewById(id);
			assertTrue(logo.isShown());
			assertNotNull(logo.getDrawable());
		}
	}

	@Test
	public void startsStartActivityAfterThreeSeconds() {
		// 动画的每一帧不再推进时钟，只由idleFor推进
		ShadowChoreographer.setPaused(true);
		SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
		// 2900 ms is 100 ms short of three seconds, so nothing may have started and the splash
		// must not be finishing yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		// The extra 100 ms brings the total to 3000 ms, by which point the launch and the finish
		// must both have happened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
