/*
 * Background step that flushes, closes and archives the owner's current file, then posts
 * PushEvent(owner, 10, 0) so the owner resumes at STATE_DONE.
 */
package com.ucweb.union.data;

import com.ucweb.union.base.event.events.PushEvent;

final class CloseTask implements Runnable
{
   final RollingFileCache owner;

   CloseTask(final RollingFileCache owner)
   {
      this.owner = owner;
   }

   @Override
   public final void run()
   {
      owner.flushAndClose();
      owner.getEventBus().post(new PushEvent(owner, 10, 0));
   }
}
