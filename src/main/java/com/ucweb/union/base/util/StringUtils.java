/*
 * String helpers where blank means null, empty or made only of the space character, plus hex
 * encoding and a long-valued polynomial hash.
 */
package com.ucweb.union.base.util;

import java.nio.charset.Charset;
import java.util.Locale;

public final class StringUtils
{
   public static final Charset UTF_8          = Charset.forName("UTF-8");
   public static final String  LINE_SEPARATOR = System.getProperty("line.separator");
   private static final String[] EMPTY_ARRAY = new String[0];

   public static String toHex(final byte[] values)
   {
      if (values == null)
      {
         return "";
      }
      final int length = values.length;
      String hex = "";
      for (int i = 0; i < length; i++)
      {
         // Masking with 0xFF makes negative bytes positive and one-digit values get a leading 0,
         // e.g. -1 gives "ff" and 5 gives "05", so the output has two characters per byte.
         final String stmp = Integer.toHexString(values[i] & 0xFF);
         hex = hex + (stmp.length() == 1 ? '0' + stmp : stmp);
      }
      return hex.toLowerCase(Locale.ENGLISH);
   }

   public static boolean isBlank(final String source)
   {
      if (source != null)
      {
         for (int i = source.length() - 1; i >= 0; i--)
         {
            // Only ' ' counts as blank; a tab or newline makes the string non-blank.
            if (source.charAt(i) != ' ')
            {
               return false;
            }
         }
      }
      return true;
   }

   public static boolean equalsIgnoreCaseNotBlank(final String me, final String another)
   {
      isBlank(another);
      return !isBlank(me) && me.equalsIgnoreCase(another);
   }

   public static String nullToEmpty(final String src)
   {
      return src == null ? "" : src;
   }

   public static String removeWhitespaceOrDefault(String src, final String default_)
   {
      if (isBlank(src))
      {
         src = default_;
      }
      // Strips every regex \s character, e.g. " a b " gives "ab"; a lone tab passes the first
      // check, becomes empty here and falls back to default_.
      src = src.replaceAll("\\s", "");
      if (isBlank(src))
      {
         src = default_;
      }
      return src;
   }

   public static long hash(final String src)
   {
      final int len = src.length();
      long h = 0;
      if (len != 0)
      {
         for (int i = 0; i < len; i++)
         {
            // Same 31-based formula as String.hashCode but kept in a long, e.g. "ab" gives
            // 97*31+98 = 3105; long strings wrap only on long overflow.
            h = 31L * h + src.charAt(i);
         }
      }
      return h;
   }

}
