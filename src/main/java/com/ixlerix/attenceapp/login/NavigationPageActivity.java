/*
 * Shows the home screen after login: the date and weekday, the company name, the user's avatar and
 * a two-tile grid whose attendance tile opens HomeActivity. onCreate builds the views, asks
 * AppUpdateImpl for the server version and starts location tracking. onResume refreshes the date
 * and company info and reloads the avatar each time the screen comes back. The helpers are all
 * given the single handler field, whose cases pass replies to the dealWith methods that update
 * views or preferences. Location fixes reach MyLocationListener, which uploads them through
 * LocationImpl, and a second back press within two seconds exits the app.
 */
package com.ixlerix.attenceapp.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.activity.MineActivity;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.bean.MineInforBean;
import com.ixlerix.attenceapp.home.HomeActivity;
import com.ixlerix.attenceapp.image.ProcessActivity;
import com.ixlerix.attenceapp.impl.AppUpdateImpl;
import com.ixlerix.attenceapp.impl.LocationImpl;
import com.ixlerix.attenceapp.impl.MineImpl;
import com.ixlerix.attenceapp.util.DateUtils;
import com.ixlerix.attenceapp.util.ExitUtils;
import com.ixlerix.attenceapp.util.GetNetDate;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.NetWorkUtil;
import com.ixlerix.attenceapp.util.ToastUtil;
import com.ixlerix.attenceapp.util.UpdateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationPageActivity extends RootBaseActivity implements
		android.view.View.OnClickListener {

	public static final int BACK_FROM_DETAIL = 1;
	/**
	 * Handler message code for the company-info reply; it shares the value 1 with the request code
	 * IMAGE_GET_PHOTO, but the two are used in separate dispatch paths.
	 */
	private static final int ATTENCE_GET_COMPANY = 1;

	private ImageView imgUserIcon;
	private TextView tvDate;
	private TextView tvWeek;
	private TextView tvCompanyName;
	private GridView gridView;// 网格显示缩略图
	/**
	 * Built once in initView and reused by every avatar reload in onResume.
	 */
	private DisplayImageOptions options;

	private MineImpl mMineImpl;
	private MineInforBean mMineInforBean;

	/**
	 * Backing list for sim_adapter; getData fills it once with one map per tile.
	 */
	private List<Map<String, Object>> data_list;
	private SimpleAdapter sim_adapter;
	/**
	 * Request codes form a chain: both the gallery and the camera results forward to
	 * ProcessActivity under IMAGE_GET_DATA, and that result lands in pathImage.
	 */
	private final int IMAGE_GET_PHOTO = 1;// APP到系统相册
	private final int IMAGE_GET_DATA = 2;// APP到处理图片
	private final int IMAGE_TAKE_PHOTO = 3;// 相机拍照

	/**
	 * icon and iconName are parallel arrays read at the same index by getData, so they must keep
	 * equal length, and iconName[0] must match the label tested in the grid click handler.
	 */
	private int[] icon = { R.drawable.dh_icon_kq, R.drawable.dh_icon_gd };// 定义icon
	private String[] iconName = { "智慧考勤", "更多应用" };// 名字

	/**
	 * Set in addImage before the camera starts and read again in onActivityResult, because the
	 * photo is written to this file rather than returned in the result intent.
	 */
	private Uri imageUri;
	private String pathImage;
	private String pathTakePhoto;

	// 定位相关
	private LocationImpl locationImpl;
	public LocationClient mLocationClient = null;
	/**
	 * Created with the field so the listener already exists when addLocation registers it.
	 */
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Latest address text from the listener; dealWithAddLocation saves whatever it holds when the
	 * server reply arrives.
	 */
	private String currentLocation;
	private AppUpdateImpl appUpdateImpl;
	private UpdateUtils updateUtils;
	private boolean isUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.navigation_page_activity);

		// 初始化控件
		initView();

		// 获取版本
		 appUpdateImpl=new AppUpdateImpl(ctx, handler);
		 // The reply is compared in dealWithGetVersion, which uses updateUtils; that is assigned
		 // on the next lines, before the main looper can deliver any message to the handler.
		 appUpdateImpl.getVersion();
		
		 updateUtils=new UpdateUtils(this);
		
		// 定位
		addLocation();
	}

	/**
	 * 定位
	 */
	private void addLocation() {

		// The listener is registered and options applied through LocationImpl before start(), so
		// the first fix already uses those options; onDestroy stops the client.
		mLocationClient = new LocationClient(ctx);
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.requestHotSpotState();

		locationImpl = new LocationImpl(ctx, handler);
		locationImpl.setLocationOption(mLocationClient);

		mLocationClient.start();
	}

	// 初始化控件
	private void initView() {

		// 日期
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvWeek = (TextView) findViewById(R.id.tv_week);
		imgUserIcon = (ImageView) findViewById(R.id.img_user_icon);
		imgUserIcon.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.navigation_gview);
		tvCompanyName = (TextView) findViewById(R.id.tv_company_name);

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.displayer(new RoundedBitmapDisplayer(20))
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();

		// 图标区域
		data_list = new ArrayList<Map<String, Object>>();
		// Fills data_list in place; the returned list is not needed here.
		getData();

		// 新建适配器
		String[] from = { "image", "text" };
		// from and to pair up by index: map key "image" goes to R.id.image and "text" to R.id.text
		// in R.layout.item.
		int[] to = { R.id.image, R.id.text };
		sim_adapter = new SimpleAdapter(this, data_list, R.layout.item, from,
				to);
		// 配置适配器
		gridView.setAdapter(sim_adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 选择启动哪个ACTIVITY
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageView iv = (ImageView) view.findViewById(R.id.image);
				TextView tv = (TextView) view.findViewById(R.id.text);
				// The tile is identified by its label text, not its position; only the attendance
				// label starts an activity, so tapping the other tile does nothing.
				String name = tv.getText().toString();
				if (name.equals("智慧考勤")) {
					startActivity(new Intent(NavigationPageActivity.this,
							HomeActivity.class));
				}
			}
		});
	}

	/*
	 * 得到图标的数据
	 */
	private List<Map<String, Object>> getData() {

		for (int i = 0; i < icon.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", icon[i]);
			map.put("text", iconName[i]);
			data_list.add(map);
		}
		return data_list;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.img_user_icon:

			startActivity(new Intent(this, MineActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// 相册数据
		if (resultCode == RESULT_OK && requestCode == IMAGE_GET_PHOTO) {
			Uri uri = data.getData();
			if (!TextUtils.isEmpty(uri.getAuthority())) {
				// 查询选择图片
				Cursor cursor = getContentResolver()
						.query(uri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
				// 返回 没找到选择图片
				if (null == cursor) {
					return;
				}
				// 光标移动至开头 获取图片路径
				cursor.moveToFirst();
				String path = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				Intent intent = new Intent(NavigationPageActivity.this,
						ProcessActivity.class);
				intent.putExtra("path", path);
				startActivityForResult(intent, IMAGE_GET_DATA);
			} else {
				Intent intent = new Intent(NavigationPageActivity.this,
						ProcessActivity.class);
				intent.putExtra("path", uri.getPath());
				startActivityForResult(intent, IMAGE_GET_DATA);
			}
		}

		// 拍照数据
		if (resultCode == RESULT_OK && requestCode == IMAGE_TAKE_PHOTO) {

			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(imageUri, "image/*");
			intent.putExtra("scale", true);// 设置可以截裁剪，版本不同
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

			Intent intentBc = new Intent(
					"android.intent.action.MEDIA_SCANNER_SCAN_FILE");
			intentBc.setData(imageUri);
			this.sendBroadcast(intentBc);
			pathTakePhoto = Environment.getExternalStorageDirectory()
					+ "/attence_image.jpg";
			Intent intentPut = new Intent(NavigationPageActivity.this,
					ProcessActivity.class);
			intentPut.putExtra("path", pathTakePhoto);
			startActivityForResult(intentPut, IMAGE_GET_DATA);
		}

		// 处理返回数据
		if (resultCode == RESULT_OK && requestCode == IMAGE_GET_DATA) {

			// ProcessActivity hands back the processed image path under "pathProcess".
			pathImage = data.getStringExtra("pathProcess");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on creation, so the date, weekday and company name
		// refresh whenever the user returns to this screen.
		initDate();
		// The avatar address is a fixed base plus the stored "picture" preference, shown with the
		// rounded options from initView.
		ImageLoader.getInstance().displayImage(
				"http://images.example/"
						+ getSharedPrenfenceUtil().getStringValue("picture", ""),
				imgUserIcon, options, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location updates started in addLocation.
		mLocationClient.stop();
	}

	/**
	 * 添加头像
	 */
	private void addImage() {

		// Offers gallery, camera or cancel; each choice dismisses the dialog first.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] menuItems = new String[] {
				"从手机相册选择",
				"拍照",
				"取消" };
		// 添加点击监听
		builder.setItems(menuItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					dialog.dismiss();
					// 打开相册
					Intent intent = new Intent(
							"android.intent.action.PICK",
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					NavigationPageActivity.this.startActivityForResult(intent,
							IMAGE_GET_PHOTO);
					break;

				case 1:
					dialog.dismiss();
					// 获取相机照片路径
					File outputImage = new File(
							Environment.getExternalStorageDirectory(),
							"attence_image.jpg");
					// The camera writes into a fresh empty file with a fixed name on external
					// storage; any older photo there is deleted first, and file errors are only
					// logged.
					pathTakePhoto = outputImage.toString();
					try {
						if (outputImage.exists()) {
							outputImage.delete();
						}
						outputImage.createNewFile();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Kept in the field so onActivityResult can find the photo after the camera
					// returns.
					imageUri = Uri.fromFile(outputImage);

					// 打开相机
					Intent intentPhoto = new Intent(
							"android.media.action.IMAGE_CAPTURE");
					intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intentPhoto, IMAGE_TAKE_PHOTO);
					break;

				case 2:
					dialog.dismiss();
					break;
				}
			}
		});
		builder.create().show();
	}

	/**
	 * 初始化日期
	 */
	private void initDate() {

		// With a network, the date arrives later from GetNetDate and is shown by
		// dealWithGetNetDate; offline, it comes from the device clock at once. Both paths use the
		// same pattern, which getWeek must parse back to find the weekday.
		if (NetWorkUtil.checkNetWorkReady(getApplicationContext())) {
			GetNetDate getNetDate = new GetNetDate(handler);
			getNetDate.setDateFormat("yyyy年 MM月 dd日");
			// 得到网络时间
			getNetDate.getNetWorkDate();
		} else {
			String sysTime = DateUtils.getSystemTime("yyyy年 MM月 dd日");
			tvDate.setText(sysTime);
			tvWeek.setText("星期"
					+ DateUtils.getWeek(sysTime, "yyyy年 MM月 dd日"));
		}

		// 得到公司信息
		mMineImpl = new MineImpl(ctx, handler);
		mMineImpl.getCompanyInfor(getSharedPrenfenceUtil().getStringValue(
				"companyId", ""));
	}

	/**
	 * Time of the last back press that showed the exit hint.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at time t shows the hint and sets exitTime to t; a press at t+1500
			// exits, while one at t+2500 shows the hint again.
			if ((System.currentTimeMillis() - exitTime) > 2000) { // System.currentTimeMillis()无论何时调用，肯定大于2000
				ToastUtil.showShortToast(this, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				// A second press within two seconds ends the app and then the process.
				ExitUtils.getInstance().exit();
				System.exit(0);
			}
			// Back is consumed in both branches, so the default handling never just finishes this
			// activity.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored.
			if (location == null)
				return;

			currentLocation = location.getAddrStr();
			// Each fix is uploaded with the stored userId and a "longitude,latitude" string; the
			// handler's LocationImpl.MSG_WHAT_ADD_USER_LOCATION case processes the reply.
			locationImpl.addUserLocation(
					getSharedPrenfenceUtil().getStringValue("userId", ""),
					currentLocation,
					location.getLongitude() + "," + location.getLatitude());
		}

		@Override
		public void onConnectHotSpotMessage(String macAddr, int hotSpotState) {

		}

	}

	/**
	 * Created as a field so it exists before onCreate hands it to the helpers; it runs on the
	 * looper of the thread that builds the activity, and every case skips a null obj.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ATTENCE_GET_COMPANY:
				if (msg.obj != null) {
					dealWithGetCompany(msg.obj);
				}
				break;
			// 网络时间
			case 25:
				if (msg.obj != null) {
					// obj is expected to be a date string already formatted with the pattern set
					// in initDate.
					dealWithGetNetDate(msg.obj);
				}
				break;
			// 更新位置
			case LocationImpl.MSG_WHAT_ADD_USER_LOCATION:				
				if (msg.obj != null) {
					LogUtil.i("添加位置信息--->" + msg.obj.toString());
					dealWithAddLocation(msg.obj);
				}
				break;
			
			// 版本信息
			case AppUpdateImpl.MSG_WHAT_APP_UPDATE:
                if (msg.obj != null) {
                	dealWithGetVersion(msg.obj);
                }
                break;
			}
		}
	};

	/**
	 * 得到公司信息
	 * 
	 * @param obj
	 */
	protected void dealWithGetCompany(Object obj) {

		try {
			// getString throws if companyName is missing, and the exception is only logged, so the
			// old text stays; an empty name also leaves the view unchanged.
			JSONObject jsonObj = new JSONObject(obj.toString());
			String companyName = jsonObj.getString("companyName");
			if (!TextUtils.isEmpty(companyName)) {
				mMineInforBean = new MineInforBean();
				mMineInforBean.JsonToField(jsonObj);
				tvCompanyName.setText(mMineInforBean.getCompanyName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 得到网络时间
	 * 
	 * @param obj
	 */
	protected void dealWithGetNetDate(Object obj) {

		// netTime is shown as it is and parsed with the pattern set in initDate to work out the
		// weekday.
		String netTime = obj.toString();
		tvDate.setText(netTime);
		tvWeek.setText("星期"
				+ DateUtils.getWeek(netTime, "yyyy年 MM月 dd日"));
	}

	/**
	 * 更新位置
	 * 
	 * @param obj
	 */
	protected void dealWithAddLocation(Object obj) {
		try {
			JSONObject jsonObj = new JSONObject(obj.toString());
			// Only a Result of "true" saves the location; getString throws when Result is absent,
			// which is logged and saves nothing. The value stored is currentLocation as it is now,
			// i.e. the newest fix.
			if ("true".equals(jsonObj.getString("Result"))) {
				getSharedPrenfenceUtil().putStringValue("currentLocation",
						currentLocation);
				getSharedPrenfenceUtil().commit();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
     * 获取版本号并更新
     * @param obj
     */
    private void dealWithGetVersion(Object obj) {
        try {
            JSONObject jsonObj = new JSONObject(obj.toString());
            String version = jsonObj.getString("version");
            String currentVersion = getVersionName();
            // Exact string comparison: any difference, including a server version older than the
            // installed one, opens the update prompt; for example "1.2" against "1.2.0" counts as
            // different.
            if (!version.equals(currentVersion)) {// 如果版本不一样弹出是否更新的对话框
                updateUtils.checkUpdateInfo(version);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
