package com.ucweb.union.base.event.events;

/**
 * A state-machine tick: the machine (source) moves to state, with code as the argument of that state.
 */
public class PushEvent extends BaseEvent
{
   public final int state;
   public final int code;

   public PushEvent(final Object source, final int state, final int code)
   {
      super(source);
      this.state = state;
      this.code = code;
   }

   public boolean isFrom(final Object o)
   {
      // Compares by identity, not equals, so only the very same object matches.
      return source == o;
   }
}
