// Stand-in for Umeng social sharing (com.umeng.socialize), written for this app.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
