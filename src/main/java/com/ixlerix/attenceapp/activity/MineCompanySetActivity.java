/*
 * Lists the signed-in user's companies and switches the current company when a row is tapped. Both
 * server calls go through MineImpl, which reports back through the Handler; msg.what picks the
 * parser, and any other what shows a failure toast. The list reply refills queryData, and the
 * adapter is built around it once and afterwards only notified. A tap stores the chosen id and
 * name in fields, so that dealWithSwitchCompany can save the id in shared preferences and return
 * the name to the caller with RESULT_OK.
 */
package com.ixlerix.attenceapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.adapter.CustomListCompanyAdapter;
import com.ixlerix.attenceapp.base.CustomListView;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.impl.MineImpl;
import com.ixlerix.attenceapp.util.LogUtil;
import com.ixlerix.attenceapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineCompanySetActivity extends RootBaseActivity implements View.OnClickListener
{

	public static final int BACK_FROM_DETAIL = 1;

	private LinearLayout back;
	private Button btnAddCompany;
	private CustomListView mListView;
	/**
	 * Created in initData and after that only cleared and refilled, never reassigned, so the list
	 * given to the adapter stays this same object.
	 */
	private List<Map<String, Object>> queryData = null;
	private MineImpl mMineImpl;// 数据请求类
	/**
	 * Starts from the caller's "companyName" extra and is handed to the adapter, then a tap
	 * overwrites it with the chosen company's name.
	 */
	private String mCompanyName;
	/**
	 * Set on each row tap and read only when the switch reply arrives, which is how the saved id
	 * matches the company that was tapped.
	 */
	private String mCompanyId;
	private CustomListCompanyAdapter mAdapter;

	/**
	 * Built with no Looper argument, so it binds to the thread that creates the activity, and the
	 * parsers run there, where touching the list view is allowed.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case MineImpl.MSG_WHAT_SWITCH_COMPANY_LIST:// 切换公司列表
				// A null reply is dropped with no toast, unlike an unknown message code.
				if (msg.obj != null)
				{
					LogUtil.i("切换公司列表 = " + msg.obj.toString());
					dealWithSwitchCompanyList(msg.obj);
				}
				break;
			case MineImpl.MSG_WHAT_SWITCH_COMPANY:// 切换公司接口
				if (msg.obj != null)
				{
					LogUtil.i("切换公司 = " + msg.obj.toString());
					dealWithSwitchCompany(msg.obj);
				}
				break;
			default:
				ToastUtil.showShortToast(ctx, "请求失败");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_company_set_activity);
		initView();
		initData();
	}

	private void initData()
	{
		// The extra is read only when present; otherwise mCompanyName stays null until a row is
		// tapped.
		if (getIntent().getStringExtra("companyName") != null)
		{
			mCompanyName = getIntent().getStringExtra("companyName");

		}

		// Must exist before the list request at the end of this method, because the reply parser
		// clears and fills it.
		queryData = new ArrayList<Map<String, Object>>();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Indexes are shifted by one: tapping list position 3 reads queryData.get(2).
				mCompanyId = queryData.get(position - 1).get("id").toString();
				mCompanyName = queryData.get(position - 1).get("companyName").toString();
				// 切换公司
				mMineImpl.switchCompany(getSharedPrenfenceUtil().getStringValue("userId", ""), queryData.get(position - 1).get("id").toString());
			}
		});
		mMineImpl = new MineImpl(ctx, handler);
		// An empty string is sent as the user id when none is stored.
		mMineImpl.switchCompanyList(getSharedPrenfenceUtil().getStringValue("userId", ""));

	}

	private void initView()
	{
		btnAddCompany = (Button) findViewById(R.id.btn_add_company);
		back = (LinearLayout) findViewById(R.id.layout_back);
		mListView = (CustomListView) findViewById(R.id.listView_company);

		back.setOnClickListener(this);
		btnAddCompany.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.layout_back:
			finish();
			break;
		case R.id.btn_add_company:
			Intent intent = new Intent(MineCompanySetActivity.this, MineCompanyJoinActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Releases the rows when the screen goes away; the list is emptied in place rather than
		// set to null.
		if (queryData != null)
		{
			queryData.clear();
		}
	}

	private void dealWithSwitchCompany(Object obj)
	{
		try
		{
			JSONObject json = new JSONObject(obj.toString());
			// getString throws if "Result" is missing; the catch then shows the same failure toast.
			String success = json.getString("Result");
			// The flag is compared as text, so only the exact string "true" counts as success.
			if ("true".equals(success))
			{// 切换成功，保存新的公司

				getSharedPrenfenceUtil().putStringValue("companyId", mCompanyId);
				// The companyId put above is stored only once commit is called.
				getSharedPrenfenceUtil().commit();
				Intent intent = new Intent(MineCompanySetActivity.this, MineActivity.class);
				intent.putExtra("companyName", mCompanyName);
				// The result is set before finish so the caller gets the chosen company name back
				// in the "companyName" extra.
				setResult(RESULT_OK, intent);
				finish();
			} else
			{
				ToastUtil.showShortToast(ctx, "切换公司失败");
			}

		}
		catch (Exception e)
		{
			ToastUtil.showShortToast(ctx, "切换公司失败");
		}
	}

	/**
	 * 解析公司列表并显示
	 */
	protected void dealWithSwitchCompanyList(Object obj)
	{
		if (queryData != null)
		{
			queryData.clear();
		}

		// A reply of 16 characters or fewer is taken as an empty list: queryData stays cleared,
		// and the adapter is neither created nor notified.
		if (obj.toString().length() > 16)
		{// 判断公司列表是否为空
			try
			{
				JSONArray jsonArray = new JSONArray(obj.toString());
				// getString throws when a field is missing, which stops the loop at that entry;
				// companies added before it stay in queryData and are still shown.
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject json = jsonArray.getJSONObject(i);
					Map<String, Object> qMap = new HashMap<String, Object>();
					qMap.put("id", json.getString("id"));
					qMap.put("logo", json.getString("logo"));// 公司logo
					qMap.put("code", json.getString("code"));// 公司短码
					qMap.put("companyName", json.getString("companyName"));
					qMap.put("shortName", json.getString("shortName"));
					// A missing or non-numeric id is read as 0, so the other companies are still listed.
					qMap.put("industryId", json.optInt("industryId"));
					qMap.put("industry", json.getString("industry"));
					qMap.put("regionId", json.optInt("regionId"));
					qMap.put("region", json.getString("region"));
					qMap.put("address", json.getString("address"));
					qMap.put("zipCode", json.getString("zipCode"));
					qMap.put("telephone", json.getString("telephone"));
					qMap.put("scale", json.getString("scale"));
					qMap.put("ownerId", json.getString("ownerId"));
					qMap.put("depts", json.getString("depts"));
					queryData.add(qMap);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// The adapter is created on the first non-empty reply; later replies only notify it,
			// because queryData is refilled in place.
			if (mAdapter != null)
			{
				mAdapter.notifyDataSetChanged();
			} else
			{
				mAdapter = new CustomListCompanyAdapter(this, mListView, queryData, mCompanyName);
				mListView.setAdapter(mAdapter);
			}
		}
	}
}
