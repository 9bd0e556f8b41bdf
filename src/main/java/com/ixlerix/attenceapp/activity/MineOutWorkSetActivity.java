/*
 * Shows an out-of-office settings screen with three header tabs (all, open, close) and a grid of
 * ten identical placeholder icons. Tapping a tab changes only the styling: the chosen tab gets
 * white text and a visible underline, and the other two go gray with their underlines removed. The
 * back button closes the screen.
 */
package com.ixlerix.attenceapp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 外出设置
 */
public class MineOutWorkSetActivity extends RootBaseActivity implements View.OnClickListener {

	private GridView gvAll;
	private SimpleAdapter adapter;
	private List<Map<String, Object>> dataList;
	private LinearLayout back;
	private TextView tvAll;
	private TextView tvOpen;
	private TextView tvClose;
	private TextView tvLineAll;
	private TextView tvLineOpen;
	private TextView tvLineClose;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_out_work_set);
		initView();
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.layout_back);
		gvAll = (GridView) findViewById(R.id.gv_all);
		tvAll = (TextView) findViewById(R.id.tv_all);
		tvOpen = (TextView) findViewById(R.id.tv_open);
		tvClose = (TextView) findViewById(R.id.tv_close);
		
		tvLineAll = (TextView) findViewById(R.id.tv_line_all);
		tvLineOpen = (TextView) findViewById(R.id.tv_line_open);
		tvLineClose = (TextView) findViewById(R.id.tv_line_close);
		
		back.setOnClickListener(this);
		tvAll.setOnClickListener(this);
		tvOpen.setOnClickListener(this);
		tvClose.setOnClickListener(this);
		// Builds ten rows that each map "image" to the same drawable, so every grid cell shows the
		// same icon.
		dataList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 10; i++) {
			Map<String, Object> map = new HashMap<>();
			map.put("image", R.drawable.dh_icon_kq);
			dataList.add(map);
		}
		// SimpleAdapter binds each row's "image" value to the R.id.image view in
		// mine_out_work_item.
		adapter = new SimpleAdapter(this, dataList, R.layout.mine_out_work_item, new String[] { "image" },
				new int[] { R.id.image });
		gvAll.setAdapter(adapter);
		gvAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		// Each tab case sets all six views explicitly, so the result does not depend on which tab
		// was selected before.
		case R.id.tv_all:
			tvAll.setTextColor(Color.WHITE);
			tvOpen.setTextColor(Color.GRAY);
			tvClose.setTextColor(Color.GRAY);
			tvLineAll.setVisibility(View.VISIBLE);
			tvLineOpen.setVisibility(View.GONE);
			tvLineClose.setVisibility(View.GONE);
			break;
		case R.id.tv_open:
			tvAll.setTextColor(Color.GRAY);
			tvOpen.setTextColor(Color.WHITE);
			tvClose.setTextColor(Color.GRAY);
			tvLineAll.setVisibility(View.GONE);
			tvLineOpen.setVisibility(View.VISIBLE);
			tvLineClose.setVisibility(View.GONE);
			break;
		case R.id.tv_close:
			tvAll.setTextColor(Color.GRAY);
			tvOpen.setTextColor(Color.GRAY);
			tvClose.setTextColor(Color.WHITE);
			tvLineAll.setVisibility(View.GONE);
			tvLineOpen.setVisibility(View.GONE);
			tvLineClose.setVisibility(View.VISIBLE);
			break;

		}
	}
}
