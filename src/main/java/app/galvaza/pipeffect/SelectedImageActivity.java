/*
 * Builds the PIP editor from images held by the Global application object and from base64 strings
 * in shared preferences. onCreate loads the photo and the foreground, fills a strip with frame
 * thumbnails of the current category, wires four effect buttons and a category picker, then draws
 * once. Each frame tap or effect updates the frame, mask or background field and calls compose,
 * which redraws the whole picture from those fields.
 */
package app.galvaza.pipeffect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.galvaza.effects.EmbossCommand;
import app.galvaza.effects.EmptyCommand;
import app.galvaza.effects.GaussianBlurCommand;
import app.galvaza.effects.ImageProcessingCommand;
import app.galvaza.effects.MirrorCommand;

// The PIP editor: the photo through the chosen effect as background, the chosen frame of the category centred on it
// with the photo showing through the frame's mask.
public class SelectedImageActivity extends Activity {

    /**
     * The dialog lists these in order and stores item which as category which + 1, so simple is 1
     * and classic is 9.
     */
    static final String[] CATEGORIES = {"simple", "bottle", "love", "magazine", "flower", "shape", "digital", "frame", "classic"};
    /**
     * The frame takes 75% of the size that fits it inside the photo; see compose.
     */
    private static final float FRAME_SCALE = 0.75f;

    private SharedPreferences mPref;
    private int category;
    /**
     * photo is the unprocessed source, background is photo after the last effect, and foreground
     * is the picture shown inside the mask; frame and mask are the chosen overlay pair and stay
     * null until one is chosen.
     */
    private Bitmap photo, foreground, background, frame, mask;
    private ImageView picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_image);
        mPref = getSharedPreferences("app.galvaza.pipeffect.prefs.default", MODE_PRIVATE);
        Global global = (Global) getApplication();
        // The application object wins, and the base64 copy in preferences is read only when it
        // holds no image; photo must end up non-null, since compose reads its size.
        photo = global.getImage() != null ? global.getImage() : decodePref("background");
        foreground = global.getBitmap_forground() != null ? global.getBitmap_forground() : decodePref("forground");
        background = photo;
        picture = (ImageView) findViewById(R.id.pip_picture);
        // Defaults to 1, the first entry of CATEGORIES.
        category = mPref.getInt("category", 1);

        // DownloadPIP stores frame i of the category at index 1..Pip_size: pip1String_ frame, pip2String_ mask, pip3String_ thumbnail
        LinearLayout list = (LinearLayout) findViewById(R.id.frames_list);
        // 64 dp in pixels, for example 128 px at density 2.0.
        int side = (int) (64 * getResources().getDisplayMetrics().density);
        int last = 0;
        // Indices with no stored thumbnail are skipped, so last ends as the highest index that has
        // one, or 0 if none does.
        for (int i = 1; i <= mPref.getInt("Pip_size" + category, 0); i++) {
            Bitmap thumb = decodePref("pip3String_" + category + i);
            if (thumb == null) continue;
            ImageView view = new ImageView(this);
            view.setLayoutParams(new LinearLayout.LayoutParams(side, side));
            view.setImageBitmap(thumb);
            // Copied to a final local so the anonymous listener can capture it.
            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseFrame(index);
                }
            });
            list.addView(view);
            last = i;
        }

        int[] ids = {R.id.effect_none, R.id.effect_blur, R.id.effect_emboss, R.id.effect_mirror};
        ImageProcessingCommand[] commands = {new EmptyCommand(), new GaussianBlurCommand(), new EmbossCommand(), new MirrorCommand()};
        for (int i = 0; i < ids.length; i++) {
            final ImageProcessingCommand command = commands[i];
            findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each effect starts from the untouched photo, so effects never stack.
                    background = command.process(photo);
                    compose();
                }
            });
        }

        findViewById(R.id.more_frames).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(SelectedImageActivity.this).setTitle("Frames")
                        .setItems(CATEGORIES, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // commit writes the new category synchronously, before the next
                                // activity is started.
                                mPref.edit().putInt("category", which + 1).commit();
                                startActivity(new Intent(SelectedImageActivity.this, DownloadPIP.class));
                            }
                        }).show();
            }
        });

        // Opens with the last frame in the strip; with none, only the background is drawn.
        if (last > 0) {
            chooseFrame(last);
        } else {
            compose();
        }
    }

    private Bitmap decodePref(String key) {
        String value = mPref.getString(key, null);
        // A missing key gives null instead of a decode attempt.
        return value == null ? null : DownloadPIP.decodeBase64(value);
    }

    private void chooseFrame(int index) {
        // Both are read for the current category; if either is missing, compose draws the
        // background only.
        frame = decodePref("pip1String_" + category + index);
        mask = decodePref("pip2String_" + category + index);
        compose();
    }

    private void compose() {
        int w = photo.getWidth(), h = photo.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // A null source rect stretches the whole background onto the full w by h canvas.
        canvas.drawBitmap(background, null, new Rect(0, 0, w, h), paint);
        if (frame != null && mask != null) {
            // Fit the frame inside the photo, then shrink to 75%: a 400x600 frame on a 1000x900
            // photo gives min(2.5, 1.5) * 0.75 = 1.125, so the frame is 450x675 with its top-left
            // corner at (275, 112).
            float scale = FRAME_SCALE * Math.min((float) w / frame.getWidth(), (float) h / frame.getHeight());
            int fw = Math.round(frame.getWidth() * scale), fh = Math.round(frame.getHeight() * scale);
            Rect box = new Rect((w - fw) / 2, (h - fh) / 2, (w - fw) / 2 + fw, (h - fh) / 2 + fh);
            // The mask goes into its own transparent layer so SRC_IN keeps the foreground only
            // where the mask has alpha, without cutting into the background below.
            Bitmap window = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas windowCanvas = new Canvas(window);
            windowCanvas.drawBitmap(mask, null, box, paint);
            Paint clip = new Paint(Paint.FILTER_BITMAP_FLAG);
            clip.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // centerCrop takes the middle of the foreground at the box's aspect ratio, so it fills
            // the box without distortion.
            windowCanvas.drawBitmap(foreground, centerCrop(foreground, fw, fh), box, clip);
            canvas.drawBitmap(window, 0, 0, null);
            // The frame is drawn last so it lies over the masked picture.
            canvas.drawBitmap(frame, null, box, paint);
        }
        picture.setImageBitmap(result);
    }

    // the middle part of the bitmap with the aspect ratio w:h
    private static Rect centerCrop(Bitmap bitmap, int w, int h) {
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        // Cross-multiplying compares aspect ratios: for a 1600x900 source and a 450x675 box,
        // 1600*675 > 900*450, so cw = 900*450/675 = 600 and x runs from 500 to 1100.
        if (bw * h > bh * w) {
            int cw = bh * w / h;
            return new Rect((bw - cw) / 2, 0, (bw - cw) / 2 + cw, bh);
        }
        // Otherwise the source is relatively taller: the full width is kept and the height is cut
        // to bw*h/w, centred vertically.
        int ch = bw * h / w;
        return new Rect(0, (bh - ch) / 2, bw, (bh - ch) / 2 + ch);
    }
}
