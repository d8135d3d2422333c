/*
 * Keeps one lazily created instance per class, built through its no-argument constructor even when
 * that constructor is private. getInstance checks strongInstances, then weakInstances, and stores
 * any newly built object in strongInstances. clear empties both maps, so later calls build fresh
 * instances.
 */
package com.ucweb.union.base.pattern;

import com.ucweb.union.base.debug.Debug;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Singletons
{
   private static final Map<Class<?>, Object>                strongInstances = new ConcurrentHashMap<>();
   private static final Map<Class<?>, WeakReference<Object>> weakInstances   = new ConcurrentHashMap<>();

   public static synchronized <T> T getInstance(final Class<T> type)
   {
      T instance = null;
      if (type != null)
      {
         instance = (T) strongInstances.get(type);
         if (instance == null)
         {
            final WeakReference<Object> refs = weakInstances.get(type);
            if (refs != null)
            {
               instance = (T) refs.get();
               // Debug.check is handed the condition that the weak entry still holds its object.
               Debug.check(instance != null, "");
            }
         }
         if (instance == null)
         {
            try
            {
               final Constructor<T> ctor = type.getDeclaredConstructor();
               ctor.setAccessible(true);
               strongInstances.put(type, instance = ctor.newInstance());
            }
            catch (final Throwable t)
            {
               Debug.log(t);
            }
         }
      }
      return instance;
   }

   public static void clear()
   {
      strongInstances.clear();
      weakInstances.clear();
   }

}
