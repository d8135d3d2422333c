/*
 * Turns a picked image Uri into a java.io.File: a file Uri maps straight to its path, and any
 * other Uri is streamed into the app cache.
 */
package app.galvaza.pipeffect;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    // a file: Uri is the file itself; any other (content:) is copied into the cache, one file per Uri
    public static File getFile(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // The name comes from the hash of the whole Uri string, so picking the same Uri again
        // overwrites the same cache file.
        File file = new File(context.getCacheDir(), "picked_" + Integer.toHexString(uri.toString().hashCode()));
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream; the loop also stops on a zero-byte read.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
        return file;
    }
}
