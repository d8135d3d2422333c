/*
 * Base event holding its source, which PushEvent.isFrom compares by identity.
 */
package com.ucweb.union.base.event.events;

public class BaseEvent
{
   public final Object source;

   public BaseEvent(final Object source)
   {
      this.source = source;
   }
}
