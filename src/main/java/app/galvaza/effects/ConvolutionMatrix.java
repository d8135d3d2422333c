/*
 * Holds a square kernel with a divisor and an offset, and applies it to an Android bitmap to
 * produce a new bitmap of the same size and config. A caller creates it with a size, fills the
 * kernel through applyConfig, may change Factor and Offset, then passes it to computeConvolution.
 */
package app.galvaza.effects;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ConvolutionMatrix {

	public double[][] Matrix;
	public double Factor = 1;
	public double Offset = 0;

	public ConvolutionMatrix(int size) {
		Matrix = new double[size][size];
	}

	public void applyConfig(double[][] config) {
		for (int y = 0; y < Matrix.length; y++) {
			// Copies only the first Matrix.length values of each of the first Matrix.length rows,
			// so config must be at least size by size; any extra values are ignored, and a shorter
			// array throws.
			System.arraycopy(config[y], 0, Matrix[y], 0, Matrix.length);
		}
	}

	// each colour channel: sum of kernel * neighbourhood (edges repeat the border pixel), / Factor + Offset,
	// clamped to 0..255; alpha is kept
	public static Bitmap computeConvolution(Bitmap src, ConvolutionMatrix matrix) {
		// half centres the kernel on the pixel: for size 3 it is 1, so offsets run -1..1; for an
		// even size such as 4 they run -2..1.
		int width = src.getWidth(), height = src.getHeight(), size = matrix.Matrix.length, half = size / 2;
		int[] in = new int[width * height], out = new int[width * height];
		src.getPixels(in, 0, width, 0, 0, width, height);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				double r = 0, g = 0, b = 0;
				for (int i = 0; i < size; i++) {
					int py = Math.min(height - 1, Math.max(0, y + i - half));
					for (int j = 0; j < size; j++) {
						int c = in[py * width + Math.min(width - 1, Math.max(0, x + j - half))];
						r += Color.red(c) * matrix.Matrix[i][j];
						g += Color.green(c) * matrix.Matrix[i][j];
						b += Color.blue(c) * matrix.Matrix[i][j];
					}
				}
				// Example: a 3x3 kernel of all 1 with Factor 9 averages the nine neighbours, so a
				// red sum of 2000 becomes 222.
				out[y * width + x] = Color.argb(Color.alpha(in[y * width + x]),
						clamp(r / matrix.Factor + matrix.Offset), clamp(g / matrix.Factor + matrix.Offset),
						clamp(b / matrix.Factor + matrix.Offset));
			}
		}
		Bitmap result = Bitmap.createBitmap(width, height, src.getConfig());
		result.setPixels(out, 0, width, 0, 0, width, height);
		return result;
	}

	/**
	 * The cast truncates, so 254.9 becomes 254, and any negative sum becomes 0.
	 */
	private static int clamp(double v) {
		return (int) Math.min(255, Math.max(0, v));
	}
}
