/*
 * Statistic record in the "push" category; it adds the publisher key under "pub" only when that
 * key isn't blank.
 */
package com.ucweb.union.ads.push.statistic;

import com.ucweb.union.ads.common.statistic.impl.BaseStatistic;
import com.ucweb.union.base.util.StringUtils;

public final class PushStatistic extends BaseStatistic {

    public PushStatistic(String action, String pubKey) {
        super("push", action, "2.1.1", "120");

        if (!StringUtils.isBlank(pubKey)) {
            this.put("pub", pubKey);
        }
    }
}
