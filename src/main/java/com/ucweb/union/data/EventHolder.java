/*
 * Gives subclasses a lazily built event bus; postEvent drops events while no bus has been built
 * yet.
 */
package com.ucweb.union.data;

import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.event.EventBusBuilder;

public abstract class EventHolder
{
   protected EventBus eventBus;

   protected final void postEvent(final DataEvent event)
   {
      if (eventBus != null)
      {
         eventBus.post(event);
      }
   }

   public final EventBus getEventBus()
   {
      if (eventBus == null)
      {
         final EventBusBuilder builder = EventBus.builder();
         // Turns off both the log line and the fallback event for posts that find no subscriber.
         builder.logNoSubscriber = false;
         builder.sendNoSubscriber = false;
         eventBus = builder.build();
      }
      return eventBus;
   }
}
