/*
 * Closes a non-null Closeable and swallows any exception, so cleanup code never throws.
 */
package com.ucweb.union.base.util;

import java.io.Closeable;

public final class CloseUtils
{
   public static void closeQuietly(final Closeable closeable)
   {
      if (closeable != null)
      {
         try
         {
            closeable.close();
         }
         catch (final Exception ignored)
         {
         }
      }
   }
}
