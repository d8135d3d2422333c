package com.ucweb.union.ads.union.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ucweb.union.base.component.AppContext;
import com.ucweb.union.base.component.MainHandler;
import com.ucweb.union.base.lang.Callback;
import com.ucweb.union.base.thread.ThreadPool;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class AdTasks {

    // Downloads and decodes the image off the main thread, then hands a BitmapDrawable (null on failure)
    // to the callback on the main thread.
    public static void loadImage(final String url, final Callback<Drawable> callback) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Drawable image = null;
                // try-with-resources closes the stream whether or not decoding succeeds. A
                // malformed URL is an IOException too, so it also ends in null.
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // decodeStream returns null for data it cannot decode, which also leaves the
                    // drawable null.
                    if (bitmap != null) image = new BitmapDrawable(AppContext.context.getResources(), bitmap);
                } catch (IOException e) {
                    // no image: the callback gets null
                }
                // Copied into a final local so the posted Runnable can capture it.
                final Drawable result = image;
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.accept(result);
                    }
                });
            }
        });
    }
}
