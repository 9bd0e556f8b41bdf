/*
 * Main screen with a bottom bar: four tabs swap fragments in one container and a fifth opens the
 * location screen. onCreate inflates the layout and binds the bar, then initData builds the
 * fragment list and shows the home fragment; addFragmentStack reads that list, so it cannot run
 * before initData. Each of the four tab clicks shows its fragment through addFragmentStack and
 * resets all five bar icons so that only the chosen tab uses its selected image.
 */
package com.ixlerix.attenceapp.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.activity.LocationActivity;
import com.ixlerix.attenceapp.base.BaseFragmentActivity;
import com.ixlerix.attenceapp.base.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 */

public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener {
	private LinearLayout liner_application, liner_attence, liner_contacts, liner_location, liner_shouye;
	private ImageView img_application, img_attence, img_contacts, img_location, img_shouye;
	private CustomDialog dialog;
	public static final int BACK_FROM_DETAIL = 1;
	/**
	 * Indexed by the tab key passed to addFragmentStack; initData fixes the order.
	 */
	private List<Fragment> fragmentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page_activity);
		initView();
		initData();

	}

	/**
	 * List order fixes the keys used by addFragmentStack: 0 apply, 1 attendance, 2 home, 3
	 * contacts. Calling this again would append a second set. After a recreation the fragments
	 * the manager restored (tagged with their key) take their places.
	 */
	private void initData() {
		if (fragmentList == null) {
			fragmentList = new ArrayList<Fragment>();
		}

		fragmentList.add(new ApplyPageFragment());
		fragmentList.add(new AttencePageFragment());
		fragmentList.add(new HomePageFragment());
		fragmentList.add(new AddressListPageFragment());
		for (int i = 0; i < fragmentList.size(); i++) {
			Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
			if (restored != null) {
				fragmentList.set(i, restored);
			}
		}
		// Starts on the home fragment; after a recreation this transaction also hides the other
		// restored fragments.
		addFragmentStack(2);
	}

	private void initView() {

		liner_application = (LinearLayout) findViewById(R.id.liner_application);
		liner_attence = (LinearLayout) findViewById(R.id.liner_attence);
		liner_contacts = (LinearLayout) findViewById(R.id.liner_contacts);
		liner_location = (LinearLayout) findViewById(R.id.liner_location);
		liner_shouye = (LinearLayout) findViewById(R.id.liner_shouye);

		img_application = (ImageView) findViewById(R.id.img_application);
		img_attence = (ImageView) findViewById(R.id.img_attence);
		img_contacts = (ImageView) findViewById(R.id.img_contacts);
		img_location = (ImageView) findViewById(R.id.img_location);
		img_shouye = (ImageView) findViewById(R.id.img_shouye);

		// The home tab switches through img_shouye's id and liner_shouye's.
		img_shouye.setOnClickListener(this);

		liner_application.setOnClickListener(this);
		liner_attence.setOnClickListener(this);
		liner_contacts.setOnClickListener(this);
		liner_location.setOnClickListener(this);
		liner_shouye.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab case sets all five icons, because the previous selection is not tracked
		// anywhere.
		case R.id.liner_attence:// 考勤
			addFragmentStack(1);
			img_application.setImageResource(R.drawable.sq1);
			img_attence.setImageResource(R.drawable.kq2);
			img_contacts.setImageResource(R.drawable.txl1);
			img_location.setImageResource(R.drawable.dw1);
			img_shouye.setImageResource(R.drawable.home01);
			break;
		case R.id.liner_contacts:// 通讯录
			addFragmentStack(3);
			img_application.setImageResource(R.drawable.sq1);
			img_attence.setImageResource(R.drawable.kq1);
			img_contacts.setImageResource(R.drawable.txl2);
			img_location.setImageResource(R.drawable.dw1);
			img_shouye.setImageResource(R.drawable.home01);
			break;
		case R.id.liner_location:// 定位
			// Location opens a separate screen; the shown fragment and the tab icons stay
			// unchanged.
			startActivityForResult(new Intent(HomeActivity.this, LocationActivity.class), BACK_FROM_DETAIL);
			break;
		case R.id.liner_application:// 申请
			addFragmentStack(0);
			img_application.setImageResource(R.drawable.sq2);
			img_attence.setImageResource(R.drawable.kq1);
			img_contacts.setImageResource(R.drawable.txl1);
			img_location.setImageResource(R.drawable.dw1);
			img_shouye.setImageResource(R.drawable.home01);
			break;
		case R.id.liner_shouye:
		case R.id.img_shouye:// 首页
			addFragmentStack(2);
			img_application.setImageResource(R.drawable.sq1);
			img_attence.setImageResource(R.drawable.kq1);
			img_contacts.setImageResource(R.drawable.txl1);
			img_location.setImageResource(R.drawable.dw1);
			img_shouye.setImageResource(R.drawable.home02);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unused")
	private void dialog() {
		// Builds a dialog whose positive button only dismisses it.
		dialog = new CustomDialog(this);
		dialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * key must be 0–3, otherwise get throws. The fragment is added on first use only, tagged with
	 * its key. One transaction then shows it and hides all others.
	 */
	public void addFragmentStack(int key) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment fragment = fragmentList.get(key);
		if (fragment != null) {
			if (!fragment.isAdded()) {
				// Tagging with the key is what lets initData find this fragment again after a
				// recreation.
				ft.add(R.id.main_fragment, fragment, String.valueOf(key));
			}
			for (int i = 0; i < fragmentList.size(); i++) {
				if (i == key) {
					ft.show(fragmentList.get(i));
				} else {
					ft.hide(fragmentList.get(i));
				}
			}
		}
		// commit() throws if it is called after the activity has saved its state.
		ft.commit();
	}

}
