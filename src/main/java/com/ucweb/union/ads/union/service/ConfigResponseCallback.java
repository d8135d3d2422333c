/*
 * Handles the HTTP reply to a config request: for a JSON object whose msg is success, it copies
 * six sdk_params values into ConfigStore and records the update time, while a failure or any other
 * body leaves the store untouched. Either way it posts step 3 to the owning service with 0 for
 * stored or -1 otherwise, which drains the waiting callbacks.
 */
package com.ucweb.union.ads.union.service;

import com.ucweb.union.ads.union.service.model.ConfigStore;
import com.ucweb.union.base.event.events.PushEvent;
import com.ucweb.union.base.pattern.Singletons;
import com.ucweb.union.net.HttpException;
import com.ucweb.union.net.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfigResponseCallback extends ResponseCallback {

    final AdConfigService owner;

    ConfigResponseCallback(AdConfigService owner, Class responseClass) {
        super(responseClass);
        this.owner = owner;
    }

    private void parseConfig(JSONObject data) {
        // Stays -1 unless every field is read and stored.
        int result = -1;
        if (data != null) {
            try {
                // All six values are read before anything is written, so a missing or mistyped key
                // throws JSONException and nothing is stored.
                if ("success".equalsIgnoreCase(data.getString("msg"))) {
                    JSONObject params = data.getJSONObject("sdk_params");
                    String slotUrl = params.getString("slot_url");
                    String clickUrl = params.getString("click_url");
                    int expireMin = params.getInt("expire_min");
                    int refreshFrequencyLimit = params.getInt("refresh_frequency_limit");
                    int adsQuantity = params.getInt("ads_quantity");
                    String remoteIp = params.getString("remote_ip");
                    ConfigStore config = Singletons.getInstance(ConfigStore.class);
                    config.setStringPref("slot_url", slotUrl);
                    config.setStringPref("click_url", clickUrl);
                    config.setIntPref("expire_min", expireMin);
                    config.setIntPref("refresh_frequency_limit", refreshFrequencyLimit);
                    config.setIntPref("ads_quantity", adsQuantity);
                    config.setStringPref("remote_ip", remoteIp);
                    long now = System.currentTimeMillis();
                    // Writing the timestamp last means the hour-long freshness window starts only
                    // after all values are saved; commit writes synchronously.
                    config.getPreferences().edit().putLong("last_update_timestamp", now).commit();
                    result = 0;
                }
            } catch (JSONException e) {
            }
        }
        // Posted on every path, including the null body from onFailure, so a failed request still
        // answers queued callbacks.
        owner.getEventBus().post(new PushEvent(owner, 3, result));
    }

    @Override
    protected final void onSuccess(Object object) {
        parseConfig((JSONObject) object);
    }

    @Override
    public final void onFailure(HttpException exception) {
        parseConfig(null);
    }
}
