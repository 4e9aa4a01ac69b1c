package valrilin.social.network.transformations;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

/**
 * Base of the project's Glide bitmap transformations (rounded cover corners, sepia). A subclass
 * names itself and its settings in getId, which gives Glide's cache key, equals and hashCode, so
 * two requests with the same settings share cached results.
 */
public abstract class BitmapTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    /**
     * Class name and every setting that changes the output, e.g. "RoundedCorners(45,0,BOTTOM)".
     */
    protected abstract String getId();

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getId().getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && getId().equals(((BitmapTransformation) o).getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    /**
     * A bitmap from the pool (or a new one) of the given size that can take transparency.
     */
    protected static Bitmap obtainBitmap(BitmapPool pool, int width, int height) {
        final Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        return bitmap;
    }
}
