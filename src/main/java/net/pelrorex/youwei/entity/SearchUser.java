/*
 * A read-only author search hit: uid, name, avatar URL and signature, filled from outside because
 * there is no constructor or setter.
 */
package net.pelrorex.youwei.entity;

/**
 * 搜索到的作者.
 */
public class SearchUser {

    private int uid;
    private String username;
    private String avatar;
    private String signature;

    public int getUid() {
        return uid;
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
}
