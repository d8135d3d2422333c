/*
 * Downloads one page of the frames listing from the given URL and turns each frame entry into a
 * map keyed by the three image kinds, also recording the listing's total count. Callers create it
 * with a page URL and call getImages, then read getCount, which stays 0 until a listing has been
 * parsed.
 */
package app.galvaza.pipeffect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

// Reads the frames server's listing: {"count": total, "frames": [{"original", "preview", "sample"}, ...]}
public class ImageExtractor {

    public static final String ORIGINAL_IMAGES = "original";
    public static final String PREVIEW_IMAGES = "preview";
    public static final String SAMPLE_IMAGES = "sample";
    public static final String FROM_REPLACEMENT = "{page}";
    /**
     * PHOTOS_URI puts FROM_REPLACEMENT as the value of the page parameter.
     */
    public static final String PHOTOS_URI = "page=" + FROM_REPLACEMENT;

    private final String url;
    /**
     * Set by getImages before the frames are checked, so it is updated even when getImages returns
     * null.
     */
    private int count;

    public ImageExtractor(String url) {
        this.url = url;
    }

    // the frames of the page, null when there are none
    public ArrayList<HashMap<String, String>> getImages() throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = new URL(url).openStream();
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        try {
            // The whole body is buffered before it is decoded as UTF-8 and parsed.
            JSONObject listing = new JSONObject(body.toString("UTF-8"));
            count = listing.getInt("count");
            JSONArray frames = listing.getJSONArray("frames");
            if (frames.length() == 0) {
                return null;
            }
            ArrayList<HashMap<String, String>> images = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < frames.length(); i++) {
                JSONObject frame = frames.getJSONObject(i);
                HashMap<String, String> image = new HashMap<String, String>();
                for (String key : new String[]{ORIGINAL_IMAGES, PREVIEW_IMAGES, SAMPLE_IMAGES}) {
                    // getString throws when a frame lacks any of the three keys, and that fails
                    // the whole listing as an IOException.
                    image.put(key, frame.getString(key));
                }
                images.add(image);
            }
            return images;
        } catch (JSONException e) {
            // Wrapping keeps IOException as the only checked error of the method, with the JSON
            // error kept as its cause.
            throw new IOException("bad frames listing: " + e.getMessage(), e);
        }
    }

    public int getCount() {
        return count;
    }
}
