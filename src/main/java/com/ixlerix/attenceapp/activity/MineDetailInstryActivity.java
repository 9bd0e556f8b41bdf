/*
 * Shows a fixed list of four sub-industry names, built in code at startup and handed to
 * MineIndustryAdapter, plus a back row that closes the screen. Nothing here reads the tapped row
 * or returns a result to the caller.
 */
package com.ixlerix.attenceapp.activity;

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

public class MineDetailInstryActivity extends RootBaseActivity implements View.OnClickListener
{
	private LinearLayout llBack;
	private ListView lvIndustry;
	private MineIndustryAdapter mineIndustryAdapter;
	private List<String> industryDetailLists;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_detail_industry);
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
			}
		});
		// The order in which names are added here is the order of the rows on screen.
		industryDetailLists = new ArrayList<String>();
		industryDetailLists.add("计算机软件/硬件/服务");
		industryDetailLists.add("互联网");
		industryDetailLists.add("通信/运行商");
		industryDetailLists.add("电子/半导体");
		// The adapter gets the list only after all four names are added, so it has every row by
		// the time it is attached.
		mineIndustryAdapter = new MineIndustryAdapter(ctx, industryDetailLists);
		lvIndustry.setAdapter(mineIndustryAdapter);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Back only finishes this screen, and no result is set.
		case R.id.layout_back:
			finish();
			break;
		default:
			break;
		}
	}
}
