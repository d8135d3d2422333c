/*
 * Collects fields in insertion order, starting with category, action, version name, version code
 * and creation time, and renders them as one log line. put adds a field, or overwrites an existing
 * key in its original place.
 */
package com.ucweb.union.ads.common.statistic.impl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A statistic of a category and action; the log line is its fields as key=value joined by '`'.
 */
public class BaseStatistic extends StatisticEvent {
  private final Map<String, String> fields = new LinkedHashMap<String, String>();

  public BaseStatistic(String category, String action, String verName, String verCode) {
    fields.put("ct", category);
    fields.put("ac", action);
    fields.put("ve", verName);
    fields.put("vc", verCode);
    fields.put("tm", String.valueOf(System.currentTimeMillis()));
  }

  public final void put(String key, String value) {
    fields.put(key, value);
  }

  @Override
  public String toString() {
    StringBuilder line = new StringBuilder();
    for (Map.Entry<String, String> e : fields.entrySet()) {
      if (line.length() > 0) {
        line.append('`');
      }
      // Example line: ct=ad`ac=show`ve=1.0`vc=7`tm=123; a null value is printed as null.
      line.append(e.getKey()).append('=').append(e.getValue());
    }
    return line.toString();
  }
}
