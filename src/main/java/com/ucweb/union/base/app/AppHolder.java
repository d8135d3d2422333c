/*
 * Keeps process-wide app facts once init has run: the application context (published through
 * AppContext), the Application when that context is one, and the package's version name and code.
 * sessionId is fixed when the class loads, so it stays the same for the whole process. Getters
 * that go through AppContext need init to have run first.
 */
package com.ucweb.union.base.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ucweb.union.base.component.AppContext;
import com.ucweb.union.base.debug.Debug;

public final class AppHolder
{
   private static final long   sessionId = System.currentTimeMillis();
   private static Application  application;
   private static String       versionName;
   private static int          versionCode;

   // Sets the application context and reads the package facts; called by UnionAdsSdk.start and DaemonService.
   public static void init(final Context context)
   {
      // Prefers the application context so that no Activity is held in static fields; if it is
      // null, the given context is used instead.
      final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
      AppContext.context = app;
      if (app instanceof Application)
      {
         application = (Application) app;
      }
      try
      {
         final PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
         versionName = info.versionName;
         versionCode = info.versionCode;
      }
      catch (final Exception e)
      {
         // If the package lookup fails, the version fields keep their defaults of null and 0.
         Debug.log(e);
      }
   }

   public static Application getApplication()
   {
      return application;
   }

   public static String getPackageName()
   {
      return AppContext.context.getPackageName();
   }

   public static String getVersionName()
   {
      return versionName;
   }

   public static int getVersionCode()
   {
      return versionCode;
   }

   public static boolean isDebug()
   {
      return (AppContext.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
   }

   public static long getSessionId()
   {
      return sessionId;
   }

   // File work belongs off the main thread.
   public static void checkThread()
   {
      Debug.check(Looper.myLooper() != Looper.getMainLooper(), "file I/O on the main thread");
   }
}
