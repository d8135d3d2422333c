/*
 * Blur effect: it logs the input size, then convolves the bitmap with a fixed 3×3 weighted kernel
 * through ConvolutionMatrix, where the centre weighs most and the corners least.
 */
package app.galvaza.effects;

import android.graphics.Bitmap;
import android.util.Log;

public class GaussianBlurCommand implements ImageProcessingCommand {

	private static final String ID = "com.passiontocode.graphics.commands.GaussianBlurCommand"; //$NON-NLS-1$
	
	private double[][] GaussianBlurConfig = new double[][] { 
			
			{ 1 , 2 , 1 }, 
			{ 2 , 4 , 2 }, 
			{ 1 , 2 , 1 } 
			
			}; 
            
    
	
	
	@Override
	public Bitmap process(Bitmap bitmap) {
		
		// Logs width and height at error level before each run.
		Log.e("Width::::::::::::::::",bitmap.getWidth()+"");
		Log.e("Height::::::::::::::::",bitmap.getHeight()+"");
		
		ConvolutionMatrix convMatrix = new ConvolutionMatrix(3); 
		 // Factor 16 equals the sum of the kernel weights: 1+2+1 + 2+4+2 + 1+2+1 = 16.
		 convMatrix.applyConfig(GaussianBlurConfig); convMatrix.Factor = 16; 
		 convMatrix.Offset = 0; 
		 return ConvolutionMatrix.computeConvolution(bitmap,convMatrix); 

		
	}

	@Override
	public final String getId() {
		
		return ID;
	}
	
}
