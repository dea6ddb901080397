// Stand-in for Umeng social sharing (com.umeng.socialize), written for this app.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import java.util.HashMap;
import java.util.Map;

/** Sign-in without platform SDKs: each platform answers at once with a fixed identity of its own. */
public class UMShareAPI {
    private static UMShareAPI sInstance;

    public static synchronized UMShareAPI get(Activity activity) {
        ContextUtil.setContext(activity.getApplicationContext());
        if (sInstance == null) sInstance = new UMShareAPI();
        return sInstance;
    }

    /**
     * The listener is called before this returns, with no platform app or sign-in page opened,
     * unlike the Umeng SDK, which answers later.
     */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String prefix = platform.name().toLowerCase();
        Map<String, String> data = new HashMap<>();
        if (platform == SHARE_MEDIA.SINA) {
            data.put("uid", prefix + "-uid-1");
            data.put("accessToken", prefix + "-access-token-1");
        } else {
            data.put("openid", prefix + "-openid-1");
            data.put("access_token", prefix + "-access-token-1");
        }
        listener.onComplete(platform, 0, data);
    }

    /**
     * Empty here, while in the Umeng SDK the activity forwards its results through this so a
     * pending sign-in or share can finish.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void release() {
    }
}
