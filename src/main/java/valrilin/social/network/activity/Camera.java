package valrilin.social.network.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Takes a picture with the device's camera app into a file of its own, then gives it back as a
 * Bitmap or as a resized file to upload. Built with Camera.Builder; takePicture() starts the camera
 * app under REQUEST_TAKE_PHOTO, and the caller's onActivityResult reads the picture from the same
 * Camera object. The file lies in the app's external Pictures/&lt;directory&gt; folder and is shared
 * with the camera app through the FileProvider "valrilin.social.network.provider".
 */
public class Camera {

    public static final int REQUEST_TAKE_PHOTO = 1234;
    private static final String AUTHORITY = "valrilin.social.network.provider";

    private final Activity activity;
    private final String directory;
    private final String name;
    private final String imageFormat;
    private final int compression;
    private final int imageHeight;
    private File file;

    private Camera(Activity activity, Builder builder) {
        this.activity = activity;
        this.directory = builder.directory;
        this.name = builder.name;
        this.imageFormat = builder.imageFormat;
        this.compression = builder.compression;
        this.imageHeight = builder.imageHeight;
    }

    /** Creates the picture file and opens the camera app to fill it. */
    public void takePicture() throws IOException {
        File folder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null) {
            throw new IOException("No external storage for the picture");
        }
        folder = new File(folder, directory);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        file = new File(folder, name + "." + imageFormat);

        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /** The picture taken, decoded near the builder's image height, or null if there is none. */
    public Bitmap getCameraBitmap() {
        return decode(imageHeight);
    }

    /**
     * Scales the picture down to the given height (smaller pictures are kept), writes it over its
     * file in the builder's format and compression, and returns the file's path; null when there
     * is no picture.
     */
    public String resizeAndGetCameraBitmapPath(int height) {
        Bitmap bitmap = decode(height);
        if (bitmap == null) {
            return null;
        }
        if (height > 0 && bitmap.getHeight() > height) {
            int width = Math.max(1, Math.round(bitmap.getWidth() * (float) height / bitmap.getHeight()));
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(getCompressFormat(), compression, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return file.getAbsolutePath();
    }

    public void deleteImage() {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /** Decodes the file sampled down by powers of two while it stays at least height tall. */
    private Bitmap decode(int height) {
        if (file == null || !file.exists() || file.length() == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        while (height > 0 && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    private Bitmap.CompressFormat getCompressFormat() {
        if ("png".equalsIgnoreCase(imageFormat)) {
            return Bitmap.CompressFormat.PNG;
        }
        if ("webp".equalsIgnoreCase(imageFormat)) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    public static class Builder {
        private String directory = "Valrilin";
        private String name = "photo_" + System.currentTimeMillis();
        private String imageFormat = "jpeg";
        private int compression = 90;
        private int imageHeight = 1000;

        /** Folder under the app's external Pictures folder. */
        public Builder setDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        /** File name without extension. */
        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /** "jpeg", "png" or "webp"; also the file's extension. */
        public Builder setImageFormat(String imageFormat) {
            this.imageFormat = imageFormat;
            return this;
        }

        /** Quality 0 to 100 for the resized file. */
        public Builder setCompression(int compression) {
            this.compression = compression;
            return this;
        }

        public Builder setImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
            return this;
        }

        public Camera build(Activity activity) {
            return new Camera(activity, this);
        }
    }
}
