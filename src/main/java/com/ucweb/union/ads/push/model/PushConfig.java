package com.ucweb.union.ads.push.model;

import com.ucweb.union.data.PreferenceStore;

/**
 * Preference store that keeps the push state.
 */
public class PushConfig extends PreferenceStore {

    /**
     * "PD" names the store; PushDaemon keeps the time of the last shown ad here.
     */
    protected PushConfig() {
        super("PD");
    }
}
