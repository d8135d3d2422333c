/*
 * Reports connectivity from ConnectivityManager's active network. Both checks treat a missing
 * service, no active network and an unconnected network alike, as no network.
 */
package com.ucweb.union.net.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public final class NetworkUtil {
    private NetworkUtil() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        // getSystemService can return null, in which case there is no network info.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** "none" when not connected, else the connection type: "wifi", "mobile", ... */
    public static String getNetworkState(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) return "none";
        String type = info.getTypeName();
        // English locale keeps the result independent of the device language; in Turkish, for
        // example, "WIFI" would lowercase with a dotless i.
        return type == null ? "unknown" : type.toLowerCase(Locale.ENGLISH);
    }
}
