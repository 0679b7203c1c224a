/*
 * A snapshot of the device's active network, taken at construction. It reports whether that
 * network is connected and whether it is wifi or another type.
 */
package com.fensaria.childplayer.utils.netstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network as it is now.
 */
public class NetWorkUtil {
    public enum netType {
        wifi, mobile, noneNet
    }

    private final NetworkInfo info;

    public NetWorkUtil(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        // This can be null when no network is active; both methods below treat null as not
        // connected.
        info = manager.getActiveNetworkInfo();
    }

    public boolean isConnected() {
        return info != null && info.isConnected();
    }

    public netType getNetType() {
        if (!isConnected()) {
            return netType.noneNet;
        }
        // Any connected type other than wifi, such as ethernet, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? netType.wifi : netType.mobile;
    }
}
