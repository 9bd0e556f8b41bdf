/*
 * Shows one row per map with its company text and a selection icon chosen by the flag value, using
 * the same row layout as the company list. It also owns an ImageDownLoader. showImage walks a
 * window of visible rows, finds each ImageView in the ListView by its image URL tag, and fills it
 * from a returned bitmap, from the loader's callback, or with a default icon. cancelTask passes
 * cancellation on to the loader.
 */
package com.ixlerix.attenceapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.image.ImageDownLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomListMessageCenterDetailAdapter extends BaseAdapter {
	private Context context;
	public List<Map<String, Object>> mList;
	private LayoutInflater mInflater;
	private int mVisibleItemCount;
	private ImageDownLoader mImageDownLoader;
	/**
	 * Used by showImage to find row image views by their URL tag, because that method has no
	 * access to the bound holders.
	 */
	private ListView mListView;
	private int mFirstVisibleItem;
	private boolean isFirstEnter=true;

	public CustomListMessageCenterDetailAdapter(Context context, ListView mListView,
			List<Map<String, Object>> pList) {
		this.context = context;
		this.mListView = mListView;
		mInflater = LayoutInflater.from(context);
		if (pList != null) {
			mList = pList;
		} else {
			mList = new ArrayList<Map<String, Object>>();
		}
		// One loader per adapter; cancelTask forwards to this instance.
		mImageDownLoader = new ImageDownLoader(context);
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		Map<String, Object> mMap = mList.get(position);
		if (getCount() != 0) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.company_list_item, parent,
						false);
				viewHolder = new ViewHolder();
				viewHolder.tvCompany = (TextView) convertView
						.findViewById(R.id.tv_company);
				viewHolder.ivSure = (ImageView) convertView.findViewById(R.id.iv_sure);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A flag of "0" marks the row selected; any other value, including a missing key
			// (which valueOf turns into "null"), shows the unselected icon.
			if (String.valueOf(mMap.get("flag")).equals("0")) {
				viewHolder.ivSure.setBackgroundResource(R.drawable.w_icon_xz);
			} else {
				viewHolder.ivSure.setBackgroundResource(R.drawable.w_icon_wx);
			}
			viewHolder.tvCompany.setText(String.valueOf(mMap
					.get("company")));
			return convertView;
		}
		return null;
	}

	private static class ViewHolder {
		private TextView tvCompany;
		private ImageView ivSure;
	}

	private void showImage(int firstVisibleItem, int visibleItemCount) {
		// Runs only while rows remain after the visible window: with 20 items and 8 visible, first
		// positions 0 to 11 proceed, and 12 onward return at once.
		if (firstVisibleItem < mList.size() - visibleItemCount) {
			for (int i = firstVisibleItem; i < firstVisibleItem
					+ visibleItemCount - 1; i++) {
				String mImageUrl = String.valueOf(mList.get(i).get("imageUrl"));
				final ImageView mImageView = (ImageView) mListView
						.findViewWithTag(mImageUrl);
				// A bitmap returned here is used at once; otherwise the default icon is set, and
				// the listener sets a bitmap that arrives later, provided the view was found.
				Bitmap bitmap = mImageDownLoader.downloadImage(mImageUrl,
						new ImageDownLoader.onImageLoaderListener() {
							public void onImageLoader(Bitmap bitmap, String url) {
								if (mImageView != null && bitmap != null) {
									mImageView.setImageBitmap(bitmap);
								}
							}
						});
				if (bitmap != null) {
					mImageView.setImageBitmap(bitmap);
				} else {
					mImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_user_circle_icon));
				}
			}
		} else {
			return;
		}

	}

	/**
	 * Lets the owner of the list pass cancellation on to this adapter's loader.
	 */
	public void cancelTask() {
		mImageDownLoader.cancelTask();
	}

	
}
