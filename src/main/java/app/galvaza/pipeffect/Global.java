/*
 * Holds application-level state: static flags, ad unit ids, store links and PiP bitmap fields,
 * plus three instance bitmaps (background, working image and foreground) read and written through
 * getters and setters. It extends DemoApplication, so it also starts the ad SDK. MainActivity
 * reaches the instance fields by casting getApplication() to Global.
 */
package app.galvaza.pipeffect;

import android.graphics.Bitmap;

import java.util.List;

public class Global extends DemoApplication {
    public static boolean download = false;
    public static boolean isAdVisible = true;
    public static String RATE_APP_LINK;
    public static String MORE_APP_LINK;
    public static String INTRESTITIAL_AD_PUB_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static String BANNER_AD_PUB_ID1 = "YOUR_ADMOB_BANNER_ID_1";
    public static String BANNER_AD_PUB_ID = "YOUR_ADMOB_BANNER_ID";
    public static List<Bitmap> pip1bitmap;
    public static Bitmap pip1bitmap1;
    public static List<Bitmap> pip2bitmap;
    public static Bitmap pip2bitmap2;
    public static String UC_BANNER = "YOUR_UC_BANNER_PUB_ID";
    public static String UC_BANNER1 = "YOUR_UC_BANNER_PUB_ID_1";
    public static String UC_INT = "YOUR_UC_INTERSTITIAL_PUB_ID";

    /**
     * These live only in memory for the life of the process. MainActivity also writes the picked
     * image to preferences.
     */
    Bitmap bitmap_background;
    Bitmap image;
    Bitmap bitmap_forground;

    public Global() {


    }

    public Bitmap getbitmap_background() {
        return bitmap_background;
    }

    /**
     * The parameter is named image, but it sets bitmap_background, not the image field.
     */
    public void setbitmap_background(Bitmap image) {
        this.bitmap_background = image;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public Bitmap getBitmap_forground() {
        return bitmap_forground;
    }

    public void setBitmap_forground(Bitmap bitmap_forground) {
        this.bitmap_forground = bitmap_forground;
    }

}
