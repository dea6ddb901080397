/*
 * Classifies the device's current active connection into one NetType by asking ConnectivityManager
 * for the active network.
 */
package net.pelrorex.youwei.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import net.pelrorex.youwei.base.NetType;

public class NetworkUtil {

    /**
     * Wi-Fi wins over mobile checks; no active or connected network, or any thrown error, leaves
     * TYPE_NONE.
     */
    public static synchronized NetType checkNet(Context context) {
        NetType netType = NetType.TYPE_NONE;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                            netType = NetType.TYPE_WIFI;
                        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            // Only GPRS, EDGE and CDMA subtypes count as 2G; every other mobile
                            // subtype falls to TYPE_3G_OR_OTHERS.
                            if (TelephonyManager.NETWORK_TYPE_GPRS == info.getSubtype()
                                    || TelephonyManager.NETWORK_TYPE_EDGE == info.getSubtype()
                                    || TelephonyManager.NETWORK_TYPE_CDMA == info.getSubtype()) {
                                netType = NetType.TYPE_2G;
                            } else {
                                netType = NetType.TYPE_3G_OR_OTHERS;
                            }
                        } else {
                            // Connected networks that are neither Wi-Fi nor mobile end up here.
                            netType = NetType.TYPE_UNKNOWN;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return netType;
    }
}
