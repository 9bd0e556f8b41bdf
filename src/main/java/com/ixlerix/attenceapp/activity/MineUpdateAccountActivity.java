/*
 * Shows the current phone account and starts the phone change flow. onResume rereads the stored
 * mobile each time this screen returns to the front, so a number saved by the last step shows up
 * without any result handling. The button opens the password check step.
 */
package com.ixlerix.attenceapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;

public class MineUpdateAccountActivity extends RootBaseActivity implements View.OnClickListener {

    public static final int BACK_FROM_DETAIL = 1;

    private LinearLayout back;
    private Button btnUpdatePhone;
    private TextView tvCurrentPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_update_account_activity);

        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {

        btnUpdatePhone = (Button) findViewById(R.id.btn_update_phone);
        tvCurrentPhone = (TextView) findViewById(R.id.tv_current_phone);

        btnUpdatePhone.setOnClickListener(this);

        back = (LinearLayout) findViewById(R.id.layout_back);
        back.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 更换手机号后回到此页时显示新号码
        tvCurrentPhone.setText("当前手机账号：" + getSharedPrenfenceUtil().getStringValue("mobile", ""));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_back:

                finish();

                break;

            case R.id.btn_update_phone:

                // A request code is passed, but the refresh comes from onResume rather than from a
                // returned result.
                startActivityForResult(new Intent(this, MineUpdateAccountOneActivity.class), BACK_FROM_DETAIL);

                break;

            default:
                break;
        }

    }

}
