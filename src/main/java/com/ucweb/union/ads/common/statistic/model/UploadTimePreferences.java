package com.ucweb.union.ads.common.statistic.model;

import com.ucweb.union.data.PreferenceStore;

/**
 * The time of the last upload of each statistic, by its key.
 */
public final class UploadTimePreferences extends PreferenceStore {

  /**
   * Private; the store always uses the one name StatUploadTime.
   */
  private UploadTimePreferences() {
    super("StatUploadTime");
  }
}
