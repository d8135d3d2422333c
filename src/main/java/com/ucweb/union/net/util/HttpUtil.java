package com.ucweb.union.net.util;

import android.os.Build;

public final class HttpUtil {
    private HttpUtil() {
    }

    /** The platform's HTTP user agent (http.agent), or one of the same form built from the device's Build. */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        if (agent != null) return agent;
        // This is used only when http.agent is unset, and it keeps the form of the platform's
        // Dalvik agent.
        return "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ")";
    }
}
