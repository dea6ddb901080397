/*
 * Takes all of its WeChat callback handling from the Umeng WXCallbackActivity and adds nothing.
 */
package net.pelrorex.youwei.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
