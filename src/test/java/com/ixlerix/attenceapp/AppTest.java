package com.ixlerix.attenceapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixlerix.attenceapp.util.SharedPrenfenceUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.StubServer;

/**
 * 测试的公共部分：启动服务端替代品（每个测试从种子数据开始），登录，让主线程的looper运行。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start(0);
		server.reset();
		System.setProperty("attence.server", server.baseUrl());
	}

	/** 以该手机号登录：存下登录页保存的字段，设备已绑定 */
	protected JsonObject login(String mobile) {
		JsonObject user = server.store().userByMobile(mobile);
		SharedPrenfenceUtil sp = new SharedPrenfenceUtil(RuntimeEnvironment.getApplication());
		for (String key : new String[] { "name", "password", "companyId", "picture", "mobile", "sex", "email", "position", "deviceType" }) {
			sp.putStringValue(key, user.has(key) ? user.get(key).getAsString() : "");
		}
		sp.putStringValue("userId", user.get("id").getAsString());
		sp.putStringValue("isLogin", "true");
		sp.putStringValue("deviceFlag", "true");
		sp.commit();
		return user;
	}

	/** 让主线程的looper运行，直到条件成立（最多10秒） */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("等待超时", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** 等服务端的回复到达：稍等，再让主线程的looper运行 */
	protected void settle() throws Exception {
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 等到最后一个Toast是该文字 */
	protected void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
