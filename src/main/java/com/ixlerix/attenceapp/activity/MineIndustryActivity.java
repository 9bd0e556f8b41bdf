/*
 * Shows eight top-level industry names in a list view. Tapping any row opens
 * MineDetailInstryActivity and closes this screen. Which row was tapped is not passed on, so every
 * row leads to the same detail list.
 */
package com.ixlerix.attenceapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.adapter.MineIndustryAdapter;
import com.ixlerix.attenceapp.base.RootBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MineIndustryActivity extends RootBaseActivity implements View.OnClickListener
{
	private LinearLayout llBack;
	private ListView lvIndustry;
	private MineIndustryAdapter mineIndustryAdapter;
	private List<String> industryLists;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_industry);
		initView();
	}

	private void initView()
	{
		lvIndustry = (ListView) findViewById(R.id.lv_industry);
		llBack = (LinearLayout) findViewById(R.id.layout_back);
		llBack.setOnClickListener(this);
		lvIndustry.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The tapped position is not put in the intent, so the detail screen cannot tell
				// which industry was chosen.
				Intent intent = new Intent(MineIndustryActivity.this, MineDetailInstryActivity.class);
				startActivity(intent);
				// Finishing after the start takes this screen off the back stack, so pressing back
				// on the detail screen skips it.
				finish();
			}
		});
		// Names are shown in the order they are added here.
		industryLists = new ArrayList<String>();
		industryLists.add("IT行业");
		industryLists.add("医疗");
		industryLists.add("通信");
		industryLists.add("电子");
		industryLists.add("建筑");
		industryLists.add("消费品");
		industryLists.add("生活服务");
		industryLists.add("专业服务");
		mineIndustryAdapter = new MineIndustryAdapter(ctx, industryLists);
		lvIndustry.setAdapter(mineIndustryAdapter);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.layout_back:
			finish();
			break;
		default:
			break;
		}
	}

}
