/*
 * Shows the company details passed in the "companyInfor" extra and handles taps on its rows. Back
 * closes the screen, and the industry row opens MineIndustryActivity with request code 1. Fields
 * are filled once in onCreate, after initView has looked up the views.
 */
package com.ixlerix.attenceapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.bean.MineInforBean;

/**
 * 我的模块   公司信息
 *
 */
public class MineCompanyInforActivity extends RootBaseActivity implements View.OnClickListener{
	
	private LinearLayout back;
	private RelativeLayout rlCompanyName,rlCompanyShort,rlCompanyAddress,rlDeviceManagement,rlToAdmin,rlDissolveCompany;
	private TextView tvCompanyName,tvCompanyShort,tvCompanyIndustry,tvCompanyAddress;
	/**
	 * Null when the extra is absent; every field then keeps its layout text.
	 */
	private MineInforBean mineInfor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_company_info);
		initView();
		mineInfor = (MineInforBean) getIntent().getSerializableExtra("companyInfor");
		if(mineInfor != null){
			// Name, short name and address are set only when they are not Java null, so a missing
			// value leaves the layout text in place.
			if(mineInfor.getCompanyName() != null){
				tvCompanyName.setText(mineInfor.getCompanyName());
			}
			if(mineInfor.getShortName() != null){
				tvCompanyShort.setText(mineInfor.getShortName());
			}
			// The industry id is compared with the text "null" rather than with Java null. The raw
			// id is shown as is, with no lookup to a name.
			if(!"null".equals(mineInfor.getIndustryId())){
				tvCompanyIndustry.setText(mineInfor.getIndustryId());
			}
			if(mineInfor.getAddress() != null){
				tvCompanyAddress.setText(mineInfor.getAddress());
			}
		}
	}
	
	private void initView(){
		back = (LinearLayout) findViewById(R.id.layout_back);
		rlCompanyName = (RelativeLayout) findViewById(R.id.rl_company_name);
		rlCompanyShort = (RelativeLayout) findViewById(R.id.rl_company_short);
		rlCompanyAddress = (RelativeLayout) findViewById(R.id.rl_company_address);
		rlDeviceManagement = (RelativeLayout) findViewById(R.id.rl_device_management);
		rlToAdmin = (RelativeLayout) findViewById(R.id.rl_to_admin);
		rlDissolveCompany = (RelativeLayout) findViewById(R.id.rl_dissolve_company);
		tvCompanyName = (TextView) findViewById(R.id.tv_company_name);
		tvCompanyShort = (TextView) findViewById(R.id.tv_company_short);
		tvCompanyIndustry = (TextView) findViewById(R.id.tv_company_industry);
		tvCompanyAddress = (TextView) findViewById(R.id.tv_company_address);
		back.setOnClickListener(this);
		rlCompanyName.setOnClickListener(this);
		rlCompanyShort.setOnClickListener(this);
		rlCompanyAddress.setOnClickListener(this);
		rlDeviceManagement.setOnClickListener(this);
		rlToAdmin.setOnClickListener(this);
		rlDissolveCompany.setOnClickListener(this);
		// The industry row is not kept in a field; it is looked up here only to attach the
		// listener.
		findViewById(R.id.rl_company_industry).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {

		switch(v.getId()){
		case R.id.layout_back:
			finish();
			break;
		case R.id.rl_company_industry:
			// Request code 1 identifies the industry picker's result when it returns to this
			// activity.
			startActivityForResult(new Intent(this, MineIndustryActivity.class), 1);
			break;
		}
	}

}
