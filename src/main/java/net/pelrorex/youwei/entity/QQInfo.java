package net.pelrorex.youwei.entity;

/**
 * 第三方登录返回的用户信息: the same fields as RegisterInfo.
 */
public class QQInfo extends RegisterInfo {
}
