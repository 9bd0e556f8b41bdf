/*
 * Lets the user ask for their phone to be unbound from the account. On creation it requests the
 * user's approver roles. The role reply fills applyLists, and the first two entries are resolved
 * one after another through user lookups: first the department approver's portrait and name, then
 * the HR approver's. Save sends the unbind request only after both lookups have filled their
 * views. The request carries the typed reason and an optional photo, taken by camera or picked
 * from the gallery and kept as a string in picInfo. Every network reply arrives on the one handler
 * and is routed by message code.
 */
package com.ixlerix.attenceapp.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.bean.ApplyRoleBean;
import com.ixlerix.attenceapp.impl.ApplyImpl;
import com.ixlerix.attenceapp.impl.UserImpl;
import com.ixlerix.attenceapp.popwindow.SelectPicPopWindow;
import com.ixlerix.attenceapp.util.ImageUtil;
import com.ixlerix.attenceapp.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineUnbindActivity extends RootBaseActivity implements View.OnClickListener {

    public static final int BACK_FROM_DETAIL = 1;

    private LinearLayout back;
    private Button btnSave;
    private GridView gridView;
    private TextView tvUnbindMsg, tvDeptName, tvHrName;
    private ImageView ivDeptPortrait, ivHrPortrait;
    private EditText etReason;

    /**
     * 存放图片的数据
     */
    private ArrayList<HashMap<String, Object>> imageItem = new ArrayList<>();
    /**
     * Binds imageItem to the grid. Entry 0 is always the add-picture placeholder and a second
     * entry is the chosen photo, so a list size of 2 means the single allowed photo is present.
     */
    private SimpleAdapter simpleAdapter;

    /**
     * 图片位图
     */
    private Bitmap bmp;

    /**
     * 调用系统相机及结果返回
     */
    private static final int PHOTO_REQUEST_TAKE = 1;

    /**
     * 系统相册及结果返回
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;

    /**
     * 系统图片选择对话框
     */
    private SelectPicPopWindow photoWindow;

    /**
     * 图片类型
     */
    private final String IMAGE_TYPE = "image/*";

    private ApplyImpl applyImpl;

    private UserImpl userImpl;

    private List<ApplyRoleBean> applyLists = new ArrayList<>();

    /**
     * Counts finished user lookups: 0 while the department approver is pending, 1 while the HR
     * approver is pending, 2 afterwards. dealWithGetUsers reads it to decide which view a reply
     * fills.
     */
    private int applyerFalg = 0;

    /**
     * Set only when a user reply is written into the matching approver views; the save button
     * requires both flags to be true.
     */
    private boolean isHaveDeptApplyer;
    private boolean isHaveHrApplyer;

    private DisplayImageOptions options;

    /**
     * String form of the chosen photo from ImageUtil.bitmaptoString. It stays empty when no photo
     * is chosen, is overwritten by each later choice and is sent as is with the unbind request.
     */
    private String picInfo = "";


    /**
     * Receives replies for both ApplyImpl and UserImpl, since initView builds both with this
     * handler; each branch reads msg.obj through toString as JSON text.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case UserImpl.MSG_WHAT_PHONE_UNBUNDING:
                    dealWithPhoneUnbunding(msg.obj);
                    break;

                case ApplyImpl.MSG_WHAT_GET_SYS_ROLE:

                    if (msg.obj != null) {
                        dealWithGetLeaveRole(msg.obj);
                    }

                    break;

                case UserImpl.MSG_WHAT_GET_USER:

                    if (msg.obj != null) {
                        dealWithGetUsers(msg.obj);
                    }

                    break;

                // The 32 branch re-enables save, which onClick disabled before sending, so the
                // user can retry after the failure toast.
                case 32:

                    btnSave.setEnabled(true);
                    ToastUtil.showShortToast(ctx, "网络请求失败");

                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_unbind_activity);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {

        // Both helpers post to the handler, so they must exist before getRoles at the end of this
        // method starts the request chain.
        applyImpl = new ApplyImpl(ctx, handler);
        userImpl = new UserImpl(ctx, handler);

        back = (LinearLayout) findViewById(R.id.layout_back);
        btnSave = (Button) findViewById(R.id.btn_save);
        gridView = (GridView) findViewById(R.id.gridView);

        tvUnbindMsg = (TextView) findViewById(R.id.tv_unbind_msg);
        tvDeptName = (TextView) findViewById(R.id.tv_dept_name);
        tvHrName = (TextView) findViewById(R.id.tv_hr_name);

        etReason = (EditText) findViewById(R.id.et_unbind_cause);

        ivDeptPortrait = (ImageView) findViewById(R.id.iv_dept_portrait);
        ivHrPortrait = (ImageView) findViewById(R.id.iv_hr_portrait);

        btnSave.setOnClickListener(this);
        back.setOnClickListener(this);

        // Builds the banner from the stored name and deviceType; a missing key contributes an
        // empty string.
        tvUnbindMsg.setText("解除与" + getSharedPrenfenceUtil().getStringValue("name", "") + getSharedPrenfenceUtil().getStringValue("deviceType", "") + "的绑定");

        initPic();

        userImpl = new UserImpl(ctx, handler);

        // Portraits are drawn with corner radius 20, downsampled by whole-number factors and
        // decoded as ARGB_4444 to use less memory; ic_empty is shown for an empty URI.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .displayer(new RoundedBitmapDisplayer(20))
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();

        // Starts the chain: the role reply goes to dealWithGetLeaveRole, which begins the user
        // lookups that fill the approver views.
        applyImpl.getRoles(getSharedPrenfenceUtil().getStringValue("userId", ""), "StaffManager", "");

    }

    /**
     * Resets the grid to a single placeholder item and wires the adapter and click handling. The
     * custom ViewBinder is needed because SimpleAdapter does not bind a Bitmap to an ImageView by
     * itself. Returning false leaves any other value to the default binding.
     */
    public void initPic() {

        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.wq_xzwq_icon_image);

        imageItem = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("itemImage", bmp);
        imageItem.add(map);

        simpleAdapter = new SimpleAdapter(this,
                imageItem, R.layout.griditem_addpic,
                new String[]{"itemImage"}, new int[]{R.id.iv_img});

        simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

            public boolean setViewValue(View view, Object data,
                                        String textRepresentation) {
                if (view instanceof ImageView && data instanceof Bitmap) {
                    ImageView iView = (ImageView) view;
                    iView.setImageBitmap((Bitmap) data);
                    return true;
                } else
                    return false;
            }
        });

        gridView.setAdapter(simpleAdapter);
        /** 监听GridView点击事件 */
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // With the placeholder plus one photo the list holds 2 items, so any tap, the
                // placeholder included, only shows the one-photo limit. Otherwise only position 0,
                // the placeholder, opens the picker window.
                if (imageItem.size() == 2) {
                    ToastUtil.showShortToast(getApplicationContext(), "最多只能增加1张图片");
                } else if (position == 0) {
                    photoWindow = new SelectPicPopWindow(MineUnbindActivity.this,
                            photoItemOnClick, 1);
                    photoWindow.showAtLocation(view,
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });

    }

    /**
     * Closes the screen when the reply's Result reads "true". Any other Result value re-enables
     * save and shows the failure toast.
     */
    private void dealWithPhoneUnbunding(Object obj) {

        if (obj != null) {
            try {
                JSONObject json = new JSONObject(obj.toString());

                // Android's getString also turns a JSON boolean true into the text "true", so both
                // a boolean and a string reply pass this check.
                if ("true".equals(json.getString("Result"))) {

                    finish();

                } else {

                    btnSave.setEnabled(true);
                    ToastUtil.showShortToast(ctx, "手机解绑失败");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the role reply as a JSON array, adds each entry to applyLists as an ApplyRoleBean and
     * looks up the user of the first entry. A reply of 16 characters or fewer is ignored, so no
     * lookup starts and both approver flags stay false, which keeps save blocked.
     */
    protected void dealWithGetLeaveRole(Object obj) {

        int length = obj.toString().length();

        try {

            if (length > 16) {

                JSONArray jsonArray = new JSONArray(obj.toString());

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject json = new JSONObject(jsonArray.get(i).toString());

                    ApplyRoleBean applyRoleBean = new ApplyRoleBean();

                    applyRoleBean.JsonToField(json);

                    applyLists.add(applyRoleBean);
                }

                // Only the first lookup starts here. dealWithGetUsers requests the second after
                // the first reply, so the replies arrive in the order department, then HR.
                userImpl.getUserById(applyLists.get(0).getUserId());

            }

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Routes each user reply by applyerFalg. The first reply fills the department approver and
     * requests the user for applyLists entry 1; the second fills the HR approver. A reply of 16
     * characters or fewer still advances the counter. When that empty reply was the department
     * lookup, the HR lookup is still requested if a second role exists.
     */
    protected void dealWithGetUsers(Object obj) {

        if (obj.toString().length() > 16) {

            try {

                JSONObject json = new JSONObject(obj.toString());

                switch (applyerFalg) {

                    case 0:

                        // The counter and flag change before picture and name are read, so they
                        // keep their new values even if reading those fields throws.
                        applyerFalg++;

                        isHaveDeptApplyer = true;

                        // The portrait address is a fixed server prefix followed by the reply's
                        // picture path.
                        ImageLoader.getInstance().displayImage("http://portal.example/" + json.getString("picture"), ivDeptPortrait, options, null);
                        tvDeptName.setText(json.getString("name"));

                        userImpl.getUserById(applyLists.get(1).getUserId());

                        break;

                    case 1:

                        applyerFalg++;

                        isHaveHrApplyer = true;

                        ImageLoader.getInstance().displayImage("http://portal.example/" + json.getString("picture"), ivHrPortrait, options, null);
                        tvHrName.setText(json.getString("name"));

                        break;

                    default:

                        break;
                }

            } catch (Exception e) {

                e.printStackTrace();

            }

        } else {

            // Counts the empty reply as a finished lookup, so the next reply lands in the HR slot.
            applyerFalg++;

            // 部门审批人为空时继续查询人事审批人
            if (applyerFalg == 1 && applyLists.size() > 1) {
                userImpl.getUserById(applyLists.get(1).getUserId());
            }

        }

    }

    /**
     * 实现类，响应按钮点击事件
     */
    private View.OnClickListener photoItemOnClick = new View.OnClickListener() {
        // Dismisses the picker, then starts the camera or the gallery. The result comes back in
        // onActivityResult under PHOTO_REQUEST_TAKE or PHOTO_REQUEST_GALLERY.
        @Override
        public void onClick(View v) {
            photoWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // The camera path is offered only while external storage is mounted; otherwise
                    // it just shows a toast.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        // No output Uri is given, so the camera app returns only a small thumbnail
                        // in the data extra, which getByTakePhoto reads.
                        Intent getImageByCamera = new Intent(
                                "android.media.action.IMAGE_CAPTURE");
                        startActivityForResult(getImageByCamera,
                                PHOTO_REQUEST_TAKE);
                    } else {
                        ToastUtil.showShortToast(ctx, "请确认已经插入SD卡");
                    }

                    break;

                case R.id.btn_pick_photo:
                    Intent getImage = new Intent(Intent.ACTION_PICK);
                    getImage.setType(IMAGE_TYPE);
                    startActivityForResult(getImage, PHOTO_REQUEST_GALLERY);
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_back:

                finish();

                break;

            case R.id.btn_save:

                // Save goes ahead only after both approvers were resolved. Disabling the button
                // blocks double submits until the handler re-enables it or the screen finishes.
                if (isHaveDeptApplyer && isHaveHrApplyer) {

                    btnSave.setEnabled(false);

                    // Sends the user id, the reason exactly as typed (possibly empty) and picInfo.
                    // The handler routes MSG_WHAT_PHONE_UNBUNDING replies to
                    // dealWithPhoneUnbunding.
                    userImpl.phoneUnbunding(getSharedPrenfenceUtil().getStringValue("userId", ""), etReason.getText().toString(), picInfo);

                } else {

                    ToastUtil.showShortToast(ctx, "缺少审批人");

                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick is ignored and the grid stays unchanged.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                // 如果是直接从相册获取
                case PHOTO_REQUEST_GALLERY:
                    getByAlbum(data);
                    break;
                // 如果是调用相机拍照则调用如下方法
                case PHOTO_REQUEST_TAKE:
                    getByTakePhoto(data);
                    break;
            }

        }
    }

    /**
     * 从相册获取图片信息放入适配器
     *
     * @param data 相册返回的数据
     */
    private void getByAlbum(Intent data) {

        ContentResolver resolver = getContentResolver();

        if (data == null) {
            return;
        }

        Uri uri = data.getData();
        if (uri != null) {
            try {
                // Loads the full-size image from the content Uri. A load failure is only logged,
                // and neither picInfo nor the grid changes.
                Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, uri);
                picInfo = ImageUtil.bitmaptoString(bm);

                HashMap<String, Object> cameraMap = new HashMap<>();
                cameraMap.put("itemImage", bm);
                // Appending brings the list to size 2, which locks further picks in the grid click
                // handler.
                imageItem.add(cameraMap);
                simpleAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 调用相机拍照获得图片信息放入适配器
     *
     * @param data 拍照后获得数据
     */
    private void getByTakePhoto(Intent data) {

        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        // Any missing piece (intent, extras or the data Bitmap) returns without touching picInfo
        // or the grid.
        Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
        if (bitmap == null) {
            return;
        }
        picInfo = ImageUtil.bitmaptoString(bitmap);

        HashMap<String, Object> cameraMap = new HashMap<>();
        cameraMap.put("itemImage", bitmap);
        imageItem.add(cameraMap);
        simpleAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
