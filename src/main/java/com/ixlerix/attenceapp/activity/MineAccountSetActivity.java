/*
 * Account settings menu. The back bar closes the screen, and the login account and password rows
 * open their edit screens with request code BACK_FROM_DETAIL. The forget-password row opens
 * ForgetPassword, and each resume rereads the stored mobile number into the current-phone label.
 */
package com.ixlerix.attenceapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.login.ForgetPassword;

public class MineAccountSetActivity extends RootBaseActivity implements View.OnClickListener {
    // 界面展示
    private LinearLayout back;
    // 登陆账号修改
    private TextView tvInLoginAccount;
    private TextView tvInLoginPassword;
    private TextView tvForgetPassword;
    private TextView tvCurrentPhone;
    /**
     * Request code passed when either edit screen is started from onClick.
     */
    public static final int BACK_FROM_DETAIL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_account_set_activity);
        initView();
    }

    private void initView() {
        tvInLoginAccount = (TextView) findViewById(R.id.tv_in_login_account);
        tvInLoginPassword = (TextView) findViewById(R.id.tv_in_login_password);
        tvCurrentPhone = (TextView) findViewById(R.id.tv_current_phone);
        back = (LinearLayout) findViewById(R.id.layout_back);
        tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        back.setOnClickListener(this);
        tvInLoginAccount.setOnClickListener(this);
        tvInLoginPassword.setOnClickListener(this);
        // This row has its own listener, so the onClick switch below has no case for it, and
        // ForgetPassword is started without asking for a result.
        tvForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MineAccountSetActivity.this, ForgetPassword.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows an empty string when no mobile number has been stored; after a phone change, the new number.
        tvCurrentPhone.setText(getSharedPrenfenceUtil().getStringValue("mobile",""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();// 结束活动
                break;
            case R.id.tv_in_login_account:
                // Both edit screens share request code 1 (BACK_FROM_DETAIL), so a result handler
                // could not tell them apart by code alone.
                startActivityForResult(new Intent(MineAccountSetActivity.this,
                        MineUpdateAccountActivity.class), BACK_FROM_DETAIL);
                break;
            case R.id.tv_in_login_password:
                startActivityForResult(new Intent(MineAccountSetActivity.this,
                        MineUpdatePasswordActivity.class), BACK_FROM_DETAIL);
                break;
        }
    }
}
