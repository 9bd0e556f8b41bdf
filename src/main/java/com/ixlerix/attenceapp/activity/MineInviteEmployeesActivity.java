/*
 * Shows the ways to invite staff and routes every tap through one onClick switch. The WEIXIN and
 * QQ branches build the same web-link card (title, thumbnail, description) and hand it to Umeng's
 * ShareAction with the shared umShareListener. The SMS branch opens the messaging app with the
 * registration link and the stored user name already in the text. The QR branch shows the QR
 * layout in a dialog that setDialogSize centers and sizes. onDestroy releases the UMShareAPI
 * instance held for this activity.
 */
package com.ixlerix.attenceapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.widget.dialog.MyDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 邀请员工
 */
public class MineInviteEmployeesActivity extends RootBaseActivity implements View.OnClickListener{
	private LinearLayout back;
	
	private RelativeLayout rlInviteWx;
	private RelativeLayout rlInviteQq;
	private RelativeLayout rlInviteDx;
	private RelativeLayout rlInviteEwm;
	private RelativeLayout rlInviteSdtj;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_invite_employees);
		// initView must run after setContentView, because findViewById searches the layout that
		// was just inflated.
		initView();
	}

	private void initView() {
		back = (LinearLayout)findViewById(R.id.layout_back);
		rlInviteWx = (RelativeLayout)findViewById(R.id.rl_invite_wx);
		rlInviteQq = (RelativeLayout)findViewById(R.id.rl_invite_qq);
		rlInviteDx = (RelativeLayout)findViewById(R.id.rl_invite_dx);
		rlInviteEwm = (RelativeLayout)findViewById(R.id.rl_invite_ewm);
		rlInviteSdtj = (RelativeLayout)findViewById(R.id.rl_invite_sdtj);
		
		back.setOnClickListener(this);
		rlInviteWx.setOnClickListener(this);
		rlInviteQq.setOnClickListener(this);
		rlInviteDx.setOnClickListener(this);
		rlInviteEwm.setOnClickListener(this);
		rlInviteSdtj.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button and all five invite rows use this one listener, and the view id picks
		// the branch.
		switch(v.getId()){
			case R.id.layout_back://返回键
				finish();
				break;
			case R.id.rl_invite_wx://微信邀请
				UMImage image = new UMImage(this, "http://attendance.example/Upload/UserImages/img.png");
				UMWeb web = new UMWeb("http://attendance.example/Registr.html");
				web.setTitle("邀请员工");//标题
				web.setThumb(image);  //缩略图
				web.setDescription("我们正在使用智能考勤，考勤.手机办公就是这么简单，赶紧加入...");//描述
				
				// share() starts the WEIXIN share, and umShareListener receives the start, result,
				// error and cancel callbacks.
				new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
				.setCallback(umShareListener)
				.withMedia(web)
				.share();
				break;
			case R.id.rl_invite_qq://QQ邀请
				UMImage qqImage = new UMImage(this, "http://attendance.example/Upload/UserImages/img.png");
				UMWeb qqWeb = new UMWeb("http://attendance.example/Registr.html");
				qqWeb.setTitle("邀请员工"); //标题
				qqWeb.setThumb(qqImage); //缩略图
				qqWeb.setDescription("我们正在使用智能考勤，考勤.手机办公就是这么简单，赶紧加入...");//描述
				// Builds the same card as the WEIXIN branch; only the target platform is
				// different.
				new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
				.setCallback(umShareListener)
				.withMedia(qqWeb)
				.share();
				break;
			case R.id.rl_invite_dx://短信邀请
				// An smsto: URI with no number opens the messaging app with the recipient left
				// blank, so the user chooses who gets it.
				Uri smsToUri = Uri.parse("smsto:");
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
	            // The name comes from shared preferences with an empty default, so when no name is
	            // stored the text ends in "-- ".
	            intent.putExtra("sms_body", "我正在使用智能考勤，请大家加入，http://attendance.example/Registr.html -- "+ getSharedPrenfenceUtil().getStringValue("name", ""));
	            startActivity(intent);
				break;
			case R.id.rl_invite_ewm://二维码邀请
				// The dialog is final so the anonymous listener below can dismiss it.
				final Dialog dialog = new MyDialog(MineInviteEmployeesActivity.this, R.style.MyDialogStyle);
				dialog.setContentView(R.layout.mine_invite_ewm);
				// The size is applied before show(), so the dialog opens at the computed size.
				setDialogSize(dialog);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				// A tap on the main container also closes the dialog, as well as a tap outside it.
				LinearLayout layoutMain = (LinearLayout) dialog.findViewById(R.id.layout_main);
				layoutMain.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				break;
			case R.id.rl_invite_sdtj:
				break;
		}
		
	}
	
	/**
	 * 设置对话框大小
	 **/
	private void setDialogSize(Dialog dg) {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度
		int height = metric.heightPixels; // 屏幕高度
		Window dialogWindow = dg.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// Integer division: on a 1080x1920 screen, width = 1080 - 180 = 900 and height = 1920 -
		// 480 = 1440, so the dialog is about five-sixths wide and three-quarters tall.
		lp.width = width - (width / 6);
		lp.height = height - (height / 4);
		dialogWindow.setAttributes(lp);
	}
	
	
	private UMShareListener umShareListener = new UMShareListener() {
		
		@Override
		public void onStart(SHARE_MEDIA platform) {
			
		}
		
		@Override
		public void onResult(SHARE_MEDIA platform) {
			
		}
		
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			
		}
		
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the share API resources after the activity's own teardown.
		UMShareAPI.get(this).release();
	}
}
