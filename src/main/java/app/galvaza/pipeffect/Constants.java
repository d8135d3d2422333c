/*
 * App-wide values: mutable static fields for the current selection, transition, colour, path,
 * style position and pos, plus fixed request codes and short keys for bundles and intent extras.
 */
package app.galvaza.pipeffect;

import android.graphics.Color;

public class Constants {
	
	public static int selection=0;
	public static int transition = 1;
    public static int color = Color.WHITE;
    public static String path = "";
    public static int styleposition = 0;
    public static final int REQUEST_CAMERA = 0;
	public static final int REQUEST_GALLERY = 1;
	
	
	public static final String KEY_BITMAP = "a1";
	public static final String KEY_URL = "a2";
	public static final String KEY_EFFECTS_LIST = "a3";
	public static final String KEY_SOURCE_ID = "a5";
	
	
	public static final String EXTRA_KEY_IMAGE_SOURCE = "e1";
	public static final String EXTRA_KEY_EFFECT = "e2";

	public static int pos;
	
}
