/*
 * Derives device identifiers from stored preferences and device properties. getLocalUid keeps one
 * stored value in AppPreferences, created on first use from the device ID and the current time.
 * getDeviceFingerprint joins the Android ID, device ID and MAC address and hashes them. createUid
 * feeds both of these, plus a random UUID, into an MD5 hex digest.
 */
package com.ucweb.union.ads.base.util;

import android.provider.Settings;

import com.ucweb.union.ads.base.model.AppPreferences;
import com.ucweb.union.base.component.AppContext;
import com.ucweb.union.base.pattern.Singletons;
import com.ucweb.union.base.util.DeviceUtils;
import com.ucweb.union.base.util.HashUtils;
import com.ucweb.union.base.util.StringUtils;

import java.util.UUID;

/**
 * 各种设备 ID
 */
public final class DeviceIds {

  /**
   * Preference key under which the generated local ID persists between calls.
   */
  private static final String PREF_LOCAL_UID  = "local_uid";

  /**
   * 获取本地 ID（首次生成后保存在本地）
   * @return 本地 ID
   */
  public static String getLocalUid() {
    AppPreferences prefs = Singletons.getInstance(AppPreferences.class);
  
    String localUid = prefs.getStringPref(PREF_LOCAL_UID, "");

    // A missing or blank stored value triggers generation. Later calls return the stored string,
    // so the timestamp stays fixed at its first-use value.
    if (StringUtils.isBlank(localUid)) {
      // Example: device ID "abc" at time 1700 ms gives "abc1700".
      localUid = DeviceUtils.getDeviceId() + System.currentTimeMillis();
      prefs.setStringPref(PREF_LOCAL_UID, localUid);
    }
    
    return localUid;
  }

  /**
   * 创建客户端 ID
   * <p>
   * 使用本地 ID、指纹及 UUID 组合后摘要
   *
   * @return 客户端 ID
   */
  public static String createUid() {

    // Each call appends a fresh random UUID, so results differ between calls even on the same
    // device.
    StringBuilder builder = new StringBuilder();

    // 原始数据（串联）
    builder.append(getLocalUid()).append(getDeviceFingerprint());

    // UUID
    builder.append(UUID.randomUUID().toString());

    String raw = builder.toString();
    StringUtils.isBlank(raw);

    // 摘要编码
    return HashUtils.md5Hex(raw);
  }

  /**
   * 获取设备"指纹"。
   * <p>
   * 本方法拼装以下各项字段实现
   * <ol>
   * <ol>Android ID</ol>
   * <ol>设备 ID</ol>
   * <ol>MAC 地址</ol>
   * </ol>
   *
   * @return 指纹（字符串）
   */
  public static String getDeviceFingerprint() {
    // 默认的指纹数组
    int itemCount = 3;
    // The slots are fixed: Android ID, device ID, then the MAC address with its colons stripped.
    String[] fpItems = new String[itemCount];
    fpItems[0] = Settings.Secure.getString(AppContext.context.getContentResolver(), Settings.Secure.ANDROID_ID);  // Android ID
    fpItems[1] = DeviceUtils.getDeviceId();
    fpItems[2] = DeviceUtils.getMacAddress().replace(":", "");  // MAC

    // 指纹字符串
    StringBuilder builder = new StringBuilder();

    // Blank items become "N/A", so all three items always appear. For example, a blank Android ID
    // gives "N/A-<deviceId>-<mac>".
    for (int i = 0; i < itemCount; ++i) {
      if (builder.length() != 0) {
        builder.append("-");
      }
      String item = fpItems[i];
      if (StringUtils.isBlank(item)) {
        item = "N/A";
      }
      builder.append(item);
    }

    // Returns the decimal string of StringUtils.hash over the joined text, not the raw values.
    return String.valueOf(StringUtils.hash(builder.toString()));
  }

}
