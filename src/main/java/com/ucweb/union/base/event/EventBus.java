package com.ucweb.union.base.event;

/**
 * A per-instance bus over greenrobot EventBus 2.x: subscribers declare public onEvent, onEventMainThread
 * or onEventAsync methods taking the event, in a public class.
 */
public class EventBus
{
   private final de.greenrobot.event.EventBus bus;

   /**
    * Package-private, so instances come only from EventBusBuilder.build.
    */
   EventBus(final de.greenrobot.event.EventBus bus)
   {
      this.bus = bus;
   }

   public static EventBusBuilder builder()
   {
      return new EventBusBuilder();
   }

   public void register(final Object subscriber)
   {
      // greenrobot 2.x throws if the subscriber has no onEvent method.
      bus.register(subscriber);
   }

   public void post(final Object event)
   {
      bus.post(event);
   }
}
