/*
 * Shows one image per row, where each list element is a drawable resource id set on the row's
 * ImageView.
 */
package com.ixlerix.attenceapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixlerix.attenceapp.R;

import java.util.ArrayList;
import java.util.List;

public class MailListChoiceDeptAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	public List<Integer> mList;

	@Override
	public int getCount() {
		return mList.size();
	}

	public MailListChoiceDeptAdapter(Context context,
			List<Integer> pList) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// A null list is replaced by an empty one so getCount returns 0.
		if (pList != null) {
			mList = pList;
		} else {
			mList = new ArrayList<Integer>();
		}

	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Unboxing the Integer throws NullPointerException if the list holds a null element.
		final int img = mList.get(position);
		if (getCount() == 0) {
			return null;
		}

		// Inflates and looks up the image view only for new views; recycled ones reuse the holder
		// from the tag.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.mail_choice_dept_item,
					parent, false);

			holder.ivDept = (ImageView) convertView.findViewById(R.id.iv_dept);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.ivDept.setImageResource(img);

		return convertView;
	}

	private static class ViewHolder {
		private ImageView ivDept;
	}
}
