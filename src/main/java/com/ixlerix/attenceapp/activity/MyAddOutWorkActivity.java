/*
 * Creates a field-work attendance record. On start it shows the current time and saved location
 * and asks ApplyImpl for approvers; the user then picks a type, enters a reason and may add one
 * camera photo before saving. Every reply comes through the single handler, which sends the
 * approver list to dealWithGetRole, the time to dealWith2GetDate and the save result to
 * dealWithOutWork. Saving needs a deviceFlag of "true", a shift date, a passing
 * MyOutWorkImpl.validate and exactly two approvers. The Save button is disabled while a request
 * runs and is enabled again on failure.
 */
package com.ixlerix.attenceapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.MyApplication;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.bean.ApplyRoleBean;
import com.ixlerix.attenceapp.impl.ApplyImpl;
import com.ixlerix.attenceapp.impl.MyOutWorkImpl;
import com.ixlerix.attenceapp.popwindow.SelectPicPopWindow;
import com.ixlerix.attenceapp.util.DateUtils;
import com.ixlerix.attenceapp.util.GetNetDate;
import com.ixlerix.attenceapp.util.ImageUtil;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.NetWorkUtil;
import com.ixlerix.attenceapp.util.SharedPrenfenceUtil;
import com.ixlerix.attenceapp.util.ToastUtil;
import com.ixlerix.attenceapp.widget.dialog.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 新增外勤
 */

public class MyAddOutWorkActivity extends RootBaseActivity implements View.OnClickListener  {
	
	/**    从详情返回的标志  */
	public static final int BACK_FROM_DETAIL = 1;
	private LinearLayout back;
	private SelectPicPopWindow photoWindow;
	private SharedPrenfenceUtil spUtil;
	/**
	 * 添加图片按钮
	 */
	private Bitmap bmp;  
	/** 
	 * 图片列表
	 */
	private ArrayList<HashMap<String, Object>> imageItem = new ArrayList<HashMap<String, Object>>();
	private GridView gridView;
	/**
	 * Request code that onActivityResult matches to route the camera result to getByTakePhoto.
	 */
	private static final int PHOTO_REQUEST_TAKE = 1;// 拍照
	/**
	 * Attendance type sent with the save: 1, 2 or 3, set by the radio listener in initView; it
	 * stays 1 until the user picks another option.
	 */
	private int selectAtndType = 1; //默认打卡类型
	private TextView tvCurrentAddress, tvCurrentTime;
	/**
	 * currentTime holds "yyyy/MM/dd HH:mm" text. shiftDate is its date part without slashes and
	 * stays null until a time is set, which blocks saving. picFile is the string form of the taken
	 * photo and stays null if there is none.
	 */
	private String currentTime, currentAddress, shiftDate, picFile;
	private EditText etReason;
	private Button btnSave;
	private RadioButton rbWorking, rbWorked, rbRecord;
	private RadioGroup rgMain;
	private SimpleAdapter simpleAdapter;
	/**
	 * Message code that the handler routes to dealWithOutWork as the save result.
	 */
	public static final int MSG_WHAT_ADD_OUT_WORK = 1;
	/**
	 * 审批人个数
	 */
	private int applyerCount;
	/**
	 * Filled by dealWithGetRole; applyerCount is derived from it and checked on save.
	 */
	private List<ApplyRoleBean> applyLists = new ArrayList<ApplyRoleBean>();
	private ApplyImpl applyImpl;
	/**
	 * 外勤打卡接口
	 */
	private MyOutWorkImpl mMyOutWorkImpl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_add_out_work_activity);
		initView();
		initData();
		
	}
	
	private void initData() {
		spUtil = getSharedPrenfenceUtil();
		applyImpl = new ApplyImpl(ctx, handler);
		// With a network the time arrives later as message 25, so shiftDate may still be null
		// right after this call.
		setCurrentDate();
		currentAddress = getSharedPrenfenceUtil().getStringValue("currentLocation", "");
		tvCurrentAddress.setText(currentAddress);
		
		// 获取审批人
		applyImpl.getRoles(getSharedPrenfenceUtil().getStringValue("userId", ""), "ApproveManager", "");
		
	}

	private void initView() {
		btnSave = (Button) findViewById(R.id.btn_save);
		back = (LinearLayout) findViewById(R.id.layout_back);
		gridView=(GridView) findViewById(R.id.gv_pic); 
		tvCurrentTime = (TextView) findViewById(R.id.tv_current_time);
		tvCurrentAddress = (TextView) findViewById(R.id.tv_current_address);
		rgMain = (RadioGroup) findViewById(R.id.rg_main);
		rbWorking = (RadioButton) findViewById(R.id.rb_working);
		rbWorked = (RadioButton) findViewById(R.id.rb_worked);
		rbRecord = (RadioButton) findViewById(R.id.rb_record);
		etReason = (EditText) findViewById(R.id.et_reason);
		btnSave.setOnClickListener(this);
		back.setOnClickListener(this);
		
		// Besides recording the type, each branch unchecks the other two buttons itself.
		rgMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_working:
					rbWorked.setChecked(false);
					rbRecord.setChecked(false);
					selectAtndType = 1;
					break;
				case R.id.rb_worked:
					rbWorking.setChecked(false);
					rbRecord.setChecked(false);
					selectAtndType = 2;
					break;
				case R.id.rb_record:
					rbWorking.setChecked(false);
					rbWorked.setChecked(false);
					selectAtndType = 3;
					break;

				default:
					break;
				}
			}
		});
		initPic();
		
	}
	
	public void initPic(){  
        //装添加按钮  
        bmp=BitmapFactory.decodeResource(getResources(), R.drawable.wq_xzwq_icon_image);   
        // The list is rebuilt holding only the add-button image at index 0. Taken photos are
        // appended after it, so a size of 2 means one photo is present.
        imageItem = new ArrayList<HashMap<String, Object>>();  
        HashMap<String, Object> map = new HashMap<String, Object>();  
        map.put("itemImage", bmp);  
        imageItem.add(map); 

        simpleAdapter = new SimpleAdapter(this,  
                imageItem,  
                R.layout.griditem_addpic,  
                 new String[] { "itemImage"}, 
                 new int[] { R.id.iv_img });  
        //适配图片和imageview  
        simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder(){  
  
            @Override  
            public boolean setViewValue(View view, Object data,  
                    String textRepresentation) {  
                  
                if((view instanceof ImageView) && (data instanceof Bitmap)){  
                    ImageView i = (ImageView)view;  
                    i.setImageBitmap((Bitmap) data);  
                    return true;  
                }  
                return false;  
            }  
              
        });  
          
        gridView.setAdapter(simpleAdapter);  
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view, int position,  
                    long id) {  
                // Once a photo is added, every tap, including one on the add button, shows the
                // limit toast; otherwise only position 0 opens the picture window.
                if(imageItem.size() == 2){
                	ToastUtil.showShortToast(getApplicationContext(), "最多只能增加1张图片");
                }else{
                	if(position == 0){
                		photoWindow = new SelectPicPopWindow(MyAddOutWorkActivity.this, photoItemOnClick, 2);
                		photoWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                	}
                }
                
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
			// Unless the stored deviceFlag is exactly "true", saving is refused and the unbind
			// dialog is shown instead.
			if(!"true".equals(spUtil.getStringValue("deviceFlag", ""))){
				showUnbundingDialog();
			}else{
				// A new MyOutWorkImpl is made on each save tap, bound to the same handler.
				mMyOutWorkImpl = new MyOutWorkImpl(ctx, handler);
				// A null shiftDate means no time has been set yet, and the tap does nothing.
				if(shiftDate != null){
					// The reason text is sent as both remarks and reason. atndTime comes from the
					// system clock at tap time, not from the network time on screen.
					String userId = spUtil.getStringValue("userId", ""), 
					shiftViewId = "", 
					atndTime = DateUtils.getSystemTime("HH:mm"), 
					atndAddress = currentAddress, 
					atndRemarks = etReason.getText().toString(), 
					reason = etReason.getText().toString();
					int atndMode = MyApplication.atndMode, detailType = 2,
					atndType = selectAtndType, status = 0;
					// validate returns true on failure here too, so the request goes out only when
					// it returns false.
					if(!mMyOutWorkImpl.validate(userId, shiftDate, shiftViewId, atndTime, atndMode, detailType, atndType, status, atndAddress, atndRemarks, reason, picFile)){
						// Saving is allowed only with exactly two approvers whose type is not
						// "null"; any other count shows the missing-approver toast.
						if(applyerCount == 2){
							// Disabled so a second tap can't submit again; a failed result or
							// message 32 enables it again.
							btnSave.setEnabled(false);
							mMyOutWorkImpl.AddMyOutWorkAtnd(userId, shiftDate, shiftViewId, atndTime, atndMode, detailType, atndType, status, atndAddress, atndRemarks, reason, picFile);
						}else{
	    	        		ToastUtil.showShortToast(ctx, "缺少审批人");
	    	        	}
					}
				}
			}

				break;
		default:
			break;
		}
	}
	
	private void dealWithOutWork(Object obj) {
		try {
			JSONObject obj2Json = new JSONObject(obj.toString());
	 		String resultJsonString = obj2Json.get("Result").toString();
	 		// Success is judged by the length of the Result text: "true" has 4 characters and
	 		// passes, while "false" has 5 and fails.
	 		boolean isSuccess = resultJsonString.length() == 4 ? true : false;
			if(isSuccess){
				finish();
	 		}else{
	 			btnSave.setEnabled(true);
	 			ToastUtil.showShortToast(ctx, "外勤添加失败");
	 		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private View.OnClickListener photoItemOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The window closes before the choice is handled; only btn_take_photo leads to an
			// action.
			photoWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				if (Environment.getExternalStorageState().equals(
	                    Environment.MEDIA_MOUNTED)) {
					// No output file is given, so the camera returns a small thumbnail in the
					// "data" extra, which getByTakePhoto reads.
					Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
					startActivityForResult(getImageByCamera, PHOTO_REQUEST_TAKE);
				} else {
					ToastUtil.showShortToast(ctx, "请确认已经插入SD卡");
	            }
				break;

			default:
				break;
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_WHAT_ADD_OUT_WORK:
				if (msg.obj != null) {
					LogUtil.i("新增外勤-------" + msg.obj.toString());
					dealWithOutWork(msg.obj);
				}
				break;
			case 32:
				// Message code 32 enables Save again and shows a network failure toast.
				btnSave.setEnabled(true);
				ToastUtil.showShortToast(ctx, "网络请求失败");
				break;
			case ApplyImpl.MSG_WHAT_GET_SYS_ROLE:
				if (msg.obj != null) {
					dealWithGetRole(msg.obj);
				}
				break;
				// 获取网络时间
	        case 25:
	               // Message 25 carries the time text requested by setCurrentDate in "yyyy/MM/dd
	               // HH:mm" form.
	               if(msg.obj!=null){
	                   LogUtil.i("获取当前日期 = " + msg.obj.toString());
	                   dealWith2GetDate(msg.obj);
	               }
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * 读取返回审批人信息
	 */
	protected void dealWithGetRole(Object obj) {
		// A response of 16 characters or fewer is treated as having no approvers and is not
		// parsed, leaving applyerCount unchanged.
		int length = obj.toString().length();
		try {
			if (length > 16) {
				JSONArray jsonArray = new JSONArray(obj.toString());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = new JSONObject(jsonArray.get(i).toString());
					ApplyRoleBean applyRoleBean = new ApplyRoleBean();
					applyRoleBean.JsonToField(json);
					// Each call appends to applyLists and then counts over the whole list, adding
					// to applyerCount.
					applyLists.add(applyRoleBean);
				}
				// 非空审批人个数
				for (int i = 0; i < applyLists.size(); i++) {
					// An approver counts when its type is not the literal string "null"; for
					// example, three entries with one "null" type give applyerCount 2.
					if (!"null".equals(applyLists.get(i).getType())) {
						applyerCount++;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void dealWith2GetDate(Object obj) {
        currentTime = obj.toString();
        tvCurrentTime.setText(currentTime);
        // Keeps the first 10 characters, the yyyy/MM/dd date, and drops the slashes to give
        // yyyyMMdd; text shorter than 10 characters throws here.
        shiftDate = currentTime.substring(0, 10).replace("/", "");
        
    }
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data); 
        // A cancelled camera result is ignored and the grid stays unchanged.
        if (resultCode == Activity.RESULT_OK) { 
        	 switch (requestCode) {  
             case PHOTO_REQUEST_TAKE:  
                 getByTakePhoto(data);  
                 break;         
             }  
        }
        
    }
	
	private void getByTakePhoto(Intent data) {
		if (data != null) {
            // Each null check stops quietly, so a missing thumbnail adds nothing and leaves
            // picFile as it was.
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
  
                if (bitmap != null) {
                	// picFile holds only the latest photo; the size check in initPic limits it to
                	// one.
                	picFile = ImageUtil.bitmaptoString(bitmap);
                	HashMap<String, Object> cameraMap = new HashMap<String, Object>();
                	cameraMap.put("itemImage", bitmap);
                	// Appended after the add button, making the list size 2 and triggering the
                	// limit on the next tap.
                	imageItem.add(cameraMap);
        			simpleAdapter.notifyDataSetChanged();
                }
            }
        }
		
	}
	
	/**
	 * 获取网络时间
	 */
	private void setCurrentDate() {
		if (NetWorkUtil.checkNetWorkReady(ctx)) {
            // 如果有网络 获取网络时间
            GetNetDate getNetDate = new GetNetDate(handler);
            getNetDate.setDateFormat("yyyy/MM/dd HH:mm");
            getNetDate.getNetWorkDate();
        } else {
            // Offline, the device clock is used in the same format, so shiftDate is set at once
            // and saving can proceed.
            currentTime = DateUtils.getSystemTime("yyyy/MM/dd HH:mm");
            tvCurrentTime.setText(currentTime);
            shiftDate = currentTime.substring(0, 10).replace("/", "");
        }
		
	}
	
	/**
     * 当手机换绑时,弹出提示,不允许打卡
     */
    private void showUnbundingDialog() {
        final Dialog unbundDialog;
        unbundDialog = new MyDialog(ctx, R.style.MyDialogStyle);
        unbundDialog.setContentView(R.layout.unbunding);
        setDialogSize(unbundDialog);
        unbundDialog.setCanceledOnTouchOutside(true);
        unbundDialog.show();
        // 获取选项对话框的组件
        Button btnTitle = (Button) unbundDialog.findViewById(R.id.btn_unbunding_title);
        Button btnUnbunding = (Button) unbundDialog.findViewById(R.id.btn_unbunding);
        Button btnCancel = (Button) unbundDialog.findViewById(R.id.btn_cancel);

        // Both texts name the stored deviceType.
        btnTitle.setText("您已和" + spUtil.getStringValue("deviceType", "") + "绑定，无法打卡，您可以：");
        btnUnbunding.setText("解除与" + spUtil.getStringValue("deviceType", "") + "的绑定");
        btnUnbunding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbundDialog.dismiss();
                // The dialog is dismissed but this activity stays open, so the user comes back
                // here after the unbind screen.
                startActivity(new Intent(ctx, MineUnbindActivity.class));
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbundDialog.dismiss();
            }
        });

    }
    /**
     * 设置dialog的属性
     * 
     * @param dg
     */
    private void setDialogSize(Dialog dg) {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        Window dialogWindow = dg.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Pins the dialog to the bottom centre and sizes it to its content in both directions.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
    }

}
