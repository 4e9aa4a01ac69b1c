package valrilin.social.network.transformations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Rounds the chosen corners of an image (the profile cover rounds only its bottom ones). The
 * picture keeps its size; the rounded area is inset by margin pixels on every side and what lies
 * outside it becomes transparent.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Which corners are rounded: all, one, or the two of one side.
     */
    public enum CornerType {
        ALL,
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT,
        TOP, BOTTOM, LEFT, RIGHT
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(int radius, int margin) {
        this(radius, margin, CornerType.ALL);
    }

    /**
     * @param radius corner radius in pixels
     * @param margin inset of the rounded area in pixels
     */
    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        final int width = toTransform.getWidth();
        final int height = toTransform.getHeight();
        final Bitmap result = obtainBitmap(pool, width, height);
        result.eraseColor(Color.TRANSPARENT);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        final RectF rect = new RectF(margin, margin, width - margin, height - margin);
        final Path path = new Path();
        path.addRoundRect(rect, radii(), Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    /**
     * x and y radius of the top-left, top-right, bottom-right and bottom-left corners, in the order
     * Path.addRoundRect reads them.
     */
    private float[] radii() {
        final float r = radius;
        final boolean topLeft, topRight, bottomRight, bottomLeft;
        switch (cornerType) {
            case TOP_LEFT:
                topLeft = true; topRight = false; bottomRight = false; bottomLeft = false;
                break;
            case TOP_RIGHT:
                topLeft = false; topRight = true; bottomRight = false; bottomLeft = false;
                break;
            case BOTTOM_LEFT:
                topLeft = false; topRight = false; bottomRight = false; bottomLeft = true;
                break;
            case BOTTOM_RIGHT:
                topLeft = false; topRight = false; bottomRight = true; bottomLeft = false;
                break;
            case TOP:
                topLeft = true; topRight = true; bottomRight = false; bottomLeft = false;
                break;
            case BOTTOM:
                topLeft = false; topRight = false; bottomRight = true; bottomLeft = true;
                break;
            case LEFT:
                topLeft = true; topRight = false; bottomRight = false; bottomLeft = true;
                break;
            case RIGHT:
                topLeft = false; topRight = true; bottomRight = true; bottomLeft = false;
                break;
            default:
                topLeft = true; topRight = true; bottomRight = true; bottomLeft = true;
        }
        return new float[]{
                topLeft ? r : 0, topLeft ? r : 0,
                topRight ? r : 0, topRight ? r : 0,
                bottomRight ? r : 0, bottomRight ? r : 0,
                bottomLeft ? r : 0, bottomLeft ? r : 0
        };
    }

    @Override
    protected String getId() {
        return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin
                + ", cornerType=" + cornerType.name() + ")";
    }
}
