/*
 * Holds the title, description, icon and cover of a native ad; only classes in this package can
 * create one. Each Image keeps its URL and size, plus a drawable that starts null until
 * setDrawable stores one.
 */
package com.ucweb.union.ads;

import android.graphics.drawable.Drawable;

public final class NativeAdAssets {

    private final String title;
    private final String description;
    private final Image icon;
    private final Image cover;

    NativeAdAssets(String title, String description, Image icon, Image cover) {
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Image getIcon() {
        return icon;
    }

    public Image getCover() {
        return cover;
    }

    public static final class Image {

        private final String url;
        private final int width;
        private final int height;
        /**
         * volatile, so a drawable set on one thread is visible to readers on another.
         */
        private volatile Drawable drawable;

        public Image(String url) {
            // A width and height of 0 stand for an unknown size.
            this(url, 0, 0);
        }

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }
}
