/*
 * Shows a Baidu map centred on the device's location and marks where subordinate users were
 * recorded near a chosen point on a chosen day. The first location fix starts a check chain:
 * checkOwnerCompany, and if that is not "true", checkHaveRole for "ViewTrack". A "true" answer
 * queries nearby subordinate paths; the reply is parsed into nearLists and redrawn as markers.
 * Every server reply comes back through the one handler, and jd/wd (query centre), selectTime
 * (query day) and nearLists are shared by all steps. An address search moves the centre and reruns
 * the chain, and the current-location button moves it back. Tapping a subordinate marker opens a
 * bottom dialog with that user's details, date wheels, a trail link and a call action.
 */
package com.ixlerix.attenceapp.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.Info;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.bean.LocationNearSubBean;
import com.ixlerix.attenceapp.bean.PersonalInforBean;
import com.ixlerix.attenceapp.impl.LocationImpl;
import com.ixlerix.attenceapp.impl.UserImpl;
import com.ixlerix.attenceapp.util.DateUtils;
import com.ixlerix.attenceapp.util.GetNetDate;
import com.ixlerix.attenceapp.util.JSONUtil;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.NetWorkUtil;
import com.ixlerix.attenceapp.util.ToastUtil;
import com.ixlerix.attenceapp.widget.dialog.MyDialog;
import com.ixlerix.attenceapp.widget.singlewheel.NumericWheelAdapter;
import com.ixlerix.attenceapp.widget.singlewheel.OnWheelScrollListener;
import com.ixlerix.attenceapp.widget.singlewheel.WheelView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class LocationActivity extends RootBaseActivity implements View.OnClickListener,OnGetGeoCoderResultListener{
	
	/**百度地图 控件*/
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	/**
	 * Makes onReceiveLocation run the check chain and post message 1 only for the first fix it
	 * handles.
	 */
	private boolean isFirstLoc = true;//是否是第一次定位
	// 用户当前的经纬度,标志用户当前的位置
	private double latitude = 0.0;
	private double longitude = 0.0;
	private UiSettings mUiSettings;//地图ui控制器
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Address and semantic description of the latest fix, copied into the message-1 map on the
	 * first fix.
	 */
	private String msg = "";//当前地址
	private String describe = "";//当前地址描述
	/**
	 * Subordinate records from the last near-path reply; the record at position i is drawn as the
	 * marker whose Info index is i+1.
	 */
	private List<LocationNearSubBean> nearLists = new ArrayList<LocationNearSubBean>();
	
	 // 用于搜索的Geo对象
    private GeoCoder mSearch = null; 
	private TextView tvAddr,tvAddrs;
	/**
	 * Centre of the current query and of the own-position marker; set by each location fix, by a
	 * geocode result and by the current-location button.
	 */
	private double jd,wd;//经度/纬度
	
	/**
	 * Runs on the main thread, so every branch may touch views; case 1 carries the first fix and
	 * the other cases carry server replies.
	 */
	private Handler handler = new Handler(){
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Map<String,Object> map = (Map<String, Object>) msg.obj;
				// The map holds Double values put in by onReceiveLocation, so these unboxing casts
				// match; "wd" is latitude and "jd" is longitude.
				latitude = (Double) map.get("wd");
				longitude = (Double) map.get("jd");
				// Saved separately so the current-location button can restore the labels after a
				// search has replaced them.
				currentMsg = map.get("msg") != null ? map.get("msg").toString() : null;
				currentDescribe = map.get("describe") != null ? map.get("describe").toString() : null;
				// The labels are updated only when both texts exist; a fix without an address
				// leaves the old text in place.
				if(map.get("msg") != null && map.get("describe") != null){
					tvAddr.setText(map.get("msg").toString());
					tvAddrs.setText(map.get("describe").toString());
				}
				break;
			case UserImpl.MSG_WHAT_GET_USER:
				if(msg.obj != null)
					dealWithGetUser(msg.obj);
				break;
			case LocationImpl.MSG_WHAT_GET_NEAR_LOCATION_PATH:
				if(msg.obj != null){
					LogUtil.i("获取指定位置周围的在线下属用户--->"+msg.obj.toString());
					dealWithNearSubPath(msg.obj);
				}
				break;
			case LocationImpl.MSG_WHAT_CHECK_USER_ROLE:
				if(msg.obj != null)
					dealWithGetRole(msg.obj);
				break;
			case LocationImpl.MSG_WHAT_CHECK_OWNER:
				// No null check here, unlike the other cases, because dealWithCheckOwner does its
				// own.
				dealWithCheckOwner(msg.obj);
				break;
			// Any non-null payload is stored as selectTime, the day used by getNearSubPath and
			// passed to the trail screen.
			case 25:
				if(msg.obj != null){
					LogUtil.i("获取当前日期 = "+msg.obj.toString());
					dealWith2GetDate(msg.obj);
				}
				break;
			default:
				break;
			}
		}
	};
	
	private ImageView ivPicture;
	private DisplayImageOptions options;
	private ImageButton btnBack,ibCall;
	
	private ImageButton ibSearch;
	private EditText etAddr;
	private UserImpl userImpl;
	protected TextView tvSeeTrail,tvNameTrail,tvDeptTrail,tvPhoneTrail,tvNumTrail;
	private ImageView ivUser;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private String userLocation;
	/**
	 * Address labels for the device position, restored by the current-location button.
	 */
	private String currentMsg;
	private String currentDescribe;
	private String targetUserId;
	/**
	 * Query day as yyyyMMdd; set by setCurrentDate, by handler case 25 or by scrolling the date
	 * wheels, and read when the query is built.
	 */
	private String selectTime;
	private LatLng point;
	private LatLng cenpt;
	protected TextView tvCurrentLoaction;
	private LocationImpl locationImpl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// SDKInitializer must run before setContentView, because the layout inflates a MapView;
		// initView then runs before initMap, so the labels exist before any location callback can
		// write to them.
		super.onCreate(savedInstanceState);
		/**在使用SDK各组件之前初始化context信息，传入ApplicationContext
		 * 注意该方法要再setContentView方法之前实现*/
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.location_activity);
		initView();
		initMap();
		
	}

	private void initMap() {
		// Runs first so that selectTime has a value, or a pending network request, before any
		// location-driven query is built.
		setCurrentDate();
		//获取地图控件引用,mMapView 地图版本控件
		mMapView = (MapView) findViewById(R.id.bmapView);
		//  对mMapView进行控制
		mBaiduMap = mMapView.getMap();
		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(false);//不显示指南针
		mMapView.showZoomControls(false); // 不显示默认的缩放控件
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		mLocationClient = new LocationClient(getApplicationContext());// 创建一个客户端
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		// The reply to this request arrives in MyLocationListener.onConnectHotSpotMessage.
		mLocationClient.requestHotSpotState();//检查基于Wi-Fi改善定位的配置信息
		locationImpl = new LocationImpl(ctx, handler);
		// The options are applied before start(), so the first fix already uses bd09ll coordinates
		// and includes address data.
		setLocationOption(mLocationClient);
		mLocationClient.start();//启动定位,会触发异步回调
		//创建地理编码检索实例,获取反向地理编码结果，获取详细地址信息
		mSearch = GeoCoder.newInstance();
        // Geocode and reverse-geocode replies go to this activity's onGetGeoCodeResult and
        // onGetReverseGeoCodeResult.
        mSearch.setOnGetGeoCodeResultListener(this); 
		
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Only subordinate markers get an "info" bundle in addInfosOverlay, so taps on the
				// own-position marker and on the circle end here.
				if(marker.getExtraInfo() != null){
					final Info info = (Info) marker.getExtraInfo().get("info");
					if(info != null){
						final Dialog locationDialog = new MyDialog(LocationActivity.this.ctx, R.style.MyDialogStyle);
						locationDialog.setContentView(R.layout.location_infor_show);
						setDialogSize(locationDialog);//设置 dialog布局参数
						locationDialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
						locationDialog.show();
						//获取控件实例
						year=(WheelView) locationDialog.findViewById(R.id.year);
						month=(WheelView) locationDialog.findViewById(R.id.month);
						day=(WheelView) locationDialog.findViewById(R.id.day);
						tvSeeTrail = (TextView) locationDialog.findViewById(R.id.tv_user_see);
						tvNameTrail = (TextView) locationDialog.findViewById(R.id.tv_user_name);
						tvDeptTrail = (TextView) locationDialog.findViewById(R.id.tv_user_dept);
						tvPhoneTrail = (TextView) locationDialog.findViewById(R.id.tv_user_phone);
						tvNumTrail = (TextView) locationDialog.findViewById(R.id.tv_user_num);
						ivUser = (ImageView) locationDialog.findViewById(R.id.iv_user);
						userImpl = new UserImpl(LocationActivity.this.ctx, handler);
						// Index 0 is the own position, so subtracting 1 maps marker index k to
						// nearLists position k-1; the reply is handled by dealWithGetUser.
						userImpl.getUserById(nearLists.get(info.getIndex()-1).getUserId());//获取用户信息
						// Resets the wheels to today but not selectTime, which keeps its last
						// value until a wheel is scrolled.
						initDateSelect();//初始化日期选择控件
						//监听,查看用户轨迹
						tvSeeTrail.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								locationDialog.cancel();
								Intent intent = new Intent(LocationActivity.this,LocationTrailActivity.class);
								// jd/wd and userLocation are read when the user taps, so they
								// reflect the current centre and the last user-detail reply.
								targetUserId = nearLists.get(info.getIndex()-1).getUserId();//用户id
								intent.putExtra("targetUserId",targetUserId);
								intent.putExtra("lon",jd);//用户经度/纬度
								intent.putExtra("lat",wd);
								intent.putExtra("selectTime",selectTime);
								intent.putExtra("userLocation",userLocation);
								startActivity(intent);
							}
						});
						//拨号
						tvPhoneTrail.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								showCallDialog(tvPhoneTrail.getText().toString());
							}
						});
					}
				}
				
				return false;
			}
		});
	}

	
	@SuppressLint("InflateParams")
	private void initView(){
		tvAddr = (TextView) findViewById(R.id.tv_addr);
		tvAddrs = (TextView) findViewById(R.id.tv_addrs);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		ibCall = (ImageButton) findViewById(R.id.ib_call);
		ibSearch = (ImageButton) findViewById(R.id.btn_sousuo);
		etAddr = (EditText) findViewById(R.id.et_sousuo);
		ivPicture = (ImageView) findViewById(R.id.iv_portrait);
		tvCurrentLoaction = (TextView) findViewById(R.id.tv_current_loaction);
		
		ibCall.setOnClickListener(this);
		ibSearch.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		tvCurrentLoaction.setOnClickListener(this);
		
		// Portraits get corner radius 20 and fall back to ic_empty when the URI is empty.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty)
		.displayer(new RoundedBitmapDisplayer(20))
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.ARGB_4444)
		.build();
		etAddr.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The stored picture path is appended to the server base address; with no stored value the
		// base address alone is requested.
		ImageLoader.getInstance().displayImage("http://server.example/" + getSharedPrenfenceUtil().getStringValue("picture", ""), ivPicture, options, null);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_sousuo:
			// Empty input is ignored; otherwise the address is geocoded within the fixed city and
			// the answer arrives in onGetGeoCodeResult.
			String addr = String.valueOf(etAddr.getText());
			if(!TextUtils.isEmpty(addr)){
				mSearch.geocode(new GeoCodeOption().city("上海").address(addr));
			}
			break;
		case R.id.tv_current_loaction:
			// Moves the query centre back to the saved first fix and restores its labels, then
			// reruns the check chain so the markers are redrawn around it.
			jd = longitude;
			wd = latitude;
			tvAddr.setText(currentMsg);
			tvAddrs.setText(currentDescribe);
			etAddr.setText("");
			locationImpl.checkOwnerCompany(getSharedPrenfenceUtil().getStringValue("companyId", ""), getSharedPrenfenceUtil().getStringValue("userId", ""));
			break;
		default:
			break;
		}
		
	}
	/**
	 * 当页面不可见的时候，暂停地图
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	/**
	 * Clears every overlay first, so each call fully replaces the markers, the own-position marker
	 * and the circle.
	 */
	public void addInfosOverlay(List<Info> infos){
		mBaiduMap.clear();
		for (Info info : infos) {
			// Index 0 is the own position from addNewMarker. It is drawn with its own icon plus
			// the circle, and the map is moved to it without any bundle, so tapping it opens
			// nothing.
			if(info.getIndex() != 0){
				LatLng latLng = new LatLng(info.getLatitude(), info.getLongitude());//marker 覆盖物经纬度
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.dw_icon_mwz);
				OverlayOptions overlayOptions = new MarkerOptions() // 覆盖物对象设置参数
				.position(latLng) //设置覆盖物位置点
				.icon(bitmap) // 设置覆盖物图片
				.zIndex(5);
				
				Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);//添加覆盖物
				Bundle bundle = new Bundle();//为 覆盖物添加标签
				//第一个参数是String类型，第二个参数是Serializable类型
				bundle.putSerializable("info", info);
				marker.setExtraInfo(bundle);
			}else{
				myLocationMarker();
				setCircleLocation(info.getLatitude(),info.getLongitude());
			}
		}
	}
	
	/**
	 * nearLists is cleared first, so a short or unparsable reply leaves no subordinate markers,
	 * and the own position is still drawn by addNewMarker.
	 */
	protected void dealWithNearSubPath(Object obj) {
		nearLists.clear();
		// Replies of 16 characters or fewer are treated as containing no records.
		if(obj.toString().length()>16){
			try {
				JSONArray jsonArray = new JSONArray(obj.toString());
				for(int i = 0 ; i< jsonArray.length(); i++){
					LocationNearSubBean locationNearSubBean = new LocationNearSubBean();
					JSONObject json = new JSONObject(jsonArray.get(i).toString());
					locationNearSubBean.setId(json.getString("id"));
					locationNearSubBean.setUserId(json.getString("userId"));
					locationNearSubBean.setAddress(json.getString("address"));
					locationNearSubBean.setGpsCoord(json.getString("gpsCoord"));
					locationNearSubBean.setCreateTime(json.getString("createTime"));
					nearLists.add(locationNearSubBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		addNewMarker();
	}

	/**
	 * A "Result" of "true" goes straight to the near-path query. Anything else asks for the
	 * ViewTrack role, whose reply arrives in dealWithGetRole.
	 */
	protected void dealWithCheckOwner(Object obj) {
		if(obj != null)
			try {
				if("true".equals(new JSONObject(obj.toString()).getString("Result"))){
					getNearSubPath();
				}else{
					locationImpl.checkHaveRole(getSharedPrenfenceUtil().getStringValue("userId", ""),getSharedPrenfenceUtil().getStringValue("companyId", ""),"ViewTrack");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	/**
	 * With the role, the query runs. Without it, the markers are redrawn from the current
	 * nearLists without a new query.
	 */
	protected void dealWithGetRole(Object obj) {
		try {
			if("true".equals(new JSONObject(obj.toString()).getString("Result"))){
				getNearSubPath();
			}else{
				addNewMarker();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getNearSubPath() {
		
		// The centre is written longitude first, the same order in which dealWithNearSubPath reads
		// gpsCoord.
		String centerCoord = jd+","+wd;
		String range = "1000";
		String maxresult = "100";
		// With selectTime "yyyyMMdd" the window runs from " 00:00" to " 23:59" of that day. A null
		// selectTime yields "null 00:00".
		String startTime = selectTime+" 00:00";
		String endTime = selectTime+" 23:59";
		locationImpl.getNearSubordinatePath(getSharedPrenfenceUtil().getStringValue("userId", ""), centerCoord, range, maxresult, startTime, endTime);
		
	}

	protected void dealWithGetUser(Object obj) {
		// Replies of 16 characters or fewer are ignored, leaving the dialog fields as they were.
		if(obj != null && obj.toString().length()>16){
			try {
				JSONObject json = new JSONObject(obj.toString());
				PersonalInforBean pInforBean = JSONUtil.getPersonalInfor(obj.toString());
				tvNameTrail.setText(pInforBean.getName());
				// The server's literal text "null" is shown as an empty field.
				tvDeptTrail.setText("null".equals(json.getString("deptName")) ? "" : json.getString("deptName"));
				tvPhoneTrail.setText(pInforBean.getMobile());
				tvNumTrail.setText("null".equals(json.getString("jobNum")) ? "" : json.getString("jobNum"));
				userLocation = json.getString("location");
				ImageLoader.getInstance().displayImage("http://server.example/"+json.getString("picture"), ivUser, options, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void dealWith2GetDate(Object obj) {
		selectTime = obj.toString();
	}
	
	
	
	/**
	 * Draws at jd/wd, not from an Info, and attaches no extra info, so the marker cannot be tapped
	 * for details.
	 */
	public void myLocationMarker(){
		// 定义Maker坐标点
		point = new LatLng(wd, jd);
		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.dw_icon_wz);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);
	}
	
	/**
	 * Moves the map to the point at zoom 17 and draws a 500-metre circle around it. Fill and
	 * stroke use the same colour, with a stroke width of 3.
	 */
	private void setCircleLocation(double lat,double lon) {
		try {
			cenpt = new LatLng(lat, lon);
			//定义地图状态 
			MapStatus mMapStatus = new MapStatus.Builder()
			.target(cenpt) 
			.zoom(17) 
			.build(); 
			//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化 
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus); 
			//改变地图状态 
			mBaiduMap.setMapStatus(mMapStatusUpdate);
			
			//定义圆形覆盖物参数：填充颜色、圆心、边框宽度和边框颜色、圆半径
			OverlayOptions ooCircle = new CircleOptions().fillColor(0x384D73B3)
			.center(cenpt).stroke(new Stroke(3, 0x384D73B3))
			.radius(500); 
			//在地图上显示圆
			mBaiduMap.addOverlay(ooCircle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Static and rebuilt on each addNewMarker call, so its contents always mirror the last drawn
	 * marker set.
	 */
	public static List<Info> infos = new ArrayList<Info>();
	/**
	 * The Info for index 0 is built from wd/jd, so the own-position marker and circle follow the
	 * current query centre.
	 */
	public void addNewMarker(){
		//创建开始位置
		infos.clear();
		infos.add(new Info(wd,jd,0));
		for(int i = 0 ;i < nearLists.size();i++){
			// gpsCoord is read as "longitude,latitude". For example, "121.4,31.2" becomes
			// Info(31.2, 121.4, i+1). A value without a comma throws here.
			String[] gpsCoord = nearLists.get(i).getGpsCoord().split(",");
			infos.add(new Info(Double.valueOf(gpsCoord[1]), Double.valueOf(gpsCoord[0]),i+1));
		}
		addInfosOverlay(infos);
	}
	/**
	 * 当页面重新可见时，恢复地图
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		
	}
	
	/**
	 * 销毁地图和地理编码检索对象，停止定位
	 */
	@Override
	public void onDestroy() {
		// Map view and geocoder are released and positioning is stopped; onReceiveLocation checks
		// mMapView for null.
		super.onDestroy();
		mMapView.onDestroy();
		//销毁地理编码检索对象
		mSearch.destroy();
		mLocationClient.stop();
	}
	/**
	 * 地理编码
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On failure, the toast is shown and the map, centre and labels stay as they were.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            //未找到结果
        	ToastUtil.showShortToast(ctx, "抱歉，未能找到结果");
            return;
        }
		// Old markers are removed at once; new ones appear only after the check chain started
		// below gets its reply.
		mBaiduMap.clear();//清理所有覆盖物
		wd = result.getLocation().latitude;
		jd = result.getLocation().longitude;
		LatLng ptCenter = new LatLng(result.getLocation().latitude, result.getLocation().longitude);
		// The labels are updated asynchronously by onGetReverseGeoCodeResult. latitude/longitude
		// are not touched, so the current-location button can still return.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
		locationImpl.checkOwnerCompany(getSharedPrenfenceUtil().getStringValue("companyId", ""), getSharedPrenfenceUtil().getStringValue("userId", ""));
	}
	
	/**
	 *反地理编码
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            //未找到结果
        	return;
        }
		// Shows the formatted address and the semantic description of the searched point.
		tvAddr.setText(result.getAddress());
		tvAddrs.setText(result.getSematicDescription());
	}
	
	/**
	 * MyLocationListener 实现 BDLocationListener 接口
	 * 获取当前的位置信息
	 *
	 */
	public class MyLocationListener implements BDLocationListener {

		/**
		 * 接收异步返回的定位结果，参数是BDLocation类型参数。
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Each fix delivered here overwrites msg, describe and jd/wd, including a centre that
			// a search has moved.
			msg = location.getAddrStr();//获取返回地址信息
			wd = location.getLatitude();
			jd = location.getLongitude();
			describe = location.getLocationDescribe();//位置语义化信息
			location.setGpsAccuracyStatus(1000);
			// 第一次定位时查询周围下属或直接在地图上标出当前位置
			if (isFirstLoc) {
				isFirstLoc = false;
				
				// Offline, the server chain is skipped and only the own marker and circle are
				// drawn at the fix.
				if(NetWorkUtil.checkNetWorkReady(ctx)){
					locationImpl.checkOwnerCompany(getSharedPrenfenceUtil().getStringValue("companyId", ""),getSharedPrenfenceUtil().getStringValue("userId", ""));
				}else{
					myLocationMarker();
					setCircleLocation(wd, jd);
				}
				// Passed to the handler as a map with "jd" for longitude and "wd" for latitude,
				// read back in case 1.
				Map<String,Object> map = new HashMap<String, Object>();
				map.put("msg", msg);
				map.put("describe", describe);
				map.put("jd", jd);
				map.put("wd", wd);
				handler.obtainMessage(1, map).sendToTarget();
			}
		}

		@Override
		public void onConnectHotSpotMessage(String macAddr, int hotSpotState) {
			Log.i("999999999999999", String.valueOf(hotSpotState));
			// State 1 and state 0 get their own toasts; any other value is reported as unknown.
			if (hotSpotState == 1) {
				ToastUtil.showShortToast(LocationActivity.this, "移动WiFi");
			} else if (hotSpotState == 0) {
				ToastUtil.showShortToast(LocationActivity.this, "非移动WiFi");
			} else {
				ToastUtil.showShortToast(LocationActivity.this, "连接状态未知");
			}
		}

	}
	/**
	 * 设置 dialog布局参数
	 */
	
	private void setDialogSize(Dialog dg) {
		// The dialog is pinned to the bottom at full screen width, and its height wraps its
		// content.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度
		int height = metric.heightPixels; // 屏幕高度
		Window dialogWindow = dg.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		lp.width = width; // 设置宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
		dialogWindow.setAttributes(lp);
	}
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		//滚动开始
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}
		
		//滚动完毕
		@Override
		public void onScrollingFinished(WheelView wheel) {
			// The year wheel starts at 1950, so item 0 is 1950. Month and day items are 0-based,
			// so month item 2 becomes "03" and day item 8 becomes "09". The parts are joined as
			// yyyyMMdd.
			int n_year = year.getCurrentItem() + 1950;//年  
			int n_month = month.getCurrentItem() +1;//月  
			
			int n_day = day.getCurrentItem() + 1;//日 
			String month = n_month < 10 ? "0"+ n_month : String.valueOf(n_month);
			String day = n_day < 10 ? "0"+ n_day : String.valueOf(n_day);
			selectTime = String.valueOf(n_year) + month + day;
		}
	};
	/**
	 * Must run after the dialog's wheels are bound in the marker-click listener, because it writes
	 * to the year, month and day fields.
	 */
	private void initDateSelect() {
		
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1; // 通过Calendar算出的月数要+1
		int curDate = c.get(Calendar.DATE);
		// 年
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(1950,
				curYear + 50);
		numericWheelAdapter1.setLabel("年");
		year.setAdapter(numericWheelAdapter1);
		year.setCyclic(true);
		year.setVisibleItems(1);
		year.addScrollingListener(scrollListener);
		// 月
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
				1, 12);
		numericWheelAdapter2.setLabel("月");
		month.setAdapter(numericWheelAdapter2);
		month.setCyclic(true);
        month.setVisibleItems(1);
        month.addScrollingListener(scrollListener);
		// 日
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(
				1, 31);
		numericWheelAdapter3.setLabel("日");
		day.setAdapter(numericWheelAdapter3);
		day.setCyclic(true);
        day.setVisibleItems(1);
        day.addScrollingListener(scrollListener);
		// 设置时间为当前时间
        year.setCurrentItem(curYear - 1950);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDate - 1 );
	}
	
	/** 
	 * 生成从 startNum 开始的 count 个数字字符串，小于10的补前导0
	 */  
	private static List<String> buildZeroPaddedRange(int startNum, int count)
	{
	    // Each value is zero-padded to two digits when below 10. For example, startNum 8 and count
	    // 3 give "08", "09", "10". The list is a fixed-size view over the array.
	    String[] values = new String[count];
	    for (int i = startNum; i < startNum + count; i++)
	    {
	        values[i - startNum] = i < 10 ? "0" + i : String.valueOf(i);
	    }
	    return Arrays.asList(values);
	}
	
	/**
	 * 拨打电话对话框
	 */
	private void showCallDialog(final String phone){
		final Dialog callDialog = new MyDialog(ctx, R.style.MyDialogStyle);
		callDialog.setContentView(R.layout.phone_dialog);
		callDialog.setCanceledOnTouchOutside(true);
		callDialog.show();
		
		TextView tvContent = (TextView) callDialog.findViewById(R.id.tv_content);
		TextView tvConfirm = (TextView) callDialog.findViewById(R.id.tv_confirm);
		TextView tvCancel = (TextView) callDialog.findViewById(R.id.tv_cancel);
		// A number of at least 11 characters is split: "12345678901" is shown as "123-4567-8901"; a
		// shorter or missing one is shown as it is. The unformatted string is dialed.
		tvContent.setText(phone.length() < 11 ? phone : phone.substring(0, 3)+"-"+phone.substring(3, 7)+"-"+phone.substring(7, 11));
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog closes first; the ACTION_CALL intent uses the raw number, not the
				// hyphenated display text.
				callDialog.dismiss();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"+phone));
				startActivity(intent);
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callDialog.dismiss();
			}
		});
	}
	/**
	 * 设置定位参数
	 */
	public void setLocationOption(LocationClient mLocationClient) {
		// 获取定位的选项
		LocationClientOption option = new LocationClientOption();
		// 设置定位模式：高精度模式Hight_Accuracy，低功耗模式：Battery_Saving，仅设备节省模式：Device_Sensors
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		//设置返回的定位结果坐标系，配合百度地图使用bd09ll
		option.setCoorType("bd09ll");
		// 需要地址信息
		option.setIsNeedAddress(true);
		// 需要位置描述信息
		option.setIsNeedLocationDescribe(true);
		// 需要poi信息
		option.setIsNeedLocationPoiList(true);
		//定位SDK内部是一个Service，并放到了独立进程。设置是否在stop的时候杀死这个进程
		option.setIgnoreKillProcess(false);
		//是否忽略缓存异常
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果
		mLocationClient.setLocOption(option);
	}
	private void setCurrentDate(){
		// With a network, the date request is handed to GetNetDate together with the handler.
		// Without one, selectTime is set at once from the system clock in the same yyyyMMdd
		// format.
		if (NetWorkUtil.checkNetWorkReady(ctx)) {
			GetNetDate getNetDate = new GetNetDate(handler);
			getNetDate.setDateFormat("yyyyMMdd");
			getNetDate.getNetWorkDate();
		}else{
			selectTime = DateUtils.getSystemTime("yyyyMMdd");
		}
	}
}
