/*
 * Five connection kinds, with no data or behaviour attached.
 */
package net.pelrorex.youwei.base;

/**
 * 网络类型
 */
public enum NetType {
    TYPE_NONE, TYPE_WIFI, TYPE_2G, TYPE_3G_OR_OTHERS, TYPE_UNKNOWN
}
