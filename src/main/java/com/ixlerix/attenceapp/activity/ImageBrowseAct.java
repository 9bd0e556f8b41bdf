/*
 * Shows one image full screen. The path in the "imageUrl" extra is appended to a fixed base URL
 * and loaded with Universal Image Loader, and tapping the image closes the activity.
 */
package com.ixlerix.attenceapp.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageBrowseAct extends RootBaseActivity {
	private ImageView ivBrowse;
	private DisplayImageOptions options;

	private void initView() {
		// Shows a placeholder for an empty URI and rounds corners by 20 px. It downsamples by an
		// integer factor and decodes as ARGB_4444 to cut bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.displayer(new RoundedBitmapDisplayer(20))
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_4444)
				.build();
		ivBrowse = (ImageView) findViewById(R.id.iv_browse);
		ImageLoader.getInstance().displayImage("http://images.example/"+getIntent().getStringExtra("imageUrl"), ivBrowse, options,
				null);
		ivBrowse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_browse);
		initView();
	}
}
