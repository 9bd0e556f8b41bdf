package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.MyApplication;
import com.ixlerix.attenceapp.bean.AddressDetailBean;
import com.ixlerix.attenceapp.bean.MailListUserBean;
import com.ixlerix.attenceapp.util.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.LocationApi;

public class AddressListDetailMsgActivityTest extends AppTest {

	private ActivityController<AddressListDetailMsgActivity> controller;

	@Test
	public void showsTheAllowedFieldsTogglesFavouriteAndOpensTodaysTrailOfASubordinate() throws Exception {
		login("13800000002");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.23);
		here.setLongitude(121.47);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		server.store().user("1").addProperty("shortNum", "6012");
		AddressListDetailMsgActivity card = open("13800000001");
		assertEquals("张伟", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(R.drawable.txl_nan, shadowOf(((ImageView) card.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());
		assertEquals("姓名 张伟,短号 6012,手机号码 13800000001,昵称 阿伟,岗位名称 安卓工程师,办公地址 上海市黄浦区人民大道200号8楼,工号 YQ0012,"
				+ "办公电话 021-63210012,性别 男,邮件地址 zhangwei@yiqin.example,QQ 100000001,微信 zhangwei_sh,民族 汉族,籍贯 江苏南京,"
				+ "出生日期 1990-03-07,婚姻状况 未婚,紧急联系人 13900000001", fields(card));
		waitFor(() -> card.findViewById(R.id.tv_see_trail).getVisibility() == View.VISIBLE);

		ImageView favourite = card.findViewById(R.id.iv_collection);
		favourite.performClick();
		assertEquals(R.drawable.txl_ysc, shadowOf(favourite.getDrawable()).getCreatedFromResId());
		favourite.performClick();
		assertEquals(R.drawable.txl_sc, shadowOf(favourite.getDrawable()).getCreatedFromResId());

		LocationApi.addLocation(server.store(), server.store().user("1"), "", "121.473701,31.230416", DateUtils.getSystemTime("yyyy/MM/dd") + " 09:00:00");
		settle();
		card.findViewById(R.id.tv_see_trail).performClick();
		waitFor(() -> shadowOf(card).peekNextStartedActivity() != null);
		Intent trail = shadowOf(card).getNextStartedActivity();
		assertEquals(LocationTrailActivity.class.getName(), trail.getComponent().getClassName());
		assertEquals(DateUtils.getSystemTime("yyyyMMdd"), trail.getStringExtra("selectTime"));
		assertEquals("1", trail.getStringExtra("targetUserId"));
		assertEquals("121.47,31.23", trail.getStringExtra("userLocation"));
	}

	@Test
	public void showsTheTrailLinkOnlyForOthersInDepartmentsTheViewerTracksOrApprovesOrInHisOwnCompany() throws Exception {
		String[][] cases = { { "13800000002", "13800000001", "true" }, { "13800000002", "13800000003", "false" },
				{ "13800000001", "13800000002", "false" }, { "13800000002", "13800000002", "false" }, { "13800000004", "13800000001", "true" } };
		server.store().list("addressSet").remove(0);
		for (String[] c : cases) {
			login(c[0]);
			AddressListDetailMsgActivity card = open(c[1]);
			settle();
			assertEquals(c[0] + " " + c[1], c[2].equals("true") ? View.VISIBLE : View.GONE, card.findViewById(R.id.tv_see_trail).getVisibility());
			assertEquals("", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
		}
	}

	@Test
	public void closingTheCardBeforeItsPositionArrivesStopsLocating() throws Exception {
		login("13800000002");
		open("13800000001");
		settle();
		controller.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	/** 从通讯录打开该手机号的人的名片，等到字段列表出现 */
	private AddressListDetailMsgActivity open(String mobile) throws Exception {
		MailListUserBean user = null;
		AddressListDeptActivityTest.addressBook();
		for (MailListUserBean u : MyApplication.searchLists) {
			user = mobile.equals(u.getMobile()) ? u : user;
		}
		controller = Robolectric.buildActivity(AddressListDetailMsgActivity.class, new Intent().putExtra("user", user)).setup();
		AddressListDetailMsgActivity card = controller.get();
		waitFor(() -> ((ListView) card.findViewById(R.id.lv_data)).getAdapter() != null);
		return card;
	}

	private static String fields(AddressListDetailMsgActivity card) {
		ListView list = card.findViewById(R.id.lv_data);
		StringBuilder fields = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			AddressDetailBean field = (AddressDetailBean) list.getItemAtPosition(i);
			fields.append(i > 0 ? "," : "").append(field.getName()).append(' ').append(field.getValue());
		}
		return fields.toString();
	}
}
