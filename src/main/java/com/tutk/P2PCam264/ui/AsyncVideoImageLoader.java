/*
 * Turns video file paths into square thumbnail drawables. loadDrawable returns a cached drawable
 * at once when one is still held; otherwise it starts a thread that calls loadImageFromUrl, caches
 * the result and posts it to a Handler, which then calls ImageCallback.imageLoaded.
 * loadImageFromUrl reads the static context set by the constructor, so a loader must be
 * constructed before that static method is called.
 */
package com.tutk.P2PCam264.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncVideoImageLoader {

    // written by the worker threads while the caller reads it
    private Map<String, SoftReference<Drawable>> imageCache;
    /**
     * This field is static, so the most recently constructed loader's application supplies the
     * resources for every thumbnail; the activity itself is not kept.
     */
    private static Context context;

    public AsyncVideoImageLoader(Activity activity) {
        imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
        context=activity.getApplicationContext();
    }


    /**
     * Returns null when nothing usable is cached, and the drawable then arrives later through
     * imageCallback, so callers must treat null as "pending". A cache entry whose soft reference
     * has been cleared also counts as a miss and triggers a new load.
     */
    public  Drawable loadDrawable(final String imageUrl,
                                               final ImageCallback imageCallback) {
        if (imageCache.containsKey(imageUrl)) {
            SoftReference<Drawable> softReference = imageCache.get(imageUrl);
            Drawable drawable = softReference.get();
            if (drawable != null) {
                return drawable;
            }
        }
        // The no-argument Handler binds to the Looper of the thread calling loadDrawable, so
        // imageLoaded runs on that thread, and that thread must have a Looper.
        final Handler handler = new Handler() {
            public void handleMessage(Message message) {
                imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
            }
        };
        new Thread() {
            @Override
            public void run() {
                Drawable drawable = loadImageFromUrl(imageUrl);
                // A failed thumbnail is cached as a reference to null, so the next call for the
                // same path finds nothing usable and loads again.
                imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
            }
        }.start();
        return null;
    }

    public static Drawable loadImageFromUrl(String url) {

        Bitmap bmp = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Video.Thumbnails.MINI_KIND);
        // a file that is not a readable video has no thumbnail
        if (bmp == null)
            return null;

        int bmpHeight = bmp.getHeight();
        int bmpWidth = bmp.getWidth();
        // crop a centered square from the thumbnail
        int squareSize = Math.min(bmpWidth, bmpHeight);
        // Example: a 160 by 120 bitmap gives squareSize 120, a left offset of 20 and a top offset
        // of 0.
        int bmpLeftOffset = (bmpWidth - squareSize) / 2;
        int bmpTopOffset = (bmpHeight - squareSize) / 2;

        Bitmap square = Bitmap.createBitmap(bmp, bmpLeftOffset, bmpTopOffset, squareSize, squareSize);
        return new BitmapDrawable(context.getResources(), square);
    }

    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, String imageUrl);
    }

}
