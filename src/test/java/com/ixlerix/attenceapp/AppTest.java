package com.ixlerix.attenceapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixlerix.attenceapp.util.SharedPrenfenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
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

	/**
	 * 测试结束前等应用的后台线程（请求、网络时间、定位）做完，让它们发来的回复在本测试里处理；
	 * 否则回复会在下一个测试建应用之前被处理（那时旧页面的对话框会抛NullPointerException）
	 */
	@After
	public void letRepliesLand() throws Exception {
		waitFor(() -> {
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				for (StackTraceElement frame : thread.getValue()) {
					if (thread.getKey() != Thread.currentThread()
							&& (frame.getClassName().startsWith("com.ixlerix.") || frame.getClassName().startsWith("com.baidu."))) {
						return false;
					}
				}
			}
			return shadowOf(Looper.getMainLooper()).isIdle();
		});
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
