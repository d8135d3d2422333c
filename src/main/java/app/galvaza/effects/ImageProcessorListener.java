/*
 * Callbacks around one processing run: a start signal, then the resulting bitmap.
 */
package app.galvaza.effects;

import android.graphics.Bitmap;

public interface ImageProcessorListener {

	public void onProcessStart();
	
	public void onProcessEnd(Bitmap resultImage);
}
