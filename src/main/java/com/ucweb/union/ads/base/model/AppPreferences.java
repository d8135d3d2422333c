/*
 * Preference store named after the app package name plus "_preferences". DeviceIds obtains it
 * through Singletons.getInstance.
 */
package com.ucweb.union.ads.base.model;

import com.ucweb.union.base.app.AppHolder;
import com.ucweb.union.data.PreferenceStore;

/**
 * App 相关的 Preference。
 */
public class AppPreferences extends PreferenceStore {

  protected AppPreferences() {
    super(AppHolder.getPackageName() + "_preferences");
  }
}
