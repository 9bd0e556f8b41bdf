/*
 * Collects a leave request (type, time range, reason, at most one photo) and submits it after two
 * approvers have been found and no clashing leave exists. Network helpers (ApplyImpl, UserImpl,
 * AddLeaveAtndImpl, GetNetDate) all post their results to the one shared handler, which sends each
 * reply to a dealWith method. On start, the approver role list is loaded and then two user lookups
 * run in sequence: the first fills the department approver, the second the HR approver. Saving
 * fetches the user's existing leaves for the start date, checks them for overlap in isAllowLeave,
 * and only then calls addLeaveAtnd. A successful add closes the screen, and a failure re-enables
 * the save button.
 */
package com.ixlerix.attenceapp.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.bean.ApplyRoleBean;
import com.ixlerix.attenceapp.bean.LeavesBean;
import com.ixlerix.attenceapp.impl.AddLeaveAtndImpl;
import com.ixlerix.attenceapp.impl.ApplyImpl;
import com.ixlerix.attenceapp.impl.UserImpl;
import com.ixlerix.attenceapp.popwindow.SelectPicPopWindow;
import com.ixlerix.attenceapp.popwindow.SelectTypePopWindow;
import com.ixlerix.attenceapp.util.DateUtils;
import com.ixlerix.attenceapp.util.GetNetDate;
import com.ixlerix.attenceapp.util.ImageUtil;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.NetWorkUtil;
import com.ixlerix.attenceapp.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请请假界面
 */
public class ApplyLeaveActivity extends RootBaseActivity implements View.OnClickListener {
	private LinearLayout back;
	private RelativeLayout layoutLeaveTime, layoutLeaveType;
	private TextView tvLeaveType, tvSelectTime, tvTimes,tvDeptName,tvHrName;
	private GridView gridView,gdReason;
	private Button btnSave;
	private EditText etReason;
	private ImageView ivDeptPortrait,ivHrPortrait;

	/**
	 * Portrait display settings: rounded corners of radius 20, a placeholder drawable for an empty
	 * URI, and the lower-memory ARGB_4444 pixel format.
	 */
	private DisplayImageOptions options;
	private String[] leaveType;
	private SimpleAdapter mSimpleAdapter, simpleAdapter;
	/**
	 * Each grid starts with one fixed placeholder bitmap, and that placeholder is always item 0 of
	 * its list.
	 */
	private Bitmap cameraBmp, addBmp;
	/**
	 * Backing lists for the two SimpleAdapters; each entry maps "itemImage" to a Bitmap, so adding
	 * an entry and notifying the adapter adds a grid cell.
	 */
	private ArrayList<HashMap<String, Object>> cameraImageItem, addImageItem;

	/**
	 * Values copied from the form when save is pressed and kept in fields, because the final
	 * addLeaveAtnd call runs later from a handler callback.
	 */
	private String startTime, endTime, atndDate, reason, userId;

	/**
	 * Leave length in whole hours, as returned by the date picker screen.
	 */
	private int hours;
	/**
	 * Leave type code sent to the server; stays 0 unless the popup sets it.
	 */
	private int type;
	public static final int BACK_FROM_DETAIL = 1;
	/**
	 * Set only after the time picker returns RESULT_OK; save is refused until then, since
	 * startTime and endTime are null before it.
	 */
	private boolean isTimeSelect;
	/**
	 * Both must be true before a save goes further; each is set when its approver lookup returns
	 * usable data.
	 */
	private boolean isHaveDeptApplyer,isHaveHrApplyer;

	private SelectPicPopWindow photoWindow;
	private SelectTypePopWindow leaveTypeWindow;
	private static final int PHOTO_REQUEST_TAKE = 2;
	private static final int PHOTO_REQUEST_GALLERY = 3;
	private final String IMAGE_TYPE = "image/*";

	private ApplyImpl applyImpl;
	/**
	 * Two instances sharing one handler: aLeaveAtndImpl fetches existing leaves, while
	 * addLeaveAtndImpl is rebuilt on each save to validate and submit.
	 */
	private AddLeaveAtndImpl addLeaveAtndImpl, aLeaveAtndImpl;
	private UserImpl userImpl;
	/**
	 * Approver roles in server order; index 0 is looked up as the department approver and index 1
	 * as the HR approver.
	 */
	private List<ApplyRoleBean> applyLists = new ArrayList<ApplyRoleBean>();
	private List<LeavesBean> leaveLists = new ArrayList<LeavesBean>();
	/**
	 * Counts approver lookup replies (0, 1, 2), so dealWithGetUsers knows which approver a reply
	 * belongs to.
	 */
	private int applyerFalg = 0;
	/**
	 * String form of the most recently picked image; stays empty when no photo is attached and is
	 * sent with the request as is.
	 */
	private String picInfo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_leave_activity);
		initView();
	}

	/**
	 * Builds the helpers before anything uses the handler, binds views and listeners, then starts
	 * the date and approver requests whose answers arrive later through the handler.
	 */
	private void initView() {
		applyImpl = new ApplyImpl(ctx, handler);
		aLeaveAtndImpl = new AddLeaveAtndImpl(ctx, handler);
		userImpl = new UserImpl(ctx, handler);
		layoutLeaveTime = (RelativeLayout) findViewById(R.id.layout_select_time);
		layoutLeaveType = (RelativeLayout) findViewById(R.id.layout_select_type);
		tvLeaveType = (TextView) findViewById(R.id.tv_select_types);
		tvSelectTime = (TextView) findViewById(R.id.tv_select_time);
		tvTimes = (TextView) findViewById(R.id.tv_times);
		tvDeptName = (TextView) findViewById(R.id.tv_dept_name);
		tvHrName = (TextView) findViewById(R.id.tv_hr_name);
		ivDeptPortrait = (ImageView) findViewById(R.id.iv_dept_portrait);
		ivHrPortrait = (ImageView) findViewById(R.id.iv_hr_portrait);
		back = (LinearLayout) findViewById(R.id.layout_back);
		gridView = (GridView) findViewById(R.id.gridView);
		gdReason = (GridView) findViewById(R.id.gr_view);
		btnSave = (Button) findViewById(R.id.btn_save);
		etReason = (EditText) findViewById(R.id.et_reason);

		layoutLeaveTime.setOnClickListener(this);
		layoutLeaveType.setOnClickListener(this);
		back.setOnClickListener(this);
		btnSave.setOnClickListener(this);

		// Display labels indexed by the leave-type popup and selectLeaveType.
		leaveType = new String[] { "病假", "事假", "调休", "婚假", "产假" };
		getCurrentDate();
		initPic();

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.displayer(new RoundedBitmapDisplayer(20))
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();

		// Starts the approver chain; the reply goes to dealWithGetLeaveRole.
		applyImpl.getRoles(getSharedPrenfenceUtil().getStringValue("userId", ""), "ApproveManager", "");
	}

	/**
	 * Sets up the photo grid (gdReason) and the copy-to grid (gridView), each backed by a one-item
	 * list that holds its placeholder icon.
	 */
	public void initPic() {
		// 图片展示gridview
		cameraBmp = BitmapFactory.decodeResource(getResources(),R.drawable.wq_xzwq_icon_image);
		cameraImageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> cameraMap = new HashMap<String, Object>();
		cameraMap.put("itemImage", cameraBmp);
		cameraImageItem.add(cameraMap);

		mSimpleAdapter = new SimpleAdapter(this, cameraImageItem,
				R.layout.griditem_addpic, new String[] { "itemImage" },
				new int[] { R.id.iv_img });
		// Binds a Bitmap straight into the ImageView and returns true; for other data it returns
		// false, leaving SimpleAdapter's default binding to handle it.
		mSimpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				boolean isBind = false;
				if (view instanceof ImageView && data instanceof Bitmap) {
					ImageView iView = (ImageView) view;
					iView.setImageBitmap((Bitmap) data);
					isBind = true;
				}
				return isBind;
			}
		});
		gdReason.setAdapter(mSimpleAdapter);
		gdReason.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list holds the placeholder plus at most one photo, so a size of 2 means the
				// single allowed photo is already attached.
				if (cameraImageItem.size() == 2) {
					ToastUtil.showShortToast(getApplicationContext(), "最多只能增加1张图片");
				}else {
					// Only the placeholder cell at position 0 opens the camera/album chooser;
					// tapping the attached photo does nothing.
					if (position == 0) {
						photoWindow = new SelectPicPopWindow(ApplyLeaveActivity.this, photoItemOnClick,1);
						photoWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
					}
				}
			}
		});

		// 相片和抄送人gridview
		addBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.jbsq_quan_cs);
		addImageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> addMap = new HashMap<String, Object>();
		addMap.put("itemImage", addBmp);
		addImageItem.add(addMap);

		simpleAdapter = new SimpleAdapter(this, addImageItem,
				R.layout.griditem_addpic2, new String[] { "itemImage" },
				new int[] { R.id.iv_image });
		simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				boolean isBind = false;
				if (view instanceof ImageView && data instanceof Bitmap) {
					ImageView iView = (ImageView) view;
					iView.setImageBitmap((Bitmap) data);
					isBind = true;
				}
				return isBind;
			}
		});
		gridView.setAdapter(simpleAdapter);
		// Any cell in this grid opens the contact picker; nothing here reads its result.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startActivity(new Intent(ApplyLeaveActivity.this,
						MailListChoiceActivity.class));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.btn_save:
			// Without a chosen time range, startTime is null and the substring calls below would
			// fail.
			if (!isTimeSelect) {
				ToastUtil.showShortToast(ctx, "请选择时间");
			} else {
				addLeaveAtndImpl = new AddLeaveAtndImpl(ctx, handler);
				userId = getSharedPrenfenceUtil().getStringValue("userId", "");
				// The first eight characters of startTime serve as the attendance date, so
				// startTime must be at least eight characters long.
				atndDate = startTime.substring(0, 8);
				reason = etReason.getText().toString().trim();
				// The flow goes on only when validate returns false; its own checks decide what is
				// rejected.
				boolean isFail = addLeaveAtndImpl.validate(userId, type,
						atndDate, startTime, endTime, hours, reason, picInfo);
				// The button is disabled until a reply re-enables it, so a second tap cannot send
				// a duplicate request while one is in flight.
				if (!isFail) {
					btnSave.setEnabled(false);
					if (isHaveDeptApplyer && isHaveHrApplyer) {
						// Asks for the user's existing leaves on the start date; the reply reaches
						// dealWithGetLeaves, which makes the actual add call.
						aLeaveAtndImpl.getUserLeave(userId,
								startTime.substring(0, 8), "");
					} else {
						// Without both approvers the request is stopped here and the button is
						// enabled again.
						btnSave.setEnabled(true);
						ToastUtil.showShortToast(ctx, "缺少审批人");
					}
				}
			}
			break;
		case R.id.layout_select_time:
			// The picker's reply comes back in onActivityResult with requestCode BACK_FROM_DETAIL.
			Intent intent = new Intent(this, ApplyLeaveDateActivity.class);
			startActivityForResult(intent, BACK_FROM_DETAIL);
			break;
		case R.id.layout_select_type:
			leaveTypeWindow = new SelectTypePopWindow(ApplyLeaveActivity.this,
					LeaveTypeItemOnClick,"1");
			// 显示窗口
			leaveTypeWindow.showAtLocation(
					(View) ApplyLeaveActivity.this.findViewById(R.id.main),
					Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		}
	}

	/**
	 * 相机、相册监听
	 */
	private View.OnClickListener photoItemOnClick = new View.OnClickListener() {
		// The popup is dismissed first, whichever button was pressed.
		public void onClick(View v) {
			photoWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// Capture is offered only when external storage is mounted.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent getImageByCamera = new Intent(
							"android.media.action.IMAGE_CAPTURE");
					startActivityForResult(getImageByCamera, PHOTO_REQUEST_TAKE);
				} else {
					ToastUtil.showShortToast(ctx, "请确认已经插入SD卡");
				}
				break;
			case R.id.btn_pick_photo:
				// Result is handled by getByAlbum under PHOTO_REQUEST_GALLERY.
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType(IMAGE_TYPE);
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 选择请假类型
	 */
	private View.OnClickListener LeaveTypeItemOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			leaveTypeWindow.dismiss();
			// Reset before the switch, so a choice that does not set type sends 0 rather than
			// keeping an earlier choice.
			type = 0;
			switch (v.getId()) {
			case R.id.bing_jia:
				// Only 事假 and 调休 set type (2 and 1); the other choices clear it.
				tvLeaveType.setText(leaveType[0]);
				break;
			case R.id.shi_jia:
				tvLeaveType.setText(leaveType[1]);
				type = 2;
				break;
			case R.id.tiao_xiu:
				tvLeaveType.setText(leaveType[2]);
				type = 1;
				break;
			case R.id.hun_jia:
				tvLeaveType.setText(leaveType[3]);
				break;
			case R.id.chan_jia:
				tvLeaveType.setText(leaveType[4]);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sets only the label from the dialog choice and leaves type untouched.
	 */
	public void selectLeaveType() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(leaveType, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tvLeaveType.setText(leaveType[which]);
			}
		});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers leave all fields unchanged; this block also reads data without a null
		// check, so RESULT_OK must carry an intent.
		if (resultCode == RESULT_OK) {
			if (requestCode == BACK_FROM_DETAIL) {
				isTimeSelect = true;
				tvSelectTime.setText(data.getStringExtra("date"));
				hours = data.getIntExtra("hours", 0);
				// Hours split into 8-hour days: 19 gives 2 and 3, shown as "2天3小时"; 16 gives "2天";
				// 5 gives "5小时".
				if (hours / 8 != 0) {
					if (hours % 8 != 0) {
						tvTimes.setText(hours / 8 + "天" + hours % 8 + "小时");
					} else {
						tvTimes.setText(hours / 8 + "天");
					}
				} else {
					tvTimes.setText(hours + "小时");
				}
				startTime = data.getStringExtra("startTime");
				endTime = data.getStringExtra("endTime");
			}
			// Separate from the check above: BACK_FROM_DETAIL (1) matches no case here, and the
			// photo codes 2 and 3 do not enter the time block.
			switch (requestCode) {
			case PHOTO_REQUEST_TAKE: // 拍照
				getByTakePhoto(data);
				break;
			case PHOTO_REQUEST_GALLERY: // 相册
				getByAlbum(data);
				break;
			}
		}
	}

	/**
	 * Loads the full picked image from its content URI; if loading or encoding throws, the trace
	 * is printed and no cell is added.
	 */
	private void getByAlbum(Intent data) {
		// 相册
		ContentResolver resolver = getContentResolver();
		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				try {
					Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, uri);
					// picInfo is overwritten, so only the latest image is submitted.
					picInfo = ImageUtil.bitmaptoString(bm);
					HashMap<String, Object> cameraMap = new HashMap<String, Object>();
					cameraMap.put("itemImage", bm);
					cameraImageItem.add(cameraMap);
					mSimpleAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A camera intent started without an output file returns a small bitmap in the "data" extra,
	 * and that bitmap is what gets attached.
	 */
	private void getByTakePhoto(Intent data) {
		// 相机
		if (null != data) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
				if (bitmap != null) {
					// 解析bitmap,存入cameraImageItem,并刷新适配器
					picInfo = ImageUtil.bitmaptoString(bitmap);
					HashMap<String, Object> cameraMap = new HashMap<String, Object>();
					cameraMap.put("itemImage", bitmap);
					cameraImageItem.add(cameraMap);
					mSimpleAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Built on the activity's thread, so every helper reply is handled there and can touch views
	 * directly; a null obj is ignored for the data messages.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case AddLeaveAtndImpl.MSG_WHAT_ADD_LEAVEATND:
				if (msg.obj != null) {
					dealWithAddLeaveAtnd(msg.obj);
				}
				break;
			case UserImpl.MSG_WHAT_GET_USER:
				if (msg.obj != null) {
					dealWithGetUsers(msg.obj);
				}
				break;
			case ApplyImpl.MSG_WHAT_GET_SYS_ROLE:
				if (msg.obj != null) {
					dealWithGetLeaveRole(msg.obj);
				}
				break;
			case AddLeaveAtndImpl.MSG_WHAT_GET_LEAVEATND:
				if (msg.obj != null) {
					dealWithGetLeaves(msg.obj);
				}
				break;
			// Carries a date string that replaces the date label through dealWithGetCurDate.
			case 25:
				if (msg.obj != null) {
					LogUtil.i("获取当前时间"+msg.obj.toString());
					dealWithGetCurDate(msg.obj);
				}
				break;
			// Re-enables save and shows a network failure toast, so a failed request does not
			// leave the button disabled.
			case 32:
				btnSave.setEnabled(true);
				ToastUtil.showShortToast(ctx, "网络请求失败");
				break;
			}
		}
	};

	/**
	 * A true "Result" in the reply closes the screen; a false or missing one re-enables save so
	 * the user can retry.
	 */
	private void dealWithAddLeaveAtnd(Object obj) {
		try {
			JSONObject json = new JSONObject(obj.toString());
			if (json.optBoolean("Result")) {
				finish();
			} else {
				btnSave.setEnabled(true);
				ToastUtil.showShortToast(ctx, "提交失败");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取用户的请假记录
	 */
	protected void dealWithGetLeaves(Object obj) {
		// A reply of 16 characters or fewer is read as no existing leaves, so the request is
		// submitted without the overlap check.
		if (obj.toString().length() > 16) {
			try {
				JSONArray jsonArray = new JSONArray(obj.toString());
				// 只对照这次查到的记录
				leaveLists.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = new JSONObject(jsonArray.get(i)
							.toString());
					LeavesBean leavesBean = new LeavesBean();
					leavesBean.JsonToField(json);
					leaveLists.add(leavesBean);
				}
				// addLeaveAtndImpl is always set here, because this reply only follows a save that
				// created it.
				if (isAllowLeave()) {
					addLeaveAtndImpl.addLeaveAtnd(userId, type, atndDate,
							startTime, endTime, hours, reason,picInfo);
				} else {
					btnSave.setEnabled(true);
					ToastUtil.showShortToast(ctx, "已有请假记录");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			addLeaveAtndImpl.addLeaveAtnd(userId, type, atndDate, startTime,
					endTime, hours, reason,picInfo);
		}
	}

	/**
	 * 判断是否允许添加请假
	 */
	private boolean isAllowLeave() {
		// The request is refused as soon as any of the four checks against any earlier record
		// returns false, or the record has the same start and end; otherwise it is allowed.
		for (LeavesBean lBean : leaveLists) {
			if (!DateUtils.compareTime2ymdhs(startTime, lBean.getStartTime(),
					lBean.getEndTime())
					|| !DateUtils.compareTime2ymdhs(endTime,
							lBean.getStartTime(), lBean.getEndTime())
					|| !DateUtils.compareTime2ymdhs(lBean.getStartTime(),
							startTime, endTime)
					|| !DateUtils.compareTime2ymdhs(lBean.getEndTime(),
							startTime, endTime)
					|| startTime.equals(lBean.getStartTime()) && endTime.equals(lBean.getEndTime())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A reply longer than 16 characters is a user record, and applyerFalg chooses which slot it
	 * fills. A short reply moves the counter on: when the department lookup comes back empty
	 * (0→1), HR is still asked for if a second role exists. When the HR lookup comes back empty
	 * (1→2), no further request is made.
	 */
	protected void dealWithGetUsers(Object obj) {
		if (obj.toString().length() > 16) {
			try {
				JSONObject json = new JSONObject(obj.toString());
				// Case 0 asks for the HR approver next, so the two lookups never overlap and the
				// replies arrive in order.
				switch (applyerFalg) {
				case 0:
					applyerFalg++;
					isHaveDeptApplyer = true;
					ImageLoader.getInstance().displayImage(
							"http://attendance.example/"+json.getString("picture"), ivDeptPortrait, options,null);
					tvDeptName.setText(json.getString("name"));
					userImpl.getUserById(applyLists.get(1).getUserId());
					break;
				case 1:
					applyerFalg++;
					isHaveHrApplyer = true;
					ImageLoader.getInstance().displayImage(
							"http://attendance.example/"+json.getString("picture"), ivHrPortrait, options,null);
					tvHrName.setText(json.getString("name"));
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// 只在部门审批人没有时取一次HR（有HR这一项时），HR也没有时不再重复请求
			if (applyerFalg++ == 0 && applyLists.size() > 1) userImpl.getUserById(applyLists.get(1).getUserId());
		}
	}

	/**
	 * 获取审批人的角色列表
	 */
	protected void dealWithGetLeaveRole(Object obj) {
		// Replies of 16 characters or fewer are ignored, so no approver lookup starts and save
		// stays blocked by the missing-approver check.
		int length = obj.toString().length();
		try {
			if (length > 16) {
				JSONArray jsonArray = new JSONArray(obj.toString());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = new JSONObject(jsonArray.get(i)
							.toString());
					ApplyRoleBean applyRoleBean = new ApplyRoleBean();
					applyRoleBean.JsonToField(json);
					applyLists.add(applyRoleBean);
				}
				// Starts the department approver lookup; its reply is handled in dealWithGetUsers
				// with applyerFalg at 0.
				userImpl.getUserById(applyLists.get(0).getUserId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the date label with today's date, asking the network time helper when a connection
	 * exists and using the device clock otherwise.
	 */
	private void getCurrentDate() {
		boolean hasNetWork = NetWorkUtil.checkNetWorkReady(ctx);
		if (hasNetWork) {
			GetNetDate getNetDate = new GetNetDate(handler);
			getNetDate.setDateFormat("yyyy-MM-dd");
			getNetDate.getNetWorkDate();
		} else {
			tvSelectTime.setText(DateUtils.getSystemTime("yyyy-MM-dd"));
		}
	}

	/**
	 * Shows the date string received from the handler as is, without parsing it.
	 */
	protected void dealWithGetCurDate(Object obj) {
		tvSelectTime.setText(obj.toString());
	}
}
