/* Stand-in for the StartApp SDK's com.startapp.android.publish.StartAppAd (StartApp is an ad service, not served
 * here): only the members DownloadPIP calls. It has no ad to give: loadAd reports onFailedToReceiveAd with a message. */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;

public class StartAppAd extends Ad {

    static String appId;

    public StartAppAd(Context context) {
    }

    public static void init(Activity activity, String devId, String appId) {
        StartAppAd.appId = appId;
    }

    public void loadAd(AdEventListener listener) {
        errorMessage = appId == null ? "StartAppAd.init was not called"
                : "No ad for app " + appId + ": the StartApp service is not available here";
        listener.onFailedToReceiveAd(this);
    }

    public boolean showAd(AdDisplayListener listener) {
        errorMessage = "No ad loaded";
        listener.adNotDisplayed(this);
        return false;
    }
}
