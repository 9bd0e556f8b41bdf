/*
 * Lists companies from maps keyed by companyName. The row whose name equals the current company
 * gets a selected icon and every other row an unselected one, and rows are recycled through a
 * ViewHolder in the view's tag.
 */
package com.ixlerix.attenceapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomListCompanyAdapter extends BaseAdapter {
	private Context context;
	public List<Map<String, Object>> mList;
	private LayoutInflater mInflater;
	/**
	 * Set only in the constructor and never changed afterwards, so showing a different current
	 * company needs a new adapter.
	 */
	private String mCurrentCompany;

	public CustomListCompanyAdapter(Context context, ListView mListView,
			List<Map<String, Object>> pList,String currentCompany) {
		this.context = context;
		this.mCurrentCompany = currentCompany;
		mInflater = LayoutInflater.from(context);
		if (pList != null) {
			mList = pList;
		} else {
			mList = new ArrayList<Map<String, Object>>();
		}
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		Map<String, Object> mMap = mList.get(position);
		if (getCount() != 0) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.company_list_item, parent,false);
				viewHolder = new ViewHolder();
				viewHolder.tvCompany = (TextView) convertView.findViewById(R.id.tv_company);
				viewHolder.ivSure = (ImageView) convertView.findViewById(R.id.iv_sure);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// toString is called on the companyName value, so each row map must carry that key.
			if (mMap != null && mMap.get("companyName").toString() != null) {
				// currentCompany may be null (name not known yet): then no row is marked.
				if(mMap.get("companyName").toString().equals(mCurrentCompany)){
					// The background is set in both branches, so a recycled row loses any
					// selection mark left from its previous bind.
					viewHolder.ivSure.setBackgroundResource(R.drawable.w_icon_xz);
				}else{
					viewHolder.ivSure.setBackgroundResource(R.drawable.w_icon_wx);
				}
				viewHolder.tvCompany.setText(String.valueOf(mMap
						.get("companyName")));
			}
			return convertView;
		}
		return null;
	}

	private static class ViewHolder {
		private TextView tvCompany;
		private ImageView ivSure;
	}
}
