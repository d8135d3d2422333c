package com.ucweb.union.ads.union.service;

import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.event.EventBusBuilder;
import com.ucweb.union.net.HttpClient;

public abstract class BaseAdService {

    private EventBus eventBus;
    protected final HttpClient httpClient = new HttpClient();

    protected BaseAdService() {
    }

    public final EventBus getEventBus() {
        if (eventBus == null) {
            EventBusBuilder builder = EventBus.builder();
            builder.logEnabled = false;
            eventBus = builder.build();
        }
        return eventBus;
    }
}
