package valrilin.social.network.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import valrilin.social.network.volley.AppController;

/**
 * Volley image loader of the referral tree and the friend screens, with a memory cache of
 * decoded avatars sized to an eighth of the app's memory. It loads through the application's
 * request queue. init may be called any number of times; getImageLoader sets itself up when init
 * was not called.
 */
public final class VolleyHelper {

    private static RequestQueue mRequestQueue;
    private static ImageLoader mImageLoader;

    private VolleyHelper() {
    }

    public static synchronized void init(Context context) {
        if (mImageLoader != null) {
            return;
        }
        final AppController app = AppController.getInstance();
        if (app != null) {
            mRequestQueue = app.getRequestQueue();
        } else {
            // Only when the application object is not AppController (a test run).
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache());
    }

    public static synchronized ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            final AppController app = AppController.getInstance();
            if (app == null) {
                throw new IllegalStateException("VolleyHelper needs init(Context) outside AppController");
            }
            init(app);
        }
        return mImageLoader;
    }

    /**
     * Size counted in kilobytes, so the limit is an eighth of the heap the app may use.
     */
    private static class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapLruCache() {
            super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight() / 1024;
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
