/*
 * A plain bean for one user: numeric id, token, name, avatar, signature and taps text. Each field
 * has a getter and setter that neither checks nor copies, so null strings pass through unchanged.
 */
package net.pelrorex.youwei.entity;

import net.pelrorex.youwei.base.Base;

/**
 * 登录用户 (saved in preferences; also the "user" object in story JSON).
 */
public class UserInfo extends Base {

    /**
     * An int, so an id that was never set reads as 0, not null; callers cannot tell "unset" from a
     * real 0.
     */
    private int uid;
    private String token;
    private String name;
    private String avatar;
    private String signature;
    private String taps;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getTaps() {
        return taps;
    }

    public void setTaps(String taps) {
        this.taps = taps;
    }
}
