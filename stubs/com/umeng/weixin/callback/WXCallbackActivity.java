package com.umeng.weixin.callback;

import android.app.Activity;

/**
 * Stand-in for the Umeng WeChat callback activity (WeChat answers a share through it); with no
 * WeChat here it is a plain Activity.
 */
public class WXCallbackActivity extends Activity {
}
