/*
 * Event carrying its source, an integer code and an optional ExtraOptions payload;
 * RollingFileCache posts -100 and -102 with a null payload and -101 with one.
 */
package com.ucweb.union.data;

import com.ucweb.union.base.collection.ExtraOptions;
import com.ucweb.union.base.event.events.BaseEvent;

public final class DataEvent extends BaseEvent
{
   public final int          code;
   public final ExtraOptions payload;

   public DataEvent(final Object source, final int code, final ExtraOptions payload)
   {
      super(source);
      this.code = code;
      this.payload = payload;
   }
}
