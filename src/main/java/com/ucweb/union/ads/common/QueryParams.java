/*
 * Collects key/value query parameters through a fluent Builder and renders them as a query string.
 * Each add method writes one fixed short key into a HashMap, so repeating a call overwrites the
 * earlier value. toQueryString joins the pairs with '&' and URL-encodes only the package name and
 * version name values.
 */
package com.ucweb.union.ads.common;

import com.ucweb.union.base.app.AppHolder;
import com.ucweb.union.base.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class QueryParams {

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * This map is handed by reference to the built QueryParams, so adding to a Builder after
     * build() also changes the earlier result.
     */
    final Map<String, String> params = new HashMap<String, String>();

    private Builder() {
    }

    public final Builder addPlatform() {
      params.put("pf", "android");
      return this;
    }

    public final Builder addSourceFlag(String sourceFlag) {
      // A blank source flag is skipped, leaving no "sf" key at all.
      if (!StringUtils.isBlank(sourceFlag)) {
        params.put("sf", sourceFlag);
      }
      return this;
    }

    public final Builder addPackageName() {
      params.put("pn", StringUtils.removeWhitespaceOrDefault(AppHolder.getPackageName(), "unknown"));
      return this;
    }

    public final Builder addVersionName() {
      params.put("ve", StringUtils.removeWhitespaceOrDefault(AppHolder.getVersionName(), "unknown"));
      return this;
    }

    public final Builder addVersionCode() {
      // The version code is numeric, so it is later appended without encoding.
      params.put("vc", String.valueOf(AppHolder.getVersionCode()));
      return this;
    }

    public final QueryParams build() {
      return new QueryParams(this);
    }
  }

  private final Map<String, String> params;

  private QueryParams(Builder builder) {
    this.params = builder.params;
  }

  public final String toQueryString() {
    // An empty map yields null, not an empty string.
    if (params.isEmpty()) {
      return null;
    }

    StringBuilder builder = new StringBuilder();
    // HashMap order is unspecified, so pairs can come out in any order. For example, pf and vc may
    // render as "vc=12&pf=android".
    for (Map.Entry<String, String> e : params.entrySet()) {
      builder.append(e.getKey()).append('=');

      // Only pn and ve are URL-encoded as UTF-8; other values go in raw. If encoding threw, the
      // pair would be left as a bare "key=".
      switch (e.getKey()) {
        case "pn": {
          try {
            builder.append(URLEncoder.encode(e.getValue(), StringUtils.UTF_8.name()));
          } catch (UnsupportedEncodingException ignored) {}
          break;
        }
        case "ve": {
          try {
            builder.append(URLEncoder.encode(e.getValue(), StringUtils.UTF_8.name()));
          } catch (UnsupportedEncodingException ignored) {}
          break;
        }
        default: {
          builder.append(e.getValue());
          break;
        }
      }

      builder.append('&');
    }
    // Removes the trailing '&' left by the last pair. The empty case returned earlier, so there is
    // always one to remove.
    builder.deleteCharAt(builder.length() - 1);
    return builder.toString();
  }
}
