// Stand-in for Umeng's WeChat callback activity (com.umeng.weixin.callback), written for this app.
package com.umeng.weixin.callback;

import android.app.Activity;

/** Without the WeChat SDK there are no callbacks to handle. */
public class WXCallbackActivity extends Activity {
}
