/*
 * Parses a JSON array response into a list of native ad responses and hands them to a Callback. An
 * optional ad size, taken from the extra options at construction, is passed to each ad's parse.
 * Network errors, a null body and JSON errors all end in onError; success ends in onAdsLoaded.
 */
package com.ucweb.union.ads.union.service.ad;

import com.ucweb.union.ads.AdSize;
import com.ucweb.union.ads.union.internal.NativeAdResponse;
import com.ucweb.union.base.collection.ExtraOptions;
import com.ucweb.union.net.HttpException;
import com.ucweb.union.net.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdListHandler extends ResponseHandler {

    private Callback callback;
    private AdSize adSize;

    public AdListHandler(ExtraOptions extraOptions, Callback callback) {
        super(JSONArray.class);
        this.callback = callback;

        if (extraOptions != null) {
            Integer w = extraOptions.get(401, null);
            Integer h = extraOptions.get(402, null);

            // The size is set only when both the key 401 and key 402 values are present; otherwise
            // adSize stays null and null is passed to parse.
            if (w != null && h != null) this.adSize = new AdSize(w, h);
        }
    }

    @Override public final void onError(HttpException error) {
        callback.onError(error);
    }

    @Override
    protected final void onResponse(Object object) {
        JSONArray array = (JSONArray) object;

        if (array == null) {
            callback.onError(new Exception("Failed to parse ad response!"));
        } else {
            try {
                List<NativeAdResponse> ads = new ArrayList<>();
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject json = array.getJSONObject(i);
                    NativeAdResponse ad = new NativeAdResponse();
                    ad.parse(json, adSize);
                    ads.add(ad);
                }

                // Any parse failure aborts the whole batch, so no partial list is delivered. An
                // empty array yields an empty list.
                callback.onAdsLoaded(ads);
            } catch (JSONException e) {
                callback.onError(e);
            }
        }
    }

    public interface Callback {

        void onAdsLoaded(List<NativeAdResponse> ads);

        void onError(Exception error);
    }
}
