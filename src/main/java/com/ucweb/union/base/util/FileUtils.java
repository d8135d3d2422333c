/*
 * Small path helpers over java.io.File and the app's files directory, which is looked up once and
 * then cached.
 */
package com.ucweb.union.base.util;

import com.ucweb.union.base.component.AppContext;

import java.io.File;

public final class FileUtils
{
   private static String cachedFilesDir = null;

   public static String getFilesDir()
   {
      if (cachedFilesDir == null)
      {
         cachedFilesDir = AppContext.context.getFilesDir().getAbsolutePath();
      }
      return cachedFilesDir;
   }

   // Joins exactly the first two path segments.
   public static String joinPath(final String... paths)
   {
      final StringBuilder buf = new StringBuilder();
      for (int k = 0; k < 2; k++)
      {
         // Fewer than two arguments throws ArrayIndexOutOfBoundsException; the result keeps a
         // trailing separator, e.g. ("a", "b") gives "a/b/" where the separator is /.
         buf.append(paths[k]).append(File.separator);
      }
      return buf.toString();
   }

   public static boolean ensureDirectory(final String dir)
   {
      final File directory = new File(dir);
      // Returns true when anything already exists at the path; otherwise mkdirs also creates
      // missing parents.
      if (!directory.exists())
      {
         return directory.mkdirs();
      }
      return true;
   }

}
