/*
 * A pass-through effect: process hands back the very Bitmap object it was given, untouched, and
 * getId reports a public constant.
 */
package app.galvaza.effects;

import android.graphics.Bitmap;

public class EmptyCommand implements ImageProcessingCommand {

	public static final String ID = "com.passiontocode.graphics.commands.EmptyCommand"; //$NON-NLS-1$
	
	
	public EmptyCommand(){}
	
	
	@Override
	public Bitmap process(Bitmap bitmap) {
		// No copy is made, so the caller gets its own instance back.
		return bitmap;
	}

	@Override
	public String getId() {
		return ID ;
	}

}
