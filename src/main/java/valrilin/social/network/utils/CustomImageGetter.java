/*
 * An Html.ImageGetter that maps each image source name to a drawable resource id through
 * PictureUtils.getEmoticons. It then sizes the drawable as a square scaled to the Activity's
 * display width. It needs an Activity because it reads the width from the window manager.
 */
package valrilin.social.network.utils;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Display;

public class CustomImageGetter implements Html.ImageGetter {

    private Activity context;

    public CustomImageGetter(Activity c) { context = c; }

    @Override
    public Drawable getDrawable(String source) {
        final Drawable drawFromPath;
        int id = PictureUtils.getEmoticons(source);

        drawFromPath = ContextCompat.getDrawable(context, id);

        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        if (source.equals("public")) {
            // On a display 1080 pixels wide, "public" gets a 32-pixel square (3240/100 rounded
            // down), and any other source gets 54.
            drawFromPath.setBounds(0, 0, ( width*3)/100, (width*3)/100);
        } else {
            drawFromPath.setBounds(0, 0, ( width*5)/100, (width*5)/100);
        }
        return drawFromPath;
    }
}
