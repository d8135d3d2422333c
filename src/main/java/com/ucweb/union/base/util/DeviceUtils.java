/*
 * Reads the telephony device id and the Wi-Fi MAC address through AppContext system services; each
 * getter catches any Exception and returns an empty string instead of null when the value is
 * unavailable.
 */
package com.ucweb.union.base.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.ucweb.union.base.component.AppContext;

public final class DeviceUtils
{
   public static String getDeviceId()
   {
      String deviceId = null;
      try
      {
         final TelephonyManager telMgr = (TelephonyManager) AppContext.getSystemService(Context.TELEPHONY_SERVICE);
         if (telMgr != null)
         {
            // On Android this throws SecurityException without the phone-state permission; the
            // catch turns that into an empty string.
            deviceId = telMgr.getDeviceId();
         }
      }
      catch (Exception ignored)
      {
      }
      return StringUtils.nullToEmpty(deviceId);
   }

   public static String getMacAddress()
   {
      String macAddress = null;
      try
      {
         final WifiManager wfMgr = (WifiManager) AppContext.getSystemService(Context.WIFI_SERVICE);
         if (wfMgr != null)
         {
            final WifiInfo wifiInfo = wfMgr.getConnectionInfo();
            // getConnectionInfo can return null; the NullPointerException that follows is caught,
            // giving an empty string.
            macAddress = wifiInfo.getMacAddress();
         }
      }
      catch (Exception ignored)
      {
      }
      return StringUtils.nullToEmpty(macAddress);
   }

}
