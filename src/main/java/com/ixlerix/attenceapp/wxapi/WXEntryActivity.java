package com.ixlerix.attenceapp.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * UMeng 微信回调Activity
 */
public class WXEntryActivity extends WXCallbackActivity {
}
