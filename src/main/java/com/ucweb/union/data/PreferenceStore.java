/*
 * Reads and writes int and string values in one named SharedPreferences file, which is fetched
 * afresh on every call.
 */
package com.ucweb.union.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.ucweb.union.base.component.AppContext;
import com.ucweb.union.base.util.SdkUtils;

import java.util.HashSet;

public abstract class PreferenceStore extends EventHolder
{
   private static final HashSet<String> registeredPrefs = new HashSet<>();
   private final        String          prefsName;

   public PreferenceStore(String name)
   {
      this.prefsName = name;
   }

   public final int getIntPref(String key)
   {
      // An absent key reads as 20.
      return getPreferences().getInt(key, 20);
   }

   public final void setIntPref(String key, int value)
   {
      // commit writes to disk synchronously on the calling thread; its boolean result is ignored.
      getPreferences().edit().putInt(key, value).commit();
   }

   public final void setStringPref(String key, String value)
   {
      getPreferences().edit().putString(key, value).commit();
   }

   public final String getStringPref(String key, String def)
   {
      return getPreferences().getString(key, def);
   }

   public final SharedPreferences getPreferences()
   {
      // From API 11 (HONEYCOMB) on, MODE_MULTI_PROCESS makes each fetch recheck the file for
      // changes made by another process.
      final int mode = SdkUtils.isAtLeast(Build.VERSION_CODES.HONEYCOMB) ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
      return AppContext.context.getSharedPreferences(prefsName, mode);
   }
}
