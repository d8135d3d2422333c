/*
 * Robolectric tests of DownloadPIP, the screen that lists a category's frames from the server and
 * downloads a tapped frame. Each test gets its own server from setUp, which tearDown stops.
 * Outcomes are read from three places: the grid's adapter, the dialogs recorded by ShadowDialog,
 * and the shared preferences the activity writes, including a per-category count and the three
 * images or URLs of each frame. Loading happens off the main thread, so Waits.until polls each
 * condition instead of asserting at once.
 */
package app.galvaza.pipeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadPIPTest {

    /**
     * A fresh server per test means that stopping it in one test cannot affect the others.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // Started before any activity exists, so the app's first requests already reach it.
        server = StandInServer.start();
        server.useForApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // the way a user gets there: the home screen, a photo, the editor's "More frames" and a category (1..9)
    private static Intent chooseCategory(int category) {
        // Setting up the home screen first runs the same start-up as a real launch.
        Robolectric.buildActivity(MainActivity.class).setup();
        Global global = (Global) RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The editor takes its photo from the application object, so it is set before the editor
        // is built.
        global.setImage(photo);
        global.setBitmap_forground(photo);
        SelectedImageActivity editor = Robolectric.buildActivity(SelectedImageActivity.class).setup().get();
        editor.findViewById(R.id.more_frames).performClick();
        // Dialog items are zero-based, so category 1 is item 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(category - 1);
        // The intent is returned, not started, so a test can change preferences or the server
        // before DownloadPIP is built.
        return shadowOf(editor).getNextStartedActivity();
    }

    private static DownloadPIP open(int category) {
        return Robolectric.buildActivity(DownloadPIP.class, chooseCategory(category)).setup().get();
    }

    @Test
    public void listsTheCategoryPageByPageAndATapStoresTheFrameForTheEditor() throws Exception {
        // 15 frames at 12 a page make two pages, 12 then 3. The wait needs both loaded and the
        // grid laid out with children.
        DownloadPIP download = open(1);                  // "simple": 15 frames, 12 a page
        GridView grid = (GridView) download.findViewById(R.id.gridview);
        Waits.until("both pages in the grid", () -> grid.getAdapter().getCount() == 15 && grid.getChildCount() > 0);

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Waits.until("Downloaded!", () -> "Downloaded!".equals(latestTitle()));
        SharedPreferences prefs = prefs();
        assertEquals(1, prefs.getInt("Pip_size1", 0));
        // The images are stored as Base64 strings and decoded with the activity's own
        // decodeBase64.
        Bitmap frame = DownloadPIP.decodeBase64(prefs.getString("pip1String_11", null));
        Bitmap mask = DownloadPIP.decodeBase64(prefs.getString("pip2String_11", null));
        // Pixel (150,150) lies inside the frame's window, and (2,2) lies on its border.
        assertEquals(0, Color.alpha(frame.getPixel(150, 150)));    // the frame's window is clear
        assertEquals(255, Color.alpha(frame.getPixel(2, 2)));
        assertEquals(255, Color.alpha(mask.getPixel(150, 150)));   // the mask is opaque there
        // The third image, the sample, is 96 pixels wide.
        assertEquals(96, DownloadPIP.decodeBase64(prefs.getString("pip3String_11", null)).getWidth());

        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // Confirming the success dialog leads back to the editor; Waits.started waits for that
        // intent.
        Intent back = Waits.started(shadowOf(download), SelectedImageActivity.class);
        SelectedImageActivity editor = Robolectric.buildActivity(SelectedImageActivity.class, back).setup().get();
        // The rebuilt editor lists exactly the one frame just downloaded.
        assertEquals(1, ((LinearLayout) editor.findViewById(R.id.frames_list)).getChildCount());
    }

    // Frames saved before (14, then 5) drop out of the listing with all three of their images, so a tap on the
    // last frame left downloads that frame's own three images.
    @Test
    public void framesAlreadyDownloadedAreLeftOutOfTheGrid() throws Exception {
        // Preferences are written after the editor is set up but before DownloadPIP is built, so
        // the listing sees them.
        Intent intent = chooseCategory(1);
        String simple = server.base() + "/img/frame/simple/";
        // A count of 2 with entries at indices 0 and 1: each key is pip1_, pip2_ or pip3_, then
        // the category, then the index.
        SharedPreferences.Editor saved = prefs().edit().putInt("Pip_size1", 2);
        for (int k = 0; k < 2; k++) {
            String frame = simple + (k == 0 ? 14 : 5);
            saved.putString("pip1_1" + k, frame + "/preview.png").putString("pip2_1" + k, frame + "/original.png")
                    .putString("pip3_1" + k, frame + "/sample.png");
        }
        // commit writes synchronously, so the values are in place before the activity reads them.
        saved.commit();
        GridView grid = (GridView) Robolectric.buildActivity(DownloadPIP.class, intent).setup().get().findViewById(R.id.gridview);
        // 15 frames minus the 2 saved leaves 13.
        Waits.until("13 frames in the grid", () -> grid.getAdapter().getCount() == 13 && grid.getChildCount() > 0);

        // Position 12 is the last of the 13 listed, and frame 14 is not among them.
        grid.performItemClick(grid.getChildAt(0), 12, 12);
        Waits.until("Downloaded!", () -> "Downloaded!".equals(latestTitle()));
        // The new frame is stored at index 2, after the two saved ones.
        assertEquals(simple + "13/preview.png", prefs().getString("pip1_12", null));
        assertEquals(simple + "13/original.png", prefs().getString("pip2_12", null));
        assertEquals(simple + "13/sample.png", prefs().getString("pip3_12", null));
    }

    // With the server gone by the time of the tap, the wait ends in "Download failed!" and no frame is counted.
    @Test
    public void aFailedDownloadKeepsNoFrame() throws Exception {
        GridView grid = (GridView) open(3).findViewById(R.id.gridview);    // "love": 4 frames
        Waits.until("the frames", () -> grid.getAdapter().getCount() == 4 && grid.getChildCount() > 0);
        // The server is stopped only after the listing loaded, so only the download fails.
        server.stop();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Waits.until("Download failed!", () -> "Download failed!".equals(latestTitle()));
        // The count for category 3 stays at its default of 0.
        assertEquals(0, prefs().getInt("Pip_size3", 0));
        // The latest dialog is the failure one, so every dialog shown is searched for the progress
        // dialog, which must be closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SweetAlertDialog && "Downloading!".equals(((SweetAlertDialog) dialog).getTitleText())) {
                assertFalse(dialog.isShowing());
            }
        }
    }

    private static SharedPreferences prefs() {
        // The preferences are looked up by name on each call, so assertions see the activity's
        // latest commits.
        return RuntimeEnvironment.getApplication().getSharedPreferences("app.galvaza.pipeffect.prefs.default", Context.MODE_PRIVATE);
    }

    private static String latestTitle() {
        // No dialog, or one of another type, gives null, so the waits keep polling.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof SweetAlertDialog ? ((SweetAlertDialog) dialog).getTitleText() : null;
    }

    @Test
    public void withoutNetworkItSaysNoInternetConnectionAndOkCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No waiting follows, so the activity must show its alert during setup when no network is
        // active.
        shadowOf(cm).setActiveNetworkInfo(null);
        DownloadPIP download = open(2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the posted dismissal and finish run.
        ShadowLooper.idleMainLooper();
        assertTrue(download.isFinishing());
    }

    @Test
    public void aCategoryWithoutFramesSaysNoResults() throws Exception {
        // Category 9 has no frames.
        TextView results = (TextView) open(9).findViewById(R.id.tresults);   // "classic"
        Waits.until("no results", () -> "Sorry! No Results Found!".equals(results.getText().toString()));
    }

    @Test
    public void aRefusedListingShowsTheServersError() throws Exception {
        Intent intent = chooseCategory(4);
        // The key is changed after chooseCategory and before DownloadPIP is built, so the listing
        // request carries a key the server refuses; the shown message must contain the 403 status.
        Respons_datatype.setKey("wrong-key");
        DownloadPIP download = Robolectric.buildActivity(DownloadPIP.class, intent).setup().get();
        TextView message = (TextView) download.findViewById(R.id.no_connect_message);
        Waits.until("the error", () -> message.getVisibility() == View.VISIBLE);
        assertTrue(message.getText().toString(), message.getText().toString().contains("403"));
    }
}
