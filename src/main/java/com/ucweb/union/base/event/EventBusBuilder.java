/*
 * Collects greenrobot EventBus options as public flags, all on by default; build turns them into a
 * wrapped bus.
 */
package com.ucweb.union.base.event;

public class EventBusBuilder
{
   public boolean logEnabled              = true;
   public boolean logNoSubscriber         = true;
   public boolean sendNoSubscriber        = true;
   public boolean logSubscriberExceptions = true;

   EventBusBuilder()
   {
   }

   // logEnabled = false silences both of greenrobot's logs.
   public EventBus build()
   {
      // sendNoSubscriber is not gated by logEnabled, so no-subscriber events are still posted when
      // logging is off.
      return new EventBus(de.greenrobot.event.EventBus.builder()
            .logNoSubscriberMessages(logEnabled && logNoSubscriber)
            .logSubscriberExceptions(logEnabled && logSubscriberExceptions)
            .sendNoSubscriberEvent(sendNoSubscriber)
            .build());
   }
}
