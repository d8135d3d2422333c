/*
 * Contract for one image effect: transform a bitmap and report a fixed string identifier.
 */
package app.galvaza.effects;

import android.graphics.Bitmap;

public interface ImageProcessingCommand {

	public Bitmap process(Bitmap bitmap);
	
	public String getId();
}
