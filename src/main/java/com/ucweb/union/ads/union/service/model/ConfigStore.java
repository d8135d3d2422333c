package com.ucweb.union.ads.union.service.model;

import com.ucweb.union.data.PreferenceStore;

/** The ad config fetched by AdConfigService (ConfigResponseCallback writes it; slot requests read it). */
public final class ConfigStore extends PreferenceStore {

    /**
     * One fixed store name, union_ad_config, shared by the writer and the readers.
     */
    private ConfigStore() {
        super("union_ad_config");
    }
}
