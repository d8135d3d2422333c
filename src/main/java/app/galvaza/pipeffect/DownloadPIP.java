/*
 * Fetches a paged list of frame images for the saved category from a server, shows each item's
 * sample picture in a grid, and on a tap downloads three images for that item and stores them in
 * shared preferences as Base64 PNG text. DownloadPreviewImagesTask pulls one page through
 * ImageExtractor and appends it to three parallel URL lists (original, preview, sample) that stay
 * aligned by index. Items already saved for the category are filtered out against the
 * pip1/pip2/pip3 lists read back from preferences, and EndlessListListener asks for further pages
 * as the grid nears its end. A tap writes the item's three URLs at index Pip_size<category>,
 * raises that count, and runs DownloadImage three times in a row, with BitmapNumber choosing which
 * URL each run fetches and where it is saved; a failed fetch rolls the count back. An ad is
 * requested four seconds after creation, and leaving the screen by back or after a successful
 * download opens SelectedImageActivity.
 */
package app.galvaza.pipeffect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadPIP extends Activity{
    private String gallery_url = null;
    /**
     * Persisted under the "category" preference and read again in onCreate; being static, it is
     * shared by every instance of this activity and its nested tasks, and it is the number built
     * into every Pip_size, pip and pipString key.
     */
    public static int category = 0;
    /**
     * Step counter for the DownloadImage chain: 1 fetches the original URL, 2 the preview URL, 3
     * the sample URL; it returns to 1 after step 3 or after any failed step.
     */
    int BitmapNumber = 1;
    /**
     * Parallel lists filled page by page: index i in all three describes the same grid item, so
     * every removal is made at the same index in all three.
     */
    private List<String> imageUrls;
    private List<String> previewImageUrls;
    private List<String> sampleImageUrls;
    /**
     * URLs already saved for the current category, read from preferences in save order: pip1 holds
     * preview URLs, pip2 original URLs and pip3 sample URLs.
     */
    List<String> pip1 ;
    List<String> pip3 ;
    List<String> pip2;
    private DownloadPreviewImagesTask downloadPreviewImagesTask;
    private GridView gridView;
    private ImageAdapter imageAdapter;
    private TextView noConnectTextView;
    private TextView results;
    /**
     * Next page number for EndlessListListener; the first request in onCreate uses the base
     * gallery URL with no page appended.
     */
    private int page = 1;
    /**
     * Set from ImageExtractor.getCount() on the task's background thread and read by the scroll
     * listener to decide whether more pages are requested.
     */
    int count=0;
    int width,height;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    LinearLayout maillayout;
    private SweetAlertDialog progressDialog,progressDialog1,progressDialog2;
    Bitmap b1;
    Bitmap b2;
    Bitmap b3;
    SharedPreferences mPref;
    boolean showing;
    String TAG;
    Handler handler;
    ConnectionDetector cd;Boolean isInternetPresent = false;
    ImageLoaderConfiguration config;
    ImageView ivtemp,ivback;
    private StartAppAd startAppAd = new StartAppAd(DownloadPIP.this);
    /**
     * Loads an ad and shows it once it arrives; the callbacks only log. The 200 ms sleep runs on
     * the thread of the handler that posted this, the main thread here, before showing is cleared.
     */
    private Runnable showAdRunnable = new Runnable() {
        @Override
        public void run() {
            startAppAd.loadAd(new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                    Log.d(TAG, "Ad received " + ad.getErrorMessage());
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            Log.d(TAG, "Ad hidden " + ad.getErrorMessage());

                        }

                        @Override
                        public void adDisplayed(Ad ad) {
                            Log.d(TAG, "Ad displayed " + ad.getErrorMessage());
                        }

                        @Override
                        public void adClicked(Ad ad) {
                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                        }
                    });
                }
                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    Log.d(TAG, "Ad not received " + ad.getErrorMessage());
                }
            });
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            showing = false;
        }
    };

    /**
     * Order matters here: gallery_url must be built from the category before the first page
     * request, because geturl() supplies that request's URL, and the grid must exist before the
     * task's result arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppAd.init(this, getString(R.string.startapp_dev_id), getString(R.string.startapp_app_id));
        setContentView(R.layout.activity_download_pip);
        // showing keeps a second ad from being scheduled while one is pending; showAdRunnable
        // clears it after it runs.
        if (!showing) {
            showing = true;
            new Handler().postDelayed(showAdRunnable, 4000L);
        }
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        maillayout = (LinearLayout) findViewById(R.id.maillayout);
        // Logged only; getNetworkClass turns the mobile network type into a label.
        Log.e("Internet_Connection...", "" + getNetworkClass(this));
        Constants.transition=2;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        mPref = getSharedPreferences("app.galvaza.pipeffect.prefs.default",
                MODE_PRIVATE);
        // Defaults to 1 when nothing has been saved; the value picks the server script below and
        // namespaces every saved key.
        category = mPref.getInt("category", 1);
        pip1 = new ArrayList<String>();
        pip2 = new ArrayList<String>();
        pip3 = new ArrayList<String>();
        pip1=getpip1(DownloadPIP.this);
        pip2=getpip2(DownloadPIP.this);
        pip3=getpip3(DownloadPIP.this);
        // Each case composes base URL, a per-category script, the key parameter and a trailing
        // '&', and EndlessListListener later appends PHOTOS_URI to this string; for a category
        // outside 1 to 9 gallery_url stays null.
        switch (category){
            case 1:
                Respons_datatype.setWhole(Respons_datatype.getUrl().concat("android/simple.php?key=").concat(Respons_datatype.getKey().concat("&")));
                gallery_url=Respons_datatype.getWhole();
                break;
            case 2:
                Respons_datatype.setWhole(Respons_datatype.getUrl().concat("android/bottle.php?key=").concat(Respons_datatype.getKey().concat("&")));
                gallery_url=Respons_datatype.getWhole();
                break;
            case 3:
                Respons_datatype.setWhole(Respons_datatype.getUrl().concat("android/love.php?key=").concat(Respons_datatype.getKey().concat("&")));
                gallery_url=Respons_datatype.getWhole();
                break;
            case 4:
                Respons_datatype.setWhole(Respons_datatype.getUrl().concat("android/magazine.php?key=").concat(Respons_datatype.getKey().concat("&")));
                gallery_url=Respons_datatype.getWhole();
                break;
            case 5:
                Respons_datatype.setWhole(Respons_datatype.getUrl().concat("android/flower.php?key=").concat(Respons_datatype.getKey().concat("&")));
                gallery_url=Respons_datatype.getWhole();
                break;
            case 6:
                Respons_datatype.setWhole(Respons_datatype.getUrl().concat("android/shape.php?key=").concat(Respons_datatype.getKey().concat("&")));
                gallery_url=Respons_datatype.getWhole();
                break;
            case 7:
                Respons_datatype.setWhole(Respons_datatype.getUrl().concat("android/digital.php?key=").concat(Respons_datatype.getKey().concat("&")));
                gallery_url=Respons_datatype.getWhole();
                break;
            case 8:
                Respons_datatype.setWhole(Respons_datatype.getUrl().concat("android/frame.php?key=").concat(Respons_datatype.getKey().concat("&")));
                gallery_url=Respons_datatype.getWhole();
                break;
            case 9:
                Respons_datatype.setWhole(Respons_datatype.getUrl().concat("android/classic.php?key=").concat(Respons_datatype.getKey().concat("&")));
                gallery_url=Respons_datatype.getWhole();
                break;
            default:
                break;
        }
        ivtemp = (ImageView) findViewById(R.id.ivtemp);
        ivback = (ImageView) findViewById(R.id.ivbackkkk);
        // Opens SelectedImageActivity without finishing this activity, unlike onBackPressed, which
        // finishes it through RemoveViews.
        ivback.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent i = new Intent(DownloadPIP.this, SelectedImageActivity.class);
                startActivity(i);
            }
        }) ;
        mPref = getSharedPreferences("app.galvaza.pipeffect.prefs.default",
                MODE_PRIVATE);
        mPref.edit();
        // The image loader's disk cache lives in a PipCache folder on external storage, with each
        // file named by a hash of its URL.
        File cacheDir = StorageUtils.getOwnCacheDirectory(DownloadPIP.this, Environment.getExternalStorageDirectory().getAbsoluteFile() + "/PipCache");
        imageLoader = ImageLoader.getInstance();
        config = new ImageLoaderConfiguration.Builder(this)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .build();
        imageLoader.init(config);

        // stub_image shows while loading and image_for_empty_url for an empty URI or a failure;
        // RGB_565 stores 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.stub_image)
                .showImageForEmptyUri(R.drawable.image_for_empty_url)
                .showImageOnFail(R.drawable.image_for_empty_url)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        noConnectTextView = (TextView) findViewById(R.id.no_connect_message);
        cd = new ConnectionDetector(DownloadPIP.this);
        results=(TextView)findViewById(R.id.tresults);

        // get Internet status
        isInternetPresent = cd.isConnectingToInternet();
        // check for Internet status
        if (isInternetPresent) {
            // Internet Connection is Present
            // make HTTP requests
            imageUrls = new ArrayList<String>();
            previewImageUrls = new ArrayList<String>();
            sampleImageUrls = new ArrayList<String>();
            // The adapter must exist before the task returns, since onPostExecute notifies it of
            // new data.
            initGridView();
            // The returned task is already executing; the status check attaches this activity to
            // it again for the result callbacks.
            downloadPreviewImagesTask = getDownloadPreviewImagesTask(R.id.preview_img_loading, geturl());
            if (downloadPreviewImagesTask != null && downloadPreviewImagesTask.getStatus() == AsyncTask.Status.RUNNING) {
                downloadPreviewImagesTask.attachActivity(this);
            }
        } else {
            // Internet connection is not present
            // Ask user to connect to Internet
            showAlertDialog(DownloadPIP.this, "No Internet Connection",
                    "You don't have internet connection!", false);
        }
    }
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                DownloadPIP.this.finish();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }
    /**
     * Returns the category URL built in onCreate, or null when the category was outside 1 to 9.
     */
    public String geturl(){
        return gallery_url;
    }
    /**
     * Stores the new task in downloadPreviewImagesTask so EndlessListListener can see whether it
     * is still running, attaches this activity for the callbacks and starts it with url.
     */
    private DownloadPreviewImagesTask getDownloadPreviewImagesTask(int spinnerID, String url) {
        downloadPreviewImagesTask = new DownloadPreviewImagesTask();
        downloadPreviewImagesTask.setSpinner(spinnerID);
        downloadPreviewImagesTask.attachActivity(this);
        downloadPreviewImagesTask.execute(url);
        return downloadPreviewImagesTask;
    }
    public ImageAdapter getImageAdapter() {
        return imageAdapter;
    }
    /**
     * Called from DownloadPreviewImagesTask.onPostExecute when the page request threw IOException;
     * the message replaces the no-connection text and the view is made visible.
     */
    void showError(Exception exc) {
        noConnectTextView.setText(exc.getMessage());
        noConnectTextView.setVisibility(View.VISIBLE);
    }
    /**
     * Appends one page of results to the three parallel lists, then reloads the saved pip lists
     * and drops every item whose original, preview or sample URL is already saved for this
     * category. Example: the page adds A, B, C and B's original URL is in pip2, so index 1 is
     * removed from all three lists, leaving A, C.
     */
    void initOriginalAndPreviewUrls(ArrayList<HashMap<String, String>> images) {
        int i;
        for (i = 0; i <= images.size() - 1; i++) {
            // Each map must hold ORIGINAL_IMAGES and PREVIEW_IMAGES, since toString() on a missing
            // value throws NullPointerException; the sample value is added as is, null included.
            String original = images.get(i).get(ImageExtractor.ORIGINAL_IMAGES).toString();
            String preview = images.get(i).get(ImageExtractor.PREVIEW_IMAGES).toString();
            String sample = images.get(i).get(ImageExtractor.SAMPLE_IMAGES);
            imageUrls.add(original);
            previewImageUrls.add(preview);
            sampleImageUrls.add(sample);
        }
        pip1 = new ArrayList<String>();
        pip2 = new ArrayList<String>();
        pip3 = new ArrayList<String>();
        pip1=getpip1(DownloadPIP.this);
        pip2=getpip2(DownloadPIP.this);
        pip3=getpip3(DownloadPIP.this);
        try {
            // drop entries that are already downloaded
            for (i = 0; i < imageUrls.size(); i++)
                for (int j = 0; j < pip2.size(); j++) {
                    // The i-- inside the last remove makes the loop revisit index i, which now
                    // holds the next item, and break stops comparing the removed one. Example:
                    // with [A, B, C] and A saved, A goes at index 0, i drops to -1 and then back
                    // to 0, and B is checked next.
                    if (imageUrls.get(i).equals(pip2.get(j))) {
                        imageUrls.remove(i);
                        previewImageUrls.remove(i);
                        sampleImageUrls.remove(i--);
                        break;
                    }
                }
            Log.e("after.imageUrls", "" + imageUrls.size());
            Log.e("Before.previewIm", "" + previewImageUrls.size());
            // The second and third passes compare preview URLs with pip1 and sample URLs with pip3
            // the same way, so one matching URL of the three is enough to drop an item.
            for (i = 0; i < previewImageUrls.size(); i++)
                for (int j = 0; j < pip1.size(); j++) {
                    if (previewImageUrls.get(i).equals(pip1.get(j))) {
                        imageUrls.remove(i);
                        previewImageUrls.remove(i);
                        sampleImageUrls.remove(i--);
                        break;
                    }
                }
            Log.e("After..previewIm", "" + previewImageUrls.size());
            Log.e("Before..sampleImageUrls", "" + sampleImageUrls.size());
            for (i = 0; i < sampleImageUrls.size(); i++)
                for (int j = 0; j < pip3.size(); j++) {
                    if (sampleImageUrls.get(i).equals(pip3.get(j))) {
                        imageUrls.remove(i);
                        previewImageUrls.remove(i);
                        sampleImageUrls.remove(i--);
                        break;
                    }
                }
            Log.e("After..sampleImageUrls", "" + sampleImageUrls.size());
        }catch (Exception e){

        }
    }
    /**
     * Binds the adapter and installs the tap and scroll handlers; onPostExecute also calls it when
     * the grid has not been set up.
     */
    private void initGridView() {
        gridView = (GridView) findViewById(R.id.gridview);
        imageAdapter = new ImageAdapter();
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Non-cancelable; only DownloadImage dismisses it, either on a failed step or
                // after the third image is saved.
                progressDialog = new SweetAlertDialog(DownloadPIP.this, SweetAlertDialog.PROGRESS_TYPE);
                progressDialog.setCancelable(false);
                progressDialog.setTitleText("Downloading!").setContentText("Please Wait....!").show();
                mPref = getSharedPreferences("app.galvaza.pipeffect.prefs.default",
                        MODE_PRIVATE);
                SharedPreferences.Editor mEditor1 = mPref.edit();
                // len is the number of items already saved for the category and becomes the index
                // of the new URL keys. Example: with two saved items in category 3, the URLs go to
                // pip1_32, pip2_32 and pip3_32, and Pip_size3 becomes 3.
                int len=mPref.getInt("Pip_size"+category, 0);
                saveArray2(previewImageUrls.get(position),imageUrls.get(position),sampleImageUrls.get(position),len);
                mEditor1.putInt("Pip_size" + category,len+1);
                mEditor1.commit();
                // Reloading after the commit makes the new entry the last element of each list,
                // index len, which DownloadImage reads as pipSize - 1.
                pip1=getpip1(DownloadPIP.this);
                pip2=getpip2(DownloadPIP.this);
                pip3=getpip3(DownloadPIP.this);
                // The tapped cell is hidden at once; its item leaves the parallel lists only once
                // the third image is saved, in saveStringBitmap3.
                view.setVisibility(View.GONE);
                mPref.getInt("Pip_size" + category, 0);
                // doInBackground replaces the empty argument with the URL that BitmapNumber
                // selects, so the chain starts at whatever step BitmapNumber holds, 1 after a
                // finished or failed chain.
                new DownloadImage().execute("");

            }
        });
        gridView.setOnScrollListener(new EndlessListListener());
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

   /**
    * Sets Constants.selection before RemoveViews clears the layout, opens SelectedImageActivity
    * and finishes this activity.
    */
   @Override
    public void onBackPressed() {
        super.onBackPressed();
       Constants.selection = 1;
       new RemoveViews().execute("");
    }
    /**
     * Stores the step 1 image under pip1String_<category><position>, for example pip1String_21 for
     * category 2 and position 1. When the commit reports failure the whole entry is rolled back:
     * Pip_size drops by one and the three image keys and three URL keys at this position are
     * removed, the URL keys using the saved "category" preference.
     */
    public void saveStringBitmap1(String bitmap,int position) {
        mPref = getSharedPreferences("app.galvaza.pipeffect.prefs.default",
                MODE_PRIVATE);
        SharedPreferences.Editor mEditor1 = mPref.edit();
        mEditor1.remove("pip1String_"+category + position);
        mEditor1.putString("pip1String_"+category + position, bitmap);
        mEditor1.commit();
        boolean status=mEditor1.commit();
        if(!status){
            SharedPreferences.Editor mEditor2 = mPref.edit();
            mEditor2.putInt("Pip_size" + category, mPref.getInt("Pip_size" + category, 0) - 1);
            mEditor2.remove("pip1String_" + category + position);
            mEditor2.remove("pip2String_" + category + position);
            mEditor2.remove("pip3String_" + category + position);
            int savedCategory=mPref.getInt("category", 1);
            mEditor2.remove("pip1_"+savedCategory + position);
            mEditor2.remove("pip2_"+savedCategory + position);
            mEditor2.remove("pip3_"+savedCategory + position);
            mEditor2.commit();

            Log.e("status:" + position, "" + mEditor1.commit());
        }
    }
    /**
     * Same as saveStringBitmap1 for the step 2 image under pip2String_<category><position>, with
     * the same rollback when the commit reports failure.
     */
    public void saveStringBitmap2(String bitmap,int position) {
        mPref = getSharedPreferences("app.galvaza.pipeffect.prefs.default",
                MODE_PRIVATE);
        SharedPreferences.Editor mEditor1 = mPref.edit();
        Log.e("Position:" + position, "" + position);
        mEditor1.remove("pip2String_"+category + position);
        mEditor1.putString("pip2String_"+category + position, bitmap);
        mEditor1.commit();
        boolean status=mEditor1.commit();
        if(!status){
            SharedPreferences.Editor mEditor2 = mPref.edit();
            mEditor2.putInt("Pip_size" + category, mPref.getInt("Pip_size" + category, 0) - 1);
            mEditor2.remove("pip1String_" + category + position);
            mEditor2.remove("pip2String_" + category + position);
            mEditor2.remove("pip3String_" + category + position);
            int savedCategory=mPref.getInt("category", 1);
            mEditor2.remove("pip1_"+savedCategory + position);
            mEditor2.remove("pip2_"+savedCategory + position);
            mEditor2.remove("pip3_"+savedCategory + position);
            mEditor2.commit();
        }
    }

    /**
     * Stores the step 3 image under pip3String_<category><position>. On success it reloads the
     * saved lists and runs the same three filtering passes as initOriginalAndPreviewUrls, so the
     * item just saved leaves the parallel lists; on failure it rolls back like the other two
     * savers.
     */
    public void saveStringBitmap3(String bitmap,int position) {
        mPref = getSharedPreferences("app.galvaza.pipeffect.prefs.default",
                MODE_PRIVATE);
        SharedPreferences.Editor mEditor1 = mPref.edit();
        mEditor1.remove("pip3String_"+category + position);
        mEditor1.putString("pip3String_"+category + position, bitmap);
        mEditor1.commit();
        boolean status=mEditor1.commit();
        if(status){

            pip1=getpip1(DownloadPIP.this);
            pip2=getpip2(DownloadPIP.this);
            pip3=getpip3(DownloadPIP.this);
            Log.e("Before.imageUrls", "" + imageUrls.size());
            int i;
            try {
                for (i = 0; i < imageUrls.size(); i++)
                    for (int j = 0; j < pip2.size(); j++) {
                        if (imageUrls.get(i).equals(pip2.get(j))) {
                            imageUrls.remove(i);
                            previewImageUrls.remove(i);
                            sampleImageUrls.remove(i--);
                            break;
                        }
                    }
                Log.e("after.imageUrls", "" + imageUrls.size());
                Log.e("Before.previewIm", "" + previewImageUrls.size());
                for (i = 0; i < previewImageUrls.size(); i++)
                    for (int j = 0; j < pip1.size(); j++) {
                        if (previewImageUrls.get(i).equals(pip1.get(j))) {
                            imageUrls.remove(i);
                            previewImageUrls.remove(i);
                            sampleImageUrls.remove(i--);
                            break;
                        }
                    }
                Log.e("After..previewIm", "" + previewImageUrls.size());
                Log.e("Before..sampleImageUrls", "" + sampleImageUrls.size());
                for (i = 0; i < sampleImageUrls.size(); i++)
                    for (int j = 0; j < pip3.size(); j++) {
                        if (sampleImageUrls.get(i).equals(pip3.get(j))) {
                            imageUrls.remove(i);
                            previewImageUrls.remove(i);
                            sampleImageUrls.remove(i--);
                            break;
                        }
                    }
                Log.e("After..sampleImageUrls", "" + sampleImageUrls.size());
            }catch (Exception e){

            }

        }else{
            SharedPreferences.Editor mEditor2 = mPref.edit();
            mEditor2.putInt("Pip_size" + category, mPref.getInt("Pip_size" + category, 0) - 1);
            mEditor2.remove("pip1String_" + category + position);
            mEditor2.remove("pip2String_" + category + position);
            mEditor2.remove("pip3String_" + category + position);
            int savedCategory=mPref.getInt("category", 1);
            mEditor2.remove("pip1_"+savedCategory + position);
            mEditor2.remove("pip2_"+savedCategory + position);
            mEditor2.remove("pip3_"+savedCategory + position);
            mEditor2.commit();
        }
    }
    /**
     * Writes a tapped item's three URLs: url1 (preview) under pip1_, url2 (original) under pip2_
     * and url3 (sample) under pip3_, each followed by category and position. The switch reads the
     * saved "category" preference and writes only for values 1 to 9, where every case stores the
     * same three keys. Example: category 5 and position 0 give pip1_50, pip2_50 and pip3_50.
     */
    public void saveArray2(String url1,String url2,String url3, int position) {
        mPref = getSharedPreferences("app.galvaza.pipeffect.prefs.default",
                MODE_PRIVATE);
        int savedCategory=0;
        SharedPreferences.Editor mEditor1 = mPref.edit();
        savedCategory=mPref.getInt("category", 1);
        switch (savedCategory){
            case 1:

                mEditor1.putString("pip1_" + category + position, url1);
                mEditor1.putString("pip2_" + category + position, url2);
                mEditor1.putString("pip3_" + category + position, url3);
                mEditor1.commit();

                break;

            case 2:
                mEditor1.remove("pip1_" + category + position);
                mEditor1.putString("pip1_" + category + position, url1);
                mEditor1.remove("pip2_" + category + position);
                mEditor1.putString("pip2_" + category + position, url2);
                mEditor1.remove("pip3_" + category + position);
                mEditor1.putString("pip3_" + category + position, url3);
                mEditor1.commit();

                break;

            case 3:
                mEditor1.remove("pip1_" + category + position);
                mEditor1.putString("pip1_" + category + position, url1);
                mEditor1.remove("pip2_" + category + position);
                mEditor1.putString("pip2_" + category + position, url2);
                mEditor1.remove("pip3_" + category + position);
                mEditor1.putString("pip3_" + category + position, url3);
                mEditor1.commit();

                break;
            case 4:
                mEditor1.remove("pip1_" + category + position);
                mEditor1.putString("pip1_" + category + position, url1);
                mEditor1.remove("pip2_" + category + position);
                mEditor1.putString("pip2_" + category + position, url2);
                mEditor1.remove("pip3_" + category + position);
                mEditor1.putString("pip3_" + category + position, url3);
                mEditor1.commit();

                break;

            case 5:
                mEditor1.remove("pip1_" + category + position);
                mEditor1.putString("pip1_" + category + position, url1);
                mEditor1.remove("pip2_" + category + position);
                mEditor1.putString("pip2_" + category + position, url2);
                mEditor1.remove("pip3_" + category + position);
                mEditor1.putString("pip3_" + category + position, url3);
                mEditor1.commit();

                break;
            case 6:

                mEditor1.remove("pip1_" + category + position);
                mEditor1.putString("pip1_" + category + position, url1);
                mEditor1.remove("pip2_" + category + position);
                mEditor1.putString("pip2_" + category + position, url2);
                mEditor1.remove("pip3_" + category + position);
                mEditor1.putString("pip3_" + category + position, url3);
                mEditor1.commit();

                break;

            case 7:

                mEditor1.remove("pip1_" + category + position);
                mEditor1.putString("pip1_" + category + position, url1);
                mEditor1.remove("pip2_" + category + position);
                mEditor1.putString("pip2_" + category + position, url2);
                mEditor1.remove("pip3_" + category + position);
                mEditor1.putString("pip3_" + category + position, url3);
                mEditor1.commit();

                break;

            case 8:

                mEditor1.remove("pip1_" + category + position);
                mEditor1.putString("pip1_" + category + position, url1);
                mEditor1.remove("pip2_" + category + position);
                mEditor1.putString("pip2_" + category + position, url2);
                mEditor1.remove("pip3_" + category + position);
                mEditor1.putString("pip3_" + category + position, url3);
                mEditor1.commit();

                break;
            case 9:
                mEditor1.remove("pip1_" + category + position);
                mEditor1.putString("pip1_" + category + position, url1);
                mEditor1.remove("pip2_" + category + position);
                mEditor1.putString("pip2_" + category + position, url2);
                mEditor1.remove("pip3_" + category + position);
                mEditor1.putString("pip3_" + category + position, url3);
                mEditor1.commit();

                break;

            default:
                break;
        }
    }

    /**
     * Reads N = Pip_size<category> and collects pip1_<category>0 through pip1_<category>(N-1), the
     * saved preview URLs in save order. A missing key adds null, and N = 0 gives an empty list.
     * Example: category 4 with N = 2 reads pip1_40 and pip1_41.
     */
    public List<String> getpip1(Context mContext) {
        List<String> l = new ArrayList<String>();

        mPref = getSharedPreferences("app.galvaza.pipeffect.prefs.default",
                MODE_PRIVATE);
        mPref.edit();
        int size = mPref.getInt("Pip_size"+category, 0);
        for (int i = 0; i < size; i++) {
            l.add(mPref.getString("pip1_"+category + i, null));
        }
        return l;
    }

    /**
     * Same read as getpip1 over the pip2_ keys, which hold original URLs; the filtering passes
     * compare imageUrls against this list.
     */
    public List<String> getpip2(Context mContext) {
        List<String> l = new ArrayList<String>();

        mPref = getSharedPreferences("app.galvaza.pipeffect.prefs.default",
                MODE_PRIVATE);
        int size = mPref.getInt("Pip_size"+category, 0);
        for (int i = 0; i < size; i++) {
            l.add(mPref.getString("pip2_"+category + i, null));
        }
        return l;
    }

    /**
     * Same read as getpip1 over the pip3_ keys, which hold sample URLs.
     */
    public List<String> getpip3(Context mContext) {
        List<String> l = new ArrayList<String>();

        mPref = getSharedPreferences("app.galvaza.pipeffect.prefs.default",
                MODE_PRIVATE);
        int size = mPref.getInt("Pip_size"+category, 0);
        for (int i = 0; i < size; i++) {
            l.add(mPref.getString("pip3_"+category + i, null));
        }
        return l;
    }

    /**
     * Compresses losslessly as PNG, where the quality value has no effect, and returns Base64
     * text; the DEFAULT flag inserts line breaks, which decodeBase64 accepts.
     */
    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);

        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Inverse of encodeTobase64: Base64.decode throws IllegalArgumentException on malformed text,
     * and BitmapFactory returns null when the bytes are not a decodable image.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, 0);
        return BitmapFactory
                .decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * Fetches src over HTTP and decodes it on the calling thread, so it cannot run on the main
     * thread; any IOException, a malformed URL included, is logged and yields null, as does a body
     * that is not an image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap bitmap=null;
        InputStream input=null;
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();

        } catch (IOException e) {

            e.printStackTrace();


        }

        return bitmap;
    }

    /**
     * Requests the next page once the user scrolls within visibleThreshold items of the end.
     * loading stays true until totalItemCount grows past previousTotal, so at most one request is
     * tried per growth of the grid.
     */
    class EndlessListListener implements AbsListView.OnScrollListener {
        private int visibleThreshold = 5;
        private int previousTotal = 0;
        private boolean loading = true;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // Example: 24 items, 8 visible and first visible 12 give 24 - 8 = 16 <= 12 + 5, so the
            // next page is tried.
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                String photosUri = ImageExtractor.PHOTOS_URI;
                String url = geturl() + photosUri.replace(ImageExtractor.FROM_REPLACEMENT, String.valueOf(page));
                if (downloadPreviewImagesTask == null || downloadPreviewImagesTask.getStatus() != AsyncTask.Status.RUNNING) {
                    // Example: count 30 allows requests at page 1 and page 2 (12 and 24 are below
                    // 30) and stops at page 3 (36). loading is set whether or not a request
                    // starts, so the next try waits until totalItemCount grows.
                    if (page * 12 < count){
                        downloadPreviewImagesTask = getDownloadPreviewImagesTask(R.id.new_photos_loading, url);
                        page += 1;
                    }

                }
                loading = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }

    /**
     * Fetches one page of image records on a background thread through ImageExtractor and hands
     * them to the attached activity on the main thread.
     */
    class DownloadPreviewImagesTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
        private Exception exc = null;
        private DownloadPIP imageGridActivity = null;

        public AsyncTask<String, Void, ArrayList<HashMap<String, String>>> setSpinner(int spinnerId) {
            return this;
        }

        public void attachActivity(DownloadPIP imageGridActivity) {
            this.imageGridActivity = imageGridActivity;
        }

        public void detachActivity() {
            this.imageGridActivity = null;
        }

        /**
         * With no argument the extractor gets an empty URL. An IOException is kept in exc for
         * onPostExecute, and images stays null in that case.
         */
        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
            String url = "";
            if (params.length > 0) {
                url = params[0];
            }
            ImageExtractor imageExtractor = new ImageExtractor(url);
            ArrayList<HashMap<String, String>> images = null;
            try {
                images = imageExtractor.getImages();
                // Written on this background thread; the scroll listener reads it on the main
                // thread.
                count=imageExtractor.getCount();
            } catch (IOException e) {
                exc = e;
            }
            return images;
        }
        /**
         * Every page request shows a blocking Loading dialog, and onPostExecute dismisses it in
         * all three of its branches.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog1 = new SweetAlertDialog(DownloadPIP.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog1.setCancelable(false);
            progressDialog1.setTitleText("Loading").setContentText("Please Wait....!").show();
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> images) {
            super.onPostExecute(images);
            // Three outcomes: an exception shows its message, data is appended and the grid
            // refreshed, and a null result without an exception sets the no-results text.
            if (exc != null) {
                imageGridActivity.showError(exc);
            } else if(images != null) {
                imageGridActivity.initOriginalAndPreviewUrls(images);
                if (gridView != null || imageAdapter != null) {
                    imageGridActivity.getImageAdapter().notifyDataSetChanged();
                } else {
                    initGridView();
                }
            } else {
                results.setText("Sorry! No Results Found!");
            }
            progressDialog1.dismiss();
        }
    }
    /**
     * Maps TelephonyManager.getNetworkType() to "2G", "3G" or "4G" by the listed constants and any
     * other value to "Unknown".
     */
    public String getNetworkClass(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = mTelephonyManager.getNetworkType();
        String s="";
        switch (networkType) {
            //2G
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                s= "2G";
                break;
                //3G
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                s= "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                s= "4G";
                break;
            default:
                s= "Unknown";
                break;
        }
        return s;
    }


    /**
     * Decodes the Base64 string saved under "forground"; when that key is absent the fallback
     * string is decoded instead. Needs mPref, which onCreate assigns.
     */
    public Bitmap getForgroundBitmap() {
        Bitmap bitmap1 = null;
        String forg = mPref.getString("forground", "Sample");
        Log.e("forground String:", forg);

        bitmap1 = decodeBase64(forg);

        return bitmap1;
    }

    /**
     * Same as getForgroundBitmap for the "background" key.
     */
    public Bitmap getBackgroundBitmap() {
        Bitmap bitmap2 = null;
        String backg = mPref.getString("background", "Sample");
        Log.e("forground String:", backg);
        bitmap2 = decodeBase64(backg);

        return bitmap2;
    }
    /**
     * Grid adapter sized by sampleImageUrls, with each cell showing its item's sample URL; getItem
     * returns null, so callers work by position against the parallel lists.
     */
    public class ImageAdapter extends BaseAdapter {
        public int getCount() {
            return sampleImageUrls.size();
        }

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // Reuses the recycled cell when the grid offers one, otherwise inflates
            // item_grid_image, whose root must be an ImageView for the cast.
            if (convertView == null) {
                imageView = (ImageView) getLayoutInflater().inflate(
                        R.layout.item_grid_image, parent, false);
            } else {
                imageView = (ImageView) convertView;
            }

                try {
                    URL url = new URL(sampleImageUrls.get(position));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(10000);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Picasso loads asynchronously and shows stub_image until the picture arrives; on
                // a recycled view it cancels the earlier request tied to that ImageView.
                Picasso.with(DownloadPIP.this)
                        .load(sampleImageUrls.get(position))
                        .placeholder(R.drawable.stub_image)
                        .into(imageView);

            return imageView;
        }
    }

    /**
     * One step of the three-image download chain. Each instance reads Pip_size<category> when it
     * is constructed, after the tap has raised it, so pipSize - 1 indexes the entry just saved in
     * the pip lists.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {

        /**
         * Example: the first save in category 2 leaves Pip_size2 = 1, so pipSize is 1, the URLs
         * are read at index 0, and the images are stored under pip1String_21, pip2String_21 and
         * pip3String_21.
         */
        final int pipSize=mPref.getInt("Pip_size" + category, 0);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Bitmap doInBackground(String... URL1) {

            String imageURL = URL1[0];
            Bitmap bitmap = null;
            // BitmapNumber picks the URL: 1 takes the original URL from pip2, 2 the preview URL
            // from pip1, 3 the sample URL from pip3.
            if (BitmapNumber == 1) {
                imageURL = pip2.get(pipSize-1);
            } else if (BitmapNumber == 2) {
                imageURL = pip1.get(pipSize-1);
            }else if (BitmapNumber == 3) {
                imageURL = pip3.get(pipSize-1);
            }
            // An exception while opening the connection is only logged; the next block then fails
            // on the null connection and is caught as well, so such a failure ends with a null
            // bitmap.
            HttpURLConnection connection = null;
            try {
                URL url = new URL(imageURL);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(10000);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // downlaod the image
                InputStream input = connection.getInputStream();
                System.gc();
                try {
                    // decodeStream returns null when the bytes are not an image, which
                    // onPostExecute handles as a failed step.
                    bitmap = BitmapFactory.decodeStream(input);
                    input.reset();
                } finally {
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            if (result == null) {
                // the frame is not kept: the category's count goes back to what it was before the tap
                mPref.edit().putInt("Pip_size" + category, pipSize - 1).commit();
                BitmapNumber = 1;
                progressDialog.dismiss();
                new SweetAlertDialog(DownloadPIP.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Download failed!")
                        .setContentText("Please try again....!")
                        .show();
            } else if (BitmapNumber == 1) {

                Log.e("onPostExecute", "BitmapNumber==1");
                // The step 1 image, fetched from the original URL, goes to pip1String at index
                // pipSize; recycle frees its pixels once the Base64 text exists.
                saveStringBitmap1(encodeTobase64(result),pipSize);
                BitmapNumber = 2;
                result.recycle();
                new DownloadImage().execute("");

            } else if (BitmapNumber == 2) {

                Log.e("onPostExecute", "BitmapNumber==2");
                saveStringBitmap2(encodeTobase64(result),pipSize);
                BitmapNumber = 3;
                result.recycle();
                new DownloadImage().execute("");

            } else if (BitmapNumber == 3) {

                Log.e("onPostExecute", "BitmapNumber==3");
                // Besides storing the image, saveStringBitmap3 drops the item from the parallel
                // lists when its commit succeeds.
                saveStringBitmap3(encodeTobase64(result),pipSize);
                BitmapNumber = 1;
                result.recycle();
                progressDialog.dismiss();
                new SweetAlertDialog(DownloadPIP.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Downloaded!")
                        .setContentText("Download successful....!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                onBackPressed();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Clears the main layout behind a progress dialog, then opens SelectedImageActivity and
     * finishes this activity; doInBackground does no work, so the dialog lasts only one pass
     * through the task.
     */
    public class RemoveViews extends AsyncTask<String,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog2 = new SweetAlertDialog(DownloadPIP.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog2.setCancelable(false);
            progressDialog2.setTitleText("Loading").setContentText("Please Wait....!").show();
            // maillayout is null when the layout holds no view with that id.
            if (maillayout != null)
                maillayout.removeAllViews();
        }

        @Override
        protected Void doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog2.dismiss();
            Intent i = new Intent(DownloadPIP.this, SelectedImageActivity.class);
            startActivity(i);
            DownloadPIP.this.finish();
        }
    }

}
