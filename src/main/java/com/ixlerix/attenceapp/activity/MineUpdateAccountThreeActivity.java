/*
 * Final step of the phone change: sends an SMS code, has the server check it, then updates the
 * user's mobile. onCreate requests a code for the stored current mobile. Each request restarts a
 * countdown on the send link and installs a fresh viewHandler. Finishing posts the stored mobile
 * and the typed code tagged MSG_WHAT_CODE_CHECKED, and a true Result calls userUpdate with the new
 * number. The handler's MSG_WHAT_UPDATE_USER branch then stores the new number on success.
 */
package com.ixlerix.attenceapp.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.impl.ForgetPasswordImpl;
import com.ixlerix.attenceapp.impl.UserImpl;
import com.ixlerix.attenceapp.util.CountDownTimerUtils;
import com.ixlerix.attenceapp.util.ToastUtil;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class MineUpdateAccountThreeActivity extends RootBaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private Button btnOver;
    private TextView tvSendCode;
    private EditText etCode;

    private String mCode, mNewPhone;


    /**
     * viewHandler switches on these two codes to tell the code-send reply from the code-check
     * reply, since both go through the same forgetPassword call.
     */
    private final static int MSG_WHAT_PASSWORD_CHECK = 0x001;
    private final static int MSG_WHAT_CODE_CHECKED = 0x002;



    private ForgetPasswordImpl fpThread;/*忘记密码线程*/
    private UserImpl userImpl;

    /**
     * Code the handler field handles as the userUpdate reply.
     */
    private static final int MSG_WHAT_UPDATE_USER = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_update_account_three_activity);

        initView();

        // fpThread must exist before getCheckCode, which uses it at once. mNewPhone is read
        // afterwards but is only needed once the code check succeeds.
        fpThread = new ForgetPasswordImpl(this);

        getCheckCode();// 获得验证码

        mNewPhone = getIntent().getStringExtra("newPhone");

    }


    /**
     * 初始化view
     */
    private void initView() {

        btnOver = (Button) findViewById(R.id.btn_over);
        back = (LinearLayout) findViewById(R.id.layout_back);
        tvSendCode = (TextView) findViewById(R.id.tv_send_code);
        etCode = (EditText) findViewById(R.id.et_code);

        tvSendCode.setOnClickListener(this);
        btnOver.setOnClickListener(this);
        back.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.layout_back:

                finish();

                break;

            case R.id.tv_send_code:

                getCheckCode();

                break;

            case R.id.btn_over:

                mCode = etCode.getText().toString();

                if (!TextUtils.isEmpty(mCode)) {

                    // 验证码由服务端核对，通过后再更新手机号
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("mobile", getSharedPrenfenceUtil().getStringValue("mobile", ""));
                        jsonObj.put("code", mCode);
                        // Reuses the send call with the same stored mobile; only the message code
                        // tells this reply apart.
                        fpThread.forgetPassword(this, new StringEntity(jsonObj.toString(), "UTF-8"), "application/json", MSG_WHAT_CODE_CHECKED);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    ToastUtil.showShortToast(ctx, "短信验证码不能为空");
                }

                break;

            default:

                break;
        }
    }


    /**
     * 发送验证码
     */
    private void getCheckCode() {

        // Starts a countdown on the send link for 60000 ms in 1000 ms steps. Each call makes a new
        // timer, including the one made from onCreate.
        CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(tvSendCode, "点击发送", 60000, 1000);
        mCountDownTimerUtils.start();

        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("mobile", getSharedPrenfenceUtil().getStringValue("mobile", ""));

            HttpEntity entity = new StringEntity(jsonObj.toString(), "UTF-8");

            fpThread.forgetPassword(this, entity, "application/json", MSG_WHAT_PASSWORD_CHECK);

        } catch (Exception e) {

            e.printStackTrace();

        }

        // Every send replaces viewHandler, so later replies are handled by the newest handler
        // instance.
        doHandler();
    }

    @SuppressLint("HandlerLeak")
    private void doHandler() {

        viewHandler = new Handler() {

            @SuppressLint("HandlerLeak")
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {

                    case MSG_WHAT_PASSWORD_CHECK:

                        // 验证码由短信发出，回复里没有验证码；回复不是JSON（如错误页）时提示失败
                        try {
                            new JSONObject(msg.obj.toString());
                        } catch (Exception e) {
                            ToastUtil.showShortToast(MineUpdateAccountThreeActivity.this, "请求失败!!");
                        }
                        break;

                    case MSG_WHAT_CODE_CHECKED:

                        dealWithCheckCode(msg.obj);

                        break;

                    // Any other message code gets the generic failure toast.
                    default:

                        ToastUtil.showShortToast(MineUpdateAccountThreeActivity.this, "请求失败!!");

                        break;

                }

            }

        };

    }

    /**
     * Used only by the UserImpl built in dealWithCheckCode; its 32 branch shows the generic
     * failure toast.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case MSG_WHAT_UPDATE_USER:
                    dealWithUpdateUser(msg.obj);

                    break;

                case 32:
                    ToastUtil.showShortToast(MineUpdateAccountThreeActivity.this, "请求失败!!");
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Android's getBoolean accepts a JSON boolean or the text "true" or "false". On true the new
     * number is stored and committed, and MineUpdateAccountActivity shows it in its onResume. A
     * parse error is only logged, so no toast appears.
     */
    private void dealWithUpdateUser(Object obj) {

        try {

            JSONObject json = new JSONObject(obj.toString());

            boolean result = json.getBoolean("Result");

            if (result) {

                getSharedPrenfenceUtil().putStringValue("mobile", mNewPhone);
                getSharedPrenfenceUtil().commit();
                ToastUtil.showShortToast(ctx, "修改手机号码成功");

            } else {

                ToastUtil.showShortToast(ctx, "更换手机账号失败");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On a true Result it builds UserImpl with the handler field and sends the stored user id and
     * password, an empty third argument and the new phone. A false Result only shows a toast, so
     * the user can type the code again.
     */
    protected void dealWithCheckCode(Object obj) {

        try {
            JSONObject json = new JSONObject(obj.toString());

            if (json.getBoolean("Result")) {

                userImpl = new UserImpl(ctx, handler);
                userImpl.userUpdate(getSharedPrenfenceUtil().getStringValue("userId", ""),getSharedPrenfenceUtil().getStringValue("password", ""), "", mNewPhone);

            } else {

                ToastUtil.showShortToast(ctx, "短信验证码不正确,请重新输入");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
