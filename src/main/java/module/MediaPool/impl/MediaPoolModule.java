package module.MediaPool.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.actv8.core.util.CLog;

import module.MediaPool.MediaPoolInterface;
import module.MediaPool.MediaUtils;

/**
 * Loads the images of the offers from the media server over HTTP, scales them to the requested
 * ImageResource size and keeps them in an LruCache. Results are handed to the callbacks on the main thread
 * through the Runnables MediaPoolModule$1 (cache hit) and MediaPoolModule$2 (after a download).
 *
 * The top-level classes MediaPoolModule$1 and MediaPoolModule$2 exist in this package, so this class must not
 * contain anonymous or local classes, lambdas or switches on enums (javac would name them $1, $2 ...);
 * nested classes are named and have non-private constructors.
 */
public class MediaPoolModule implements MediaPoolInterface<Context, Bitmap, LruCache<String, Bitmap>> {

    private static final String TAG = MediaPoolModule.class.getSimpleName();

    private static final int LOADER_THREADS = 3;
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    // part of the heap given to the cache
    private static final int CACHE_HEAP_DIVISOR = 8;

    private float density = 1f;
    private Handler mainHandler;
    private BitmapCache cache;
    private ExecutorService loader;

    // callbacks waiting for an image being loaded, by cache key
    private final HashMap<String, List<MediaPoolCallbackInterface<Bitmap>>> pending =
            new HashMap<String, List<MediaPoolCallbackInterface<Bitmap>>>();

    public MediaPoolModule() {
    }

    @Override
    public synchronized void init(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context is null");

        density = context.getResources().getDisplayMetrics().density;
        if (mainHandler == null)
            mainHandler = new Handler(Looper.getMainLooper());
        if (cache == null)
            cache = new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 1024 / CACHE_HEAP_DIVISOR));
        if (loader == null)
            loader = Executors.newFixedThreadPool(LOADER_THREADS);
    }

    @Override
    public void requestResource(String url, ImageResource size, MediaPoolCallbackInterface<Bitmap> callback) {
        if (url == null || url.isEmpty())
            throw new IllegalArgumentException("url is empty");
        if (size == null || callback == null)
            throw new IllegalArgumentException("size and callback are required");
        checkInit();

        String key = cacheKey(url, size);
        Bitmap cached = cache.get(key);
        if (cached != null) {
            mainHandler.post(new MediaPoolModule$1(this, callback, new Resource(cached, url)));
            return;
        }

        synchronized (pending) {
            List<MediaPoolCallbackInterface<Bitmap>> waiting = pending.get(key);
            if (waiting != null) {
                // already being loaded: the callback gets the same result
                waiting.add(callback);
                return;
            }
            waiting = new ArrayList<MediaPoolCallbackInterface<Bitmap>>();
            waiting.add(callback);
            pending.put(key, waiting);
        }
        loader.execute(new LoadTask(this, url, size, key));
    }

    @Override
    public Bitmap getCachedResource(String url, ImageResource size) {
        if (cache == null || url == null || size == null)
            return null;
        return cache.get(cacheKey(url, size));
    }

    @Override
    public LruCache<String, Bitmap> getCache() {
        return cache;
    }

    private void checkInit() {
        if (cache == null || loader == null || mainHandler == null)
            throw new IllegalStateException(TAG + " is not initialised, call init(Context) first");
    }

    private static String cacheKey(String url, ImageResource size) {
        return size.name() + '|' + url;
    }

    /**
     * Runs on a loader thread: downloads and scales the image, then stores it and hands it to the waiting callbacks.
     */
    void load(String url, ImageResource size, String key) {
        Bitmap bitmap = null;
        try {
            bitmap = decodeScaled(download(MediaUtils.getMediaServerUrl(url)),
                    Math.round(size.getWidth() * density), Math.round(size.getHeight() * density));
        } catch (IOException e) {
            CLog.w(TAG, "cannot load " + url + ": " + e.getMessage());
        } catch (RuntimeException e) {
            CLog.e(TAG, Log.getStackTraceString(e));
        } catch (OutOfMemoryError e) {
            cache.evictAll();
            CLog.e(TAG, "out of memory loading " + url);
        }

        if (bitmap != null)
            cache.put(key, bitmap);

        List<MediaPoolCallbackInterface<Bitmap>> waiting;
        synchronized (pending) {
            waiting = pending.remove(key);
        }
        if (waiting == null)
            return;
        for (MediaPoolCallbackInterface<Bitmap> callback : waiting)
            mainHandler.post(new MediaPoolModule$2(this, callback, new Resource(bitmap, url)));
    }

    private static byte[] download(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setInstanceFollowRedirects(true);
            connection.setDoInput(true);
            int code = connection.getResponseCode();
            if (code < HttpURLConnection.HTTP_OK || code >= HttpURLConnection.HTTP_MULT_CHOICE)
                throw new IOException("HTTP " + code + " for " + address);

            try (InputStream in = connection.getInputStream()) {
                return IOUtils.toByteArray(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Decodes data and scales it down to fit in width x height (pixels), keeping its aspect ratio.
     * Smaller images are not enlarged.
     */
    private static Bitmap decodeScaled(byte[] data, int width, int height) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
            throw new IOException("not an image (" + data.length + " bytes)");

        // subsample by the largest power of two that keeps the image at least as large as the box
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height)
            sample *= 2;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (decoded == null)
            throw new IOException("cannot decode the image");

        float scale = Math.min((float) width / decoded.getWidth(), (float) height / decoded.getHeight());
        if (scale >= 1f)
            return decoded;

        Bitmap scaled = Bitmap.createScaledBitmap(decoded,
                Math.max(1, Math.round(decoded.getWidth() * scale)),
                Math.max(1, Math.round(decoded.getHeight() * scale)), true);
        if (scaled != decoded)
            decoded.recycle();
        return scaled;
    }

    /**
     * The image cache, sized in kilobytes.
     */
    static class BitmapCache extends LruCache<String, Bitmap> {

        BitmapCache(int maxSizeKb) {
            super(maxSizeKb);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return Math.max(1, value.getByteCount() / 1024);
        }
    }

    /**
     * Loads one image on a loader thread.
     */
    static class LoadTask implements Runnable {
        final MediaPoolModule pool;
        final String url;
        final ImageResource size;
        final String key;

        LoadTask(MediaPoolModule pool, String url, ImageResource size, String key) {
            this.pool = pool;
            this.url = url;
            this.size = size;
            this.key = key;
        }

        @Override
        public void run() {
            pool.load(url, size, key);
        }
    }
}
