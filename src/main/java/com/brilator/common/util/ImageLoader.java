/*
 * One shared instance holds an OkHttpClient and a Handler on the main looper. load starts a new
 * thread per call, runs a blocking request and decodes the body into a Bitmap. It then posts
 * setImageBitmap back to the main thread, since views may be touched only there.
 */
package com.brilator.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads an image URL into an ImageView: fetched and decoded on a background thread, set on the
 * main thread.
 */
public class ImageLoader {
    public static ImageLoader instance = new ImageLoader();

    OkHttpClient client = new OkHttpClient();
    Handler mainHandler = new Handler(Looper.getMainLooper());

    public void load(String url, ImageView target) {
        // Null or empty URLs return at once, and no thread is started.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(() -> {
            // try-with-resources closes the response, and so its body, even when decoding throws.
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                // A body that does not decode leaves the view unchanged.
                if (bitmap != null) {
                    mainHandler.post(() -> target.setImageBitmap(bitmap));
                }
            } catch (Exception e) {
                // Network and decode errors are only logged; the target keeps whatever it showed.
                LogUtils.e("ImageLoader", url + ": " + e);
            }
        }).start();
    }
}
