/*
 * Offers two ways to join a company: a short-code screen started for a result, and a QR scanner
 * started without one. initView must run after setContentView so that findViewById can find the
 * three rows. All three rows share one onClick, which dispatches on the view id; the back row just
 * closes the screen.
 */
package com.ixlerix.attenceapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.qrcode.core.CaptureActivity;

/**
 * 类说明:加入公司
 */
public class MineCompanyJoinActivity extends RootBaseActivity implements View.OnClickListener
{

	// 获取短码申请成功返回的标志
	public static final int BACK_FROM_DETAIL = 1;

	/**
	 * Filled in initView; they are kept only so click listeners can be attached to them.
	 */
	private LinearLayout back;
	private RelativeLayout shortCode, qrCode;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_company_join_activity);
		initView();
	}

	private void initView()
	{
		back = (LinearLayout) findViewById(R.id.layout_back);
		shortCode = (RelativeLayout) findViewById(R.id.short_code);
		qrCode = (RelativeLayout) findViewById(R.id.qr_code);

		back.setOnClickListener(this);
		shortCode.setOnClickListener(this);
		qrCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.layout_back:
			finish();
			break;
		case R.id.short_code:
			// BACK_FROM_DETAIL is passed as the request code so a result can come back to this
			// activity; no onActivityResult is defined in this class.
			startActivityForResult(new Intent(this, ShortCodeJoinCompany.class), BACK_FROM_DETAIL);
			break;
		case R.id.qr_code:
			// The scanner is started without a request code, so it sends no result back here.
			startActivity(new Intent(this, CaptureActivity.class));
			break;
		default:
			break;
		}
	}

}
