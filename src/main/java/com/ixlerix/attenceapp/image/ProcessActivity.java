/*
 * Shows the image file named by the "path" extra; the confirm button returns that same path
 * unchanged as "pathProcess" with RESULT_OK. The picture itself is not changed here.
 */
package com.ixlerix.attenceapp.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;

/**
 * 图片处理：显示传入的图片（extra "path"），确定后把图片路径以 "pathProcess" 返回
 */
public class ProcessActivity extends RootBaseActivity implements View.OnClickListener {

	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_process);
		initTitle("图片处理");
		path = getIntent().getStringExtra("path");
		// A missing path or an undecodable file leaves the image view as laid out.
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			((ImageView) findViewById(R.id.id_imageView)).setImageBitmap(bitmap);
		}
		findViewById(R.id.btn_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		// path may be null when no extra was given; it is passed back as is.
		data.putExtra("pathProcess", path);
		setResult(RESULT_OK, data);
		finish();
	}
}
