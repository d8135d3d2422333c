/*
 * Queries the PackageManager of AppContext's context for one package's ApplicationInfo, either to
 * read a string meta-data value or to decide whether the package is installed. Lookup failures end
 * in null or false rather than an exception reaching the caller.
 */
package com.ucweb.union.base.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ucweb.union.base.component.AppContext;
import com.ucweb.union.base.debug.Debug;

import java.io.File;
import java.util.ArrayList;

public final class PackageUtils
{
   private static final String TAG = PackageUtils.class.getSimpleName();

   public static String getMetaDataString(final String packageName, final String key)
   {
      final ApplicationInfo info = findApplicationInfo(packageName);
      // metaData is null when the package declares no meta-data, so a missing package, missing
      // meta-data and a missing key all give null.
      return info == null || info.metaData == null ? null : info.metaData.getString(key);
   }

   public static boolean isPackageInstalled(final String packageName)
   {
      ApplicationInfo appInfo = null;
      try
      {
         final PackageManager pm = AppContext.context.getPackageManager();
         // With GET_UNINSTALLED_PACKAGES the lookup can also succeed for packages removed with
         // their data kept, so a result alone does not prove the package is present.
         appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
      }
      catch (final Exception e)
      {
         e.getMessage();
      }

      if (appInfo != null)
      {
         final String apkPath = appInfo.sourceDir;
         final File pkgFile = new File(apkPath);
         // True only when the APK file at sourceDir still exists.
         return pkgFile.exists();
      }
      return false;
   }

   /**
    * Find the application info, including meta data, for the given package.
    *
    * @param packageName package name.
    *
    * @return the application info, or null if the package is not found.
    */
   private static ApplicationInfo findApplicationInfo(final String packageName)
   {
      final PackageManager pm = AppContext.context.getPackageManager();
      final ArrayList<String> packageNames = new ArrayList<>();
      packageNames.add(packageName);
      ApplicationInfo result = null;
      // The list holds exactly one name, so the loop makes one lookup; NameNotFoundException
      // leaves result null.
      for (final String pkg : packageNames)
      {
         Debug.check(!StringUtils.isBlank(pkg), "");
         try
         {
            result = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
         }
         catch (final PackageManager.NameNotFoundException e)
         {
            e.getMessage();
         }
         if (result != null)
         {
            break;
         }
      }
      return result;
   }

}
