/*
 * Binds a list of notice beans to list rows, each showing the title, the brief, a formatted
 * creation time and a cover image. The cover image is fetched asynchronously through the shared
 * Universal Image Loader instance with rounded corners. A red dot shows per row from the bean's
 * read flag. The list passed in is kept by reference, so the caller's changes appear after
 * notifyDataSetChanged. A static list of URIs, shared by all instances, makes each image fade in
 * only the first time it finishes loading.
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
import com.ixlerix.attenceapp.bean.NoticeInforBean;
import com.ixlerix.attenceapp.util.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomListNoticeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	public List<NoticeInforBean> mList;
	private DisplayImageOptions options;

	@Override
	public int getCount() {
		return mList.size();
	}

	public CustomListNoticeAdapter(Context context, ListView mListView,
			List<NoticeInforBean> pList) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
		if (pList != null) {
			mList = pList;
		} else {
			mList = new ArrayList<NoticeInforBean>();
		}
		// An empty URI shows ic_empty. Corners are rounded with radius 20, images are downsampled
		// by whole-number factors, and ARGB_4444 uses half the bytes per pixel of ARGB_8888.
		options=new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty)
		.displayer(new RoundedBitmapDisplayer(20))
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_4444)
		.build();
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
		final NoticeInforBean noticeInforBean = mList.get(position);
		if (getCount() == 0) {
			return null;
		}

		// The row layout is inflated and its children looked up only for a new view. Recycled
		// views get their holder back from the tag.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.notice_itme, parent, false);

			holder = new ViewHolder();
			holder.tvDept = (TextView) convertView.findViewById(R.id.tv_dept);
			holder.tvMsg = (TextView) convertView.findViewById(R.id.tv_msg);
			holder.tvWeek = (TextView) convertView.findViewById(R.id.tv_week);
			holder.ivPicture = (ImageView) convertView
					.findViewById(R.id.img_user_icons);
			holder.ivRedPoint = (ImageView) convertView
					.findViewById(R.id.btn_red_point);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the exact string "1" shows the dot; any other value, including null, hides it. Both
		// branches are needed because a recycled view keeps its previous visibility.
		if ("1".equals(noticeInforBean.getIsRead())) {
			holder.ivRedPoint.setVisibility(View.VISIBLE);
		} else {
			holder.ivRedPoint.setVisibility(View.GONE);
		}
		holder.tvDept.setText(noticeInforBean.getTitle());
		holder.tvMsg.setText(noticeInforBean.getBrief());
		
		// The creation time is reduced to its digits before DateUtils formats it, e.g. "08:30:15"
		// becomes "083015".
		holder.tvWeek.setText(DateUtils.dateToNoticeList(replace(noticeInforBean.getCreateTime())));
        // The cover path is appended to a fixed base URL. The listener adds the fade-in animation
        // on first display.
        ImageLoader.getInstance().displayImage("http://attendance.example/"+ noticeInforBean.getCoverPic(),
        		holder.ivPicture,options,
        		new AnimateFirstDisplayListener());
        
		return convertView;
	}
	private static class ViewHolder {
		private TextView tvDept;
		private TextView tvMsg;
		private TextView tvWeek;
		private ImageView ivPicture;
		private ImageView ivRedPoint;
	}
	
	/**
	 * Removes every character that is not 0-9 and trims the rest. A null argument makes
	 * Pattern.matcher throw NullPointerException.
	 */
	public String replace(String str) {
			String regEx = "[^0-9]";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(str);
			return m.replaceAll("").trim();
	}
	
	
	/**
	 * After a load completes with a non-null bitmap, the image fades in over 500 ms only if its
	 * URI is not yet in displayedImages, and the URI is then recorded. The list is static and
	 * synchronized, so it is shared across adapters and threads, and this code never removes
	 * entries.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		 
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
 
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
