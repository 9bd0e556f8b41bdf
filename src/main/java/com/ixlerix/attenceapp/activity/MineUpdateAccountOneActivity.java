/*
 * First step of the phone change: confirms the current password before moving on. The typed text
 * is compared with the password stored in shared preferences. Only an exact, non-empty match opens
 * MineUpdateAccountTwoActivity, and this screen is not finished, so back returns to it.
 */
package com.ixlerix.attenceapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.util.ToastUtil;

public class MineUpdateAccountOneActivity extends RootBaseActivity implements View.OnClickListener {

    public static final int BACK_FROM_DETAIL = 1;

    private LinearLayout back;
    private Button btnNext;
    private EditText etCurrentPassword;


    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_update_account_one_activity);

        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {

        btnNext = (Button) findViewById(R.id.btn_next);
        back = (LinearLayout) findViewById(R.id.layout_back);
        etCurrentPassword = (EditText) findViewById(R.id.et_current_password);

        btnNext.setOnClickListener(this);
        back.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.layout_back:

                finish();

                break;

            case R.id.btn_next:

                // The text is compared exactly as typed, with no trimming, so extra spaces or
                // different letter case fail the check.
                password = etCurrentPassword.getText().toString();

                // The emptiness check matters because a missing stored password reads as an empty
                // string, which an empty input would otherwise equal.
                if (!TextUtils.isEmpty(password) && getSharedPrenfenceUtil().getStringValue("password", "").equals(password)) {

                    startActivity(new Intent(this, MineUpdateAccountTwoActivity.class));

                } else {

                    ToastUtil.showShortToast(ctx, "密码不正确，请重新输入");

                }

                break;

            default:

                break;
        }

    }


}
