/*
 * Declares a module's two lifecycle calls: init to start and release to stop.
 */
package com.ucweb.union.base.app;

public interface AppModule
{
   void init();

   void release();
}
