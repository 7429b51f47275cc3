/*
 * Downloads an image from a URL on a new background thread per call and decodes it to a Bitmap. It
 * then posts a main-thread task that sets the Bitmap as an ImageView's image or as any View's
 * background. Nothing is cached or cancelled, and failures are only logged.
 */
package com.lorlenix.wygamesdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * 子线程下载图片，主线程设置
 */
public class ImageLoader {

    public static void loadImage(String url, final ImageView view) {
        load(url, view, false);
    }

    public static void loadBackground(String url, final View view) {
        load(url, view, true);
    }

    private static void load(final String url, final View view, final boolean background) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the stream whether decoding succeeds or throws.
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // decodeStream returns null for data it cannot decode; the view is then left
                    // unchanged and nothing is logged.
                    if (bitmap == null) {
                        return;
                    }
                    // Views may only be changed on the main thread, so the result is handed to a
                    // main-looper Handler.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (background) {
                                view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                            } else {
                                ((ImageView) view).setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception, such as a malformed URL or a network error, ends here, so the
                    // caller gets no signal either way.
                    LogUtils.e("load image " + url + ": " + e);
                }
            }
        }).start();
    }
}
