/*
 * Checks that the help screen loads the bundled index.html into its WebView, and that the back key
 * first steps back through the WebView's history and finishes the activity only when no earlier
 * page is left. The history is pushed through the WebView shadow, as if an in-page link had been
 * followed.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.util.Scanner;

public class MineHelpActivityTest extends AppTest {

	/**
	 * Dispatches both halves of a key press, so the activity sees a complete back press whether
	 * its handling reacts to the down or the up event.
	 */
	private void back(MineHelpActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void showsHelpPageAndBackWalksItsHistoryFirst() throws Exception {
		MineHelpActivity activity = Robolectric.setupActivity(MineHelpActivity.class);
		WebView web = (WebView) activity.findViewById(R.id.wv_help);
		assertEquals("file:///android_asset/index.html", shadowOf(web).getLastLoadedUrl());
		try (InputStream in = activity.getAssets().open("index.html")) {
			// Reads the whole asset as one token: the \A delimiter matches only at the start of
			// input, so next() returns the full text.
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<title>帮助中心</title>"));
		}
		// With two entries, the first back should return the WebView to the plain page, and the
		// second back has no history left and must finish the activity.
		shadowOf(web).pushEntryToHistory("file:///android_asset/index.html");
		shadowOf(web).pushEntryToHistory("file:///android_asset/index.html#daka"); // 点了页内的链接
		back(activity);
		assertEquals("file:///android_asset/index.html", web.getUrl());
		assertFalse(activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());
	}
}
