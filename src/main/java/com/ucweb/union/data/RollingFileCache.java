/*
 * Collects strings queued in pendingWrites into a file in directory and moves full or finished
 * files to archiveDirectory. onEventMainThread runs a state machine fed by PushEvents from this
 * object; file work runs on the BACKGROUND serial queue as InitTask, WriteTask and CloseTask, each
 * posting the next state back on this object's bus. Subclasses pick a file to resume through
 * chooseFile and decide rotation through shouldRotate. Listeners get DataEvent -100 on open, -101
 * with the archived file and -102 when a write pass leaves nothing queued.
 */
package com.ucweb.union.data;

import com.ucweb.union.base.app.AppHolder;
import com.ucweb.union.base.collection.ExtraOptions;
import com.ucweb.union.base.event.events.PushEvent;
import com.ucweb.union.base.io.LogWriter;
import com.ucweb.union.base.io.Streams;
import com.ucweb.union.base.thread.SerialExecutor;
import com.ucweb.union.base.util.CloseUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.Flushable;
import java.util.HashSet;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class RollingFileCache extends EventHolder
{
   /**
    * Static, so the tasks of every cache in the process share one queue and run one at a time in
    * submission order.
    */
   protected static final SerialExecutor       backgroundExecutor = SerialExecutor.BACKGROUND;
   private static final   String               TAG                = RollingFileCache.class.getSimpleName();
   private static final   HashSet<String>      registeredNames    = new HashSet<>();
   private final          int                  STATE_NONE         = 0;
   private final          int                  STATE_RESET        = 1;
   private final          int                  STATE_SCHEDULE     = 2;
   private final          int                  STATE_OPEN         = 3;
   private final          int                  STATE_PREPARE      = 4;
   private final          int                  STATE_WRITE        = 5;
   private final          int                  STATE_ARCHIVE      = 6;
   private final          int                  STATE_CHECK        = 7;
   private final          int                  STATE_CLOSE        = 8;
   private final          int                  STATE_FLUSH_CLOSE  = 9;
   private final          int                  STATE_DONE         = 10;
   private final          Runnable             initTask           = new InitTask(this);
   public final           String               prefix;
   /**
    * Producers may add from any thread; WriteTask drains it, and a non-empty queue at DONE or
    * CHECK starts another write pass.
    */
   public final           ConcurrentLinkedQueue<String>
                                               pendingWrites      = new ConcurrentLinkedQueue<>();
   /**
    * ready is true from RESET until OPEN, active from OPEN on, busy during a write or close pass,
    * and closing from CLOSE until DONE.
    */
   public volatile        boolean              ready;
   public volatile        boolean              active;
   public volatile        boolean              closing;
   public volatile        boolean              busy;
   public final           String               archiveDirectory;
   final                  String               directory;
   LogWriter currentWriter;
   File      currentFile;
   File      pendingFile;
   private   int          nextState;
   private final Runnable writeTask = new WriteTask(this);
   private final Runnable closeTask = new CloseTask(this);

   public RollingFileCache(String prefix, String directory, String archiveDirectory)
   {
      this.prefix = prefix;
      this.directory = directory;
      this.archiveDirectory = archiveDirectory;
      // Registers this cache on its own bus so the PushEvents its tasks post reach
      // onEventMainThread.
      getEventBus().register(this);
   }

   private void finishCurrentFile()
   {
      // Points at the name under archiveDirectory where flushAndClose moved the file; reached only
      // after CLOSE found a current file, so currentFile is non-null here.
      final ExtraOptions payload = new ExtraOptions().put(-1000, new File(archiveDirectory, currentFile.getName()));
      currentFile = null;
      currentWriter = null;
      postEvent(new DataEvent(this, -101, payload));
   }

   private static LogWriter openWriter(final File file)
   {
      LogWriter w = null;
      try
      {
         if (file != null)
         {
            // Opens in append mode, so a resumed file keeps its content; a null file or
            // FileNotFoundException gives a null writer.
            w = Streams.toWriter(Streams.toBuffered(new FileOutputStream(file, true)));
         }
      }
      catch (FileNotFoundException ignored)
      {
      }
      return w;
   }

   /**
    * Receives the listFiles result, possibly null; the returned file is reopened at STATE_OPEN,
    * while null leaves the first PREPARE to start a new file.
    */
   public abstract File chooseFile(File[] files);

   public final void moveToArchive(final File file)
   {
      AppHolder.checkThread();
      // renameTo returns false on failure, for example across file systems, and the file then
      // stays where it was.
      if (!file.renameTo(new File(archiveDirectory, file.getName())))
      {
         final Object[] logArgs = {file.getName(), archiveDirectory};
      }
   }

   /**
    * WriteTask passes the file's length on disk plus the writer's stats size; true sends the
    * machine through ARCHIVE, closing and archiving the file.
    */
   public abstract boolean shouldRotate(long pendingSize);

   public final void flushAndClose()
   {
      AppHolder.checkThread();
      if (currentWriter != null)
      {
         final Flushable flushable = currentWriter;
         if (flushable != null)
         {
            try
            {
               flushable.flush();
            }
            catch (RuntimeException rethrown)
            {
               throw rethrown;
            }
            catch (Exception ignored)
            {
            }
         }
         CloseUtils.closeQuietly(currentWriter);
      }
      if (currentFile != null)
      {
         moveToArchive(currentFile);
      }
   }

   // Runs the file state machine until a background task is scheduled (arg == 1)
   // or no further state is pending; arg carries over between states.
   public void onEventMainThread(PushEvent event)
   {
      if (!event.isFrom(this))
      {
         return;
      }
      nextState = event.state;
      // arg starts as the event's code; a step that sets nextState also sets arg for it, since
      // CHECK and DONE branch on it.
      for (int arg = event.code, state; ; )
      {
         state = nextState;
         nextState = STATE_NONE;
         // Example rotation: PREPARE and WRITE (return), then ARCHIVE, CLOSE and FLUSH_CLOSE
         // (return), then DONE and, with data still queued, PREPARE and WRITE again.
         switch (state)
         {
            case STATE_DONE:
            {
               busy = false;
               closing = false;
               switch (arg)
               {
                  // Code 0 comes from CloseTask after archiving, so listeners get -101; code -1
                  // from CLOSE without a file skips this.
                  case 0:
                     finishCurrentFile();
                     break;
               }
               if (!pendingWrites.isEmpty())
               {
                  nextState = STATE_PREPARE;
               }
               break;
            }
            case STATE_RESET:
            {
               // Clears all file state before InitTask runs; arg 0 lets the loop go straight on to
               // SCHEDULE.
               ready = true;
               active = false;
               currentFile = null;
               currentWriter = null;
               pendingFile = null;
               nextState = STATE_SCHEDULE;
               arg = 0;
               break;
            }
            case STATE_SCHEDULE:
               backgroundExecutor.execute(initTask);
               arg = 1;
               break;
            case STATE_OPEN:
               ready = false;
               active = true;
               // pendingFile may be null, which leaves currentWriter null so the first PREPARE
               // creates a new file; nothing follows, so the loop stops after -100.
               currentFile = pendingFile;
               currentWriter = openWriter(pendingFile);
               postEvent(new DataEvent(this, -100, null));
               break;
            case STATE_PREPARE:
               busy = true;
               if (currentWriter == null)
               {
                  // Named prefix-session-millis, e.g. prefix evt, session 7 and time 123 give
                  // evt-7-123; the prefix lets InitTask's PrefixFilter find it later.
                  currentFile = new File(directory, prefix
                        + "-" + AppHolder.getSessionId()
                        + "-" + System.currentTimeMillis());
                  currentWriter = openWriter(currentFile);
               }
               // Writes only with an open writer and queued data; otherwise CHECK runs with arg
               // -1.
               final boolean exec = currentWriter != null && !pendingWrites.isEmpty();
               nextState = exec ? STATE_WRITE : STATE_CHECK;
               if (exec)
               {
                  arg = 0;
                  break;
               }
               arg = -1;
               break;
            case STATE_WRITE:
               backgroundExecutor.execute(writeTask);
               arg = 1;
               break;
            case STATE_ARCHIVE:
               nextState = STATE_CLOSE;
               arg = 0;
               break;
            case STATE_CHECK:
            {
               busy = false;
               // Codes 0 and 2 take the normal path and only 0 posts -102 when nothing is queued;
               // any other code, such as -1 from PREPARE, discards everything queued.
               switch (arg)
               {
                  case 0:
                  case 2:
                     if (!pendingWrites.isEmpty())
                     {
                        nextState = STATE_PREPARE;
                     }
                     else
                     {
                        if (closing)
                        {
                           // With nothing queued and closing set, CHECK goes on to CLOSE instead
                           // of stopping.
                           nextState = STATE_CLOSE;
                           arg = 0;
                           break;
                        }
                        if (arg == 0)
                        {
                           postEvent(new DataEvent(this, -102, null));
                        }
                     }
                     break;
                  default:
                     pendingWrites.clear();
                     break;
               }
               break;
            }
            case STATE_CLOSE:
            {
               busy = true;
               closing = true;
               final boolean hasFile = currentFile != null;
               // Without a current file there is nothing to flush, so DONE runs directly with arg
               // -1 and skips finishCurrentFile.
               nextState = hasFile ? STATE_FLUSH_CLOSE : STATE_DONE;
               if (hasFile)
               {
                  arg = 0;
                  break;
               }
               arg = -1;
               break;
            }
            case STATE_FLUSH_CLOSE:
               backgroundExecutor.execute(closeTask);
               arg = 1;
               break;
         }
         if (arg != 1)
         {
            if (nextState == STATE_NONE)
            {
               break;
            }
            continue;
         }
         return;
      }
   }

   public static final class PrefixFilter implements FilenameFilter
   {
      private final String prefix;

      public PrefixFilter(String prefix)
      {
         this.prefix = prefix;
      }

      @Override
      public final boolean accept(File dir, String name)
      {
         // Plain startsWith, so prefix evt also accepts evt2-7-123.
         return name.startsWith(prefix);
      }
   }
}
