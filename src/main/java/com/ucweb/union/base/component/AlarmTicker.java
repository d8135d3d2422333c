/*
 * Schedules one-shot alarms and provides receivers that turn any matching broadcast into an onTick
 * call.
 */
package com.ucweb.union.base.component;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

public final class AlarmTicker
{
   public static void schedule(final long delayMs, final PendingIntent pi)
   {
      final AlarmManager am = (AlarmManager) AppContext.getSystemService(Context.ALARM_SERVICE);
      // ELAPSED_REALTIME counts from boot including sleep and does not wake the device, so the
      // alarm fires at the first wake after the delay.
      am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delayMs, pi);
   }

   public abstract static class AbstractAlarmReceiver extends BroadcastReceiver
   {
      public IntentFilter intentFilter;

      protected AbstractAlarmReceiver(final String... actions)
      {
         // The filter is built for registering the receiver; onReceive ignores which action
         // arrived.
         intentFilter = new IntentFilter();
         for (final String action : actions)
         {
            intentFilter.addAction(action);
         }
      }

      @Override
      public final void onReceive(final Context context, final Intent intent)
      {
         onTick();
      }

      protected abstract void onTick();
   }
}
