/*
 * Second step of the phone change: collects the new number and passes it to
 * MineUpdateAccountThreeActivity under the newPhone extra. Only emptiness is checked here. The
 * number reaches shared preferences later, and only after the SMS code check and the update
 * succeed.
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

public class MineUpdateAccountTwoActivity extends RootBaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private Button btnNext;
    private EditText etNewPhone;

    private String newPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_update_account_two_activity);

        initView();

    }

    /**
     * 初始化view
     */
    private void initView() {

        btnNext = (Button) findViewById(R.id.btn_next);
        back = (LinearLayout) findViewById(R.id.layout_back);
        etNewPhone = (EditText) findViewById(R.id.et_new_phone);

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

                newPhone = etNewPhone.getText().toString();

                // Any non-empty text passes, spaces included, and it travels unchanged to the next
                // step, which reads it in onCreate.
                if (!TextUtils.isEmpty(newPhone)) {

                    Intent intent = new Intent(this, MineUpdateAccountThreeActivity.class);
                    // This key must match the getStringExtra key in
                    // MineUpdateAccountThreeActivity, or that screen receives null.
                    intent.putExtra("newPhone", newPhone);
                    startActivity(intent);

                } else {

                    ToastUtil.showShortToast(ctx, "新手机账号不能为空");

                }

                break;

            default:
                break;
        }

    }

}
