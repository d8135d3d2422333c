/*
 * Background setup step: creates both directories, hands the prefix-matching files in directory to
 * chooseFile, stores the choice as pendingFile and posts PushEvent(owner, 3, 0), so the owner
 * resumes at STATE_OPEN.
 */
package com.ucweb.union.data;

import com.ucweb.union.base.event.events.PushEvent;
import com.ucweb.union.base.util.FileUtils;

import java.io.File;

final class InitTask implements Runnable
{
   final RollingFileCache owner;

   InitTask(final RollingFileCache owner)
   {
      this.owner = owner;
   }

   @Override
   public final void run()
   {
      FileUtils.ensureDirectory(owner.directory);
      FileUtils.ensureDirectory(owner.archiveDirectory);
      final RollingFileCache.PrefixFilter filter = new RollingFileCache.PrefixFilter(owner.prefix);
      // listFiles returns null when directory is missing or unreadable, so chooseFile may receive
      // null.
      final File[] files = new File(owner.directory).listFiles(filter);
      owner.pendingFile = owner.chooseFile(files);
      owner.getEventBus().post(new PushEvent(owner, 3, 0));
   }
}
