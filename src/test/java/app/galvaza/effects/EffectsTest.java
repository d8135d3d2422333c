/*
 * Checks three image commands on tiny bitmaps by comparing exact pixel colors. Native graphics
 * mode makes Robolectric compute real pixels, so the expected values can be worked out by hand.
 * GaussianBlurCommand is checked against a single white point. EmbossCommand is checked against a
 * bright centre on a grey field. MirrorCommand is checked on a two-pixel row.
 */
package app.galvaza.effects;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {

    /**
     * ARGB_8888 keeps colors exact, so getPixel returns what was written.
     */
    private static Bitmap filled(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    @Test
    public void gaussianBlurSpreadsAPointOverItsNeighboursWithWeights121() {
        Bitmap b = filled(3, 3, Color.BLACK);
        b.setPixel(1, 1, Color.WHITE);
        // The expected values show the results are truncated, not rounded: 255 * 4/16 = 63.75
        // becomes 63.
        Bitmap out = new GaussianBlurCommand().process(b);
        assertEquals(Color.rgb(63, 63, 63), out.getPixel(1, 1));   // 255 * 4/16
        assertEquals(Color.rgb(31, 31, 31), out.getPixel(1, 0));   // 255 * 2/16
        assertEquals(Color.rgb(15, 15, 15), out.getPixel(2, 2));   // 255 * 1/16
    }

    @Test
    public void embossLightsTheUpperLeftOfABrightSpotAndDarkensTheLowerRight() {
        Bitmap b = filled(3, 3, Color.rgb(100, 100, 100));
        b.setPixel(1, 1, Color.rgb(200, 200, 200));
        // Each edge pixel sees the brighter centre at one neighbour position, so its value is 100
        // plus 100 times that position's weight.
        Bitmap out = new EmbossCommand().process(b);
        assertEquals(Color.rgb(255, 255, 255), out.getPixel(0, 0)); // 100 + 100 * 2, clamped
        assertEquals(Color.rgb(200, 200, 200), out.getPixel(1, 1)); // kernel sums to 1
        assertEquals(Color.rgb(100, 100, 100), out.getPixel(0, 2)); // weight 0
        assertEquals(Color.rgb(0, 0, 0), out.getPixel(2, 2));       // 100 - 100 * 2, clamped
    }

    @Test
    public void mirrorFlipsLeftAndRight() {
        Bitmap b = filled(2, 1, Color.RED);
        b.setPixel(1, 0, Color.BLUE);
        // A horizontal flip swaps the two pixels.
        Bitmap out = new MirrorCommand().process(b);
        assertEquals(Color.BLUE, out.getPixel(0, 0));
        assertEquals(Color.RED, out.getPixel(1, 0));
    }
}
