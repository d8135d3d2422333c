/*
 * Options keyed by int in a SparseArray; put returns this so calls can be chained.
 */
package com.ucweb.union.base.collection;

import android.util.SparseArray;

public class ExtraOptions
{
   private final SparseArray<Object> values = new SparseArray<>();

   public ExtraOptions put(final int key, final Object value)
   {
      values.put(key, value);
      return this;
   }

   @SuppressWarnings("unchecked")
   public <T> T get(final int key, final T def)
   {
      final Object value = values.get(key);
      // The cast is unchecked, so a stored value of another type fails with ClassCastException
      // where the caller uses it; a missing key returns def.
      return value != null ? (T) value : def;
   }

   public String getString(final int key, final String def)
   {
      final Object value = values.get(key);
      return value != null ? value.toString() : def;
   }
}
