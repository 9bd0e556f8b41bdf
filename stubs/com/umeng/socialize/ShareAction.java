package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for the Umeng share SDK's ShareAction (a sign-in and share service, not rebuilt here).
 * share() hands the link's title, description and url to the system share chooser and reports
 * onStart, then onResult to the callback.
 */
public class ShareAction {

	private Activity activity;
	private SHARE_MEDIA platform;
	private UMShareListener listener;
	private UMWeb web;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		this.web = web;
		return this;
	}

	public void share() {
		if (listener != null) {
			listener.onStart(platform);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
		send.putExtra(Intent.EXTRA_TEXT, web.getDescription() + " " + web.getUrl());
		activity.startActivity(Intent.createChooser(send, web.getTitle()));
		if (listener != null) {
			listener.onResult(platform);
		}
	}
}
