package app.galvaza.pipeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ucweb.union.ads.BannerAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private StandInServer server;
    private MainActivity activity;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.useForApp();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // a 64x48 JPEG, top half red, bottom half blue
    private static byte[] jpeg() {
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(b).drawRect(0, 0, 64, 24, red);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    private static Bitmap shown(Intent editorIntent) {
        SelectedImageActivity editor = Robolectric.buildActivity(SelectedImageActivity.class, editorIntent).setup().get();
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.pip_picture)).getDrawable()).getBitmap();
    }

    private static boolean reddish(int c) {
        return Color.red(c) > 200 && Color.blue(c) < 60;
    }

    @Test
    public void homeHoldsOneAndTwoInAPagerThatMovesOnByItselfAndTheBanner() {
        assertTrue(((LinearLayout) activity.findViewById(R.id.AdContainer1)).getChildAt(0) instanceof BannerAdView);
        AutoScrollViewPager pager = (AutoScrollViewPager) activity.findViewById(R.id.container2);
        String tag = "android:switcher:" + R.id.container2 + ":";
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(tag + 0) instanceof One);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(tag + 1) instanceof Two);
        assertEquals(0, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(0, pager.getCurrentItem());

        // once the screen is closed its pager moves no more
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        AutoScrollViewPager gone = (AutoScrollViewPager) closed.get().findViewById(R.id.container2);
        closed.pause().stop().destroy();
        ShadowLooper.idleMainLooper(6000, TimeUnit.MILLISECONDS);
        assertEquals(0, gone.getCurrentItem());
    }

    // The host's media store: for an app targeting SDK < 30 the platform hands the camera's file: output Uri to it
    // (MediaStore.scanFile) before starting the camera; Robolectric has none. It keeps the file's own Uri.
    public static class MediaStoreProvider extends ContentProvider {
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aCameraPhotoOpensTheEditorShowingItTurnedByItsExifOrientation() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        activity.findViewById(R.id.camera_icon).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File temp = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(jpeg());
        }
        ExifInterface exif = new ExifInterface(temp.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Bitmap photo = shown(Waits.started(shadowOf(activity), SelectedImageActivity.class));
        assertTrue(activity.isFinishing());
        // turned a quarter clockwise: 48x64, the red top now on the right
        assertEquals(48, photo.getWidth());
        assertEquals(64, photo.getHeight());
        assertTrue(reddish(photo.getPixel(40, 32)));
        assertFalse(reddish(photo.getPixel(8, 32)));
    }

    @Test
    public void aGalleryImageOpensTheEditorShowingIt() throws Exception {
        activity.findViewById(R.id.gallery_icon).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/media/42");
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(jpeg()));

        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        Bitmap photo = shown(Waits.started(shadowOf(activity), SelectedImageActivity.class));
        assertEquals(64, photo.getWidth());
        assertTrue(reddish(photo.getPixel(32, 8)));
        assertFalse(reddish(photo.getPixel(32, 40)));
    }

    @Test
    public void backAsksBeforeExitingNoStaysYesFinishes() {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you want to Exit?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
