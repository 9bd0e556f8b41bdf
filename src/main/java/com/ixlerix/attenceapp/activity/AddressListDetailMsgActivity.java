/*
 * Shows one contact's details, taken from the serializable "user" extra. It asks the server which
 * fields the signed-in user may see and lists only those, and asks whether this contact's trail
 * may be viewed, showing the trail link if so. It also takes a single location fix. All server
 * replies return through the one Handler, sorted by message what. Tapping the trail link requests
 * today's path; if the reply is long enough and a fix exists, LocationTrailActivity opens with the
 * date, target id and coordinates. The favourite button only flips a local flag and icon.
 */
package com.ixlerix.attenceapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.adapter.AddressDetailAdapter;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.bean.AddressDetailBean;
import com.ixlerix.attenceapp.bean.MailListUserBean;
import com.ixlerix.attenceapp.impl.LocationImpl;
import com.ixlerix.attenceapp.impl.UserImpl;
import com.ixlerix.attenceapp.util.DateUtils;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述:通讯录详情界面 
 */
public class AddressListDetailMsgActivity extends RootBaseActivity implements View.OnClickListener {
	private ImageView ivCollection;
	private LinearLayout back;
	/**
	 * Created in initData and stopped in onDestroy, so onCreate must keep calling initData before
	 * any destroy can happen.
	 */
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private DisplayImageOptions options;
	private MailListUserBean mailListUserBean;// 通讯录人员信息
	private AddressDetailAdapter aDetailAdapter;
	private TextView tvName, tvSeeTrail;// 姓名,//查看足迹
	private ImageView ivUserIcon, ivSex;// 用户头像，性别
	/**
	 * Local state only; no request in this class sends it anywhere, so it resets to false each
	 * time the screen opens.
	 */
	private boolean isCollection = false;// 是否收藏
	private ListView lvData;// 数据源
	/**
	 * Rows are appended by dealWithGetUserAddress and never cleared, so a second address reply
	 * would add its rows after the first set.
	 */
	private List<AddressDetailBean> list = new ArrayList<AddressDetailBean>();
	private LocationImpl locationImpl;// 位置服务类
	private UserImpl userImpl;// 用户管理类
	/**
	 * Lets the listener keep only the first fix; later callbacks are ignored.
	 */
	private boolean isFirstLoc;
	/**
	 * jd holds longitude and wd latitude. Both stay 0.0 until the first fix, which
	 * dealWithGetUserLocation treats as no position.
	 */
	private double jd, wd;// 经纬度
	/**
	 * Set when the trail link is tapped and read again when the path reply arrives, to pass as
	 * selectTime.
	 */
	private String curDate;// 获取系统当前日期

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Known codes with a null obj are silently dropped; any other what value shows the
		// request-failed toast.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LocationImpl.MSG_WHAT_GET_USER_PATH:// 获取下属用户的路径
				if (msg.obj != null) {
					LogUtil.i("获取下属用户的路径--->" + msg.obj.toString());
					dealWithGetUserLocation(msg.obj);
				}
				break;
				case UserImpl.MSG_WHAT_USER_ADDRESS:// 获取用户通讯录信息
					if (msg.obj != null) {
						dealWithGetUserAddress(msg.obj);
					}
					break;
			case UserImpl.MSG_WHAT_USER_TRAIL:
				if (msg.obj != null) {
					dealWithGetUserTrail(msg.obj);
				}
				break;
			default:
				ToastUtil.showShortToast(ctx, "请求失败");
				break;
			}
		}
	};

	/**
	 * initView must run first because initData and the handler callbacks write into the views it
	 * finds.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list_detail_msg_activity);
		initView();
		initData();
	}

	/**
	 * Calls stop even if the listener already stopped the client after its first fix.
	 */
	@Override
	protected void onDestroy() {
		// 关闭页面时还没有定位结果的，停止定位
		mLocationClient.stop();
		super.onDestroy();
	}

	/**
	 * 初始化所有的数据
	 */
	private void initData() {
		// The listener is registered and LocationImpl applies its options before start, so the
		// first fix uses those settings.
		mLocationClient = new LocationClient(ctx);
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.requestHotSpotState();
		locationImpl = new LocationImpl(ctx, handler);// 位置服务类
		locationImpl.setLocationOption(mLocationClient);
		mLocationClient.start();
		// Empty picture URIs show ic_empty and corners are rounded by 20. ARGB_4444 uses 2 bytes
		// per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).displayer(new RoundedBitmapDisplayer(20)).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_4444).build();
		
		// Shares the same handler as locationImpl, so replies to both services come in through one
		// switch.
		userImpl = new UserImpl(ctx, handler);
		// Without the extra nothing is requested and mailListUserBean stays null; the trail click
		// checks for that.
		if (getIntent().getSerializableExtra("user") != null) {
			// 获取当前用户选中的userBean
			mailListUserBean = (MailListUserBean) getIntent().getSerializableExtra("user");
			setTextValue();
			// Both requests pair the signed-in id from preferences (empty string if unset) with
			// the contact's id; their replies may arrive in either order.
			userImpl.getUserAddressSet(getSharedPrenfenceUtil().getStringValue("userId", ""), mailListUserBean.getId());
			userImpl.isUserTrail(getSharedPrenfenceUtil().getStringValue("userId", ""), mailListUserBean.getId());
		}

	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.layout_back);// 返回
		ivCollection = (ImageView) findViewById(R.id.iv_collection);// 收藏
		tvName = (TextView) findViewById(R.id.tv_name);// 姓名
		tvSeeTrail = (TextView) findViewById(R.id.tv_see_trail);// 查看足迹
		ivUserIcon = (ImageView) findViewById(R.id.img_user_icons);// 用户头像
		ivSex = (ImageView) findViewById(R.id.iv_sex);// 用户性别
		lvData = (ListView) findViewById(R.id.lv_data);// 通讯录下面数据的
		ivCollection.setOnClickListener(this);
		back.setOnClickListener(this);
		tvSeeTrail.setOnClickListener(this);
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are skipped and do not use up the first-fix flag.
			if (location != null)
				if (!isFirstLoc) {
					isFirstLoc = true;
					// 得到经纬度
					wd = location.getLatitude();
					jd = location.getLongitude();
					// One fix is enough, since only the position at the moment of the trail
					// request is needed.
					mLocationClient.stop();
				}
		}

		@Override
		public void onConnectHotSpotMessage(String macAddr, int hotSpotState) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:// 返回
			finish();
			break;
		case R.id.iv_collection: // 收藏
			// The icon and toast show the new state right after the tap.
			if (isCollection == false) {
				ivCollection.setImageResource(R.drawable.txl_ysc);
				isCollection = true;
				ToastUtil.showShortToast(ctx, "收藏成功");
			} else {
				ivCollection.setImageResource(R.drawable.txl_sc);
				isCollection = false;
				ToastUtil.showShortToast(ctx, "取消收藏");
			}
			break;
		case R.id.tv_see_trail:// 查看足迹
			// 获得当前系统时间
			curDate = DateUtils.getSystemTime("yyyyMMdd");
			// 走的是通讯录获取下属路径接口
			if (mailListUserBean != null) {
				locationImpl.getLocationPath(getSharedPrenfenceUtil().getStringValue("userId", ""), mailListUserBean.getId(), curDate + " 00:00", curDate + " 23:59");
			}
			break;
		}
	}

	/**
	 * 设置要显示的值
	 */
	public void setTextValue() {// 加载加载头像
		// The picture value is appended to a fixed base URL, and no loading listener is passed.
		ImageLoader.getInstance().displayImage("http://images.example/" + mailListUserBean.getPicture(), ivUserIcon, options, null);
	}

	/**
	 * 显示或隐藏查看足迹
	 * 
	 * @param obj
	 */
	private void dealWithGetUserTrail(Object obj) {
		try {
			JSONObject jsonObject = new JSONObject(obj.toString());
			String Result = jsonObject.getString("Result");
			// Only a Result of exactly "true" shows the link. Nothing here hides it again, so in
			// every other case it keeps the visibility set by the layout. A missing key throws and
			// is only logged.
			if ("true".equals(Result)) {
				tvSeeTrail.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取通讯录的人名等信息
	 * 
	 * @param obj
	 */
	@SuppressWarnings("unused")
	protected void dealWithGetUserAddress(Object obj) {
		try {
			JSONArray res;
			// Replies without a bracket are ignored. Text that has one but does not parse as an
			// array throws and is caught at the end of the method.
			if (obj.toString().contains("[")) {
				res = new JSONArray(obj.toString());
			} else {
				return;
			}
			// Each label the server returns is matched against the fixed set below, and unknown
			// labels add no row. Rows follow the server's order; for example, ["姓名","性别"] gives
			// two rows and also fills the header name and sex icon.
			for (int i = 0; i < res.length(); i++) {
				AddressDetailBean aDetailBean = new AddressDetailBean();
				aDetailBean.setName(res.getString(i));
				if ("姓名".equals(res.getString(i))) {
					tvName.setText(mailListUserBean.getName());
					aDetailBean.setValue(mailListUserBean.getName());
					list.add(aDetailBean);
				} else if ("短号".equals(res.getString(i))) {
					aDetailBean.setValue(mailListUserBean.getShortNum());
					list.add(aDetailBean);
				}

				else if ("手机号码".equals(res.getString(i))) {
					aDetailBean.setValue(mailListUserBean.getMobile());
					list.add(aDetailBean);
				}

				else if ("昵称".equals(res.getString(i))) {
					aDetailBean.setValue(mailListUserBean.getNickname());
					list.add(aDetailBean);
				}

				else if ("岗位名称".equals(res.getString(i))) {
					aDetailBean.setValue(mailListUserBean.getPosition());
					list.add(aDetailBean);
				}

				else if ("办公地址".equals(res.getString(i))) {
					aDetailBean.setValue(mailListUserBean.getOffice());
					list.add(aDetailBean);
				}

				else if ("工号".equals(res.getString(i))) {
					aDetailBean.setValue(mailListUserBean.getJobNum());
					list.add(aDetailBean);
				}

				else if ("办公电话".equals(res.getString(i))) {
					aDetailBean.setValue(mailListUserBean.getCompanyPhone());
					list.add(aDetailBean);
				}

				else if ("性别".equals(res.getString(i))) {
					// Any value other than 男, including null, gets the other icon.
					if ("男".equals(mailListUserBean.getSex())) {
						ivSex.setImageResource(R.drawable.txl_nan);
					} else {
						ivSex.setImageResource(R.drawable.txl_nv);
					}
					aDetailBean.setValue(mailListUserBean.getSex());
					list.add(aDetailBean);
				}

				else if ("邮件地址".equals(res.getString(i))) {
					aDetailBean.setValue(mailListUserBean.getEmail());
					list.add(aDetailBean);
				}

				else if ("QQ".equals(res.getString(i))) {
					aDetailBean.setValue(mailListUserBean.getQq());
					list.add(aDetailBean);
				}

				else if ("微信".equals(res.getString(i))) {
					aDetailBean.setValue(mailListUserBean.getWeChat());
					list.add(aDetailBean);
				}

				else if ("民族".equals(res.getString(i))) {
					aDetailBean.setValue(mailListUserBean.getNation());
					list.add(aDetailBean);
				}

				else if ("籍贯".equals(res.getString(i))) {
					aDetailBean.setValue(mailListUserBean.getOrigin());
					list.add(aDetailBean);
				}

				else if ("身份证".equals(res.getString(i))) {
					aDetailBean.setValue(mailListUserBean.getCardNo());
					list.add(aDetailBean);
				}

				else if ("出生日期".equals(res.getString(i))) {
					aDetailBean.setValue(mailListUserBean.getBirthday());
					list.add(aDetailBean);
				}

				else if ("婚姻状况".equals(res.getString(i))) {
					// Only "0" maps to unmarried; any other value, including null, shows married.
					if ("0".equals(mailListUserBean.getMarital())) {
						aDetailBean.setValue("未婚");
					} else {
						aDetailBean.setValue("已婚");
					}
					list.add(aDetailBean);
				}

				else if ("现居住地址".equals(res.getString(i))) {
					aDetailBean.setValue(mailListUserBean.getAddress());
					list.add(aDetailBean);
				}

				else if ("紧急联系人".equals(res.getString(i))) {
					aDetailBean.setValue(mailListUserBean.getContactsPhone());
					list.add(aDetailBean);
				}

			}
			// A new adapter is built over the shared list each time a reply is handled.
			aDetailAdapter = new AddressDetailAdapter(ctx, list);
			lvData.setAdapter(aDetailAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取下属位置信息
	 * 
	 * @param obj
	 */
	protected void dealWithGetUserLocation(Object obj) {
		// A reply of 16 characters or fewer counts as no trail; for example, "[]" has length 2 and
		// only shows the toast.
		if (obj.toString().length() > 16) {
			Intent intent = new Intent(this, LocationTrailActivity.class);
			// 传递要查看哪一天的足迹
			intent.putExtra("selectTime", curDate);
			// 传递当前用户的ID
			intent.putExtra("targetUserId", mailListUserBean.getId());
			// If both coordinates are still exactly 0.0, no fix has arrived, so the intent is
			// discarded and the user must tap again.
			if (jd == 0.0 && wd == 0.0) {
				ToastUtil.showShortToast(ctx, "当前位置信息未获取到");
			} else {
				// 经度、纬度,传递当前位置信息
				intent.putExtra("userLocation", jd + "," + wd);
				intent.putExtra("lon", jd);
				intent.putExtra("lat", wd);
				startActivity(intent);
			}
		} else {
			ToastUtil.showShortToast(ctx, "当前用户暂时没有轨迹");
		}
	}

}
