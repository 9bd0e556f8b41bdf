/*
 * Tests the image browsing screen. The global image loader is given a downloader that records each
 * requested URI and returns a PNG built in memory instead of reading the network. The screen is
 * opened with a relative path in its extra, and the test waits for a drawable, checks the full URI
 * fetched and checks that tapping the image finishes the screen. The @After hook destroys the
 * loader so this setup does not carry into other tests.
 */
package com.ixlerix.attenceapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ixlerix.attenceapp.AppTest;
import com.ixlerix.attenceapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageBrowseActTest extends AppTest {

	@After
	public void defaultLoader() {
		ImageLoader.getInstance().destroy();
	}

	@Test
	public void showsThePictureNamedInItsExtraAndClosesOnTap() throws Exception {
		// 图片服务器不可达：由加载器的下载器给出一张图，并记下所取的地址
		final List<String> fetched = new ArrayList<String>();
		Context app = RuntimeEnvironment.getApplication();
		// The loader is destroyed first because init on an ImageLoader that is already set up
		// keeps its old configuration.
		ImageLoader.getInstance().destroy();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app).imageDownloader(new BaseImageDownloader(app) {
			@Override
			protected InputStream getStreamFromNetwork(String imageUri, Object extra) {
				fetched.add(imageUri);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				// A blank 20×20 bitmap compressed to PNG gives decodable bytes, so the loader can
				// set a drawable on the view.
				Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
				return new ByteArrayInputStream(png.toByteArray());
			}
		}).build());
		Intent intent = new Intent(app, ImageBrowseAct.class).putExtra("imageUrl", "upload/atnd/1.jpg");
		ImageBrowseAct activity = Robolectric.buildActivity(ImageBrowseAct.class, intent).setup().get();
		ImageView image = (ImageView) activity.findViewById(R.id.iv_browse);
		waitFor(() -> image.getDrawable() != null);
		// The relative extra is joined to the image server's base address, and only the first
		// fetch is checked.
		assertEquals("http://images.example/upload/atnd/1.jpg", fetched.get(0));
		image.performClick();
		assertTrue(activity.isFinishing());
	}
}
