/*
 * Lets the user change their password. onClick reads the three fields, and validate checks them
 * against the stored password and against each other; only after that is UserImpl.userUpdate
 * called. UserImpl was built with this activity's handler, which gets the reply and passes a
 * UserImpl.MSG_WHAT_UPDATE_USER message to dealWithUpdatePassword. On success the new password
 * replaces the stored "password" value, so the next change is checked against it.
 */
package com.ixlerix.attenceapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.impl.UserImpl;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.ToastUtil;

import org.json.JSONObject;

/**
 * @Description: 修改密码
 */

public class MineUpdatePasswordActivity extends RootBaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private EditText etOldPassword, etNewPassword, etSureNewPassword;
    private TextView tvSave;
    private UserImpl userImpl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_update_password_activity);
        initView();

    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.layout_back);
        etOldPassword = (EditText) findViewById(R.id.et_old_password);
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        etSureNewPassword = (EditText) findViewById(R.id.et_sure_new_password);
        tvSave = (TextView) findViewById(R.id.tv_save);
        tvSave.setOnClickListener(this);
        back.setOnClickListener(this);
        // The handler field already exists here because field initializers run before onCreate,
        // and UserImpl posts its replies to it.
        userImpl = new UserImpl(ctx, handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.tv_save:
                String oldPassword = etOldPassword.getText().toString();
                String newPassword = etNewPassword.getText().toString();
                String surePassword = etSureNewPassword.getText().toString();
                // validate returns true when a check failed, so the request goes out only when it
                // returns false.
                if (!validate(oldPassword, newPassword, surePassword)) {
                    // Sends the stored userId and mobile with the new password and an empty third
                    // argument; the old password is only checked locally and is not sent.
                    userImpl.userUpdate(getSharedPrenfenceUtil().getStringValue("userId", ""), newPassword, "", getSharedPrenfenceUtil().getStringValue("mobile", ""));

                }
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, which gets its own toast. For example, a
     * correct old password with an empty new one shows only the empty-new-password message.
     * Returns true if any check failed and false when all pass.
     */
    private boolean validate(String oldPassword, String newPassword, String surePassword) {
        boolean flag = true;
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtil.showShortToast(ctx, "旧密码不能为空");
        } else if (!oldPassword.equals(getSharedPrenfenceUtil().getStringValue("password", ""))) {
            ToastUtil.showShortToast(ctx, "输入的旧密码不正确");
        } else if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.showShortToast(ctx, "新密码不能为空");
        } else if (TextUtils.isEmpty(surePassword)) {
            ToastUtil.showShortToast(ctx, "请再次输入密码");
        } else if (!surePassword.equals(newPassword)) {
            ToastUtil.showShortToast(ctx, "两次输入的新密码不匹配");
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * 直接判断Result=true---成功，否则失败
     *
     * @param obj
     */
    private void dealWithUpdatePassword(Object obj) {
        try {
            JSONObject obj2Json = new JSONObject(obj.toString());
            // Success only when the Result field is exactly the string "true"; a missing field
            // gives an empty string and counts as failure.
            boolean isSuccess = !"true".equals(String
                    .valueOf(obj2Json.optString("Result"))) ? false : true;
            if (isSuccess) {
                // The new password is read from the field when the reply arrives, so the field
                // must keep its text until then.
                getSharedPrenfenceUtil().putStringValue("password", etNewPassword.getText().toString());
                getSharedPrenfenceUtil().commit();
                ToastUtil.showShortToast(ctx, "修改密码成功");
                finish();
            } else {
                ToastUtil.showShortToast(ctx, "修改密码失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message code 32 only shows a request-failed toast and leaves the fields as they
                // are.
                case 32:
                    ToastUtil.showShortToast(ctx, "请求失败!!");
                    break;
                case UserImpl.MSG_WHAT_UPDATE_USER:
                    if (msg.obj != null) {
                        LogUtil.i("更新密码  = " + msg.obj.toString());
                        dealWithUpdatePassword(msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }

    };
}
