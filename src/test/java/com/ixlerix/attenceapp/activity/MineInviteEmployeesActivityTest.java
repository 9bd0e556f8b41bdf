/*
 * Drives the invite-employee screen for a logged-in user. Both share rows must open a system
 * chooser wrapping a send intent that carries the registration link. The SMS row must open an SMS
 * composer whose body ends with the user's name. The QR row must show a dialog that closes when
 * its main layout is tapped. Started intents are taken from the activity shadow in click order.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** 邀请员工：微信、QQ分享，短信邀请，二维码 */
public class MineInviteEmployeesActivityTest extends AppTest {

	@Test
	public void sharesLinkSendsSmsWithNameAndShowsQrDialog() throws Exception {
		login("13800000001");
		MineInviteEmployeesActivity activity = Robolectric.setupActivity(MineInviteEmployeesActivity.class);
		// Both share rows are expected to build the same chooser, with the inner send intent
		// stored in EXTRA_INTENT.
		for (int row : new int[] { R.id.rl_invite_wx, R.id.rl_invite_qq }) {
			activity.findViewById(row).performClick();
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("邀请员工", send.getStringExtra(Intent.EXTRA_SUBJECT));
			assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" http://attendance.example/Registr.html"));
		}

		activity.findViewById(R.id.rl_invite_dx).performClick();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// smsto: with no number leaves the recipient open, and sms_body is the extra that SMS apps
		// read as the prefilled text.
		assertEquals("smsto:", sms.getDataString());
		// The name at the end is that of the logged-in account 13800000001.
		assertEquals("我正在使用智能考勤，请大家加入，http://attendance.example/Registr.html -- 张伟", sms.getStringExtra("sms_body"));

		activity.findViewById(R.id.rl_invite_ewm).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// A click on the dialog's main layout is expected to dismiss it, without a back press.
		dialog.findViewById(R.id.layout_main).performClick();
		assertFalse(dialog.isShowing());
	}
}
