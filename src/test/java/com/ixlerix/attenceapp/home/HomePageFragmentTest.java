/*
 * Robolectric tests of the home tab's attendance features: the date, current shift and day
 * summary, the shift picker, GPS, WiFi, QR-code and overtime clocking, and the other entries.
 * Helpers prepare device and server state. times rewrites shift rule 1's window in the store.
 * locate fakes the last GPS fix and the geocoded address. wifi fakes a connected network. open
 * logs in, shows HomeActivity and waits for shift, address and date. Clock results are checked in
 * the store's atndRecords for user 1, and dialog helpers read Robolectric's latest dialog.
 */
package com.ixlerix.attenceapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.activity.ApplyExceptionAttenceActivity;
import com.ixlerix.attenceapp.activity.ApplyLeaveActivity;
import com.ixlerix.attenceapp.activity.ApplyOverTimeActivity;
import com.ixlerix.attenceapp.activity.MessageCenterActivity;
import com.ixlerix.attenceapp.activity.MineActivity;
import com.ixlerix.attenceapp.activity.MineUnbindActivity;
import com.ixlerix.attenceapp.activity.MyAddOutWorkActivity;
import com.ixlerix.attenceapp.activity.MyOutWorkActivity;
import com.ixlerix.attenceapp.activity.NoticeActivity;
import com.ixlerix.attenceapp.base.MyApplication;
import com.ixlerix.attenceapp.qrcode.core.CaptureActivity;
import com.ixlerix.attenceapp.util.DateUtils;
import com.ixlerix.attenceapp.util.SharedPrenfenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import server.Applies;

/** 首页：日期、班次和当天的打卡汇总，选班次，GPS、WiFi、二维码和加班打卡，其他入口 */
public class HomePageFragmentTest extends AppTest {

	/**
	 * A point inside the seeded clock-in range, paired with ADDRESS as its geocoded text.
	 */
	private static final double[] IN_RANGE = { 31.2305, 121.4738 };
	private static final String ADDRESS = "上海市黄浦区人民大道200号";
	/**
	 * Set by open and read by every view helper, so open must run before any of them.
	 */
	private ActivityController<HomeActivity> controller;
	private HomeActivity a;

	/** 打卡时间窗不含两端：离午夜不到两分钟时先等到00:01，打卡时刻就不是23:59或00:00，测试中也不会过午夜 */
	private static void awayFromMidnight() throws InterruptedException {
		// Example: at 23:58:40, minute is 1438, so it sleeps (1441 - 1438) % 1440 = 3 minutes less
		// 40 s, waking at 00:01:00. At 00:00:20, minute is 0, giving 1441 % 1440 = 1 minute less
		// 20 s, also 00:01:00.
		Calendar c = Calendar.getInstance();
		int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		if (minute >= 23 * 60 + 58 || minute < 1) {
			Thread.sleep((24 * 60 + 1 - minute) % (24 * 60) * 60000L - c.get(Calendar.SECOND) * 1000L);
		}
	}

	/** 规则1（总部标准班）的时间：start（上班打卡开始）、on、off、end（下班打卡结束） */
	private void times(String start, String on, String off, String end) throws InterruptedException {
		// Runs first so the clocking that follows lands on the same day and never on an excluded
		// window end.
		awayFromMidnight();
		// Edits the stored rule in place, so the next shift fetch returns the new times.
		JsonObject rule = server.store().find("shiftRules", "id", "1");
		rule.addProperty("startTime", start);
		rule.addProperty("onTime", on);
		rule.addProperty("offTime", off);
		rule.addProperty("endTime", end);
	}

	/** 本机的位置和它的地址 */
	private static void locate(double[] point, String address) {
		// Fakes the GPS last known location and the address list that the geocoder obtained
		// through LocationClient returns.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(point[0]);
		l.setLongitude(point[1]);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, address);
		shadowOf(LocationClient.getGeocoder(RuntimeEnvironment.getApplication())).setFromLocation(Collections.singletonList(a));
	}

	/** 以该手机号登录，在考勤范围内，打开首页，等到位置、今天的班次和打卡汇总 */
	private HomeActivity open(String mobile) throws Exception {
		login(mobile);
		locate(IN_RANGE, ADDRESS);
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		a = controller.get();
		// All three conditions together show that the location, shift and date have been applied.
		// settle then lets the day summary request finish.
		waitFor(() -> text(R.id.tv_work).startsWith("总部标准班") && text(R.id.tv_location).equals(ADDRESS) && text(R.id.tv_date).length() > 0);
		settle(); // 当天的打卡汇总
		return a;
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private boolean shown(int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private String today() {
		// Converts the shown date text to yyyyMMdd, the form compared with the record dates and
		// shiftViewId.
		return DateUtils.subYMD(text(R.id.tv_date));
	}

	private String sp(String key) {
		return new SharedPrenfenceUtil(RuntimeEnvironment.getApplication()).getStringValue(key, "");
	}

	private List<JsonObject> records() {
		// All of user 1's records in store order, so index count - 1 is the newest.
		return server.store().findAll("atndRecords", "userId", "1");
	}

	/** 点打卡按钮，等到服务端存下第count条记录 */
	private JsonObject clock(int button, int count) throws Exception {
		// Waits for the exact count, so a missing write fails the wait. settle then lets the
		// screen apply the reply.
		a.findViewById(button).performClick();
		waitFor(() -> records().size() == count);
		settle();
		return records().get(count - 1);
	}

	private Intent started(Class<?> screen) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** 选班次对话框中的第row行 */
	private void pick(int row) throws Exception {
		// The dialog must list three rows. In these tests row 0 is overtime and row 2 is the night
		// shift, and picking a row closes the dialog.
		a.findViewById(R.id.tv_work).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) dialog.findViewById(R.id.lv_shift);
		assertEquals(3, lv.getCount());
		lv.performItemClick(null, row, row);
		assertFalse(dialog.isShowing());
		settle(); // 该班次的打卡汇总
	}

	/** 点按钮，等到弹出新的对话框（GPS范围的回复之后） */
	private void dialogAfter(int button) throws Exception {
		// Remembers the current dialog so the wait ends only when a new one replaces it, because
		// that dialog follows the server's range reply.
		Dialog before = ShadowDialog.getLatestDialog();
		a.findViewById(button).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before);
	}

	private String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	/** 连上名为ssid的WiFi */
	private void wifi(String ssid) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Fakes both a connected WiFi state in ConnectivityManager and WifiManager connection info
		// with this SSID.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf((WifiManager) a.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/** "HH:mm"的分钟数 */
	private static int minutes(String time) {
		// Parses "HH:mm" by position, e.g. "09:12" gives 9 * 60 + 12 = 552.
		return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
	}

	private static String about(int minutes) {
		// Under an hour only minutes are shown, e.g. 45 gives "45分钟". Otherwise hours and the
		// remainder are shown, e.g. 75 gives "1小时15分钟" and 60 gives "1小时0分钟".
		return minutes < 60 ? minutes + "分钟" : minutes / 60 + "小时" + minutes % 60 + "分钟";
	}

	@Test
	public void showsDateShiftDaySummaryNoticesAndApprovalsDot() throws Exception {
		// Keeps the record day, the notice time and the shown date on one date.
		awayFromMidnight();
		Applies.add(server, "13800000001", 1, 0); // 等李娜审批
		Calendar c = Calendar.getInstance();
		// The <-flag reuses the same argument, so this formats c as yyyyMMdd.
		String day = String.format("%tY%<tm%<td", c);
		// A late clock-in by user 2 on shift 1 today, expected in the clock-in summary.
		JsonObject late = new JsonObject();
		for (String[] kv : new String[][] { { "userId", "2" }, { "shiftDate", day }, { "shiftViewId", "2-" + day + "-1" },
				{ "atndTime", "09:12" }, { "atndType", "1" }, { "status", "-1" }, { "detailType", "1" } }) {
			late.addProperty(kv[0], kv[1]);
		}
		server.store().add("atndRecords", late);
		JsonObject notice = new JsonObject(); // 此刻（这一分钟）发的公告
		notice.addProperty("companyId", "1");
		notice.addProperty("title", "新公告");
		// Rounded down to the whole minute, e.g. 12:34:56.789 becomes 12:34:00.000.
		notice.addProperty("createTime", String.valueOf(System.currentTimeMillis() / 60000 * 60000));
		server.store().add("notices", notice);
		open("13800000002");
		assertEquals(day, today());
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so minus one indexes the seven characters that
		// start with Sunday.
		assertEquals("星期" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1), text(R.id.tv_week));
		assertEquals("总部标准班 >", text(R.id.tv_work));
		assertEquals("09:00", text(R.id.tv_working_time));
		assertEquals("18:00", text(R.id.tv_worked_time));
		// The current shift's view id is kept in shared preferences under shiftViewId.
		assertEquals("2-" + day + "-1", sp("shiftViewId"));
		assertEquals("打卡09:12迟到", text(R.id.tv_working_address));
		assertFalse(shown(R.id.tv_working_no));
		assertTrue(shown(R.id.tv_worked_no));
		// Notices arrive separately, so this waits for both a seeded title and the new one, and
		// for the warning icon.
		waitFor(() -> text(R.id.tv_notice_msg).contains("端午节放假通知") && text(R.id.tv_notice_msg).contains("新公告") && shown(R.id.iv_warn));
	}

	@Test
	public void wifiOnlyDeviceShowsTheDateAndShift() throws Exception {
		// A device with WiFi but no mobile network must still load its shift.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // 没有移动网络的平板
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		open("13800000001");
		assertEquals("总部标准班 >", text(R.id.tv_work));
	}

	@Test
	public void closedHomeStopsFollowingTheLocation() throws Exception {
		open("13800000001");
		TextView location = (TextView) a.findViewById(R.id.tv_location);
		// After destroy, a new fix and a minute of looper time must not reach the old screen. Two
		// settles give late replies time to land before the address is checked.
		controller.pause().stop().destroy();
		locate(new double[] { 31.3, 121.6 }, "上海市浦东新区外高桥");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		settle();
		settle();
		assertEquals(ADDRESS, location.getText().toString());
	}

	@Test
	public void picksAShiftOrOvertimeInTheDialog() throws Exception {
		open("13800000001");
		a.findViewById(R.id.btn_wifi).performClick(); // WiFi打卡读的是所选班次的WiFi
		// Picking the night shift stores its rule id, the shift-2 view id and its WiFi name in
		// preferences. Clocking in on the office network then fails the WiFi match.
		pick(2);
		assertEquals("机房值班 >", text(R.id.tv_work));
		assertEquals("20:00", text(R.id.tv_working_time));
		assertEquals("05:00", text(R.id.tv_worked_time));
		assertEquals("2", sp("shiftRuleId"));
		assertEquals("1-" + today() + "-2", sp("shiftViewId"));
		assertEquals("YiQin-IDC", sp("wifiMac"));
		wifi("YiQin-Office");
		a.findViewById(R.id.tv_working_no).performClick();
		assertEquals("WiFi不在匹配范围内", dialogText(R.id.tv_content));

		// Overtime has no set times, so the start time is empty and clock-in stays offered.
		// Picking it stores no record.
		pick(0);
		assertEquals("加班 >", text(R.id.tv_work));
		assertEquals("", text(R.id.tv_working_time));
		assertTrue(shown(R.id.tv_working_no));
		assertTrue(records().isEmpty());
	}

	@Test
	public void pickedShiftThatIsGoneFallsBackToTheFirstShift() throws Exception {
		open("13800000001");
		pick(2);
		// Removes the user's assignment to rule 2, so the reload no longer offers the picked
		// shift.
		server.store().list("userShifts").remove(server.store().findAll("userShifts", "shiftRuleId", "2").get(0));
		controller.pause().resume(); // 回到首页时重新取班次
		waitFor(() -> text(R.id.tv_work).equals("总部标准班 >"));
		// The fallback rewrites the preferences to rule 1, not only the label.
		assertEquals("1", sp("shiftRuleId"));
	}

	@Test
	public void gpsClockInAndOutWithinRangeAndWindowAreStoredAndShown() throws Exception {
		// Start 00:00 and on-time 23:59 make any clock-in on time, since awayFromMidnight keeps
		// now off the window's ends.
		times("00:00", "23:59", "23:59", "23:59");
		open("13800000001");
		JsonObject in = clock(R.id.tv_working_no, 1);
		assertEquals("1-" + today() + "-1", in.get("shiftViewId").getAsString());
		assertEquals(today(), in.get("shiftDate").getAsString());
		// Joined as atndMode, detailType, atndType and status. Across these tests GPS mode is 2,
		// WiFi 1 and QR 3. detailType is 1 for a shift and 3 for overtime. atndType is 1 for in
		// and 2 for out. status is 0 on time and -1 late or early.
		assertEquals("2 1 1 0", in.get("atndMode") + " " + in.get("detailType") + " " + in.get("atndType") + " " + in.get("status"));
		assertEquals(ADDRESS, in.get("atndAddress").getAsString());
		assertEquals("总部办公室", text(R.id.tv_working_address));
		assertFalse(shown(R.id.tv_working_no));
		assertNull(ShadowDialog.getLatestDialog());

		times("00:00", "00:00", "00:00", "23:59"); // 到了下班时间：回到首页时重新取班次
		controller.pause().resume();
		// The reloaded on-time reads 00:00, showing that the new rule arrived. The clock-in
		// summary must survive the reload.
		waitFor(() -> text(R.id.tv_working_time).equals("00:00"));
		settle();
		assertEquals("总部办公室", text(R.id.tv_working_address));
		JsonObject out = clock(R.id.tv_worked_no, 2);
		assertEquals("2 0", out.get("atndType") + " " + out.get("status"));
		// After clocking out, a clock-again control replaces the clock-out button.
		waitFor(() -> shown(R.id.tv_worked_again));
		assertEquals("总部办公室", text(R.id.tv_worked_address));
		assertFalse(shown(R.id.tv_worked_no));
	}

	@Test
	public void gpsClockOutsideTheWindowOrTheRangeStoresNothing() throws Exception {
		// Start and on-time are both 00:00, so the clock-in window is empty. Clocking in is
		// refused with a toast and nothing is stored.
		times("00:00", "00:00", "00:00", "23:59");
		open("13800000001");
		a.findViewById(R.id.tv_working_no).performClick();
		waitForToast("打卡时间不在范围之内");
		assertTrue(records().isEmpty());
		assertTrue(shown(R.id.tv_working_no));

		locate(new double[] { 31.3, 121.6 }, "上海市浦东新区外高桥"); // 一分钟后的定位在范围之外
		// A minute of looper time brings the next location update, which must show the new,
		// out-of-range address.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		waitFor(() -> text(R.id.tv_location).equals("上海市浦东新区外高桥"));
		// Out of range, clocking opens a dialog. Cancel starts nothing. Out-work opens the
		// add-out-work screen, still without a record.
		dialogAfter(R.id.tv_working_no);
		assertEquals("取消", dialogText(R.id.btn_cancel));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		dialogAfter(R.id.tv_working_no);
		assertEquals("外勤打卡", dialogText(R.id.btn_out_work));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_out_work).performClick();
		started(MyAddOutWorkActivity.class);
		assertTrue(records().isEmpty());
	}

	@Test
	public void lateOrEarlyGpsClockIsStoredAsExceptionAndLeadsToTheForms() throws Exception {
		// On-time 00:00 makes any clock-in late, and off-time 23:59 makes any clock-out early.
		times("00:00", "00:00", "23:59", "23:59");
		open("13800000001");
		dialogAfter(R.id.tv_working_no);
		// The regex extracts the HH:mm from the summary, and its minutes past 00:00 are the
		// lateness, e.g. 09:12 gives 552 minutes, shown as "9小时12分钟".
		int late = minutes(text(R.id.tv_working_address).replaceAll("打卡(.*) 迟到", "$1"));
		assertEquals("您迟到了约" + about(late), dialogText(R.id.btn_late));
		assertEquals("我有特殊原因，去消迟到", dialogText(R.id.btn_atnd_late));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_atnd_late).performClick();
		// The form gets the lateness as the long extra minutes, and exceptionAttenceFlag becomes
		// 2. The late record is still stored with status -1.
		assertEquals(late, started(ApplyExceptionAttenceActivity.class).getLongExtra("minutes", -1));
		assertEquals(2, MyApplication.exceptionAttenceFlag);
		waitFor(() -> records().size() == 1);
		assertEquals("1 -1", records().get(0).get("atndType") + " " + records().get(0).get("status"));

		dialogAfter(R.id.tv_worked_no);
		// Earliness is 23:59 minus the shown clock-out time, e.g. 17:30 gives 1439 - 1050 = 389
		// minutes.
		int early = minutes("23:59") - minutes(text(R.id.tv_worked_address).replaceAll("打卡(.*)早退", "$1"));
		assertEquals("您早退了约" + about(early), dialogText(R.id.btn_late));
		// The leave button opens the leave form, and the early clock-out is still stored with
		// status -1.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_atnd_leave).performClick();
		started(ApplyLeaveActivity.class);
		waitFor(() -> records().size() == 2);
		assertEquals("2 -1", records().get(1).get("atndType") + " " + records().get(1).get("status"));
	}

	@Test
	public void wifiClockOnTheShiftsNetwork() throws Exception {
		times("00:00", "23:59", "23:59", "23:59");
		open("13800000001");
		wifi("YiQin-Office");
		// WiFi mode shows the connected SSID in quotes, as WifiInfo reports it.
		a.findViewById(R.id.btn_wifi).performClick();
		assertTrue(shown(R.id.rl_wifi));
		assertEquals("\"YiQin-Office\"", text(R.id.tv_wifi_name));
		JsonObject in = clock(R.id.tv_working_no, 1);
		assertEquals("1 0", in.get("atndMode") + " " + in.get("status"));
		assertEquals("总部办公室", text(R.id.tv_working_address));
	}

	@Test
	public void wifiOfAnotherNetworkOrNoneDoesNotClock() throws Exception {
		times("00:00", "23:59", "23:59", "23:59");
		open("13800000001");
		// With no WiFi connected, clocking in opens the system WiFi settings.
		a.findViewById(R.id.btn_wifi).performClick();
		a.findViewById(R.id.tv_working_no).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

		// A network other than the shift's gives the mismatch dialog and stores nothing.
		wifi("Guest");
		a.findViewById(R.id.btn_wifi).performClick();
		a.findViewById(R.id.tv_working_no).performClick();
		assertEquals("WiFi不在匹配范围内", dialogText(R.id.tv_content));
		settle();
		assertTrue(records().isEmpty());
	}

	@Test
	public void qrClockNeedsTheShiftsCode() throws Exception {
		times("00:00", "23:59", "23:59", "23:59");
		open("13800000001");
		a.findViewById(R.id.btn_ewm).performClick();
		a.findViewById(R.id.tv_working_no).performClick();
		// receiveResult delivers the scan as if CaptureActivity had returned. A code for shift 2
		// does not match the current shift 1.
		shadowOf(a).receiveResult(started(CaptureActivity.class), Activity.RESULT_OK, new Intent().putExtra("currentShiftId", "2"));
		assertEquals("班次不匹配", ShadowToast.getTextOfLatestToast());
		settle();
		assertTrue(records().isEmpty());

		a.findViewById(R.id.tv_working_no).performClick();
		// A matching code stores a QR-mode, on-time clock-in.
		shadowOf(a).receiveResult(started(CaptureActivity.class), Activity.RESULT_OK, new Intent().putExtra("currentShiftId", "1"));
		waitFor(() -> records().size() == 1);
		assertEquals("3 1 0", records().get(0).get("atndMode") + " " + records().get(0).get("atndType") + " " + records().get(0).get("status"));
		assertEquals("总部办公室", text(R.id.tv_working_address));
	}

	@Test
	public void overtimeClockInAndOutLeadsToTheOvertimeForm() throws Exception {
		open("13800000001");
		pick(0);
		JsonObject in = clock(R.id.tv_working_no, 1);
		// Overtime records have an empty shiftViewId, hence the trailing space. The summary shows
		// the raw clock time instead of a place name.
		assertEquals("3 1 ", in.get("detailType") + " " + in.get("atndType") + " " + in.get("shiftViewId").getAsString());
		waitFor(() -> text(R.id.tv_working_address).equals(in.get("atndTime").getAsString()));
		JsonObject out = clock(R.id.tv_worked_no, 2);
		assertEquals("3 2", out.get("detailType") + " " + out.get("atndType"));
		waitFor(() -> text(R.id.tv_worked_address).equals(out.get("atndTime").getAsString()));
		// Clocking out of overtime leaves a dialog whose overtime control opens the overtime form.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_over_time).performClick();
		started(ApplyOverTimeActivity.class);
	}

	@Test
	public void unboundDeviceGetsTheUnbindDialog() throws Exception {
		// The account is recorded as bound to another device, and deviceFlag is written as false
		// after open. Clocking then shows the unbind dialog naming that device and stores nothing.
		server.store().user("1").addProperty("deviceType", "华为 P9");
		open("13800000001");
		SharedPrenfenceUtil sp = new SharedPrenfenceUtil(RuntimeEnvironment.getApplication());
		sp.putStringValue("deviceFlag", "false");
		sp.commit();
		a.findViewById(R.id.tv_working_no).performClick();
		assertEquals("您已和华为 P9绑定，无法打卡，您可以：", dialogText(R.id.btn_unbunding_title));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_unbunding).performClick();
		started(MineUnbindActivity.class);
		settle();
		assertTrue(records().isEmpty());
	}

	@Test
	public void otherTapsOpenMineMessagesNoticesAndMyOutWork() throws Exception {
		open("13800000001");
		a.findViewById(R.id.img_user_icon).performClick();
		started(MineActivity.class);
		a.findViewById(R.id.btn_mine).performClick();
		started(MineActivity.class);
		a.findViewById(R.id.btn_message).performClick();
		started(MessageCenterActivity.class);
		a.findViewById(R.id.linear_notice).performClick();
		started(NoticeActivity.class);
		// Set to 1 first, so the check shows that opening my out-work resets the flag to 0.
		MyApplication.outWorkAttenceFlag = 1;
		a.findViewById(R.id.layout_my_out_work).performClick();
		started(MyOutWorkActivity.class);
		assertEquals(0, MyApplication.outWorkAttenceFlag);
		// The back control finishes the home activity itself.
		a.findViewById(R.id.layout_back).performClick();
		assertTrue(a.isFinishing());
	}
}
