/*
 * Produces a lowercase hex MD5 digest of a string's default-charset bytes; null or empty input is
 * returned unchanged.
 */
package com.ucweb.union.base.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils
{
   public static String md5Hex(final String s)
   {
      if (!TextUtils.isEmpty(s))
      {
         String h = md5(s.getBytes());
         if (StringUtils.isBlank(h))
         {
            // md5 returns null when MD5 is unavailable, and isBlank(null) is true; the fallback
            // keeps at most 32 characters, the digest's hex length, e.g. a 40-character input
            // keeps its first 32.
            h = s.substring(0, s.length() > 32 ? 32 : s.length());
         }
         return h;
      }
      return s;
   }

   private static String md5(final byte[] bytes)
   {
      String md5 = null;
      if (bytes != null)
      {
         try
         {
            final MessageDigest md = MessageDigest.getInstance("MD5");
            final byte[] hashed = md.digest(bytes);
            md5 = StringUtils.toHex(hashed);
         }
         catch (NoSuchAlgorithmException ignored)
         {
         }
      }
      return md5;
   }
}
