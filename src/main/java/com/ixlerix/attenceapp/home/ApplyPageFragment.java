/*
 * Applications tab: five entries open the leave, overtime, attendance-exception, my-applications
 * and my-approvals screens, and two marker icons show whether the user has applications or
 * approvals waiting. Each onResume sends two requests for the stored "userId", both with 0 as the
 * second argument. The shared handler routes each reply by msg.what to its parser, which fills a
 * list and sets the matching icon's visibility. The two lists are used only to decide that
 * visibility.
 */
package com.ixlerix.attenceapp.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.activity.ApplyLeaveActivity;
import com.ixlerix.attenceapp.activity.ApplyMyApplyActivity;
import com.ixlerix.attenceapp.activity.ApplyMyApplyedActivity;
import com.ixlerix.attenceapp.activity.ApplyOverTimeActivity;
import com.ixlerix.attenceapp.activity.MineUnbindActivity;
import com.ixlerix.attenceapp.bean.UserApplyBean;
import com.ixlerix.attenceapp.impl.ApplyMyApplyImpl;
import com.ixlerix.attenceapp.impl.MyApplyedImpl;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.SharedPrenfenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 申请主页面
 */
@SuppressLint("HandlerLeak")
public class ApplyPageFragment extends Fragment implements View.OnClickListener {
	private View mainView;
	private LinearLayout layoutQJ;// 请假
	private LinearLayout layoutJB;// 加班
	private LinearLayout layoutYCKQ;// 异常考勤
	private RelativeLayout layoutMyApply;// 我的申请
	private RelativeLayout layoutMyApplyed;// 我的审批
	private Context cx;
	private List<UserApplyBean> applyList = new ArrayList<UserApplyBean>();// 用户申请列表
	private List<UserApplyBean> applyedList = new ArrayList<UserApplyBean>();// 用户处理的审批
	private MyApplyedImpl myApplyedImpl;// 我的审批请求控制器
	private ImageView ivApplyHave, ivApplyedHave;// 是否有我的申请、审批
	/**
	 * Request code shared by all five screens opened from here; the data refresh on return comes
	 * from onResume.
	 */
	public static final int BACK_FROM_DETAIL = 1;
	private SharedPrenfenceUtil spUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		cx = getActivity().getApplicationContext();
		mainView = inflater.inflate(R.layout.apply_page_fragment, container, false);
		initView();

		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from any opened screen queries both lists again and
		// updates the icons.
		initData();
	}

	private void initData() {
		spUtil = new SharedPrenfenceUtil(cx);
		// 我的审批接口请求
		myApplyedImpl = new MyApplyedImpl(cx, handler);
		// An empty user id is sent when none is stored.
		myApplyedImpl.getUserApplyed(spUtil.getStringValue("userId", ""), 0);
		new ApplyMyApplyImpl(cx, handler).getUserApplyInfor(spUtil.getStringValue("userId", ""), 0);
	}

	private void initView() {
		layoutQJ = (LinearLayout) mainView.findViewById(R.id.liner_qj);
		layoutJB = (LinearLayout) mainView.findViewById(R.id.liner_jb);
		layoutYCKQ = (LinearLayout) mainView.findViewById(R.id.liner_yckq);
		layoutMyApply = (RelativeLayout) mainView.findViewById(R.id.layout_my_apply);
		layoutMyApplyed = (RelativeLayout) mainView.findViewById(R.id.layout_my_applyed);
		ivApplyHave = (ImageView) mainView.findViewById(R.id.iv_apply_have);
		ivApplyedHave = (ImageView) mainView.findViewById(R.id.iv_applyed_have);

		layoutMyApply.setOnClickListener(this);
		layoutMyApplyed.setOnClickListener(this);
		layoutQJ.setOnClickListener(this);
		layoutJB.setOnClickListener(this);
		layoutYCKQ.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Each case starts its screen for a result with the same request code; an unmatched id
		// starts nothing.
		Intent mIntent = null;
		switch (v.getId()) {
		case R.id.layout_my_apply:// 我的申请
			mIntent = new Intent(cx, ApplyMyApplyActivity.class);
			startActivityForResult(mIntent, BACK_FROM_DETAIL);
			break;
		case R.id.layout_my_applyed:// 我的审批
			mIntent = new Intent(cx, ApplyMyApplyedActivity.class);
			startActivityForResult(mIntent, BACK_FROM_DETAIL);
			break;
		case R.id.liner_qj:// 请假申请
			mIntent = new Intent(cx, ApplyLeaveActivity.class);
			startActivityForResult(mIntent, BACK_FROM_DETAIL);
			break;
		case R.id.liner_jb:// 加班申请
			mIntent = new Intent(cx, ApplyOverTimeActivity.class);
			startActivityForResult(mIntent, BACK_FROM_DETAIL);
			break;
		case R.id.liner_yckq:// 异常考勤申请
			mIntent = new Intent(cx, MineUnbindActivity.class);
			startActivityForResult(mIntent, BACK_FROM_DETAIL);
			break;
		default:
			break;
		}
	}

	/**
	 * 我的申请
	 */
	protected void dealWithGetApply(Object obj) {
		// Shows ivApplyHave while applications are listed and hides it for an empty list. A reply
		// that is not a list leaves it as it was; a parse error keeps the items read before it.
		applyList.clear();
		try {
			JSONArray jsonArray = new JSONArray(obj.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				UserApplyBean userApplyBean = new UserApplyBean();
				userApplyBean.JsonToField(jsonArray.getJSONObject(i));
				applyList.add(userApplyBean);
			}
			if (applyList.size() > 0) {
				ivApplyHave.setVisibility(View.VISIBLE);
			} else {
				ivApplyHave.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 我的审批
	 */
	protected void dealWithGetApplyed(Object obj) {
		applyedList.clear();
		// Replies of 16 characters or fewer are treated as empty without parsing, e.g. "[]"
		// (length 2) hides the icon; longer replies are parsed, and a parse failure keeps the
		// items read before it.
		if (obj.toString().length() > 16) {
			try {
				JSONArray jsonArray = new JSONArray(obj.toString());
				for (int i = 0; i < jsonArray.length(); i++) {
					UserApplyBean userApplyedBean = new UserApplyBean();
					userApplyedBean.JsonToField(jsonArray.getJSONObject(i));
					applyedList.add(userApplyedBean);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Set after the try, so unlike dealWithGetApply the icon is updated even when parsing
		// fails.
		if (applyedList.size() > 0) {
			ivApplyedHave.setVisibility(View.VISIBLE);
		} else {
			ivApplyedHave.setVisibility(View.GONE);
		}
	}

	/**
	 * 处理器
	 */
	private Handler handler = new Handler() {

		// Both replies arrive here on the thread that created the fragment; a null obj is ignored,
		// so its icon keeps its previous state.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ApplyMyApplyImpl.MSG_WHAT_GET_APPLY:// 用户申请的审批
				if (msg.obj != null) {
					LogUtil.i("查询用户申请的审批信息 = " + msg.obj.toString());
					dealWithGetApply(msg.obj);
				}

				break;
			case MyApplyedImpl.MSG_WHAT_GET_APPLYED:// 用户处理的审批
				if (msg.obj != null) {
					LogUtil.i("查询用户处理的审批信息" + msg.obj.toString());
					dealWithGetApplyed(msg.obj);
				}
				break;

			default:
				break;
			}
		}
	};
}
