/*
 * ListView that adds one header at construction, so every instance inflated from XML has it.
 */
package com.ixlerix.attenceapp.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.ixlerix.attenceapp.R;

/**
 * 带一个表头的列表：数据行的position从1开始，调用者用list.get(position - 1)取数据
 */
public class CustomListView extends ListView {

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 表头不可点击，点击事件只来自数据行
		addHeaderView(LayoutInflater.from(context).inflate(R.layout.head, this, false), null, false);
	}
}
