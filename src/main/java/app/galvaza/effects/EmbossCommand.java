/*
 * Emboss effect: it convolves the bitmap with a fixed 3×3 kernel through ConvolutionMatrix and
 * returns the bitmap that computeConvolution produces.
 */
package app.galvaza.effects;

import android.graphics.Bitmap;

public class EmbossCommand implements ImageProcessingCommand {

	private static final String ID = "com.passiontocode.graphics.commands.EmbossCommand"; //$NON-NLS-1$
	
	
	@Override
	public Bitmap process(Bitmap bitmap) {
		
		double[][] EmbossConfig = new double[][] { 
				{ -2 ,-1 , 0 },
				{ -1 , 1 , 1 },
				{  0 , 1 , 2 } 
				}; 
               
        ConvolutionMatrix convMatrix = new ConvolutionMatrix(3); 
        convMatrix.applyConfig(EmbossConfig);
        // Factor 1 matches the kernel's weight sum: (-2-1+0) + (-1+1+1) + (0+1+2) = -3 + 1 + 3 =
        // 1.
        convMatrix.Factor = 1; 
        convMatrix.Offset = 0; 
        return ConvolutionMatrix.computeConvolution(bitmap,convMatrix); 

	}

	@Override
	public String getId() {
		
		return ID;
	}
	
	

}
