/*
 * Crops a picture off the UI thread and saves it when Done is pressed. onCreate reads the request
 * that Crop put in the intent. CropTask then runs crop(): decode at a reduced sample size, turn
 * upright from EXIF, centre-crop to the ratio and scale down to the maximum. It keeps the bitmap
 * in cropped and enables Done only after showing it. SaveTask compresses cropped to the output
 * Uri. Every failure goes through setResultError, which returns Crop.RESULT_ERROR with the
 * Throwable and finishes.
 */
package valrilin.social.network.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import valrilin.social.network.R;

/**
 * Crop screen started by Crop.start: it centre-crops the source picture to the requested aspect
 * ratio (turned upright from its EXIF orientation, scaled down to the maximum size if one is set),
 * shows the result, and on Done writes it to the output Uri as PNG or JPEG and returns RESULT_OK
 * with that Uri. Cancel returns RESULT_CANCELED; a failure returns Crop.RESULT_ERROR with the
 * Throwable.
 */
public class CropImageActivity extends Activity {

    /** Longest side the source is decoded at, to keep large camera pictures in memory. */
    private static final int MAX_DECODE_SIZE = 2048;

    private Uri sourceUri;
    private Uri saveUri;
    /**
     * 0 means not set; the ratio and the maximum size each take effect only when both of their
     * values are positive.
     */
    private int aspectX, aspectY, maxX, maxY;
    private boolean asPng;

    /**
     * Written on a background thread by CropTask and read by SaveTask; Done is enabled only after
     * CropTask succeeds, so save never sees it null.
     */
    private Bitmap cropped;
    private ImageView crop_image;
    private Button crop_done;
    private ProgressBar crop_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop__activity_crop);

        crop_image = (ImageView) findViewById(R.id.crop_image);
        crop_done = (Button) findViewById(R.id.crop_done);
        Button crop_cancel = (Button) findViewById(R.id.crop_cancel);
        crop_progress = (ProgressBar) findViewById(R.id.crop_progress);

        Intent intent = getIntent();
        sourceUri = intent.getData();
        saveUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        aspectX = intent.getIntExtra(Crop.EXTRA_ASPECT_X, 0);
        aspectY = intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 0);
        maxX = intent.getIntExtra(Crop.EXTRA_MAX_X, 0);
        maxY = intent.getIntExtra(Crop.EXTRA_MAX_Y, 0);
        asPng = intent.getBooleanExtra(Crop.EXTRA_AS_PNG, false);

        crop_done.setEnabled(false);
        crop_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled again at once so a second tap cannot start a second SaveTask.
                crop_done.setEnabled(false);
                crop_progress.setVisibility(View.VISIBLE);
                new SaveTask().execute();
            }
        });
        crop_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // A missing Uri ends the screen with RESULT_ERROR before any background work starts.
        if (sourceUri == null || saveUri == null) {
            setResultError(new IllegalArgumentException("Crop needs a source and an output Uri"));
            return;
        }
        crop_progress.setVisibility(View.VISIBLE);
        new CropTask().execute();
    }

    private void setResultError(Throwable error) {
        setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, error));
        finish();
    }

    /** Decodes the source, sampled down so that its longest side is at most MAX_DECODE_SIZE. */
    private Bitmap decode() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions; that stream is consumed, so a second one is opened
        // for the real decode.
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(sourceUri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            close(in);
        }
        int sample = 1;
        // Doubles the sample until both sides fit: 6000x4000 gives 6000, then 3000 (still too
        // large), then 1500 by 1000, so sample 4.
        while (options.outWidth / sample > MAX_DECODE_SIZE || options.outHeight / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = getContentResolver().openInputStream(sourceUri);
        try {
            // May return null for data BitmapFactory cannot read; crop turns that into an
            // IOException.
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            close(in);
        }
    }

    /** Degrees to turn the picture by, read from its EXIF orientation (0 when unknown). */
    private int readRotation() {
        InputStream in = null;
        try {
            ExifInterface exif;
            // A file Uri is read by path. Other schemes need the InputStream constructor of
            // ExifInterface, which exists from API 24, so below that the rotation is taken as 0.
            if ("file".equals(sourceUri.getScheme())) {
                exif = new ExifInterface(sourceUri.getPath());
            } else if (Build.VERSION.SDK_INT >= 24) {
                in = getContentResolver().openInputStream(sourceUri);
                exif = new ExifInterface(in);
            } else {
                return 0;
            }
            // Mirrored and other orientations fall to the default and are not turned.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable EXIF block means no rotation, not a failed crop.
            return 0;
        } finally {
            close(in);
        }
    }

    /**
     * Keeps the largest centred rectangle of the aspect ratio aspectX:aspectY (the whole picture
     * when no ratio is set), then scales it down to fit maxX x maxY.
     */
    private Bitmap crop() throws IOException {
        Bitmap source = decode();
        if (source == null) {
            throw new IOException("Cannot read the picture " + sourceUri);
        }
        int rotation = readRotation();
        if (rotation != 0) {
            Matrix rotate = new Matrix();
            rotate.postRotate(rotation);
            // Turns the picture before cropping so the ratio applies to the upright picture; width
            // and height are read afterwards.
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), rotate, true);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (aspectX > 0 && aspectY > 0) {
            // For 4000x3000 at 2:1 this keeps 4000x2000; at 1:1 it keeps 3000x3000.
            if ((long) width * aspectY > (long) height * aspectX) {
                // Picture wider than the ratio: full height is kept and the width narrowed;
                // Math.max keeps at least 1 px.
                cropWidth = Math.max(1, Math.round(height * (float) aspectX / aspectY));
            } else {
                cropHeight = Math.max(1, Math.round(width * (float) aspectY / aspectX));
            }
        }
        Matrix scale = new Matrix();
        // Only ever scales down: 4000x2000 with a maximum of 1000x1000 gives factor min(0.25, 0.5)
        // = 0.25, so 1000x500.
        if (maxX > 0 && maxY > 0 && (cropWidth > maxX || cropHeight > maxY)) {
            float factor = Math.min(maxX / (float) cropWidth, maxY / (float) cropHeight);
            scale.postScale(factor, factor);
        }
        // The offsets split the trimmed amount evenly on both sides, which centres the crop; the
        // scale matrix applies to that sub-rectangle.
        return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight, scale, true);
    }

    private void save() throws IOException {
        OutputStream out = getContentResolver().openOutputStream(saveUri);
        // A null stream is turned into an IOException so SaveTask reports it as RESULT_ERROR.
        if (out == null) {
            throw new IOException("Cannot write to " + saveUri);
        }
        try {
            // Quality 90 affects JPEG only; PNG is lossless and ignores it.
            cropped.compress(asPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            close(out);
        }
    }

    /**
     * Accepts null so the finally blocks work when a stream was never opened; errors on close are
     * dropped.
     */
    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private class CropTask extends AsyncTask<Void, Void, Throwable> {
        @Override
        protected Throwable doInBackground(Void... params) {
            try {
                cropped = crop();
                return null;
            } catch (IOException | RuntimeException | OutOfMemoryError e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Throwable error) {
            // onPostExecute runs on the UI thread, where views may be touched.
            crop_progress.setVisibility(View.GONE);
            if (error != null) {
                setResultError(error);
            } else {
                crop_image.setImageBitmap(cropped);
                crop_done.setEnabled(true);
            }
        }
    }

    private class SaveTask extends AsyncTask<Void, Void, Throwable> {
        @Override
        protected Throwable doInBackground(Void... params) {
            try {
                save();
                return null;
            } catch (IOException | RuntimeException e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Throwable error) {
            if (error != null) {
                setResultError(error);
            } else {
                // The Uri is put back in the result where Crop.getOutput reads it.
                setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, saveUri));
                finish();
            }
        }
    }
}
