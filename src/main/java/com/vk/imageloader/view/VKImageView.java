/*
 * Downloads run on a shared pool of two daemon threads, and their bitmaps are posted back to the
 * main looper. There the url field, written by each load call, decides whether the result is still
 * wanted.
 */
package com.vk.imageloader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vk.core.ui.themes.VKThemeHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An image view that loads its picture from a URL (load(url)) off the main thread; until then, or
 * when the load fails, it shows the theme's placeholder colour.
 */
public class VKImageView extends ImageView {

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "images");
        t.setDaemon(true);
        return t;
    });

    private String url;

    public VKImageView(Context context) {
        this(context, null);
    }

    public VKImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(VKThemeHelper.getColorFromAttr(com.dalsaza.lite.R.attr.image_placeholder));
    }

    public void load(String url) {
        this.url = url;
        // Drops the previous bitmap so the placeholder background shows during the download.
        setImageDrawable(null);
        Handler main = new Handler(Looper.getMainLooper());
        LOADER.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                // the placeholder stays
            }
            Bitmap loaded = bitmap;
            // A failed or undecodable download posts nothing.
            if (loaded != null) {
                main.post(() -> {
                    // Keeps only the latest request: after load(a) then load(b), a bitmap for a
                    // that arrives later is discarded because this.url is b.
                    if (url.equals(this.url)) {
                        setImageBitmap(loaded);
                    }
                });
            }
        });
    }
}
