/*
 * Turns a JSON array response into a single AdCore and starts its image download. The ad is
 * reported ready only later, from AdImageCallback, once the image arrives. Only the first element
 * of the array is read. A network error, a null body, an empty array or a JSON error goes straight
 * to onAdFailed. The callback field is package-visible so that AdImageCallback can reach it.
 */
package com.ucweb.union.ads.union.service.ad;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ucweb.union.ads.union.internal.AdCore;
import com.ucweb.union.ads.union.service.model.ConfigStore;
import com.ucweb.union.ads.union.util.AdTasks;
import com.ucweb.union.base.pattern.Singletons;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.net.HttpException;
import com.ucweb.union.net.ResponseHandler;

public final class AdResponseHandler extends ResponseHandler {

    Callback callback;

    public AdResponseHandler(Callback callback) {
        super(JSONArray.class);
        this.callback = callback;
    }

    @Override public final void onError(HttpException error) {
        callback.onAdFailed(error);
    }

    @Override
    protected final void onResponse(Object object) {
        JSONArray array = (JSONArray) object;

        if (array == null) {
            callback.onAdFailed(new Exception("Failed to parse ad response!"));
        } else {
            try {
                final ConfigStore config = Singletons.getInstance(ConfigStore.class);
                // expire_min holds minutes, and multiplying by 60000L in long arithmetic gives
                // milliseconds. For example, 30 becomes 1,800,000 ms.
                final long expireMs = config.getIntPref("expire_min") * 60000L;
                if (array.length() > 0) {
                    JSONObject adObj = array.optJSONObject(0);

                    AdCore ad = new AdCore();
                    ad.campaignId = adObj.optString("campaign_id");
                    ad.clickUrl = adObj.optString("click_url");

                    ArrayList<String> beacons = new ArrayList<>();

                    JSONArray outlinks = adObj.optJSONArray("beacon_urls");
                    if (outlinks != null) {
                        final int len = outlinks.length();

                        for (int i = 0; i < len; ++i)
                            beacons.add(StringUtils.nullToEmpty(outlinks.getString(i)));
                    }
                    ad.beacons = beacons;

                    ad.adType = adObj.optString("ad_type");
                    ad.text = adObj.optString("text");

                    ad.imgUrl = adObj.optString("img_url");
                    ad.imprKey = adObj.optString("impr_key");
                    ad.matType = adObj.optString("mat_type");

                    String pkgName = adObj.optString("package");
                    String appName = adObj.optString("app_name");
                    String desc = adObj.optString("desc");
                    String iconUrl = adObj.optString("icon");
                    String source = adObj.optString("source");

                    ad.packageName = StringUtils.nullToEmpty(pkgName);
                    ad.appName = StringUtils.nullToEmpty(appName);
                    ad.description = StringUtils.nullToEmpty(desc);
                    ad.iconUrl = StringUtils.nullToEmpty(iconUrl);
                    ad.source = StringUtils.nullToEmpty(source);
                    // expireAt is an absolute wall-clock time in milliseconds. It is fixed when
                    // the response is parsed, not when the image arrives.
                    ad.expireAt = System.currentTimeMillis() + expireMs;

                    // Delivery continues asynchronously: AdImageCallback later calls onAdReady or
                    // onAdFailed, depending on whether the image loaded.
                    AdTasks.loadImage(ad.imgUrl, new AdImageCallback(this, ad));
                } else {
                    callback.onAdFailed(new Exception("No ad in the response!"));
                }
            } catch (JSONException e) {
                callback.onAdFailed(e);
                e.printStackTrace();
            }
        }
    }

    public interface Callback {

        void onAdReady(AdCore ad);

        void onAdFailed(Exception e);
    }
}
