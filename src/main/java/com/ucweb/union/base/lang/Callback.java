/*
 * Single-method callback that hands one value of type T to accept.
 */
package com.ucweb.union.base.lang;

public interface Callback<T>
{
   void accept(T t);
}
