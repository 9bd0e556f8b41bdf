/*
 * Drives StartActivity through its two-second delay against the test server and reports which
 * screen it opens. A saved login that the server accepts leads to NavigationPageActivity and
 * refreshes loginPower and cardNo in shared preferences. No saved login, a password the server now
 * refuses, or a reply that is not JSON leads to LoginActivity instead.
 */
package com.ixlerix.attenceapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.login.LoginActivity;
import com.ixlerix.attenceapp.login.NavigationPageActivity;
import com.ixlerix.attenceapp.util.SharedPrenfenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** 启动页：2秒后用保存的账号自动登录，进入导航页；没有、被拒绝或回复不是JSON时进入登录页 */
public class StartActivityTest extends AppTest {

	/** 启动页2秒后打开的界面 */
	private String next() throws Exception {
		StartActivity activity = Robolectric.setupActivity(StartActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The two-second idle only fires the delay, and the login reply can arrive later, so this
		// waits until some start is recorded. peekNextStartedActivity leaves the intent in place
		// for the read below.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertTrue(activity.isFinishing());
		// getNextStartedActivity consumes the intent, unlike the peek above.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void savedLoginLogsInAgainAndOpensNavigationPage() throws Exception {
		login("13800000001");
		assertEquals(NavigationPageActivity.class.getName(), next());
		SharedPrenfenceUtil sp = new SharedPrenfenceUtil(RuntimeEnvironment.getApplication());
		assertEquals("1", sp.getStringValue("loginPower", ""));
		assertEquals(server.store().user("1").get("cardNo").getAsString(), sp.getStringValue("cardNo", ""));
	}

	@Test
	public void noSavedLoginARefusedOneOrAReplyThatIsNotJsonOpensLogin() throws Exception {
		assertEquals(LoginActivity.class.getName(), next());
		login("13800000001");
		// Changing the server-side password after the login has been saved makes the saved
		// credentials be refused.
		server.store().user("1").addProperty("password", "654321");
		assertEquals(LoginActivity.class.getName(), next());
		// The saved login is unchanged, but the login endpoint now answers with HTML, and that
		// must also fall back to the login screen.
		server.replyRaw("user/UserLogin", "<html>error</html>");
		assertEquals(LoginActivity.class.getName(), next());
	}
}
