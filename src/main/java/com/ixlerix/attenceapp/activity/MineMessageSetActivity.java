/*
 * Shows the signed-in user's profile from stored preferences and lets the user replace the avatar
 * with a camera shot or a gallery image. The chosen bitmap is turned into a string by ImageUtil
 * and sent through userImpl.userUpdate with the stored userId, and the reply comes back on
 * handler. When that reply's Result is "true", the activity installs a new viewHandler and asks
 * getUserInfoByPhoneImpl for the user by stored mobile number. When that lookup reply has more
 * than 16 top-level keys, the avatar's cached copies are evicted, the image is reloaded, and the
 * new picture path is saved to preferences, which onResume reads each time the screen shows.
 */
package com.ixlerix.attenceapp.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.bean.MineInforBean;
import com.ixlerix.attenceapp.impl.GetUserInfoByPhoneImpl;
import com.ixlerix.attenceapp.impl.UserImpl;
import com.ixlerix.attenceapp.popwindow.SelectPicPopWindow;
import com.ixlerix.attenceapp.util.ImageUtil;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.SharedPrenfenceUtil;
import com.ixlerix.attenceapp.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 个人信息设置
 */
public class MineMessageSetActivity extends RootBaseActivity implements View.OnClickListener {

	public static final int BACK_FROM_DETAIL = 1;
	private UserImpl userImpl;
	private ImageView imgUserIcon;
	private TextView tvPhone;
	private TextView tvEmail;
	private TextView tvSex;
	private TextView tvName;
	private TextView tvMineName;
	private TextView tvCompany;
	private TextView tvPosition;
	private TextView tvAccountBind;
	private LinearLayout back;
	private RelativeLayout layoutPicture;
	private SelectPicPopWindow photoWindow;
	/**
	 * MIME filter for the gallery pick intent, so the picker offers only images.
	 */
	private final String IMAGE_TYPE = "image/*";
	private static final int PHOTO_REQUEST_TAKE = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	/**
	 * Holds the string form of the last chosen bitmap; it is passed straight to userUpdate and not
	 * read anywhere else here.
	 */
	private String pictureStr;
	private MineInforBean mineInfor;
	private Button btnUnbind;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private GetUserInfoByPhoneImpl getUserInfoByPhoneImpl;
	/**
	 * What code for the user lookup reply; the handler built in doHandler switches on this value.
	 */
	private final static int MSG_WHAT_GET_USER = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_message_set_activity);
		
		initView();

		imageLoader       = ImageLoader.getInstance();
		// A null URI shows ic_empty, and onResume depends on that for users without a stored
		// picture. ARGB_4444 uses 2 bytes per pixel instead of the 4 used by ARGB_8888.
		options           = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty)
		.displayer(new RoundedBitmapDisplayer(20))
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.ARGB_4444)
		.build();
		
		
		// Each view falls back to an empty string when its preference key is missing.
		SharedPrenfenceUtil spUtil = this.getSharedPrenfenceUtil();
		tvMineName.setText(spUtil.getStringValue("name",""));
		tvName    .setText(spUtil.getStringValue("name",""));
		tvSex     .setText(spUtil.getStringValue("sex",""));
		tvPhone   .setText(spUtil.getStringValue("mobile",""));
		tvEmail   .setText(spUtil.getStringValue("email",""));
		tvPosition.setText(spUtil.getStringValue("position",""));
		// The company name comes only from the "companyInfor" extra; if the extra or its name is
		// null, tvCompany keeps the text from the layout.
		mineInfor = (MineInforBean) getIntent().getSerializableExtra("companyInfor");
		if(mineInfor!=null){
			if(mineInfor.getCompanyName()!=null){
				tvCompany .setText(mineInfor.getCompanyName());
			}
		}
		
	
	}

	private void initView() {
		// The handler field initializer runs before onCreate, so userImpl receives a non-null
		// handler here.
		userImpl             = new UserImpl(ctx, handler);
		getUserInfoByPhoneImpl = new GetUserInfoByPhoneImpl(this);
		btnUnbind            = (Button) findViewById(R.id.btn_unbind);
		imgUserIcon          = (ImageView) findViewById(R.id.img_user_icon);
		layoutPicture        = (RelativeLayout) findViewById(R.id.layout_picture);
		back                 = (LinearLayout) findViewById(R.id.layout_back);
		tvMineName           = (TextView) findViewById(R.id.tv_mine_name);
		tvName               = (TextView) findViewById(R.id.tv_name);
		tvSex                = (TextView) findViewById(R.id.tv_sex);
		tvCompany            = (TextView) findViewById(R.id.tv_company);
		tvPosition           = (TextView) findViewById(R.id.tv_position);
		tvPhone              = (TextView) findViewById(R.id.tv_phone);
		tvEmail              = (TextView) findViewById(R.id.tv_email);
		tvAccountBind        = (TextView) findViewById(R.id.tv_account_bind);
		layoutPicture        .setOnClickListener(this);
		back                 .setOnClickListener(this);
		btnUnbind            .setOnClickListener(this);
		tvAccountBind        .setText(getSharedPrenfenceUtil().getStringValue("deviceType", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.layout_picture:
			// The popup reports its button taps to photoItemOnClick, which chooses between camera
			// and gallery.
			photoWindow = new SelectPicPopWindow(MineMessageSetActivity.this, photoItemOnClick, PHOTO_REQUEST_TAKE);
			photoWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_unbind:
			Intent intent = new Intent(this, MineUnbindActivity.class);
			startActivityForResult(intent, BACK_FROM_DETAIL);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed camera, gallery or unbind result returns here, and nothing is
		// uploaded.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case PHOTO_REQUEST_TAKE:
			getByTakePhoto(data);
			break;
		case PHOTO_REQUEST_GALLERY:
			getByAlbum(data);
			break;
		default:
			break;
		}
	}
	/**
	 * Decodes the full image behind the returned content URI. A null intent or URI is ignored
	 * silently; a null bitmap or any exception during decoding shows the failure toast.
	 */
	private void getByAlbum(Intent data) {
		ContentResolver resolver = getContentResolver();
		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				try {
					Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, uri);
					if (bm != null) {
						pictureStr = ImageUtil.bitmaptoString(bm);
						userImpl.userUpdate(getSharedPrenfenceUtil().getStringValue("userId", ""), "", pictureStr, "");	
					} else {
						ToastUtil.showShortToast(ctx, "图片修改失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showShortToast(ctx, "图片修改失败");
				}
			}
		}
	}
	
	/**
	 * A capture intent without an output URI returns a small bitmap in the "data" extra, which is
	 * read here. A null intent, extras or bitmap is ignored with no toast.
	 */
	private void getByTakePhoto(Intent data) {
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
				if (bitmap != null) {
					pictureStr = ImageUtil.bitmaptoString(bitmap);
					// Only the picture argument is filled; the other two fields go out as empty
					// strings.
					userImpl.userUpdate(getSharedPrenfenceUtil().getStringValue("userId", ""),"", pictureStr, "");
				}
			}
		}
	}

	private View.OnClickListener photoItemOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is dismissed before branching, so it closes whichever button was tapped.
			photoWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 判断存储卡是否可以用，可用进行存储
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// 跳至系统照相机
					Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(getImageByCamera, PHOTO_REQUEST_TAKE);
				} else {
					ToastUtil.showShortToast(ctx,  "请确认已经插入SD卡");
				}
				break;
			case R.id.btn_pick_photo:
				// ACTION_PICK with null data plus the image MIME type opens a picker, and its
				// result comes back under PHOTO_REQUEST_GALLERY.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setType(IMAGE_TYPE);
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a picture path saved by dealWithGetUser shows up after
		// returning to this screen; an empty path passes null and shows ic_empty.
		String picture = this.getSharedPrenfenceUtil().getStringValue("picture", "");
		ImageLoader.getInstance().displayImage(TextUtils.isEmpty(picture) ? null : "http://attendance.example/"+picture, imgUserIcon,options, null);
	}
	/**
	 * Receives userImpl's replies: MSG_WHAT_UPDATE_USER goes on to dealWithUpdatePicture, and code
	 * 32 shows the failure toast.
	 */
	Handler handler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UserImpl.MSG_WHAT_UPDATE_USER:
				if (msg.obj != null) {
					LogUtil.i("修改图片 = " + msg.obj.toString());
					dealWithUpdatePicture(msg.obj);
				}
				break;
			case 32:
				ToastUtil.showShortToast(ctx, "图片修改失败");
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * optString yields "" for a missing Result key, so a missing key or any value other than
	 * "true" shows the failure toast. JSON parse errors are only logged.
	 */
	private void dealWithUpdatePicture(Object obj) {
		try {
			JSONObject json = new JSONObject(obj.toString());
			String result = json.optString("Result");
			if("true".equals(result)){
				JSONObject jsonObj = new JSONObject();
		        // viewHandler is replaced before the lookup request goes out, so its handler,
		        // which routes MSG_WHAT_GET_USER, is in place before any reply.
		        doHandler();
				try {
					jsonObj.put("mobile", this.getSharedPrenfenceUtil().getStringValue("mobile", ""));
					HttpEntity entity = new StringEntity(jsonObj.toString(),"UTF-8");
					// The request body is a JSON object holding only the stored mobile number, for
					// example {"mobile":"13800000000"}.
					getUserInfoByPhoneImpl.getUserInfor(this, entity, "application/json", MSG_WHAT_GET_USER);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				ToastUtil.showShortToast(ctx, "图片修改失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	//获取impl的Handler
	private void doHandler() {
		// Overwrites the inherited viewHandler field. Any what value other than MSG_WHAT_GET_USER
		// shows a "request failed" toast.
		viewHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_WHAT_GET_USER:
					if (msg.obj != null) {
						dealWithGetUser(msg.obj);
					}
					break;
				default:
					ToastUtil.showShortToast(MineMessageSetActivity.this, "请求失败!!");
					break;
				}
			}
		};
	}
	
	/**
	 * Replies with 16 or fewer top-level keys are ignored. The disk and memory cache entries for
	 * the picture URL are removed first, so that a picture saved under the same path is fetched
	 * again rather than served from cache.
	 */
	protected void dealWithGetUser(Object obj) {
		try {
			JSONObject json = new JSONObject(obj.toString());
			if(json.length()>16){
				DiskCacheUtils.removeFromCache("http://attendance.example/"+json.getString("picture"), imageLoader.getDiskCache());
				MemoryCacheUtils.removeFromCache("http://attendance.example/"+json.getString("picture"), imageLoader.getMemoryCache());
				ImageLoader.getInstance().displayImage("http://attendance.example/"+json.getString("picture"), imgUserIcon,options, null);
				// The new path is stored only after display starts, and commit is needed for it to
				// persist for onResume.
				getSharedPrenfenceUtil().putStringValue("picture", json.getString("picture"));
				getSharedPrenfenceUtil().commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
}
