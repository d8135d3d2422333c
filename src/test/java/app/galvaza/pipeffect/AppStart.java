/*
 * The server is started and made the app's endpoint before MainActivity is built through setup.
 * Setup carries the activity through create, start and resume. The test then polls until a dialog
 * appears and idles the main looper each round, so callbacks that the network work posts to the
 * main thread run. After that it walks the visible view tree of the home screen and of any showing
 * dialog, and renders each into a PNG. The server is stopped in finally whatever happens.
 */
package app.galvaza.pipeffect;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start: runs the app under Robolectric as the host would (application, then the launcher MainActivity), with
 * the stand-in server of stubs/ running; lets the banner and the interstitial arrive, prints what the home screen
 * shows and writes target/home.png (and target/interstitial.png when the interstitial is up).
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        server.useForApp();
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            // At most 100 rounds of 100 ms, about ten seconds; the loop ends early once any dialog
            // has been shown.
            for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            View root = home.getWindow().getDecorView();
            System.out.println("== Home screen (" + home.getClass().getSimpleName() + ")");
            print(root, "");
            save(root, "home.png");
            // The latest dialog may already be dismissed, hence the isShowing check.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== Interstitial dialog");
                print(dialog.getWindow().getDecorView(), "");
                save(dialog.getWindow().getDecorView(), "interstitial.png");
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Prints depth first, two spaces per level; a view that is INVISIBLE or GONE is skipped
     * together with its whole subtree.
     */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // Ids that do not come from resources throw NotFoundException, and the raw number
                // is printed instead.
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) line.append(" \"").append(((TextView) v).getText()).append('"');
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) line.append(" [image ").append(((ImageView) v).getDrawable().getClass().getSimpleName()).append(']');
        // Sizes come from the last layout and are 0x0 for views never laid out.
        line.append(" ").append(v.getWidth()).append('x').append(v.getHeight());
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    private static void save(View v, String name) throws Exception {
        // createBitmap rejects a zero width or height, so each side is at least 1.
        Bitmap shot = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        // The path is relative to the working directory, which under mvn is the project root.
        File file = new File("target", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + file.getAbsolutePath());
    }
}
