/*
 * Checks that the about screen shows a version line built from the label and version 1.0.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MineAboutWeActivityTest extends AppTest {

	@Test
	public void showsVersionNameOfManifest() {
		MineAboutWeActivity activity = Robolectric.setupActivity(MineAboutWeActivity.class);
		assertEquals("当前版本：1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
	}
}
