/*
 * Shows overtime entries stored as maps, with the date, time, hours and address keys each
 * converted to text in its own view. The adapter also keeps the ListView and an ImageDownLoader.
 * showImage walks a range of visible rows, finds image views in the ListView by their URL tag and
 * fills them from the downloader or a default icon. cancelTask hands cancellation to that
 * downloader.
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

public class CustomListOverTimeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ImageDownLoader mImageDownLoader;
	private ListView mListView;
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	private boolean isFirstEnter = true;
	public List<Map<String, Object>> mList;

	@Override
	public int getCount() {
		return mList.size();
	}

	public CustomListOverTimeAdapter(Context context, ListView mListView,
			List<Map<String, Object>> pList) {
		this.context = context;
		this.mListView = mListView;
		mInflater = LayoutInflater.from(context);
		// A null list is replaced by an empty one so getCount returns 0.
		if (pList != null) {
			mList = pList;
		} else {
			mList = new ArrayList<Map<String, Object>>();
		}
		mImageDownLoader = new ImageDownLoader(context);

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
		final Map<String, Object> mMap = mList.get(position);
		if (getCount() == 0) {
			return null;
		}

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.over_time_list_item,
					parent, false);

			holder = new ViewHolder();
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_jb_date);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_jb_time);
			holder.tvHour = (TextView) convertView
					.findViewById(R.id.tv_jb_hour);
			holder.tvAddr = (TextView) convertView
					.findViewById(R.id.tv_jb_addr);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// String.valueOf turns a missing key into the text "null".
		holder.tvDate.setText(String.valueOf(mMap.get("date")));
		holder.tvTime.setText(String.valueOf(mMap.get("time")));
		holder.tvHour.setText(String.valueOf(mMap.get("hour")));
		holder.tvAddr.setText(String.valueOf(mMap.get("addr")));

		return convertView;
	}
	private static class ViewHolder {
		private TextView tvDate;
		private TextView tvTime;
		private TextView tvHour;
		private TextView tvAddr;
	}
	/**
	 * For each row in the range, the URL from the "imageUrl" key is used to find an ImageView
	 * tagged with it. The downloader returns a bitmap at once, which is shown, or null, which
	 * shows the default icon. Its listener sets the bitmap later if the view was found.
	 */
	private void showImage(int firstVisibleItem, int visibleItemCount) {

		// The range runs only when it is not at the end of the list, e.g. size 20 and 5 visible
		// needs firstVisibleItem below 15. The loop then covers visibleItemCount - 1 rows, e.g.
		// indices 2 to 5 for first 2.
		if (firstVisibleItem < (mList.size() - visibleItemCount)) {

			for (int i = firstVisibleItem; i < (firstVisibleItem
					+ visibleItemCount - 1); i++) {

				String mImageUrl = String.valueOf(mList.get(i).get("imageUrl"));

				final ImageView mImageView = (ImageView) mListView
						.findViewWithTag(mImageUrl);

				Bitmap bitmap = mImageDownLoader
						.downloadImage(
								mImageUrl,
								new ImageDownLoader.onImageLoaderListener() {

									@Override
									public void onImageLoader(Bitmap bitmap,
											String url) {
										if (mImageView != null && bitmap != null) {
											mImageView.setImageBitmap(bitmap);
										}
									}
								});

				if (bitmap != null) {
					mImageView.setImageBitmap(bitmap);
				} else {
					mImageView.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.default_user_circle_icon));
				}

			}

		}

	}

	/**
	 * Callers reach the downloader's cancellation only through this method.
	 */
	public void cancelTask() {
		mImageDownLoader.cancelTask();
	}

}
