/*
 * Holds one native app ad parsed from a JSON object: text details, tracking URL lists, the click
 * URL, and icon and banner images. parse fills the fields, takes the first icon, and picks a
 * banner whose shape matches the requested ad size; the getters return the chosen images' URLs or
 * null. The rating is picked at random at construction and is not read from the JSON.
 */
package com.ucweb.union.ads.union.internal;

import com.ucweb.union.ads.AdSize;
import com.ucweb.union.ads.NativeAdAssets;
import com.ucweb.union.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NativeAdResponse {

    public String appName;
    private String packageName;
    private String slogan;
    public String description;
    private int install;
    private String maturity;
    private String developer;
    private String packageSize;
    private String outline;
    public NativeAdAssets.Image icon;
    public NativeAdAssets.Image banner;
    private List<NativeAdAssets.Image> icons;
    private List<NativeAdAssets.Image> banners;
    private List<NativeAdAssets.Image> snapshots;

    /**
     * Start as empty lists and are replaced by parse with lists that are also never null.
     */
    public List<String> beacons = new ArrayList<>();
    public List<String> clickTracks = new ArrayList<>();
    public String clickUrl;
    /**
     * Defaults that parse never changes.
     */
    public String buttonText = "Install";
    public double rating = 4.0D;

    /**
     * Width over height as a float; a null image counts as square, and a zero height gives an
     * infinite or NaN ratio under float division.
     */
    private static float aspectRatio(NativeAdAssets.Image image) {
        if (image == null) {
            return 1F;
        }
        return image.getWidth() / ((float) image.getHeight());
    }

    /**
     * Codes the shape as 1 for wider than tall, 2 for taller than wide, 3 for square, and -1 only
     * when the ratio is NaN, as with 0 by 0; for 320x50 the ratio is 6.4, giving 1.
     */
    private static int orientationOf(float width, float height) {
        final float aspectRatio = width / height;
        return (aspectRatio == 1F) ? 3 : (aspectRatio > 1F ? 1 : (aspectRatio < 1F ? 2 : -1));
    }

    /**
     * Draws a rating from five values between 3.0 and 5.0 in half steps, overwriting the 4.0 field
     * default.
     */
    public NativeAdResponse() {
        final Random r = new Random();
        final double[] ratings = {3.0, 3.5, 4.0, 4.5, 5.0};
        rating = ratings[r.nextInt(ratings.length)];
    }

    /**
     * A null or empty array yields an empty list; an entry that fails to read is logged and
     * skipped, and the rest are still collected.
     */
    private static List<String> parseStrings(JSONArray arr) {
        List<String> items = new ArrayList<>();
        if (arr != null && arr.length() > 0) {
            final int n = arr.length();
            for (int i = 0; i < n; ++i) {
                try {
                    items.add(arr.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return items;
    }

    private static List<NativeAdAssets.Image> parseImages(JSONArray arr) {
        List<NativeAdAssets.Image> images = new ArrayList<>();
        if (arr != null && arr.length() > 0) {
            final int n = arr.length();
            for (int i = 0; i < n; ++i) {
                try {
                    JSONObject img = arr.getJSONObject(i);
                    String url = img.optString("url", "");
                    // A missing pixel key defaults to "0x0", which matches the pattern and gives a
                    // 0 by 0 size.
                    String pixel = img.optString("pixel", "0x0");
                    Integer w = null;
                    Integer h = null;
                    if (!StringUtils.isBlank(pixel)) {
                        // find() accepts the first digits-x-digits pair anywhere in the text, so
                        // "320x50px" gives 320 and 50; text with no such pair leaves both null and
                        // the image is built from its URL alone.
                        final Pattern pattern = Pattern.compile("(\\d+)x(\\d+)");
                        final Matcher matcher = pattern.matcher(pixel);
                        if (matcher.find()) {
                            w = Integer.valueOf(matcher.group(1));
                            h = Integer.valueOf(matcher.group(2));
                        }
                    }
                    if (w != null && h != null) {
                        images.add(new NativeAdAssets.Image(url, w, h));
                    } else {
                        images.add(new NativeAdAssets.Image(url));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return images;
    }

    /**
     * Fills the fields from root and returns this for chaining; a null root leaves everything as
     * is, and missing keys become empty strings, 0 or empty lists. With a null adSize the first
     * banner is taken as is; otherwise only a banner close to the ad's shape is chosen.
     */
    public final NativeAdResponse parse(JSONObject root, AdSize adSize) {
        if (root != null) {
            appName = root.optString("app_name", "");
            packageName = root.optString("package_name", "");
            slogan = root.optString("slogan", "");
            description = root.optString("description", "");
            install = root.optInt("install", 0);
            maturity = root.optString("maturity", "");
            developer = root.optString("developer", "");
            packageSize = root.optString("package_size", "");
            outline = root.optString("outline", "");

            beacons = parseStrings(root.optJSONArray("beacons"));
            clickTracks = parseStrings(root.optJSONArray("click_tracks"));
            icons = parseImages(root.optJSONArray("icons"));
            // icon keeps its previous value when the icons array is missing or empty.
            if (icons != null && icons.size() > 0) {
                icon = icons.get(0);
            }

            clickUrl = root.optString("click_url", "");

            snapshots = parseImages(root.optJSONArray("snapshots"));
            final List<NativeAdAssets.Image> banners = parseImages(root.optJSONArray("banners"));
            // Rebuilt on each parse; each chosen banner is inserted at the front, so the final
            // choice ends up first.
            this.banners = new ArrayList<>();
            if (banners.size() > 0) {
                if (adSize != null) {
                    final int expectedOrientation = adSize == null ? -1 : NativeAdResponse.orientationOf(adSize.getWidth(), adSize.getHeight());
                    final List<NativeAdAssets.Image> matchedBanners = new ArrayList<>();
                    for (NativeAdAssets.Image image : banners) {
                        // Only banners with the same orientation code as the ad size are
                        // considered, so a landscape slot drops portrait and square images.
                        if (orientationOf(image.getWidth(), image.getHeight()) == expectedOrientation) {
                            matchedBanners.add(image);
                        }
                    }

                    NativeAdAssets.Image nearest = null;
                    if (matchedBanners.size() > 0) {
                        final float ratio = adSize.getWidth() / (float) adSize.getHeight();
                        for (NativeAdAssets.Image current : matchedBanners) {
                            float aspectRatio = NativeAdResponse.aspectRatio(current);
                            // Skips banners whose ratio lies outside 90% to 110% of the slot
                            // ratio; for a 320x50 slot (6.4) only ratios from 5.76 to 7.04 pass.
                            if (1.1F * ratio < aspectRatio || 0.9F * ratio > aspectRatio) {
                                continue;
                            }
                            // The first passing banner is always taken, and a later one strictly
                            // closer in ratio replaces it; one not closer still replaces it when
                            // it shares the slot's width or height, or is wider or taller than the
                            // current choice. For a 320x50 slot, 640x100 (6.4) is taken and then
                            // 300x50 (6.0) replaces it because its height is 50.
                            if (nearest != null) {
                                if (!(Math.abs(aspectRatio - ratio) < Math.abs(aspectRatio(nearest) - ratio))) {
                                    if (current.getWidth() == adSize.getWidth() || current.getHeight() == adSize.getHeight()) {
                                        this.banners.add(0, current);
                                        nearest = current;
                                        continue;
                                    }
                                    if (current.getWidth() > nearest.getWidth() || current.getHeight() > nearest.getHeight()) {
                                        this.banners.add(0, current);
                                        nearest = current;
                                        continue;
                                    }
                                    continue;
                                }
                            }
                            this.banners.add(0, current);
                            nearest = current;
                        }
                    }
                    // banner keeps its prior value when no candidate passes the filters.
                    if (nearest != null) {
                        this.banner = nearest;
                    }
                } else {
                    // With no ad size the first parsed banner is used without any shape check.
                    this.banner = banners.get(0);
                }
            }
        }
        return this;
    }

    public final String getIconUrl() {
        return icon == null ? null : icon.getUrl();
    }

    public final String getBannerUrl() {
        return banner == null ? null : banner.getUrl();
    }
}
