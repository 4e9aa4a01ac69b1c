/*
 * Static helpers for checking URL syntax and for re-encoding a Base64 image as PNG bytes.
 */
package valrilin.social.network.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public final class Utility {


    public static boolean isValidURL(String urlStr) {

        boolean isValid = false;

        try {
            URL url = new URL(urlStr);
            url.toURI();
            isValid = true;
        } catch (Exception e) {
            isValid = false;
        }
        return isValid;


    }


    public static ByteArrayOutputStream toByteArrayOutputStream(String encodedImage) {




        try {

            byte[] encodeByte = Base64.decode(encodedImage, Base64.DEFAULT);
            InputStream inputStream = new ByteArrayInputStream(encodeByte);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);


            return bytes;
        } catch (Exception e) {

            // Any failure gives null. This includes undecodable Base64, and image data
            // BitmapFactory cannot read, which leaves bitmap null and makes compress throw.
            return null;
        }

    }
}
