/*
 * Base for ad services, giving each instance its own lazily built event bus with logging off and
 * an HTTP client config created with the instance.
 */
package com.ucweb.union.ads.union.service;

import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.event.EventBusBuilder;
import com.ucweb.union.net.ClientConfig;

public abstract class BaseAdService {

    private EventBus eventBus;
    protected final ClientConfig httpClient = new ClientConfig();

    protected BaseAdService() {
    }

    public final EventBus getEventBus() {
        // Built on first use; AdConfigService's constructor calls this, so its bus exists before
        // any event.
        if (eventBus == null) {
            EventBusBuilder builder = EventBus.builder();
            builder.logEnabled = false;
            eventBus = builder.build();
        }
        return eventBus;
    }
}
