/*
 * Shows the app's version name under a fixed label and closes when the back bar is tapped.
 */
package com.ixlerix.attenceapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;

public class MineAboutWeActivity extends RootBaseActivity implements View.OnClickListener {
    public static final int BACK_FROM_DETAIL = 1;
    private LinearLayout back;
    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_about_we_activity);
        initView();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.layout_back);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        back.setOnClickListener(this);
        // getVersionName is inherited from RootBaseActivity; the label text is the fixed prefix
        // followed by its result.
        tvVersion.setText("当前版本：" + getVersionName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();// 结束活动
                break;
        }
    }
}
