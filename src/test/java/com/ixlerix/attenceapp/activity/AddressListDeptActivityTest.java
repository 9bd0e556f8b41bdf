package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.MyApplication;
import com.ixlerix.attenceapp.bean.MailListBean;
import com.ixlerix.attenceapp.bean.MailListDeptBean;
import com.ixlerix.attenceapp.bean.MailListUserBean;
import com.ixlerix.attenceapp.impl.AddressBookImpl;
import com.ixlerix.attenceapp.util.JSONUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class AddressListDeptActivityTest extends AppTest {

	private static final List<Class<? extends Activity>> LEVELS = new ArrayList<Class<? extends Activity>>();
	static {
		LEVELS.add(AddressListDeptActivity.class);
		LEVELS.add(AddressListDeptTwoActivity.class);
		LEVELS.add(AddressListDeptThreeActivity.class);
		LEVELS.add(AddressListDeptFourActivity.class);
	}

	@Test
	public void opensFourLevelsWithTheirNamesAndJumpsBackByTheBreadcrumb() throws Exception {
		login("13800000001");
		MailListDeptBean tech = addressBook().getDepts().get(1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressListDeptActivity.class)
				.putExtra("dept", tech).putExtra("deptName", tech.getDeptName());
		String[][] shown = { { "技术中心", "研发部", "" }, { "研发部", "移动开发组", "李娜" }, { "移动开发组", "安卓小组", "" }, { "安卓小组", "", "张伟" } };
		int[] crumbs = { R.id.tv_president, R.id.tv_two_dept, R.id.tv_three_dept, R.id.tv_four_dept };
		List<Activity> levels = new ArrayList<Activity>();
		for (int i = 0; i < 4; i++) {
			assertEquals(LEVELS.get(i).getName(), intent.getComponent().getClassName());
			Activity level = Robolectric.buildActivity(LEVELS.get(i), intent).setup().get();
			levels.add(level);
			for (int j = 0; j <= i; j++) {
				assertEquals(shown[j][0], ((TextView) level.findViewById(crumbs[j])).getText().toString());
			}
			assertEquals(shown[i][1], rows(level, R.id.lv_depts));
			assertEquals(shown[i][2], rows(level, R.id.lv_users));
			tap(level, shown[i][1].isEmpty() ? R.id.lv_users : R.id.lv_depts, 0);
			intent = shadowOf(level).getNextStartedActivity();
		}
		assertEquals(AddressListDetailMsgActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("张伟", ((MailListUserBean) intent.getSerializableExtra("user")).getName());

		Activity four = levels.get(3);
		int[] jumps = { R.id.tv_three_dept, R.id.tv_two_dept, R.id.tv_president, R.id.tv_company };
		for (int i = 0; i < 4; i++) {
			four.findViewById(jumps[i]).performClick();
			for (int j = 0; j < 4; j++) {
				assertEquals(jumps[i] + " " + j, j >= 3 - i, levels.get(j).isFinishing());
			}
		}
	}

	@Test
	public void searchesTheWholeCompanyByNameOnEachLevelAndOpensTheCard() throws Exception {
		login("13800000001");
		MailListDeptBean hr = addressBook().getDepts().get(0);
		for (Class<? extends Activity> c : LEVELS) {
			Activity level = Robolectric.buildActivity(c, new Intent().putExtra("dept", hr)).setup().get();
			level.findViewById(R.id.tv_search).performClick();
			assertEquals(View.GONE, level.findViewById(R.id.sv_main).getVisibility());
			((EditText) level.findViewById(R.id.et_search)).setText("");
			assertEquals("", rows(level, R.id.search_result));
			((EditText) level.findViewById(R.id.et_search)).setText("李");
			assertEquals("李娜", rows(level, R.id.search_result));
			tap(level, R.id.search_result, 0);
			Intent card = shadowOf(level).getNextStartedActivity();
			assertEquals(AddressListDetailMsgActivity.class.getName(), card.getComponent().getClassName());
			assertEquals("13800000002", ((MailListUserBean) card.getSerializableExtra("user")).getMobile());

			((EditText) level.findViewById(R.id.et_search)).setText("");
			assertEquals("", rows(level, R.id.search_result));
			level.findViewById(R.id.cancel).performClick();
			assertEquals(View.VISIBLE, level.findViewById(R.id.sv_main).getVisibility());
		}
	}

	@Test
	public void breadcrumbOfALevelReopenedAfterTheProcessRestartedClosesIt() throws Exception {
		login("13800000001");
		int[][] jumps = { { R.id.tv_company }, { R.id.tv_company, R.id.tv_president }, { R.id.tv_company, R.id.tv_president, R.id.tv_two_dept } };
		for (int i = 1; i < 4; i++) {
			for (int jump : jumps[i - 1]) {
				// 进程重启后只重建了最上面这一级，下面各级的页面还没有
				AddressListDeptActivity.ALDActivity = null;
				AddressListDeptTwoActivity.ALDTActivity = null;
				AddressListDeptThreeActivity.ALDTActivity = null;
				Activity level = Robolectric.buildActivity(LEVELS.get(i)).setup().get();
				level.findViewById(jump).performClick();
				assertTrue(level.isFinishing());
			}
		}
	}

	/** 通讯录首页取到的本公司通讯录（user/GetAddressBooks），像它一样设好MyApplication.searchLists */
	static MailListBean addressBook() throws Exception {
		final String[] reply = new String[1];
		new AddressBookImpl(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = String.valueOf(msg.obj);
			}
		}).getAddressBook("1");
		for (long end = System.currentTimeMillis() + 10000; reply[0] == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		MailListBean book = JSONUtil.getMailList(reply[0]);
		MyApplication.searchLists = new ArrayList<MailListUserBean>(book.getUsers());
		addUsers(book.getDepts());
		return book;
	}

	private static void addUsers(List<MailListDeptBean> depts) {
		for (MailListDeptBean dept : depts) {
			MyApplication.searchLists.addAll(dept.getUsers());
			addUsers(dept.getDepts());
		}
	}

	/** 列表各行显示的文字，以逗号隔开 */
	static String rows(Activity activity, int listId) {
		ListView list = activity.findViewById(listId);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			rows.append(i > 0 ? "," : "").append(((TextView) list.getAdapter().getView(i, null, list)).getText());
		}
		return rows.toString();
	}

	static void tap(Activity activity, int listId, int position) {
		ListView list = activity.findViewById(listId);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}
}
