package valrilin.social.network.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import valrilin.social.network.R;
import valrilin.social.network.factory.HumeurFactory;
import valrilin.social.network.model.Humeur;

public class PictureUtils {

    /** The default avatar for a sex: 1 is a man, anything else a woman. */
    public static @DrawableRes int getImageAvatar(int sexe) {
        return sexe == 1 ? R.drawable.ic_homme_square : R.drawable.ic_femme_square;
    }

    public static @DrawableRes int getImageAvatar(String sexe) {
        return getImageAvatar("1".equals(sexe) ? 1 : 2);
    }

    /** The picture of an Html img source in a post's header: a mood id ("1" to "17") or the audience "public". */
    public static @DrawableRes int getEmoticons(String source) {
        try {
            Humeur humeur = HumeurFactory.getInstance().getHumeur(Integer.parseInt(source));
            if (humeur != null) {
                return humeur.getEmoticons();
            }
        } catch (NumberFormatException ignored) {
        }
        return R.drawable.ic_public;
    }

    /** Downloads a picture; null when it can't be had. */
    public static Bitmap getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(src).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                try {
                    input.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
