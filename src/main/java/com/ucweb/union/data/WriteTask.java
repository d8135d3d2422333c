/*
 * Background write pass: drains pendingWrites into currentWriter, flushes, then posts state 6 when
 * shouldRotate asks for a new file, otherwise 7, both with code 0.
 */
package com.ucweb.union.data;

import com.ucweb.union.base.event.events.PushEvent;

import java.io.IOException;

final class WriteTask implements Runnable
{
   final RollingFileCache owner;

   WriteTask(final RollingFileCache owner)
   {
      this.owner = owner;
   }

   @Override
   public final void run()
   {
      while (!owner.pendingWrites.isEmpty())
      {
         try
         {
            // PREPARE schedules this only with a non-null writer; a string whose write throws
            // IOException is dropped and the loop goes on.
            owner.currentWriter.write(owner.pendingWrites.poll());
         }
         catch (IOException ignored)
         {
         }
      }
      try
      {
         owner.currentWriter.flush();
      }
      catch (IOException ignored)
      {
      }
      boolean shouldSplit = owner.shouldRotate(owner.currentFile.length() + owner.currentWriter.getStats().size);
      owner.getEventBus().post(new PushEvent(owner, shouldSplit ? 6 : 7, 0));
   }
}
