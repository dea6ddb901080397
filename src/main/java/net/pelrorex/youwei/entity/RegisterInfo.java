/*
 * User data returned from login or registration: uid, access token, name, avatar, signature, and
 * taps as a string. Getters only; QQInfo inherits it unchanged.
 */
package net.pelrorex.youwei.entity;

/**
 * 登录/注册返回的用户信息.
 */
public class RegisterInfo {

    private int uid;
    private String access_token;
    private String username;
    private String avatar;
    private String signature;
    private String taps;

    public int getUid() {
        return uid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSignature() {
        return signature;
    }

    public String getTaps() {
        return taps;
    }
}
