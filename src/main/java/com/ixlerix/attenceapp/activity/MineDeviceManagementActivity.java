/*
 * Shows three lists of attendance points (Wi-Fi, GPS and "ewm"), each with its own adapter, filled
 * with fixed sample maps built in code. initView must call the three init methods before
 * setAdapter, because those methods are what create the adapters. The add button opens a
 * SelectTypePopWindow at the bottom of the screen. Each of its three choices only dismisses it
 * again.
 */
package com.ixlerix.attenceapp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.adapter.EwmAttendAdapter;
import com.ixlerix.attenceapp.adapter.GpsAttendAdapter;
import com.ixlerix.attenceapp.adapter.WifiAttendAdapter;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.popwindow.SelectTypePopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InlinedApi")
@TargetApi(Build.VERSION_CODES.KITKAT)
public class MineDeviceManagementActivity extends RootBaseActivity implements View.OnClickListener
{

	private LinearLayout back;
	private ListView lvWifiAttend, lvGpsAttend, lvEwmAttend;
	private TextView tvAdd;
	private List<Map<String, Object>> wifiAttendList, gpsAttendList, ewmAttendList;
	private WifiAttendAdapter wifiAttendAdapter;
	private GpsAttendAdapter gpsAttendAdapter;
	private EwmAttendAdapter ewmAttendAdapter;
	/**
	 * Replaced by a new popup on every add tap, so ItemOnClick always dismisses the most recent
	 * one.
	 */
	private SelectTypePopWindow selectTypePopWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_device_management);
		initView();
	}

	private void initView()
	{
		back = (LinearLayout) findViewById(R.id.layout_back);
		tvAdd = (TextView) findViewById(R.id.tv_add);
		lvWifiAttend = (ListView) findViewById(R.id.lv_wifi_attend);
		lvGpsAttend = (ListView) findViewById(R.id.lv_gps_attend);
		lvEwmAttend = (ListView) findViewById(R.id.lv_ewm_attend);
		initWifiAttendData();
		initGpsAttendData();
		initEwmAttendData();
		// Each adapter is null until its init method above has run, so these calls must come after
		// them.
		lvWifiAttend.setAdapter(wifiAttendAdapter);
		lvGpsAttend.setAdapter(gpsAttendAdapter);
		lvEwmAttend.setAdapter(ewmAttendAdapter);
		back.setOnClickListener(this);
		tvAdd.setOnClickListener(this);
	}

	private void initWifiAttendData()
	{
		wifiAttendList = new ArrayList<Map<String, Object>>();
		// Builds three entries: index 1 is named "office", indexes 0 and 2 are "demoWifi4G", and
		// all three are "on".
		for (int i = 0; i < 3; i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			if (i == 1)
			{
				map.put("wifiAttendName", "office");
			} else
			{
				map.put("wifiAttendName", "demoWifi4G");
			}
			map.put("wifiAttendState", "on");
			wifiAttendList.add(map);
		}
		wifiAttendAdapter = new WifiAttendAdapter(ctx, wifiAttendList);
	}

	private void initGpsAttendData()
	{
		gpsAttendList = new ArrayList<Map<String, Object>>();
		// Builds two entries: index 0 is the headquarters area with state "off", and index 1 is
		// the sample park with state "on".
		for (int i = 0; i < 2; i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			if (i == 1)
			{
				map.put("gpsAttendAddress", "示例园区");
				map.put("gpsAttendDetailAddress", "示例市示例区示例路1号示例中心");
				map.put("gpsAttendState", "on");
			} else
			{
				map.put("gpsAttendAddress", "上海总部办公区");
				map.put("gpsAttendDetailAddress", "示例市示例区示例路1号示例中心");
				map.put("gpsAttendState", "off");
			}
			gpsAttendList.add(map);
		}
		gpsAttendAdapter = new GpsAttendAdapter(ctx, gpsAttendList);
	}

	private void initEwmAttendData()
	{
		ewmAttendList = new ArrayList<Map<String, Object>>();
		// The loop runs once, so this list holds a single entry.
		for (int i = 0; i < 1; i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ewmAttendAddress", "上海总部办公区");
			map.put("ewmAttendDetailAddress", "示例市示例区示例路1号示例中心");
			ewmAttendList.add(map);
		}
		ewmAttendAdapter = new EwmAttendAdapter(ctx, ewmAttendList);
	}

	/** 为弹出窗口实现监听类 */
	private android.view.View.OnClickListener ItemOnClick = new View.OnClickListener()
	{

		// Each of the three choices only closes the popup; any other id is ignored and leaves it
		// open.
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.tv_gps:
				selectTypePopWindow.dismiss();
				break;
			case R.id.tv_wifi:
				selectTypePopWindow.dismiss();
				break;
			case R.id.tv_ewm:
				selectTypePopWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.layout_back:
			finish();
			break;
		case R.id.tv_add:
			// Passes ItemOnClick so the popup's choices come back to the handler above; the "4"
			// argument is passed through as is.
			selectTypePopWindow = new SelectTypePopWindow(MineDeviceManagementActivity.this, ItemOnClick, "4");
			// Offsets of 0, 0 with BOTTOM | CENTER_HORIZONTAL pin the popup to the bottom centre
			// of the window that holds the tapped view.
			selectTypePopWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}
}
