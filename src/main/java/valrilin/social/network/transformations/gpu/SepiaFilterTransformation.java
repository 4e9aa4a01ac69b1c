/*
 * Produces a copy of the picture, the same size as the input, toned towards sepia. The picture is
 * drawn once onto a bitmap from obtainBitmap, through a Paint whose colour filter is a matrix
 * blended between the identity and SEPIA. The constructors fix the intensity, and getId includes
 * it, so two instances with different intensities give different ids.
 */
package valrilin.social.network.transformations.gpu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import valrilin.social.network.transformations.BitmapTransformation;

/**
 * Sepia tone of the blog cover photo. The intensity mixes the plain picture (0) with full sepia
 * (1, the default).
 */
public class SepiaFilterTransformation extends BitmapTransformation {

    /** Rows of the usual sepia matrix: output red, green and blue from input red, green, blue. */
    private static final float[] SEPIA = {
            0.393F, 0.769F, 0.189F,
            0.349F, 0.686F, 0.168F,
            0.272F, 0.534F, 0.131F
    };

    private final float intensity;

    public SepiaFilterTransformation() {
        this(1.0F);
    }

    public SepiaFilterTransformation(float intensity) {
        // The intensity is clamped to 0..1. For example, 1.5 is stored as 1 (full sepia) and -0.2
        // as 0 (the picture unchanged).
        this.intensity = Math.max(0F, Math.min(1F, intensity));
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the result always keeps the source's own size.
        final Bitmap result = obtainBitmap(pool, toTransform.getWidth(), toTransform.getHeight());
        // Drawing blends over what the target already holds, so it is cleared first. Transparent
        // parts of the source then stay transparent.
        result.eraseColor(Color.TRANSPARENT);
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix()));
        new Canvas(result).drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    private ColorMatrix matrix() {
        // ColorMatrix takes 4 rows of 5 (R, G, B, A, offset), hence row * 5 + col. Entries left at
        // 0 add no offset, and no colour feeds into alpha.
        final float[] m = new float[20];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                final float identity = row == col ? 1F : 0F;
                // Each coefficient is interpolated from the identity to sepia. At intensity 0.5,
                // red-from-red is 1 + (0.393 - 1) * 0.5 = 0.6965 and red-from-green is 0 + 0.769 *
                // 0.5 = 0.3845.
                m[row * 5 + col] = identity + (SEPIA[row * 3 + col] - identity) * intensity;
            }
        }
        // Alpha is kept.
        m[18] = 1F;
        return new ColorMatrix(m);
    }

    @Override
    protected String getId() {
        return "SepiaFilterTransformation(intensity=" + intensity + ")";
    }
}
