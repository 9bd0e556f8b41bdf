/*
 * Shares one in-memory bitmap cache across all instances, keyed by URL and sized by bitmap byte
 * count. downloadImage answers from the cache at once, or else queues a download on a two-thread
 * pool made on first need, caches the result and calls the listener on the main thread. cancelTask
 * stops the pool, and the next downloadImage builds a new one.
 */
package com.ixlerix.attenceapp.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片下载：内存里有就直接返回，没有就在后台下载，下载好后在主线程回调并缓存
 */
public class ImageDownLoader {

	/**
	 * The limit is one eighth of the max heap in bytes, e.g. a 256 MB heap gives 32 MB; the min
	 * keeps it within int range.
	 */
	private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Bytes per row times rows, e.g. a 100x100 ARGB_8888 bitmap counts 400 * 100 = 40000.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};
	private ExecutorService executor;
	/**
	 * Bound to the main looper, so listeners run on the UI thread while downloads run on pool
	 * threads.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageDownLoader(Context context) {
	}

	/**
	 * 返回缓存的图片；没有时返回null，下载完成后通过listener回调
	 */
	public Bitmap downloadImage(final String url, final onImageLoaderListener listener) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		// Made lazily and again after cancelTask has cleared it.
		if (executor == null) {
			executor = Executors.newFixedThreadPool(2);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = download(url);
				// On failure nothing is cached and the listener is not called, so the caller keeps
				// whatever it already shows.
				if (loaded != null) {
					memoryCache.put(url, loaded);
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onImageLoader(loaded, url);
						}
					});
				}
			}
		});
		// null means the caller must wait for the listener, which comes only if the download
		// succeeds.
		return null;
	}

	private static Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			// decodeStream returns null for data it can't decode, which downloadImage treats like
			// a failed download.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 取消还没完成的下载
	 */
	public void cancelTask() {
		if (executor != null) {
			// Queued downloads are dropped and running ones interrupted; bitmaps already cached
			// stay.
			executor.shutdownNow();
			executor = null;
		}
	}

	public interface onImageLoaderListener {
		void onImageLoader(Bitmap bitmap, String url);
	}
}
