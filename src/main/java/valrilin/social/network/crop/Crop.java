package valrilin.social.network.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Builds a crop request for CropImageActivity (the picture to crop, where to write it, the aspect
 * ratio, a maximum size and PNG or JPEG output), starts it under REQUEST_CROP and reads back its
 * result: the output Uri on RESULT_OK, the Throwable on RESULT_ERROR.
 */
public class Crop {

    public static final int REQUEST_CROP = 6709;
    public static final int REQUEST_PICK = 9162;
    public static final int RESULT_ERROR = 404;

    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";
    static final String EXTRA_MAX_X = "max_x";
    static final String EXTRA_MAX_Y = "max_y";
    static final String EXTRA_AS_PNG = "as_png";
    static final String EXTRA_ERROR = "error";

    private Intent cropIntent;

    private Crop(Uri source, Uri destination) {
        cropIntent = new Intent();
        cropIntent.setData(source);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    /**
     * @param source      the picture to crop
     * @param destination where the cropped picture is written
     */
    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    /** Crops to x:y, for example 600, 300 for a 2:1 cover. */
    public Crop withAspect(int x, int y) {
        cropIntent.putExtra(EXTRA_ASPECT_X, x);
        cropIntent.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public Crop asSquare() {
        return withAspect(1, 1);
    }

    /** Scales the cropped picture down so that it fits width x height. */
    public Crop withMaxSize(int width, int height) {
        cropIntent.putExtra(EXTRA_MAX_X, width);
        cropIntent.putExtra(EXTRA_MAX_Y, height);
        return this;
    }

    /** true writes a PNG, false (the default) a JPEG. */
    public Crop asPng(boolean asPng) {
        cropIntent.putExtra(EXTRA_AS_PNG, asPng);
        return this;
    }

    /** The result comes back to activity.onActivityResult with REQUEST_CROP. */
    public void start(Activity activity) {
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
