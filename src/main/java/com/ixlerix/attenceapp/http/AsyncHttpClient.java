/*
 * Sends a POST on a new thread per call and hands the outcome to an AsyncHttpResponseHandler. post
 * captures the caller's Looper first; the worker then connects, writes the entity, reads the body,
 * and deliver runs one callback, onSuccess for 2xx and onFailure otherwise. Bad status codes,
 * network errors and read errors all end in onFailure with whatever body was read.
 */
package com.ixlerix.attenceapp.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步HTTP客户端：在后台线程POST，结果回调到调用线程的Looper（没有Looper时在后台线程）
 */
public class AsyncHttpClient {

	public void post(Context context, final String url, final HttpEntity entity, final String contentType,
			final AsyncHttpResponseHandler responseHandler) {
		// Taken on the calling thread, because on the worker thread myLooper would give a
		// different result.
		Looper looper = Looper.myLooper();
		final Handler callbackHandler = looper != null ? new Handler(looper) : null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				Throwable error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					// 10-second connect and read limits; hitting one throws and ends in onFailure.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setDoOutput(true);
					// A null contentType leaves the header unset.
					if (contentType != null) {
						conn.setRequestProperty("Content-Type", contentType);
					}
					OutputStream out = conn.getOutputStream();
					// A null entity still sends a POST, just with an empty body.
					if (entity != null) {
						entity.writeTo(out);
					}
					out.close();
					int code = conn.getResponseCode();
					// From 400 up the error stream is read, so a failure can carry the server's
					// error text.
					body = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
					// A 3xx code still reads the body but counts as failure, e.g. 304 reaches
					// onFailure.
					if (code < 200 || code >= 300) {
						error = new IOException("HTTP " + code);
					}
					conn.disconnect();
				} catch (Exception e) {
					// Any exception replaces the error; body stays null unless reading had already
					// finished.
					error = e;
				}
				// Runs once per request, on success or failure alike.
				deliver(callbackHandler, responseHandler, body, error);
			}
		}).start();
	}

	private void deliver(Handler callbackHandler, final AsyncHttpResponseHandler responseHandler,
			final String body, final Throwable error) {
		Runnable callback = new Runnable() {
			@Override
			public void run() {
				if (error == null) {
					responseHandler.onSuccess(body);
				} else {
					// Failure content is never null; an empty string is passed when no body was
					// read.
					responseHandler.onFailure(error, body != null ? body : "");
				}
			}
		};
		if (callbackHandler != null) {
			callbackHandler.post(callback);
		} else {
			// With no Looper the callback runs on the worker thread, so it must not touch views
			// then.
			callback.run();
		}
	}

	private static String read(InputStream in) throws IOException {
		// getErrorStream may give null when there is no error body; that becomes an empty string.
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		// Decoded as UTF-8 whatever charset the response declares.
		return bytes.toString("UTF-8");
	}
}
