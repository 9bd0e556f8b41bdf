/*
 * Shows one user's movement for a chosen day on a Baidu map. onCreate initializes the map SDK,
 * wires the views and creates a LocationImpl that reports back through this activity's handler,
 * then initMap centers the map on the intent's lat/lon and requests the path for targetUserId. The
 * reply arrives as MSG_WHAT_GET_USER_PATH and is parsed into infos. Parsed points are sorted by
 * creation time, and setPointData draws start and end markers joined by a dotted red line. The
 * MapView's lifecycle follows the activity's onResume, onPause and onDestroy.
 */
package com.ixlerix.attenceapp.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.Info;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.impl.LocationImpl;
import com.ixlerix.attenceapp.util.DateUtils;
import com.ixlerix.attenceapp.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述: 地图追踪轨迹
 * 
 */
@SuppressLint({ "HandlerLeak", "InlinedApi" })
public class LocationTrailActivity extends RootBaseActivity implements
		View.OnClickListener {
	private ImageButton btnBack;
	private RelativeLayout rlSearch;
	private TextView tvCurrentLocation;
	private RelativeLayout rlAddress;
	private UiSettings mUiSettings;
	// Created empty in initView, appended to by dealWithGetUserLocation and read in order by
	// setPointData.
	List<Info> infos;
	/** 设置坐标点 */
	private List<LatLng> latLngPolygon;

	/** 地图相关 */
	MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private String selectDate;
	private LocationImpl locationImpl;
	InfoWindow mInfoWindow;

	// Messages whose obj is null are ignored, so a path reply with no payload draws nothing at
	// all.
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LocationImpl.MSG_WHAT_GET_USER_PATH:
				if (msg.obj != null) {
					LogUtil.i("获取下属用户的路径--->" + msg.obj.toString());
					dealWithGetUserLocation(msg.obj);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialized before setContentView because the inflated layout contains the
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.location_activity);
		// initView must run before initMap, since initMap calls locationImpl, which initView
		// creates.
		initView();
		initMap();
	}

	/**
	 * 类描述: 添加图标及绘制行驶轨迹
	 * 
	 */
	private void setPointData() {
		latLngPolygon = new ArrayList<LatLng>();
		BitmapDescriptor bitmap;
		OverlayOptions options;
		// Only the first and last points get markers, and points in between get none. A single
		// point gets both the start and the end icon at the same position.
		for (int i = 0; i < infos.size(); i++) {
			double latitude = infos.get(i).getLatitude();
			double longitude = infos.get(i).getLongitude();
			LatLng latlng = new LatLng(latitude, longitude);
			if (i == 0) {
				if (infos.size() == 1) {
					bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.dw_ckgj_qi);
					options = new MarkerOptions().position(latlng).zIndex(8)
							.icon(bitmap);
					mBaiduMap.addOverlay(options);
					bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.dw_ckgj_zh);
					options = new MarkerOptions().position(latlng).zIndex(8)
							.icon(bitmap);
					mBaiduMap.addOverlay(options);
					bitmap.recycle();
				} else {
					bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.dw_ckgj_qi);
					options = new MarkerOptions().position(latlng).zIndex(8)
							.icon(bitmap);
					mBaiduMap.addOverlay(options);
					bitmap.recycle();
				}

			} else if (i == infos.size() - 1) {
				bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.dw_ckgj_zh);
				options = new MarkerOptions().position(latlng).zIndex(8)
						.icon(bitmap);
				mBaiduMap.addOverlay(options);
				bitmap.recycle();
			}
		}
		// 绘制轨迹虚线
		for (int i = 0; i < infos.size(); i++) {
			LatLng latlng = new LatLng(infos.get(i).getLatitude(), infos.get(i)
					.getLongitude());
			latLngPolygon.add(latlng);
		}
		// A polyline needs at least two points, so a one-point path shows only its markers.
		if (latLngPolygon.size() >= 2) {
			PolylineOptions po = new PolylineOptions().width(6).dottedLine(true)
					.color(Color.parseColor("#ff0000")).points(latLngPolygon);
			mBaiduMap.addOverlay(po);
		}
	}

	/**
	 * 类描述: 地图视觉初始化
	 * 
	 */
	private void initMap() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mUiSettings = mBaiduMap.getUiSettings();
		// 不显示指南针
		mUiSettings.setCompassEnabled(false);

		mMapView.showZoomControls(false);
		// Missing lat or lon extras default to 0, which centers the map on 0,0.
		LatLng cenpt = new LatLng(getIntent().getDoubleExtra("lat", 0),
				getIntent().getDoubleExtra("lon", 0));

		// 定义地图状态
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(13)
				.build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		// 获取已打指定日期的路径
		if (getIntent().getStringExtra("targetUserId") != null) {
			// The day's window is built by appending " 00:00" and " 23:59" to selectTime. Without
			// a targetUserId, no request is made and nothing is drawn.
			locationImpl
					.getLocationPath(
							getSharedPrenfenceUtil().getStringValue("userId",
									""),
							getIntent().getStringExtra("targetUserId"),
							getIntent().getStringExtra("selectTime")
									+ " 00:00",
							getIntent().getStringExtra("selectTime")
									+ " 23:59");
		}
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Returning true consumes every marker click, so the map does no default handling
				// for it.
				return true;
			}
		});
	}

	/**
	 * 类描述: 初始化控件
	 * 
	 */
	private void initView() {
		rlAddress = (RelativeLayout) findViewById(R.id.rl_address);
		rlAddress.setVisibility(View.GONE);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		rlSearch = (RelativeLayout) findViewById(R.id.layout_sousuo);
		tvCurrentLocation = (TextView) findViewById(R.id.tv_current_loaction);
		tvCurrentLocation.setVisibility(View.GONE);
		rlSearch.setVisibility(View.GONE);
		btnBack.setOnClickListener(this);
		locationImpl = new LocationImpl(ctx, handler);
		infos = new ArrayList<Info>();
	}

	/**
	 * 类描述: 获取员工签到的路径
	 * 
	 * @param obj
	 *            （json）
	 */
	protected void dealWithGetUserLocation(Object obj) {
		// Replies of 16 characters or fewer are treated as having no path and fall to the
		// userLocation branch.
		if (obj.toString().length() > 16) {
			try {
				JSONArray jsonArray = new JSONArray(obj.toString());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = new JSONObject(jsonArray.get(i)
							.toString());
					String gpsCoord = json.getString("gpsCoord");
					// gpsCoord holds longitude first and latitude second. For example,
					// "116.4,39.9" gives longitude 116.4 and latitude 39.9.
					String[] split = gpsCoord.split(",");
					Info info = new Info();
					info.setLongitude(Double.valueOf(split[0]));
					info.setLatitude(Double.valueOf(split[1]));
					info.setCreateTime(json.getString("createTime"));
					infos.add(info);
				}

				// 对list集合按照时间顺序从小到大排序
				Collections.sort(infos, new Comparator<Info>() {

					// Slashes are replaced by dashes before parsing, so both separators compare
					// alike. The result orders points from earliest to latest.
					@Override
					public int compare(Info lhs, Info rhs) {
						Date date1 = DateUtils.stringToDate(lhs.getCreateTime()
								.replace("/", "-"));
						Date date2 = DateUtils.stringToDate(rhs.getCreateTime()
								.replace("/", "-"));
						if (date1.after(date2)) {
							return 1;
						}
						if (date1.before(date2)) {
							return -1;
						}
						return 0;
					}
				});
			} catch (Exception e) {
				// A parse error stops the loop, but the points added before it stay in infos and
				// are still drawn below.
				e.printStackTrace();
			}

		} else {// 没有返回路径时使用传入的用户位置
			// Uses the same longitude,latitude order as gpsCoord. This single point has no
			// createTime and is never sorted.
			String[] userGpsCoord = getIntent().getStringExtra("userLocation")
					.split(",");
			Info info = new Info();
			info.setLongitude(Double.valueOf(userGpsCoord[0]));
			info.setLatitude(Double.valueOf(userGpsCoord[1]));
			infos.add(info);

		}
		// Runs after either branch, including after a caught parse error, drawing whatever infos
		// holds at that point.
		setPointData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The map view is destroyed along with the activity, matching the onResume and onPause
		// forwarding.
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled, and it closes this screen.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}

	}
}
