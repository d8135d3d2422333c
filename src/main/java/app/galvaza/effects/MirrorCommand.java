/*
 * Mirrors a bitmap by building a Matrix that scales one axis by -1 and copying the pixels through
 * it with Bitmap.createBitmap. The flip direction is fixed when the command is constructed and
 * defaults to horizontal.
 */
package app.galvaza.effects;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class MirrorCommand implements ImageProcessingCommand {

	private static final String ID = "com.passiontocode.graphics.commands.MirrorCommand"; //$NON-NLS-1$
	
	public final static int FLIP_VERTICAL = 1; 
    public final static int FLIP_HORIZONTAL = 2; 

	
	private int type;
	
	public MirrorCommand(){
		
		type = FLIP_HORIZONTAL;
	}
	
	public MirrorCommand(int type){
		
		this.type = type;
		
	}
	
	
	@Override
	public Bitmap process(Bitmap bitmap) {
		
		Bitmap resultBitmap;
		Matrix matrix = new Matrix(); 
		if (type == FLIP_VERTICAL) { 
		// A y scale of -1 turns the picture top to bottom, and x stays as it is.
		matrix.preScale(1.0f, -1.0f); 
		}
		else if (type == FLIP_HORIZONTAL) { 
		matrix.preScale(-1.0f, 1.0f);
		} else { 
		// Any type other than the two constants yields null, so callers must check the result.
		return null; } 
		// Create new bitmap based on the above flip matrix 
		resultBitmap = Bitmap.createBitmap(bitmap , 0, 0, 
		                bitmap.getWidth(), bitmap.getHeight(), matrix, true); 
		// return the flipped bitmap 
		return resultBitmap;

	}

	@Override
	public String getId() {
		return ID;
	}

}
