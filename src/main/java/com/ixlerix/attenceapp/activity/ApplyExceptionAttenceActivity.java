/*
 * Lets the user file an abnormal-attendance request in one of two modes, chosen by the shared
 * MyApplication.exceptionAttenceFlag. With flag 1, the day record and work flag from the intent
 * describe a missed punch, and the punch time comes back from the date page. Otherwise, the late
 * or early minute count from the intent is kept, and AbnorAtndImpl is asked for today's abnormal
 * records; the reply reaches the handler and decides between late and early. Save is refused until
 * a time has been picked. One optional picture is held both as a grid cell and as an encoded
 * string. The submit result also comes back on the handler, and success closes the page.
 */
package com.ixlerix.attenceapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.MyApplication;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.bean.AttendAllBean;
import com.ixlerix.attenceapp.impl.AbnorAtndImpl;
import com.ixlerix.attenceapp.popwindow.SelectPicPopWindow;
import com.ixlerix.attenceapp.util.DateUtils;
import com.ixlerix.attenceapp.util.ImageUtil;
import com.ixlerix.attenceapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 异常考勤申请：考勤页（exceptionAttenceFlag 1）为某天上班或下班漏打卡申请，
 * 首页（exceptionAttenceFlag 2）为刚才的迟到或早退申请
 */
public class ApplyExceptionAttenceActivity extends RootBaseActivity implements OnClickListener {

	/**
	 * 选择日期、照相、相册请求码
	 */
	private static final int BACK_FROM_DETAIL = 1;
	private static final int PHOTO_REQUEST_TAKE = 2;
	private static final int PHOTO_REQUEST_GALLERY = 3;

	private Button btnSave;
	private TextView tvSelectTime, tvAllType, tvAllTime;
	private EditText etReason;
	private AbnorAtndImpl abnorAtndImpl;
	private SelectPicPopWindow photoWindow;
	/**
	 * Index 0 is always the add-icon cell; a chosen picture becomes index 1, and a size of 2
	 * blocks further picks.
	 */
	private ArrayList<HashMap<String, Object>> cameraImageItem;
	private SimpleAdapter mSimpleAdapter;
	/**
	 * 异常类型 0 迟到早退 1 漏打卡；考勤类型 1 上班 2 下班
	 */
	private int abnorType, atndType;
	/**
	 * 日期页的时间类型 0天 1小时（漏打卡要选打卡时间）
	 */
	private int type;
	/**
	 * atndTime holds the picked punch time for a missed punch, or the minute count as text for
	 * late or early; picInfo stays empty until a picture is added.
	 */
	private String abnorDate, shiftViewId, atndTime = "", picInfo = "";
	private String exceptionState, exceptionDescribe;
	private long minutes;
	/**
	 * Set only when the date page returns OK; the save button checks it first.
	 */
	private boolean isTimeSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_exception_attence_activity);
		initTitle("异常考勤");
		btnSave = (Button) findViewById(R.id.btn_save);
		tvSelectTime = (TextView) findViewById(R.id.tv_select_time);
		tvAllType = (TextView) findViewById(R.id.tv_all_type);
		tvAllTime = (TextView) findViewById(R.id.tv_all_time);
		etReason = (EditText) findViewById(R.id.et_reason);
		btnSave.setOnClickListener(this);
		findViewById(R.id.layout_select_time).setOnClickListener(this);
		initPic();
		abnorAtndImpl = new AbnorAtndImpl(ctx, handler);
		// The caller must set the global flag before starting this page; any value other than 1
		// takes the late or early branch.
		if (MyApplication.exceptionAttenceFlag == 1) {
			// 考勤明细的一天：workFlag 1 上班 2 下班漏打卡，打卡时间在日期页选
			AttendAllBean bean = (AttendAllBean) getIntent().getSerializableExtra("attendAllBean");
			atndType = getIntent().getIntExtra("workFlag", 1);
			abnorType = 1;
			type = 1;
			abnorDate = bean.getShiftDate();
			shiftViewId = bean.getShiftViewId();
			exceptionState = atndType == 1 ? "上班未打卡" : "下班未打卡";
			// Shows the punch time already recorded for the missing side of that day.
			exceptionDescribe = atndType == 1 ? bean.getOnAtndTime() : bean.getOffAtndTime();
			showException();
		} else {
			// 首页刚打的卡：迟到或早退了minutes分钟，查当天这个班次的异常打卡得知是上班还是下班
			minutes = getIntent().getLongExtra("minutes", 0);
			abnorType = 0;
			abnorDate = DateUtils.getSystemTime("yyyyMMdd");
			shiftViewId = getSharedPrenfenceUtil().getStringValue("shiftViewId", "");
			// For example, minutes 15 is sent as "15"; the date page never changes it in this
			// mode.
			atndTime = String.valueOf(minutes);
			// Until the reply arrives, exceptionState and atndType keep their defaults and the
			// type and time views stay unset.
			abnorAtndImpl.getAbnorAtnd(getSharedPrenfenceUtil().getStringValue("userId", ""), abnorDate, 0, shiftViewId);
		}
	}

	private void showException() {
		tvAllType.setText(exceptionState);
		tvAllTime.setText(exceptionDescribe);
	}

	/**
	 * 初始化图片：第一格是"加号"
	 */
	private void initPic() {
		cameraImageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> cameraMap = new HashMap<String, Object>();
		cameraMap.put("itemImage", BitmapFactory.decodeResource(getResources(), R.drawable.wq_xzwq_icon_image));
		cameraImageItem.add(cameraMap);
		mSimpleAdapter = new SimpleAdapter(this, cameraImageItem, R.layout.griditem_addpic,
				new String[] { "itemImage" }, new int[] { R.id.iv_img });
		mSimpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				// Returning false for anything but a Bitmap on an ImageView leaves binding to
				// SimpleAdapter's default handling.
				if (view instanceof ImageView && data instanceof Bitmap) {
					((ImageView) view).setImageBitmap((Bitmap) data);
					return true;
				}
				return false;
			}
		});
		GridView mPicGridView = (GridView) findViewById(R.id.gv_pic);
		mPicGridView.setAdapter(mSimpleAdapter);
		mPicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Once a picture is present, every tap only shows the limit toast; with one cell,
				// only position 0 exists and opens the picker.
				if (cameraImageItem.size() == 2) {
					ToastUtil.showShortToast(ctx, "最多只能增加1张图片");
				} else if (position == 0) {
					photoWindow = new SelectPicPopWindow(ApplyExceptionAttenceActivity.this, photoItemOnClick, 1);
					photoWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});
	}

	/**
	 * 加上拍照或相册的图片，作为要上传的图片
	 */
	private void addImage(Bitmap bm) {
		// Only the latest picture is encoded for upload.
		picInfo = ImageUtil.bitmaptoString(bm);
		HashMap<String, Object> cameraMap = new HashMap<String, Object>();
		cameraMap.put("itemImage", bm);
		cameraImageItem.add(cameraMap);
		mSimpleAdapter.notifyDataSetChanged();
	}

	/**
	 * 选图方式点击事件
	 */
	private OnClickListener photoItemOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			photoWindow.dismiss();
			if (v.getId() == R.id.btn_take_photo) {
				// The camera is offered only when external storage reports MEDIA_MOUNTED.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// No output URI is given, so the result carries a thumbnail Bitmap in the
					// "data" extra.
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PHOTO_REQUEST_TAKE);
				} else {
					ToastUtil.showShortToast(ctx, "请确认已经插入SD卡");
				}
			} else if (v.getId() == R.id.btn_pick_photo) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_select_time:
			Intent intent = new Intent(this, ApplyExceptionAttenceDateActivity.class);
			intent.putExtra("attendDate", abnorDate);
			intent.putExtra("exceptionState", exceptionState);
			// type stays 0 in the late or early mode, because only the missed-punch branch sets it
			// to 1.
			intent.putExtra("type", type);
			intent.putExtra("exceptionDescribe", exceptionDescribe);
			startActivityForResult(intent, BACK_FROM_DETAIL);
			break;
		case R.id.btn_save:
			if (!isTimeSelect) {
				ToastUtil.showShortToast(ctx, "请选择时间");
				break;
			}
			String userId = getSharedPrenfenceUtil().getStringValue("userId", "");
			String reason = etReason.getText().toString();
			// The request is sent only when validate returns false, with the same arguments it
			// checked.
			if (!abnorAtndImpl.validate(userId, abnorType, shiftViewId, abnorDate, MyApplication.atndMode, atndType, atndTime, reason, picInfo)) {
				// Disabled so that a second tap cannot resubmit; a failed result or message 32
				// enables it again.
				btnSave.setEnabled(false);
				abnorAtndImpl.addAbnorAtnd(userId, abnorType, shiftViewId, abnorDate, MyApplication.atndMode, atndType, atndTime, reason, picInfo);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result changes nothing, so the time stays unselected.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// Any exception here, such as a null "date" extra or an unreadable gallery image, is only
		// printed.
		try {
			if (requestCode == BACK_FROM_DETAIL) {
				isTimeSelect = true;
				tvSelectTime.setText(data.getStringExtra("date").trim());
				// 漏打卡：日期页选的打卡时间；迟到早退：分钟数不变
				if (abnorType == 1) {
					atndTime = data.getStringExtra("atndTime");
					tvAllTime.setText(atndTime);
				}
			} else if (requestCode == PHOTO_REQUEST_TAKE) {
				// The camera thumbnail is read from the extras; when it is missing, nothing is
				// added.
				Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().getParcelable("data");
				if (bitmap != null) {
					addImage(bitmap);
				}
			} else if (requestCode == PHOTO_REQUEST_GALLERY && data.getData() != null) {
				addImage(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理当天的异常打卡：最后一条是刚才的迟到（上班）或早退（下班）
	 * @param obj
	 */
	protected void dealWithGetAbnorAtnd(Object obj) {
		// Replies of 16 characters or fewer are ignored, which leaves the type and time views
		// unset.
		if (obj.toString().length() > 16) {
			try {
				JSONArray jsonArray = new JSONArray(obj.toString());
				// Only the last element is read; for example, atndType 1 with minutes 15 shows
				// "迟到15分钟", and any other atndType shows "早退".
				JSONObject json = jsonArray.getJSONObject(jsonArray.length() - 1);
				atndType = json.optInt("atndType");
				exceptionState = atndType == 1 ? "迟到" : "早退";
				exceptionDescribe = exceptionState + minutes + "分钟";
				showException();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 处理提交结果
	 * @param obj
	 */
	private void dealWithAddAbnorAtnd(Object obj) {
		try {
			// Only a "Result" string equal to "true" closes the page; any other value or a parse
			// error falls through to re-enable save and show the failure toast.
			if ("true".equals(new JSONObject(obj.toString()).getString("Result"))) {
				finish();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		btnSave.setEnabled(true);
		ToastUtil.showShortToast(ctx, "提交失败");
	}

	/**
	 * 消息处理者：1 提交结果，2 当天的异常打卡，32 请求失败
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case AbnorAtndImpl.MSG_WHAT_ADD_ABNORATND:
				if (msg.obj != null) {
					dealWithAddAbnorAtnd(msg.obj);
				}
				break;
			case AbnorAtndImpl.MSG_WHAT_GET_ABNORATND:
				if (msg.obj != null) {
					dealWithGetAbnorAtnd(msg.obj);
				}
				break;
			// A network failure re-enables save so that the user can retry.
			case 32:
				btnSave.setEnabled(true);
				ToastUtil.showShortToast(ctx, "网络请求失败");
				break;
			default:
				break;
			}
		}
	};
}
