/*
 * True when BuildInfo.sdkVersion is at least the given API level.
 */
package com.ucweb.union.base.util;

import com.ucweb.union.base.BuildInfo;

/**
 * SDK Compat Utility.
 */
public final class SdkUtils
{
   public static boolean isAtLeast(final int api)
   {
      return BuildInfo.sdkVersion >= api;
   }

}
