/*
 * Shows a help page bundled in the app's assets in a WebView with JavaScript turned on. The
 * hardware back key steps back through the page history and closes the screen only when no history
 * is left. The on-screen back row always closes the screen at once.
 */
package com.ixlerix.attenceapp.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;

@SuppressLint("SetJavaScriptEnabled")
public class MineHelpActivity extends RootBaseActivity implements View.OnClickListener
{

	private WebView wvHelp;
	private LinearLayout back;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_help_activity);
		initView();
		initWebView();
	}

	private void initWebView()
	{
		wvHelp = (WebView) findViewById(R.id.wv_help);
		wvHelp.loadUrl("file:///android_asset/index.html");
		wvHelp.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link taps inside this WebView instead of handing them to an
		// outside browser.
		wvHelp.setWebViewClient(new WebViewClient());
	}

	private void initView()
	{
		back = (LinearLayout) findViewById(R.id.layout_back);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.layout_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// While the page has history, the back key goes back one page and is consumed (true);
		// otherwise the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && wvHelp.canGoBack())
		{
			wvHelp.goBack();
			return true;
		} else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

}
