/*
 * Home screen. It shows a UC banner and an interstitial, a two-page auto-scrolling pager, and
 * camera and gallery buttons each sized to a third of the screen. A photo taken with the camera
 * lands in temp.jpg on external storage, and a gallery pick is resolved to a File. Glide decodes
 * either one for a 512×512 target. The bitmap is then stored in the Global application object as
 * image and foreground, saved Base64-encoded under the forground and background keys in private
 * preferences, and SelectedImageActivity is started while this activity finishes. Back asks for
 * confirmation before leaving.
 */
package app.galvaza.pipeffect;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdListener;
import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.ads.BannerAdView;
import com.ucweb.union.ads.InterstitialAd;
import com.ucweb.union.ads.UnionAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class MainActivity extends ActionBarActivity {

    private RelativeLayout top_holder, bottom_holder;
    private boolean click_status = true;
    /**
     * These codes pair each startActivityForResult call with its onActivityResult branch. They are
     * separate from Constants.REQUEST_CAMERA and REQUEST_GALLERY.
     */
    protected static final int REQUEST_CAMERA = 111;
    protected static final int SELECT_FILE = 222;
    ImageView ivcam, ivgal;
    String TAG = "aaa";

    private Uri imageUri;
    /**
     * Written by MyAdapter.getItem each time a page fragment is created.
     */
    static  int positionVP;

    SharedPreferences mPref;
    public static AutoScrollViewPager vpPager;
    MyAdapter mAdapter;

    /**
     * Assigned in onCreate from getApplication(). The Glide callbacks store the decoded bitmap in
     * it.
     */
    Global mGlobal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        // The banner layout inflated here is dropped again by removeAllViews below, leaving the
        // BannerAdView as the container's only child.
        LinearLayout mainlayout = (LinearLayout) findViewById(R.id.AdContainer1);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.banner, null);
        mainlayout.addView(view);

        // The ad unit id comes from the UC_BANNER string resource, not from Global.UC_BANNER.
        AdRequest adRequest = AdRequest.newBuilder()
                .pub(getResources().getString(R.string.UC_BANNER))
                .testDeviceId("AAFD83988CDBD5D076C1D8E453D81FA9")
                .build();

        final BannerAdView bav = new BannerAdView(this);


        // Every banner callback only logs under TAG, so an ad error leaves the layout as it is.
        bav.setAdListener(new AdListener() {

            @Override
            public void onAdOpened(UnionAd unionAd) {
                Log.i(TAG, "Banner::onAdOpened");
            }

            @Override
            public void onAdLoaded(UnionAd unionAd) {
                Log.i(TAG, "Banner::onAdLoaded");
            }

            @Override
            public void onAdError(UnionAd unionAd, AdError adError) {
                Log.i(TAG, "Banner::onAdError");
            }

            @Override
            public void onAdClosed(UnionAd unionAd) {
                Log.i(TAG, "Banner::onAdClosed");
            }

            @Override
            public void onAdClicked(UnionAd unionAd) {
                Log.i(TAG, "Banner::onAdClicked");
            }
        });

        bav.loadAd(adRequest);
        mainlayout.removeAllViews();
        mainlayout.addView(bav);

        //////////// Uc browser interstitial ads ///////////////

        final InterstitialAd interstitial = new InterstitialAd(this);


        // The interstitial unit id likewise comes from the UC_INT string resource.
        AdRequest adRequest1 = AdRequest.newBuilder().pub(getResources().getString(R.string.UC_INT))
                .testDeviceId("AAFD83988CDBD5D076C1D8E453D81FA9")
                .build();

        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdOpened(UnionAd unionAd) {
                Log.i(TAG, "Interstitial::onAdOpened");
            }

            @Override
            public void onAdLoaded(UnionAd unionAd) {
                Log.i(TAG, "Interstitial::onAdLoaded");
                // The interstitial is shown the moment it loads, with no user action, over
                // whatever this screen shows at that time.
                interstitial.show();
            }

            @Override
            public void onAdError(UnionAd unionAd, AdError adError) {
                Log.i(TAG, "Interstitial::onAdError");
            }

            @Override
            public void onAdClosed(UnionAd unionAd) {
                Log.i(TAG, "Interstitial::onAdClosed");
            }

            @Override
            public void onAdClicked(UnionAd unionAd) {
                Log.i(TAG, "Interstitial::onAdClicked");
            }
        });

        interstitial.loadAd(adRequest1);


        // Passes the samuel_johnson string resource to Respons_datatype's static setter on every
        // onCreate.
        Respons_datatype.setKey(getString(R.string.samuel_johnson));
        // Private preferences file that saveForgroundBitmap and saveBackgroundBitmap write into.
        // It must be assigned here before any result callback can call them.
        mPref=getSharedPreferences("app.galvaza.pipeffect.prefs.default", MODE_PRIVATE);
        top_holder = (RelativeLayout) findViewById(R.id.top_holder);
        bottom_holder = (RelativeLayout) findViewById(R.id.bottom_holder);
        ivcam = (ImageView) findViewById(R.id.camera_icon);
        ivgal = (ImageView) findViewById(R.id.gallery_icon);
        vpPager=(AutoScrollViewPager)findViewById(R.id.container2);

        // The cast only succeeds if the running Application object is a Global; otherwise it
        // throws ClassCastException.
        mGlobal=(Global)getApplication();
        mAdapter = new MyAdapter(getSupportFragmentManager());
        vpPager.setAdapter(mAdapter);


        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Each button gets a third of each screen dimension, e.g. 1080×1920 gives 360×640 pixels.
        // One LayoutParams object is shared by both views.
        int height = ((outMetrics.heightPixels)/3);
        int width = outMetrics.widthPixels/3;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);

        ivcam.setLayoutParams(params);
        ivgal.setLayoutParams(params);

        vpPager.startAutoScroll();
        vpPager.setInterval(5000);
        vpPager.setCycle(true);


        // The pipeffect.frames.url system property overrides the frames base URL; without it the
        // built-in default is used.
        Respons_datatype.setUrl(System.getProperty("pipeffect.frames.url", "http://frames-server.example/frames/"));

        ivcam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera app writes the photo to temp.jpg at the external storage root.
                // onActivityResult finds that file by name and does not read the result intent.
                final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), "temp.jpg")));
                startActivityForResult(intent, REQUEST_CAMERA);


            }
        });

        ivgal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks from the external image collection, and the chosen content Uri comes back
                // as the result intent's data.
                final Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                // The chooser lets the user pick which app handles the request.
                startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Cancelled or failed results are ignored, and this screen stays open.
        if(resultCode==RESULT_OK) {
            // Built up front and started from a Glide callback once the bitmap is ready.
            final Intent selectedIntent = new Intent(this, SelectedImageActivity.class);
            if (requestCode == REQUEST_CAMERA) {
                File root= new File(Environment.getExternalStorageDirectory().toString());
                // listFiles returns null if the directory cannot be listed. The loop then throws,
                // and the outer catch shows the toast.
                File[] list = root.listFiles();
                File file = root;
                try {


                    int orientation = 1;
                    // Takes the first entry named temp.jpg. If there is none, file stays as the
                    // storage root directory itself.
                    for (File f : list) {
                        if (!f.getName().equals("temp.jpg")) continue;
                        file = f;
                        break;

                    }
                    int finalrotate=0;

                    try {
                        ExifInterface ei = new ExifInterface(file.getAbsolutePath());
                        orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                finalrotate=90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                finalrotate=180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                finalrotate=270;
                                break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    final int finalRotate = finalrotate;
                    // Glide decodes for a 512×512 target, and onResourceReady runs later, after
                    // onActivityResult has already returned.
                    Glide.with(this).load(file).asBitmap().into(new SimpleTarget<Bitmap>(512,512) {
                        @Override public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            // Left as identity, so createBitmap keeps the decoded pixels and size
                            // unchanged.
                            Matrix matrix = new Matrix();

                            // Glide's decode has already turned the photo by its EXIF orientation (finalRotate): not again
                            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                    matrix, true);

                            // Image and foreground share one bitmap, and both preference keys
                            // receive the same encoding, so foreground and background start out
                            // identical.
                            mGlobal.setImage(rotatedBitmap);
                            mGlobal.setBitmap_forground(rotatedBitmap);
                            saveForgroundBitmap(rotatedBitmap);
                            saveBackgroundBitmap(rotatedBitmap);
                            // finish takes this screen off the back stack, so Back from
                            // SelectedImageActivity does not return here.
                            startActivity(selectedIntent);
                            finish();

                        }
                    });
                    return;


                }
                catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(this, "Could not load the image", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == SELECT_FILE){
                // The picked Uri is converted to a File by FileUtils.getFile, and any exception on
                // the way is caught below.
                Uri selectedImageUri = data.getData();

                try {
                    File tmp = FileUtils.getFile(this, selectedImageUri);


                    Glide.with(this).load(tmp).asBitmap().into(new SimpleTarget<Bitmap>(512,512) {
                        @Override public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            // Same storage steps as the camera branch, without the createBitmap
                            // copy. The two saves write separate keys, so their order does not
                            // matter.
                            mGlobal.setBitmap_forground(bitmap);
                            mGlobal.setImage(bitmap);
                            saveBackgroundBitmap(bitmap);
                            saveForgroundBitmap(bitmap);

                            startActivity(selectedIntent);
                            finish();

                        }
                    });

                }catch (Exception e){
                    // Only failures raised before or while starting the Glide request reach this
                    // catch. A decode that fails later inside Glide does not.
                    e.printStackTrace();
                    Toast.makeText(this, "Could not load the image", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    public void startGallery(View v) {


    }

    public void startCamera(View v) {


    }

    private void displayGallery() {
        if ((Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
                && !(Environment.getExternalStorageState()
                .equals(Environment.MEDIA_CHECKING))) {

            Intent intent = new Intent();
            intent.setType("image/jpeg");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, SELECT_FILE);

        }

    }

    private void displayCamera() {
        imageUri = getOutputMediaFile(); // create a file to save the image
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // set the image file
        // name

        startActivityForResult(intent, REQUEST_CAMERA);
    }


    private Uri getOutputMediaFile() {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "Camera Pro");
        values.put(MediaStore.Images.Media.DESCRIPTION,"www.camera-app.example");
        return getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }


    private void displayPhotoActivity(int source_id) {
        Intent intent = new Intent(getApplicationContext(),
                SelectedImageActivity.class);
        intent.putExtra(Constants.EXTRA_KEY_IMAGE_SOURCE, source_id);
        intent.setData(imageUri);

        startActivity(intent);

        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onBackPressed() {
        // the exit dialog finishes the activity itself when confirmed
        String msg = "Are you want to Exit?";
        Exitdialog_message(msg);
    }

    public void Exitdialog_message(String msg) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        // The window feature is requested before show, because it cannot be changed once the
        // dialog's content is set.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Setting Message
        alertDialog.setMessage(msg);
        alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                // Moves the whole task behind other apps, then finishes this activity.
                moveTaskToBack(true);
                finish();
            }
        });
        alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // No only closes the dialog and leaves the activity running.
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }

    /**
     * A static nested class holds no reference to the activity, but it still writes the outer
     * static positionVP.
     */
    public static class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed count, so only positions 0 and 1 are requested.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Position 0 builds One.init(1) and position 1 builds Two.init(2).
            // FragmentPagerAdapter calls getItem only when a page's fragment is first created, so
            // positionVP records the last page built, not the page on screen.
            switch (position){
                case 0:
                    positionVP =1;
                    fragment = One.init(1);
                    break;
                case 1:
                    positionVP =2;
                    fragment = Two.init(2);
                    break;

                default:
                    positionVP =2;
                    fragment = Two.init(2);
                    break;
            }

            return fragment;
        }
    }



    /**
     * PNG is lossless, so the quality value of 100 has no effect. The bytes become a Base64
     * string, and the DEFAULT flag wraps its lines, for storage as a preference value.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Overwrites the forground key. commit writes synchronously on the calling thread, and its
     * boolean result is ignored.
     */
    public void saveForgroundBitmap(Bitmap bitmap) {


        SharedPreferences.Editor editor = mPref.edit();
        editor.putString("forground", encodeTobase64(bitmap));
        editor.commit();
    }
    /**
     * Same as saveForgroundBitmap, but under the background key.
     */
    public void saveBackgroundBitmap(Bitmap bitmap) {


        SharedPreferences.Editor editor = mPref.edit();
        editor.putString("background", encodeTobase64(bitmap));
        editor.commit();
    }


}
